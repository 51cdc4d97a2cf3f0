package com.branovex.tvfee.down;

import java.io.File;

/**
 * 下载进度的事件监听器
 * 
 */
public interface DownProgressListener {
	/**
	 * 成功执行的resultCode
	 */
	public final static int RESULT_CODE_SUCCESS = 0;
	/**
	 * 执行失败的resultCode
	 */
	public final static int RESULT_CODE_FAILED = -1;

	/**
	 * 完成下载时的事件
	 * 
	 * @param result
	 */
	public void onCompleted(Result result);

	/**
	 * 开始下载时候的事件
	 * 
	 * @param file
	 * @param totalSize
	 */
	public void onStart(File file, long totalSize);

	/**
	 * 下载时触发的事件
	 * 
	 * @param downloadSize
	 * @param readSize
	 */
	public void onProgress(long downloadSize, int readSize);

	/**
	 * 下载结束的结果信息
	 * 
	 */
	public class Result {

		/**
		 * 返回码
		 */
		public int resultCode;
		/**
		 * 消耗的时间
		 */
		public long totalTime;

	}
}

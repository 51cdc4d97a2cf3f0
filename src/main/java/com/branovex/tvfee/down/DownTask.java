/*
 * A thread that runs one DownRunnable; the caller starts it and may join it.
 */
package com.branovex.tvfee.down;

/**
 * 下载任务：在自己的线程里执行DownRunnable，由调用者start
 * 
 */
public class DownTask extends Thread {

	public DownTask(DownRunnable runnable) {
		super(runnable);
	}
}

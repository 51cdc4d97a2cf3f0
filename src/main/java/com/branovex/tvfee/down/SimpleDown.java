/*
 * Builds a DownTask around a DownRunnable made from the URL, an optional name and the listener.
 */
package com.branovex.tvfee.down;

/**
 * 下载快捷调用类
 * 
 */
public class SimpleDown {

	public static DownTask create(String downloadURL,
			DownProgressListener listener) {
		// Delegates with a null name.
		return create(downloadURL, null, listener);
	}

	public static DownTask create(String downloadURL, String name,
			DownProgressListener listener) {
		return new DownTask(new DownRunnable(downloadURL, name, listener));
	}
}

/*
 * Downloads one URL on whatever thread runs it and reports to a DownProgressListener: onStart once
 * with the file and the server's length, onProgress after each buffer, and onCompleted at the end
 * with the result and the elapsed time. Only an HTTP 200 reply is written to disk. Any other code,
 * or an IOException, leaves the result at failed, and for a non-200 reply onStart is never called.
 */
package com.branovex.tvfee.down;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载一个URL到Config.getDownDir()，name为null时用URL路径的最后一段作文件名
 * 
 */
public class DownRunnable implements Runnable {

	private String downloadURL;
	private String name;
	private DownProgressListener listener;

	public DownRunnable(String downloadURL, String name,
			DownProgressListener listener) {
		this.downloadURL = downloadURL;
		this.name = name;
		this.listener = listener;
	}

	@Override
	public void run() {
		long startTime = System.currentTimeMillis();
		DownProgressListener.Result result = new DownProgressListener.Result();
		// Failure is the default, so every path that does not reach the end of the copy loop,
		// including a non-200 reply, reports failed.
		result.resultCode = DownProgressListener.RESULT_CODE_FAILED;
		HttpURLConnection conn = null;
		try {
			URL url = new URL(downloadURL);
			conn = (HttpURLConnection) url.openConnection();
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				String fileName = name != null ? name : url.getPath().substring(url.getPath().lastIndexOf('/') + 1);
				File file = new File(Config.getDownDir(), fileName);
				// getContentLength gives -1 when the server sends no length, so a listener cannot
				// rely on it as a fixed total.
				listener.onStart(file, conn.getContentLength());
				try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
					byte[] buffer = new byte[Config.DATA_BUFFER_SIZE];
					long downloadSize = 0;
					int readSize;
					while ((readSize = in.read(buffer)) != -1) {
						out.write(buffer, 0, readSize);
						downloadSize += readSize;
						// downloadSize is the running total and readSize is this chunk alone; for
						// chunks of 4096 and 100 bytes the listener sees (4096, 4096) and then
						// (4196, 100).
						listener.onProgress(downloadSize, readSize);
					}
				}
				result.resultCode = DownProgressListener.RESULT_CODE_SUCCESS;
			}
		} catch (IOException e) {
			Log.e("SimpleDown", "download " + downloadURL + " failed: " + e.getMessage());
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		result.totalTime = System.currentTimeMillis() - startTime;
		// Called whether the download succeeded or failed, after the connection is closed.
		listener.onCompleted(result);
	}
}

/*
 * All requests go through one shared single-thread executor, so they are sent one at a time in the
 * order they were submitted, and the listener is called on that worker thread, not on the
 * caller's. A body makes the request a POST of fixed length; without a body it stays a GET. The
 * text of a 2xx reply goes to onUploadSuccess, while a non-2xx code, a timeout or any other
 * IOException goes to onUploadFailed.
 */
package com.valnetec.core.net;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Sends requests one at a time on a background thread; a 2xx reply is a success. */
public final class NetClient {

  private static final String TAG = "NetClient";
  /**
   * 15 seconds each for connecting and for reading, so a stalled server holds the single worker
   * for at most about that long per phase.
   */
  private static final int TIMEOUT = 15000;
  private static final NetClient instance = new NetClient();

  private final ExecutorService executor = Executors.newSingleThreadExecutor();

  public static NetClient getInstance() {
    return instance;
  }

  public void send(final Request request, final ResponseListener listener) {
    executor.execute(new Runnable() {
      @Override
      public void run() {
        String response = null;
        try {
          response = execute(request);
        } catch (IOException e) {
          Log.d(TAG, "request " + request.url + " failed, " + e.getMessage());
        }
        if (response != null) {
          listener.onUploadSuccess(response);
        } else {
          listener.onUploadFailed();
        }
      }
    });
  }

  // the reply's text, or null for a reply that isn't 2xx
  private static String execute(Request request) throws IOException {
    HttpURLConnection conn = (HttpURLConnection) new URL(request.url).openConnection();
    try {
      conn.setConnectTimeout(TIMEOUT);
      conn.setReadTimeout(TIMEOUT);
      if (request.body != null) {
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        // Streaming with a fixed length sends the body without buffering it a second time and sets
        // Content-Length from the array size.
        conn.setFixedLengthStreamingMode(request.body.length);
        OutputStream out = conn.getOutputStream();
        out.write(request.body);
        out.close();
      }
      int code = conn.getResponseCode();
      // Integer division picks the status class: 204 / 100 is 2 and counts as success, while 304 /
      // 100 is 3 and fails.
      if (code / 100 != 2) {
        Log.d(TAG, "request " + request.url + " answered " + code);
        return null;
      }
      InputStream in = conn.getInputStream();
      ByteArrayOutputStream data = new ByteArrayOutputStream();
      byte[] buffer = new byte[4096];
      for (int n; (n = in.read(buffer)) != -1; ) {
        data.write(buffer, 0, n);
      }
      in.close();
      // An empty 2xx body gives an empty string, not null, so it still counts as success.
      return data.toString("UTF-8");
    } finally {
      // Runs on every path, including the early return for a non-2xx code.
      conn.disconnect();
    }
  }
}

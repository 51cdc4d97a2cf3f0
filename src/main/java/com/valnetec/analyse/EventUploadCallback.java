/*
 * Logs the reply to one event that was sent at once and, on failure, passes the event to
 * Uploader.saveEvent. writeFile is the shared helper that creates a file and writes bytes into it.
 */
package com.valnetec.analyse;

import com.valnetec.core.net.ResponseListener;

import java.io.FileOutputStream;
import java.io.IOException;

/** The reply to an event sent at once: one that fails is saved for a later upload. */
public class EventUploadCallback implements ResponseListener {

  private final AnalyseEvent event;

  EventUploadCallback(AnalyseEvent event) {
    this.event = event;
  }

  @Override
  public void onUploadSuccess(String s) {
    DebugLog.d("upload event " + event.eventId + " success");
  }

  @Override
  public void onUploadFailed() {
    DebugLog.d("upload event " + event.eventId + " failed, save it");
    Uploader.saveEvent(event);
  }

  public static void writeFile(String path, byte[] data) throws IOException {
    // createFile must succeed first; a false result becomes an IOException, so a caller such as
    // EventTask logs the failure and drops the event.
    if (!FileUploadCallback.createFile(path)) {
      throw new IOException("can't create " + path);
    }
    FileOutputStream out = new FileOutputStream(path);
    try {
      out.write(data);
    } finally {
      // Closed in finally, so a failed write still releases the file handle.
      out.close();
    }
  }
}

/*
 * Each run writes one file named with a random UUID, so two events never overwrite each other. Any
 * failure while building, compressing or writing is logged, and the event is dropped.
 */
package com.valnetec.analyse;

import java.util.UUID;

import org.json.JSONArray;

/**
 * Saves an event, as a compressed JSON array, to a new file under EVENT_DIR and hands the file to
 * the Uploader. level 1 makes it a high priority file; type and retry are not read here (the one
 * caller, Uploader.saveEvent, passes 2, 0, 0).
 */
public class EventTask implements Runnable {

  /**
   * Relative to FileUploadCallback.getStoragePath(); Coco.init scans this same directory at start
   * to requeue the files an earlier run left behind.
   */
  public static final String EVENT_DIR = "joyCache/event/";

  private final int level;
  private final AnalyseEvent event;

  EventTask(int type, int level, int retry, AnalyseEvent event) {
    this.level = level;
    this.event = event;
  }

  @Override
  public void run() {
    try {
      JSONArray array = new JSONArray();
      array.put(event.toJson());
      // Example: a storage path of /data/x/ gives /data/x/joyCache/event/ followed by a fresh
      // UUID.
      String file = FileUploadCallback.getStoragePath() + EVENT_DIR + UUID.randomUUID();
      EventUploadCallback.writeFile(file, CompressionCodec.compress(array.toString()));
      // The file is handed over only after it has been fully written, so the uploader never picks
      // up a half-written file.
      Uploader.addFile(file, level == 1);
    } catch (Exception e) {
      DebugLog.e("save event " + event.eventId + " failed, " + e.getMessage());
    }
  }
}

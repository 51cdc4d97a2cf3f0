/*
 * Uses one shared scheduler thread. Each schedule call queues its own run of uploadPending, so
 * calls with 1000 and 5000 run it twice, at about one second and five seconds. A run that is
 * already scheduled is never cancelled.
 */
package com.valnetec.analyse;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/** Runs Uploader.uploadPending once after a delay, off the main thread. */
public final class UploadScheduler {

  private static final UploadScheduler instance = new UploadScheduler();

  private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

  public static UploadScheduler getInstance() {
    return instance;
  }

  public void schedule(long delayMs) {
    executor.schedule(new Runnable() {
      @Override
      public void run() {
        Uploader.uploadPending();
      }
    }, delayMs, TimeUnit.MILLISECONDS);
  }
}

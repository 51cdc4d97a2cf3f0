/*
 * A single shared executor runs the tasks in the order they are submitted, never two at once; its
 * worker thread is not a daemon.
 */
package com.valnetec.analyse;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs tasks one after another on one background worker. */
final class TaskQueue {

  private static final ExecutorService worker = Executors.newSingleThreadExecutor();

  static void submit(Runnable task) {
    worker.execute(task);
  }
}

/*
 * Writes debug and error lines under the one log tag, analyse.
 */
package com.valnetec.analyse;

import android.util.Log;

final class DebugLog {

  private static final String TAG = "analyse";

  static void d(String msg) {
    Log.d(TAG, msg);
  }

  static void e(String msg) {
    Log.e(TAG, msg);
  }
}

/*
 * Reads each upload setting from Settings on every call, with a built-in default when the settings
 * lack it: a fixed URL, a 60-second retry, uploads enabled and any network allowed.
 */
package com.valnetec.analyse;

/** The upload settings, from the "upload" database of Settings. */
final class UploadConfig {

  private static final String DATABASE = "upload";

  static String getUploadUrl() {
    return Settings.getInstance().getString(DATABASE, "url", "http://ark.analytics.example/as/e");
  }

  /** seconds before a failed upload is tried again */
  static int getRetryTime() {
    return Settings.getInstance().getInt(DATABASE, "retryTime", 60);
  }

  static boolean isUploadDisabled() {
    return Settings.getInstance().getBoolean(DATABASE, "disabled", false);
  }

  static boolean isWifiOnly() {
    return Settings.getInstance().getBoolean(DATABASE, "wifiOnly", false);
  }
}

/*
 * Builds the device's part of a report: the Android ID, the build brand, the model and the OS
 * release. getDeviceId reads through AppInfo's context, so AppInfo.init must come first.
 */
package com.valnetec.analyse;

import android.os.Build;
import android.provider.Settings.Secure;

import org.json.JSONException;
import org.json.JSONObject;

final class DeviceInfo {

  static String getDeviceId() {
    return Secure.getString(AppInfo.getContext().getContentResolver(), Secure.ANDROID_ID);
  }

  /** the brand that the device is sold under */
  static String getChannel() {
    return Build.BRAND;
  }

  static JSONObject getDeviceInfo() throws JSONException {
    JSONObject json = new JSONObject();
    json.put("id", getDeviceId());
    json.put("channel", getChannel());
    json.put("model", Build.MODEL);
    json.put("os", Build.VERSION.RELEASE);
    return json;
  }
}

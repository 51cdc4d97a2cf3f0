/*
 * Keeps the context and channel id given to init and builds from them the app's part of a report:
 * package name, channel and version name. Every getter needs init to have run first, because
 * context is null until then.
 */
package com.valnetec.analyse;

import android.content.Context;
import android.content.pm.PackageManager;

import org.json.JSONException;
import org.json.JSONObject;

public final class AppInfo {

  private static Context context;
  private static String channelId;

  public static void init(Context c, String channel) {
    // The application context is kept instead of the activity, so the static field does not keep
    // an activity alive.
    context = c.getApplicationContext();
    channelId = channel;
  }

  static Context getContext() {
    return context;
  }

  static String getPackageName() {
    return context.getPackageName();
  }

  static String getChannelId() {
    return channelId;
  }

  static String getAppVersion() {
    try {
      return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    } catch (PackageManager.NameNotFoundException e) {
      // A package that cannot be found gives an empty version instead of an exception.
      return "";
    }
  }

  static JSONObject getAppInfo() throws JSONException {
    JSONObject json = new JSONObject();
    json.put("package", getPackageName());
    json.put("channel", getChannelId());
    json.put("version", getAppVersion());
    return json;
  }
}

/*
 * Reports the active network as none, wifi or mobile, using the ConnectivityManager from AppInfo's
 * context. Any connected type other than wifi counts as mobile.
 */
package com.valnetec.analyse;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

final class NetworkState {

  /** "none", "wifi" or "mobile", always as these literals: callers compare them with != */
  static String getType() {
    ConnectivityManager manager =
        (ConnectivityManager) AppInfo.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo info = manager.getActiveNetworkInfo();
    // A network that exists but is not yet connected counts as none.
    if (info == null || !info.isConnected()) {
      return "none";
    }
    return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
  }
}

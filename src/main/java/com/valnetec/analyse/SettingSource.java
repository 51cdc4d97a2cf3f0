/*
 * Settings lookups by database and key, each falling back to defaultVal when the value is absent,
 * plus fetchSettings.
 */
package com.valnetec.analyse;

public interface SettingSource {

  void fetchSettings();

  String getString(String database, String key, String defaultVal);

  int getInt(String database, String key, int defaultVal);

  boolean getBoolean(String database, String key, boolean defaultVal);
}

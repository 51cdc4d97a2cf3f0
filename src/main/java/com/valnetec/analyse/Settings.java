/*
 * Holds remote configuration as named groups ("databases") of key/value pairs. The groups are
 * first loaded from a compressed cache file when the singleton is created and are refreshed
 * through fetchSettings. Typed getters fall back to the caller's default when the group or key is
 * missing. The cache path depends on the storage root, the sandbox flag and appId, and saveCache
 * writes the current maps back as compressed JSON. Public reads and fetches are synchronized on
 * the instance.
 */
package com.valnetec.analyse;

import com.valnetec.core.net.GetRequest;
import com.valnetec.core.net.Md5Util;
import com.valnetec.core.net.NetClient;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.DataFormatException;

import org.json.JSONException;
import org.json.JSONObject;

public final class Settings implements SettingSource {

  private static Settings instance = null;

  private static String baseUrl = "http://ark.analytics.example/as/s";
  /**
   * Maps each group name to its key/value map; groups are created only by loadCache through
   * getDatabase(key, true).
   */
  Map<String, Map<String, Object>> databases;
  private String appId = "Default";

  /**
   * Only the first call creates the instance, so later calls with another appId are ignored;
   * getInstance returns null until this runs.
   */
  public static void init(String appId) {
    if (instance == null) {
      instance = new Settings(appId);
    }
  }

  public static SettingSource getInstance() {
    return instance;
  }

  /**
   * Reads the cache synchronously, so init does file I/O on the calling thread.
   */
  private Settings(String appId) {
    databases = new HashMap<String, Map<String, Object>>();
    this.appId = appId;
    DebugLog.d("load setting from cache");
    loadCache(readCache());
  }

  @Override
  public final synchronized void fetchSettings() {
    String url = baseUrl + buildParams();
    DebugLog.d("get setting from " + url);
    NetClient.getInstance().send(new GetRequest(url), new CompressionCodec(this));
  }

  private synchronized Object getValue(String database, String key) {
    Map<String, Object> data = getDatabase(database, false);
    return data != null ? data.get(key) : null;
  }

  @Override
  public final synchronized String getString(String database, String key, String defaultVal) {
    Object obj = getValue(database, key);
    return obj != null ? String.valueOf(obj) : defaultVal;
  }

  @Override
  public final synchronized int getInt(String database, String key, int defaultVal) {
    Object obj = getValue(database, key);
    if (obj != null) {
      try {
        defaultVal = Integer.parseInt(String.valueOf(obj));
      } catch (Exception ex) {
        DebugLog.e("setting parse int exception " + ex.getMessage());
      }
    }
    return defaultVal;
  }

  @Override
  public final synchronized boolean getBoolean(String database, String key, boolean defaultVal) {
    Object obj = getValue(database, key);
    if (obj != null) {
      try {
        return Boolean.valueOf(String.valueOf(obj));
      } catch (Exception e) {
        DebugLog.e("setting parse boolean exception " + e.getMessage());
      }
    }
    return defaultVal;
  }

  /**
   * With create false, a missing group returns null, which getValue turns into a null value.
   */
  private Map<String, Object> getDatabase(String database, boolean create) {
    Map<String, Object> data = databases.get(database);
    if (create && data == null) {
      data = new HashMap<String, Object>();
      databases.put(database, data);
    }
    return data;
  }

  /**
   * Builds the query string appended to baseUrl; keys 4 and 5 with values d and v give
   * "?4=d&5=v&…", always ending in '&'. Any exception yields an empty string, so the request then
   * goes to baseUrl with no parameters.
   */
  private static String buildParams() {
    try {
      JSONObject params = new JSONObject();
      params.put("4", DeviceInfo.getDeviceId());
      params.put("5", "0.1.7");
      params.put("7", AppInfo.getPackageName());
      params.put("8", AppInfo.getChannelId());
      params.put("9", AppInfo.getAppVersion());
      params.put("47", DeviceInfo.getChannel());
      DebugLog.d("make params " + params.toString());
      // the signature is the md5 of all parameter values, each followed by '&'
      List<String> sign = new ArrayList<String>();
      // The values must be added in this order, since the md5 covers them joined in sequence.
      sign.add(DeviceInfo.getDeviceId());
      sign.add("0.1.7");
      sign.add(AppInfo.getPackageName());
      sign.add(AppInfo.getChannelId());
      sign.add(AppInfo.getAppVersion());
      sign.add(DeviceInfo.getChannel());
      String signText = "";
      for (int i = 0; i < sign.size(); i++) {
        signText += sign.get(i) + "&";
      }
      String md5 = Md5Util.md5(signText);
      params.put("99", md5);
      DebugLog.d("make params md5 " + md5);
      String query = "?";
      for (Iterator<String> it = params.keys(); it.hasNext(); ) {
        String key = it.next();
        query += key + "=" + params.getString(key) + "&";
      }
      return query;
    } catch (Exception e) {
      DebugLog.d("makeParams execption, " + e.getMessage());
      return "";
    }
  }

  /**
   * Expects a JSON object of objects, and keeps only string values inside a nested object. For
   * {"a":{"x":"1","y":2},"b":3}, a.x="1" is stored while a.y and b are dropped. Malformed JSON
   * stops the load at the exception and keeps entries already added; a null cache does nothing.
   */
  final void loadCache(String cache) {
    if (cache != null) {
      DebugLog.d("read setting cache: " + cache);
      try {
        JSONObject setting = new JSONObject(cache);
        for (Iterator<String> it = setting.keys(); it.hasNext(); ) {
          String key = it.next();
          Object value = setting.get(key);
          if (value instanceof JSONObject) {
            for (Iterator<String> it2 = ((JSONObject) value).keys(); it2.hasNext(); ) {
              String s = it2.next();
              Object v = ((JSONObject) value).get(s);
              if (v instanceof String) {
                Map<String, Object> m = getDatabase(key, true);
                if (m != null) {
                  m.put(s, v);
                }
              }
            }
          }
        }
      } catch (JSONException ex) {
        DebugLog.d("load setting exception " + ex.getMessage());
      }
    }
  }

  final String getCacheFilePath() {
    String storagePath = FileUploadCallback.getStoragePath();
    String cacheFile;
    if (SandboxSettings.getFlag() == "true") {
      cacheFile = storagePath + "joyCache/setting/Sandbox/" + appId + "/cache";
    } else {
      cacheFile = storagePath + "joyCache/setting/" + appId + "/cache";
    }
    return cacheFile;
  }

  /**
   * Each group becomes a nested JSON object, matching the format loadCache accepts, and the
   * compressed text is written to getCacheFilePath.
   */
  static void saveCache(Settings settings) {
    JSONObject object = new JSONObject();
    for (Map.Entry<String, Map<String, Object>> entry : settings.databases.entrySet()) {
      String key = entry.getKey();
      Map<String, Object> value = entry.getValue();
      try {
        object.put(key, new JSONObject(value));
      } catch (JSONException e) {
        DebugLog.d("save cache exception " + e.getMessage());
      }
    }
    String cacheFile = settings.getCacheFilePath();
    try {
      EventUploadCallback.writeFile(cacheFile, CompressionCodec.compress(object.toString()));
    } catch (IOException e) {
      DebugLog.d("write file exception " + e.getMessage());
    }
  }

  /**
   * Returns null when the file cannot be read or decompressed, which loadCache treats as having no
   * cache.
   */
  private String readCache() {
    String cacheFile = getCacheFilePath();
    byte[] cacheData = null;
    try {
      cacheData = FileReader.readFile(cacheFile);
    } catch (IOException e) {
      DebugLog.d("read setting cache failed");
    }
    if (cacheData != null) {
      try {
        return CompressionCodec.decompress(cacheData);
      } catch (UnsupportedEncodingException ue) {
        DebugLog.d("get cache UnsupportedEncodingException " + ue.getMessage());
      } catch (DataFormatException de) {
        DebugLog.d("get cache DataFormatException " + de.getMessage());
      }
    }
    return null;
  }

}

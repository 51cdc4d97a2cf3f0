/*
 * An analytics event holds an id, a parameter map and its creation time in whole seconds, and
 * turns them into the JSON object that event files and uploads carry.
 */
package com.valnetec.analyse;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyseEvent {

  public final String eventId;
  private final Map<String, Object> params;
  /**
   * Taken when the event is built, not when it is sent, so a saved event uploaded later keeps its
   * own time; 12345 ms becomes 12.
   */
  private final long time = System.currentTimeMillis() / 1000;

  public AnalyseEvent(String eventId, Map<String, Object> params) {
    this.eventId = eventId;
    this.params = params;
  }

  JSONObject toJson() throws JSONException {
    JSONObject json = new JSONObject();
    json.put("id", eventId);
    json.put("time", time);
    json.put("params", new JSONObject(params));
    return json;
  }
}

/*
 * Queues and sends analytics data. A single event goes straight out through sendData and falls
 * back to saveEvent when it cannot be sent, while saved files wait in a high-priority and a
 * low-priority list. uploadPending, run through UploadScheduler, sends one file per call and
 * always drains the high-priority list first. FileUploadCallback then deletes the file and
 * reschedules, or puts it back at the head of its list. Every payload wraps the events with device
 * info, app info and the time in seconds, and is compressed before posting.
 */
package com.valnetec.analyse;

import com.valnetec.core.net.NetClient;
import com.valnetec.core.net.PostRequest;
import com.valnetec.core.net.ResponseListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Uploader {

  /**
   * Both lists are shared with FileUploadCallback; index 0 is the next file to send, and new
   * additions go there.
   */
  static List<String> highPriorityFiles = new ArrayList<String>();
  static List<String> lowPriorityFiles = new ArrayList<String>();

  /**
   * Starts at most one file per call; the next pass is driven by the callback's reschedule.
   */
  public static void uploadPending() {
    if (!highPriorityFiles.isEmpty() || !lowPriorityFiles.isEmpty()) {
      DebugLog.d("start upload");
      boolean isNetworkAvailable = NetworkState.getType() != "none";
      if (!isNetworkAvailable) {
        int baseTime = UploadConfig.getRetryTime();
        DebugLog.d("upload failed for net, try in " + baseTime + " secends");
        UploadScheduler.getInstance().schedule(baseTime*1000);
      } else {
        if (!highPriorityFiles.isEmpty()) {
          uploadFiles(highPriorityFiles, true);
        } else if (!lowPriorityFiles.isEmpty()) {
          uploadFiles(lowPriorityFiles, false);
        }
      }
    }
  }

  public static void uploadEvent(AnalyseEvent event) {
    try {
      DebugLog.d("upload event " + event.eventId);
      JSONArray array = new JSONArray();
      array.put(event.toJson());
      // False means nothing was posted (upload disabled, wifi-only without wifi, or a send
      // exception), so the event is saved for later; failures reported by the network go to
      // EventUploadCallback instead.
      boolean success = sendData(buildPayload(array).toString(), new EventUploadCallback(event));
      if (!success) {
        DebugLog.d("upload event failed 1 " + event.eventId + ", save it");
        saveEvent(event);
      }
    } catch (Exception e) {
      DebugLog.e("upload event failed eventId is " + event.eventId + " for " + e.getMessage());
      saveEvent(event);
    }
  }

  public static void saveEvent(AnalyseEvent event) {
    TaskQueue.submit(new EventTask(2, 0, 0, event));
  }

  /**
   * Inserting at 0 makes the newest file the next one sent, and schedule(0) asks for an immediate
   * upload pass.
   */
  public static void addFile(String file, boolean highLevel) {
    if (highLevel) {
      DebugLog.d("upload high level file " + file);
      highPriorityFiles.add(0, file);
    } else {
      DebugLog.d("upload low level file " + file);
      lowPriorityFiles.add(0, file);
    }
    UploadScheduler.getInstance().schedule(0);
  }

  private static void uploadFiles(List<String> files, boolean highLevel) {
    if (!files.isEmpty()) {
      String file = files.get(0);
      DebugLog.d("start upload file " + file);
      int result = uploadFile(file, highLevel);
      switch (result) {
        case 0:
          DebugLog.d("upload file " + file);
          // The file leaves the list as soon as the request is posted; if the network fails later,
          // FileUploadCallback adds it back at the front.
          files.remove(0);
          break;
        case 1:
          DebugLog.d("upload file " + file + " failed for bad file");
          FileUploadCallback.deleteFile(file);
          files.remove(0);
          break;
        // The file stays at the head of the list, so the rescheduled pass retries it.
        case 2:
          int baseTime = UploadConfig.getRetryTime();
          DebugLog.d("upload file " + file + " failed for net, retry in " + baseTime + " seconds");
          UploadScheduler.getInstance().schedule(baseTime*1000);
          break;
      }
    }
  }

  // returns 0 when sent, 1 for a bad file, 2 when sending failed
  private static int uploadFile(String filePath, boolean highLevel) {
    // Starts at 1, so a missing file, bad JSON or a failed decompression caught below counts as a
    // bad file, which uploadFiles then deletes.
    int result = 1;
    try {
      byte[] fileData = FileReader.readFile(filePath);
      JSONObject payload;
      if (fileData == null) {
        DebugLog.e("failed to upload file [" + filePath + "] load cache failed");
        payload = null;
      } else {
        String text = CompressionCodec.decompress(fileData);
        JSONArray array = new JSONArray(text);
        payload = buildPayload(array);
      }
      if (payload == null) {
        DebugLog.d("faild for makeupload");
      } else {
        result = sendData(payload.toString(), new FileUploadCallback(filePath, highLevel)) ? 0 : 2;
      }
    } catch (Exception e) {
      DebugLog.d("upload file [" + filePath + "] failed, " + e.getMessage());
    }
    return result;
  }

  static void scheduleUpload(long delay) {
    UploadScheduler.getInstance().schedule(delay);
  }

  private static JSONObject buildPayload(JSONArray array) throws JSONException {
    JSONObject payload = new JSONObject();
    payload.put("events", array);
    payload.put("device", DeviceInfo.getDeviceInfo());
    payload.put("app", AppInfo.getAppInfo());
    // Unix time in seconds as a string; integer division turns 1500 ms into "1".
    payload.put("time", String.valueOf(System.currentTimeMillis() / 1000));
    return payload;
  }

  /**
   * True only when the request was handed to NetClient; the response itself arrives later through
   * callback.
   */
  private static boolean sendData(String data, ResponseListener callback) {
    boolean sent = false;
    if (UploadConfig.isUploadDisabled()) {
      DebugLog.d("setting disable upload，cancel it");
    }
    else {
      String networkType = NetworkState.getType();
      if (UploadConfig.isWifiOnly() && networkType != "wifi") {
        DebugLog.d("setting set upload on wifi only, net state is " + networkType + ", upload later");
      }
      else {
        try {
          DebugLog.d("upload data " + data);
          DebugLog.d("upload URL " + UploadConfig.getUploadUrl());
          NetClient.getInstance().send(new PostRequest(UploadConfig.getUploadUrl(), CompressionCodec.compress(data)), callback);
          sent = true;
        }
        catch (Exception e) {
          DebugLog.d("process upload event failed");
        }
      }
    }
    return sent;
  }

}

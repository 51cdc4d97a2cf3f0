/*
 * Starts the analytics client and reports charge requests. init records the app info and settings
 * and asks for fresh settings, then queues for upload every event file that an earlier run left on
 * disk. onChargeRequest wraps its arguments in a chargeRequest event and hands it to Uploader.
 */
package com.bi.libs;

import android.content.Context;

import com.valnetec.analyse.AnalyseEvent;
import com.valnetec.analyse.AppInfo;
import com.valnetec.analyse.EventTask;
import com.valnetec.analyse.FileUploadCallback;
import com.valnetec.analyse.Settings;
import com.valnetec.analyse.Uploader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The game's side of the analytics client: the engine calls init once, with its activity.
 */
public class Coco {

	public static void init(Context context, String appId, String channelId) {
		AppInfo.init(context, channelId);
		Settings.init(appId);
		Settings.getInstance().fetchSettings();
		// the events that an earlier run saved and did not send
		List<String> pending = new ArrayList<String>();
		File events = new File(FileUploadCallback.getStoragePath() + EventTask.EVENT_DIR);
		if (events.isDirectory()) {
			// collectFiles adds the files it finds under the directory to pending; when the
			// directory is missing, the list stays empty and nothing is queued.
			FileUploadCallback.collectFiles(events, pending);
		}
		for (String file : pending) {
			// false keeps these as ordinary files, while EventTask passes true only for level 1
			// events.
			Uploader.addFile(file, false);
		}
	}

	public static void onChargeRequest(String orderId, String iapId, int amount, int num, String paymentType) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("orderId", orderId);
		params.put("iapId", iapId);
		// amount and num go in boxed as Integer, so the event's JSON holds numbers, not strings.
		params.put("amount", amount);
		params.put("num", num);
		params.put("paymentType", paymentType);
		Uploader.uploadEvent(new AnalyseEvent("chargeRequest", params));
	}
}

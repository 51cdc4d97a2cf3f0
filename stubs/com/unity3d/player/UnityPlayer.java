/*
 * Stand-in for the Unity engine's player, which can't be had here: the one member that the
 * project calls, logging what the engine would receive.
 */
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
	/**
	 * This stub only logs, whereas Unity calls the named method on the named GameObject.
	 */
	public static void UnitySendMessage(String gameObject, String method, String message) {
		Log.d("UnityPlayer", "UnitySendMessage " + gameObject + " " + method + " " + message);
	}
}

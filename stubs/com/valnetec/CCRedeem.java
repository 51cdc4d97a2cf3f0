/*
 * Stand-in for the redeem-code service and its server, which can't be had here. It keeps a small
 * table of valid codes with their reward ids, uses each code up once, and answers on the caller's
 * thread: -2 before init, 4 for an empty or malformed code, -1 for an unknown code, 1 for a used one.
 */
package com.valnetec;

import android.content.Context;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class CCRedeem {
	private static final Map<String, Integer> REWARDS = new HashMap<String, Integer>();
	static {
		REWARDS.put("GOLD400", 1003);
		REWARDS.put("VIPONE", 2001);
		REWARDS.put("UNLOCK15", 2222);
	}

	private static String appId;
	private static String channel;
	private static final Set<String> used = new HashSet<String>();

	public static void init(Context context, String appId, String channel) {
		CCRedeem.appId = appId;
		CCRedeem.channel = channel;
	}

	public static void redeemWithCode(String code, CCRedeemListener listener) {
		if (appId == null) {
			listener.redeemFailed(-2, "not initialised");
		} else if (code == null || !code.matches("[0-9A-Za-z]{4,16}")) {
			listener.redeemFailed(4, "malformed code");
		} else if (!REWARDS.containsKey(code.toUpperCase())) {
			listener.redeemFailed(-1, "unknown code");
		} else if (!used.add(code.toUpperCase())) {
			listener.redeemFailed(1, "code already used");
		} else {
			listener.redeemSuccess(REWARDS.get(code.toUpperCase()));
		}
	}
}

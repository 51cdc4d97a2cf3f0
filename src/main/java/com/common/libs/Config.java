/*
 * Holds the redeem app id and the channel id as mutable static strings.
 */
package com.common.libs;

public class Config {

	public static String redeemAppid = "YOUR_REDEEM_APP_ID";
	public static String channel = "YOUR_CHANNEL_ID";

}

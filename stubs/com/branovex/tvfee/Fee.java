/*
 * Stand-in for the TV fee (billing) SDK, which can't be had here. It charges nothing:
 * init keeps the ids, pay logs the request and that it stays unpaid.
 */
package com.branovex.tvfee;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class Fee
{
    public static final String TAG = "Fee";

    public static String gameId;
    public static String channelId;

    public static void init( Context context, String gameId, String channelId )
    {
        Fee.gameId = gameId;
        Fee.channelId = channelId;
        Log.d( TAG, "init gameId=" + gameId + " channelId=" + channelId );
    }

    public static void pay( Activity activity, String appId, String name, String productID, String productNumber,
            String category, String description, String userId )
    {
        Log.d( TAG, "pay appId=" + appId + " name=" + name + " productID=" + productID + " productNumber="
                + productNumber + " category=" + category + " description=" + description + " userId=" + userId );
        Log.d( TAG, "unpaid: no billing service here" );
    }
}

/*
 * Application subclass that, when the process starts, passes itself plus a game ID and a channel
 * ID string to Fee.init.
 */
package com.branovex.tvfee;

import android.app.Application;

public class EgameTvFeeApplication extends Application
{
    @Override
    public void onCreate()
    {
        super.onCreate();
        Fee.init( this, "YOUR_GAME_ID", "YOUR_CHANNEL_ID" ); // 初始化
    }
}

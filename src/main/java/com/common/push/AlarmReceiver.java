/*
 * Turns each alarm broadcast into one notification, with the app name as its title and the push
 * text as its body. On Android O and later a builder needs a channel id, so the channel is
 * registered first on those versions.
 */
package com.common.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.common.libs.R;

/**
 * Receives the alarms that LocalPush sets and shows the push as a notification.
 */
public class AlarmReceiver extends BroadcastReceiver
{
    public static final String CHANNEL_ID = "push";
    
    /**
     * Every push reuses this id, so a new alarm replaces a notification that is still showing
     * rather than adding a second one.
     */
    public static final int NOTIFICATION_ID = 1;
    
    @Override
    public void onReceive( Context context, Intent intent )
    {
        Log.d( "wwww", "push alarm " + intent.getAction() );
        
        NotificationManager manager = (NotificationManager)context.getSystemService( Context.NOTIFICATION_SERVICE );
        Notification.Builder builder;
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O )
        {
            // Creating a channel that already exists with this id does not add another, so doing
            // it on every alarm leaves one channel.
            manager.createNotificationChannel( new NotificationChannel( CHANNEL_ID,
                    context.getString( R.string.app_name ), NotificationManager.IMPORTANCE_DEFAULT ) );
            builder = new Notification.Builder( context, CHANNEL_ID );
        }
        else
        {
            builder = new Notification.Builder( context );
        }
        // setAutoCancel removes the notification once the user taps it.
        builder.setSmallIcon( R.drawable.ic_launcher )
                .setContentTitle( context.getString( R.string.app_name ) )
                .setContentText( context.getString( R.string.push_text ) )
                .setAutoCancel( true );
        manager.notify( NOTIFICATION_ID, builder.build() );
    }
}

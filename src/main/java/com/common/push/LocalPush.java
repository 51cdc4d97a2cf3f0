/*
 * Schedules broadcasts to AlarmReceiver through AlarmManager: a daily one aimed at noon and
 * one-time ones after a given delay. cancelPush cancels them all. Init must run first because
 * every alarm method uses the stored context. One-time delays are kept in a static set so
 * cancelPush can rebuild their intents, and clearing pushFlag triggers that cancel.
 */
package com.common.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class LocalPush
{
    public static final String PUSH = "PUSH";
    private static Context context = null;
    
    public static boolean pushFlag = false;
    
    /** The delays of the one-time pushes set so far, so that cancelPush can cancel them too. */
    private static Set<Integer> oneTimeDelays = new HashSet<Integer>();
    
    public static void Init( Context context )
    {
        LocalPush.context = context;
    }

    public static final String ACTION_TAG = "com.common.push.AlarmReceiver.action";
    
    /** 每天12：00推送        */ 
    public static void addOnePush()
    {
        Date date = new Date();
        // Only the hour counts: at 15:40 the delay is (24 - 3) h = 21 h, landing at 12:40; at
        // 09:10 it is 3 h. The largest value, 24 h at hour 12, is 86,400,000 ms and fits int
        // arithmetic.
        int hours = date.getHours();
        
        long milliSeconds = 0;
        if( hours >= 12 )
        {
            milliSeconds = ( ( 24 - (hours - 12) ) * 3600 ) * 1000;
        }
        else
        {
            milliSeconds = ( ( 12 - hours ) * 3600 ) * 1000;
        }
        
        // 设置定时广播
        AlarmManager am = (AlarmManager)context.getSystemService( Context.ALARM_SERVICE );
        Intent intent = new Intent( context, AlarmReceiver.class );
        intent.setAction( ACTION_TAG );
        // Request code 0 and the fixed action give the same PendingIntent on each call, and
        // FLAG_CANCEL_CURRENT replaces it, so repeated calls leave one daily alarm.
        PendingIntent sender = PendingIntent.getBroadcast( context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT );
        
        // After the first alarm it repeats daily.
        am.setRepeating( AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + milliSeconds, AlarmManager.INTERVAL_DAY, sender );
    }
    
    public static void cancelPush()
    {
        Intent intent = new Intent( context, AlarmReceiver.class );
        // An alarm is cancelled only if its intent has this same action, because pending intents
        // are matched on action: the daily one here, then each one-time push.
        intent.setAction( ACTION_TAG );
        PendingIntent sender = PendingIntent.getBroadcast( context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT );
        AlarmManager alarm = (AlarmManager)context.getSystemService( Context.ALARM_SERVICE );
        alarm.cancel( sender );
        
        for( int milliSeconds : oneTimeDelays )
        {
            intent.setAction( ACTION_TAG + milliSeconds );
            alarm.cancel( PendingIntent.getBroadcast( context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT ) );
        }
        // The set lives only in memory, so one-time alarms set before a process restart are not in
        // it and are not cancelled here.
        oneTimeDelays.clear();
    }
    
    public static void addOneTimePush( int milliSeconds )
    {
        Log.d( "wwww", "add one time push " + milliSeconds );
        
        // 设置定时广播
        AlarmManager am = (AlarmManager)context.getSystemService( Context.ALARM_SERVICE );
        Intent intent = new Intent( context, AlarmReceiver.class );
        // The delay is part of the action, so different delays make separate alarms, while the
        // same delay again replaces the earlier alarm and is stored once in the set.
        intent.setAction( ACTION_TAG + milliSeconds );
        PendingIntent sender = PendingIntent.getBroadcast( context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT );
        
        am.set( AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + milliSeconds, sender );
        oneTimeDelays.add( milliSeconds );
    }

    public static void setPushFlag( boolean flag )
    {
        pushFlag = flag;
        
        // Turning the flag on schedules nothing; only turning it off acts, cancelling the daily
        // and recorded one-time alarms.
        if( !flag )
        {
            cancelPush();
        }
    }

    public static boolean isPush()
    {
        return pushFlag;
    }
    
}

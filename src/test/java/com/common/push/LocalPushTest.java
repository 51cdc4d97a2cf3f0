/*
 * Checks LocalPush's alarms through the AlarmManager shadow. The daily push is one repeating
 * wake-up alarm; one-time pushes stack, one alarm per delay; and turning the push flag off cancels
 * them all. Firing a saved intent into AlarmReceiver posts one notification titled with the app
 * name.
 */
package com.common.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class LocalPushTest
{
    private final Context context = RuntimeEnvironment.getApplication();
    private ShadowAlarmManager alarms;

    @Before
    public void setUp()
    {
        LocalPush.Init( context );
        alarms = shadowOf( (AlarmManager)context.getSystemService( Context.ALARM_SERVICE ) );
    }

    @Test
    public void dailyPushRepeatsFromNoonAndCanBeCancelled()
    {
        int hours = new Date().getHours();
        // Whole hours until the next 12:00: at 9 it is 3, at 15 it is 24 - 3 = 21, and at 12
        // exactly it is 24, a full day ahead.
        long delay = ( hours >= 12 ? 24 - ( hours - 12 ) : 12 - hours ) * 3600 * 1000L;
        // The trigger must lie within delay of the window from before to after the call, so the
        // whole hours are added to the current time; at 9:40 the alarm lands at 12:40, not at
        // 12:00.
        long before = System.currentTimeMillis();
        LocalPush.setPushFlag( true );
        LocalPush.addOnePush();

        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals( AlarmManager.RTC_WAKEUP, alarm.getType() );
        assertEquals( AlarmManager.INTERVAL_DAY, alarm.getIntervalMs() );
        assertTrue( alarm.getTriggerAtMs() >= before + delay && alarm.getTriggerAtMs() <= System.currentTimeMillis() + delay );
        // The alarm's intent must target AlarmReceiver, which is what shows the notification.
        Intent intent = shadowOf( alarm.operation ).getSavedIntent();
        assertEquals( AlarmReceiver.class.getName(), intent.getComponent().getClassName() );

        LocalPush.setPushFlag( false );
        assertFalse( LocalPush.isPush() );
        // Turning the flag off both clears isPush and cancels the daily alarm.
        assertTrue( alarms.getScheduledAlarms().isEmpty() );
    }

    @Test
    public void oneTimePushesWithTwoDelaysAreTwoAlarmsAndCanBeCancelled()
    {
        LocalPush.addOneTimePush( 60000 );
        LocalPush.addOneTimePush( 120000 );
        // Two different delays give two alarms, so one one-time push does not replace another.
        assertEquals( 2, alarms.getScheduledAlarms().size() );
        LocalPush.setPushFlag( false );
        assertTrue( alarms.getScheduledAlarms().isEmpty() );
    }

    @Test
    public void firedAlarmShowsTheNotification() throws Exception
    {
        LocalPush.addOneTimePush( 1000 );
        Intent intent = shadowOf( alarms.peekNextScheduledAlarm().operation ).getSavedIntent();
        // The receiver is called directly with the saved intent instead of waiting for the alarm
        // to fire.
        new AlarmReceiver().onReceive( context, intent );

        List<Notification> shown = shadowOf( (NotificationManager)context.getSystemService( Context.NOTIFICATION_SERVICE ) )
                .getAllNotifications();
        assertEquals( 1, shown.size() );
        assertEquals( context.getString( com.common.libs.R.string.app_name ),
                shown.get( 0 ).extras.getString( Notification.EXTRA_TITLE ) );
    }
}

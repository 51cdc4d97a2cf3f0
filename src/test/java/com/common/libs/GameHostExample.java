/*
 * Runs the start in the order a game would. Analytics, redeem, payment and local push are each
 * initialised with the same activity; then one redeem, one payment and one daily push are
 * triggered, and their results are printed. Log output is sent to System.out so that the whole run
 * can be read from the console.
 */
package com.common.libs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;

import com.bi.libs.Coco;
import com.bi.libs.Redeem;
import com.common.push.LocalPush;
import com.cyledor.pay.outinterface.PayOutInterface;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The engine's part of the start: what the game's scripts call, with its activity. Android's part,
 * the Application of the manifest, runs before it. The README's start command runs this.
 */
@RunWith(RobolectricTestRunner.class)
public class GameHostExample {

	@Test
	public void run() throws Exception {
		ShadowLog.stream = System.out;
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Coco.init(activity, "YOUR_APP_ID", "YOUR_CHANNEL_ID");
		Redeem.init(activity);
		PayOutInterface.Init(activity);
		LocalPush.Init(activity);

		Redeem.inputCode();
		// Idling runs the queued UI work, so the dialog is already showing when its state is
		// printed.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("redeem dialog showing: " + ShadowAlertDialog.getLatestDialog().isShowing());
		Redeem.redeemWithCode("GOLD400");
		System.out.println("redeem toast: " + ShadowToast.getTextOfLatestToast());

		PayOutInterface.Pay("{\"payId\":\"p1\",\"name\":\"gold\",\"count\":6,\"num\":2,\"userId\":\"u\"}");
		shadowOf(Looper.getMainLooper()).idle();

		LocalPush.addOnePush();
		AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		// Prints the trigger time of the next scheduled alarm, the first daily push, as a date.
		System.out.println("daily push first at: " + new Date(shadowOf(alarms).peekNextScheduledAlarm().triggerAtTime));

		Thread.sleep(2000); // the analytics client sends in the background
	}
}

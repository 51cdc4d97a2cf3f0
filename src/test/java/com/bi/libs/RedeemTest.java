/*
 * Drives the redeem flow on a Robolectric activity, through the dialog and through direct calls,
 * and checks the toast text and the UnityPlayer log line that each outcome leaves. The cases are
 * the first use of a code, the same code again in other letter case, an empty entry, an unknown
 * code, cancelling the dialog, and the plain success and failure messages of showText.
 */
package com.bi.libs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import com.common.libs.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RedeemTest {

	@Before
	public void setUp() {
		Redeem.init(Robolectric.buildActivity(Activity.class).setup().get());
	}

	private static void typeAndPress(String code, int button) {
		Redeem.inputCode();
		// Idling the main looper runs the posted work, so the dialog is showing before the test
		// looks for it.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		((EditText) dialog.findViewById(R.id.inputCode)).setText(code);
		dialog.getButton(button).performClick();
		// The second idle lets the click's work, such as showing a toast, finish before the caller
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void dialogRedeemsTheTypedCodeOnce() {
		typeAndPress("gold400", DialogInterface.BUTTON_POSITIVE);
		assertEquals("兑换成功，奖励400曲玉", ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowLog.getLogsForTag("UnityPlayer").toString().contains("AndroidScript RedeemFeedbackSuc 1003"));

		// The same code in upper case is reported as already used, so codes match regardless of
		// letter case.
		typeAndPress("GOLD400", DialogInterface.BUTTON_POSITIVE);
		assertEquals("兑换码已使用", ShadowToast.getTextOfLatestToast());
		typeAndPress("", DialogInterface.BUTTON_POSITIVE);
		assertEquals("格式错误", ShadowToast.getTextOfLatestToast());
		// Called directly, without the dialog and with no idle, so its toast is expected at once.
		Redeem.redeemWithCode("NOSUCHCODE");
		assertEquals("兑换码错误或网络连接错误", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cancelRedeemsNothing() {
		typeAndPress("VIPONE", DialogInterface.BUTTON_NEGATIVE);
		// Cancelling shows no toast and writes nothing under the UnityPlayer tag.
		assertEquals(0, ShadowToast.shownToastCount());
		assertTrue(ShadowLog.getLogsForTag("UnityPlayer").isEmpty());
	}

	@Test
	public void showTextShowsTheResult() {
		Redeem.showText(true);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
		Redeem.showText(false);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("兑换失败", ShadowToast.getTextOfLatestToast());
	}
}

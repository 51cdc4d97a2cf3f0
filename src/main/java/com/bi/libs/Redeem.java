/*
 * Bridges redemption-code entry and results between Android and the Unity side. init stores the
 * context, builds a main-looper Handler and initialises CCRedeem with values from Config.
 * inputCode shows a dialog whose OK button passes the typed code to redeemWithCode, and the
 * CCRedeem listener reports each outcome as a Toast and, on success, also as a Unity message. All
 * state is static and shared, so init must run before any other method; until then context and
 * handler are null and calls throw NullPointerException.
 */
package com.bi.libs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.valnetec.CCRedeem;
import com.valnetec.CCRedeemListener;
import com.common.libs.Config;
import com.common.libs.R;
import com.unity3d.player.UnityPlayer;

public class Redeem{
	/**
	 * Shared by every static method and by the listeners; only init assigns it.
	 */
	public static Context context = null;
	private static String errorMessage = "";
	public static Handler handler;
	public static final String TAG = "wlss";
	
	/**
	 * Must be called once before inputCode, showText or redeemWithCode. The Handler is bound to
	 * the context's main looper, so later posts run on the UI thread whatever thread calls them.
	 */
	public static void init(Context c) {
		context = c;
		handler = new Handler(context.getMainLooper());
		CCRedeem.init(context, Config.redeemAppid, Config.channel);
	}
	
	/**
	 * Passes the code to CCRedeem unchecked, so an empty string from the dialog is still sent; the
	 * outcome arrives later through the anonymous listener, not as a return value.
	 */
	public static void redeemWithCode(String code) {
		CCRedeem.redeemWithCode(code, new CCRedeemListener() {
			
			@Override
			public void redeemSuccess(int returnId) {
				
				Log.d(TAG,"[Redeem.redeemWithCode] returnId : "+returnId);
				
				// Unity is told first, with the id as a decimal string (1003 becomes "1003"), so
				// the game side gets every success, including ids that have no case below.
				UnityPlayer.UnitySendMessage("AndroidScript", "RedeemFeedbackSuc",String.valueOf(returnId));
				
				// Only chooses the Toast text; an id that is not listed falls to the default
				// generic success message.
				switch (returnId) {
					case 1003:
						Toast.makeText(context, "兑换成功，奖励400曲玉", Toast.LENGTH_SHORT).show();
						break;
					case 1005:
						Toast.makeText(context, "兑换成功，奖励1000曲玉", Toast.LENGTH_SHORT).show();
						break;
					case 1008:
						Toast.makeText(context, "兑换成功，奖励1760曲玉", Toast.LENGTH_SHORT).show();
						break;
					case 1015:
						Toast.makeText(context, "兑换成功，奖励3600曲玉", Toast.LENGTH_SHORT).show();
						break;
					case 1028:
						Toast.makeText(context, "兑换成功，奖励7300曲玉", Toast.LENGTH_SHORT).show();
						break;
					case 1029:
						Toast.makeText(context, "兑换成功，奖励15500曲玉", Toast.LENGTH_SHORT).show();
						break;
					case 1030:
						Toast.makeText(context, "兑换成功，奖励33500曲玉", Toast.LENGTH_SHORT).show();
						break;
					case 1031:
						Toast.makeText(context, "兑换成功，奖励67700曲玉", Toast.LENGTH_SHORT).show();
						break;
					case 1032:
						Toast.makeText(context, "兑换成功，奖励120000曲玉", Toast.LENGTH_SHORT).show();
						break;
					case 2001:
						Toast.makeText(context, "兑换成功，奖励VIP1", Toast.LENGTH_SHORT).show();
						break;
					case 2002:
						Toast.makeText(context, "兑换成功，奖励VIP2", Toast.LENGTH_SHORT).show();
						break;
					case 2003:
						Toast.makeText(context, "兑换成功，奖励VIP3", Toast.LENGTH_SHORT).show();
						break;
					case 2004:
						Toast.makeText(context, "兑换成功，奖励VIP4", Toast.LENGTH_SHORT).show();
						break;
					case 2005:
						Toast.makeText(context, "兑换成功，奖励VIP5", Toast.LENGTH_SHORT).show();
						break;
					case 2222:
						Toast.makeText(context, "成功解锁15关", Toast.LENGTH_SHORT).show();
						break;
					case 3001:
						Toast.makeText(context, "兑换成功，奖励武器龙鳞", Toast.LENGTH_SHORT).show();
						break;
					case 3002:
						Toast.makeText(context, "兑换成功，奖励龙鳞套装", Toast.LENGTH_SHORT).show();
						break;
					case 3003:
						Toast.makeText(context, "兑换成功，奖励成长礼包", Toast.LENGTH_SHORT).show();
						break;
					case 3333:
						Toast.makeText(context, "关闭新手引导", Toast.LENGTH_SHORT).show();
						break;
					case 4001:
						Toast.makeText(context, "兑换成功，奖励神将孙尚香", Toast.LENGTH_SHORT).show();
						break;
					case 4002:
						Toast.makeText(context, "兑换成功，奖励神将貂蝉", Toast.LENGTH_SHORT).show();
						break;
					default:
						Toast.makeText(context, "兑换成功", Toast.LENGTH_SHORT).show();
				}
			}
			
			// A failure only produces a Toast; unlike a success, nothing is sent to Unity.
			@Override
			public void redeemFailed(int errorCode, String errorMsg) {
				
				Log.d(TAG,"[Redeem.redeemWithCode] code : "+errorCode + " errorMsg : "+ errorMsg);
				
				// Codes not listed here, such as 0 or 2, fall to the generic failure text;
				// errorMsg is logged but never shown.
				switch (errorCode) {
				case -2:
					Toast.makeText(context, "未初始化", Toast.LENGTH_SHORT).show(); 
					break;
				case 4:
					Toast.makeText(context, "格式错误", Toast.LENGTH_SHORT).show();
					break;
				case 3:
					Toast.makeText(context, "签名错误", Toast.LENGTH_SHORT).show();
					break;
				case -1:
					Toast.makeText(context, "兑换码错误或网络连接错误", Toast.LENGTH_SHORT).show(); 
					break;
				case 1:
					Toast.makeText(context, "兑换码已使用", Toast.LENGTH_SHORT).show(); 
					break;
				default:
					Toast.makeText(context, "兑换失败", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
	}
	
	
	/**
	 * Safe to call from any thread, because the dialog is built inside a Runnable posted to the
	 * main-looper handler, and Android views must be created on the UI thread.
	 */
	public static void inputCode() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);

				// Inflated with a null parent so the dialog controls the layout; inputView is
				// final so the OK listener can find the EditText in it later.
				final View inputView = LayoutInflater.from(context)
						.inflate(R.layout.inputcode, null);

				builder.setView(inputView);

				builder.setPositiveButton(context.getResources().getString(
						R.string.game_ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						// Read when OK is pressed, not when the dialog opens, so the code is
						// whatever the user last typed.
						EditText inputCode = inputView.findViewById(R.id.inputCode);
						String code = inputCode.getText().toString();
						Log.d(TAG,"input code : "+code);
						redeemWithCode(code);
					}
				});
				// Cancel needs no action of its own, because AlertDialog buttons close the dialog
				// after their listener returns.
				builder.setNegativeButton(context.getResources().getString(
						R.string.game_cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});

				AlertDialog alert = builder.create();
				alert.show();		
			}
		});

	}
	
	/**
	 * Lets other code show a plain success or failure Toast on the UI thread without going through
	 * CCRedeem.
	 */
	public static void showText(final boolean isSuccess) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, isSuccess ? "兑换成功" : "兑换失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

}

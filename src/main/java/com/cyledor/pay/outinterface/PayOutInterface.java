/*
 * Starts a purchase from a serialized bill string. Pay wraps the string in a fresh PayRunnable and
 * posts it to the main-looper handler; run parses it with BillInfo, calls Fee.pay and then reports
 * the request to Coco. Init must run first, because Pay dereferences the static singleton i.
 */
package com.cyledor.pay.outinterface;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.bi.libs.Coco;
import com.common.payInterface.BillInfo;
import com.common.payInterface.PayInterface;
import com.branovex.tvfee.Fee;

import java.util.Date;
import java.util.UUID;


public class PayOutInterface {
	
	public static final String TAG = "wlss";
	
	public static PayOutInterface i;
	
	private Context context;
	private Handler handler;
	
	private PayInterface simPayInterface = null;
	private PayRunnable payRunnable = new PayRunnable();
	
	public static final int ERROR_CODE_NOSIM = 1;
	public static final int ERROR_CODE_NOTCT = 2;
	
	public static String paiId = "";
	public static String curId = "";
	
	public static void Init(Context c){
		i = new PayOutInterface();
		i.context = c;
		i.handler = new Handler(c.getMainLooper());
	}
	
	public static void Pay(String billInfo){		
		Log.d("wwww", " pay "+billInfo);
		Log.d("wwww", "i is "+i.simPayInterface);
		// A new runnable per call keeps a queued payment from being overwritten by a later Pay;
		// the i.new form is needed because PayRunnable is an inner class.
		i.payRunnable = i.new PayRunnable();
		i.payRunnable.SetBillInfo(billInfo);
		i.handler.post(i.payRunnable);
	}
	
	public class PayRunnable implements Runnable{
		private String billInfo;
		public void SetBillInfo(String paramBillInfo){
			billInfo = paramBillInfo;
		}
		@Override
		public void run() {
			BillInfo info = BillInfo.ParseBillInfo(billInfo);
			
			String transactionID = UUID.randomUUID().toString() + ": " + new Date().toGMTString(); 
			
			String description = info.name;
			
			String channelId = "";
			
			String appId = "YOUR_GAME_ID";
			
			String name = "亡灵杀手外传";
			
			String productID = "-1";
			
			String productNumber = "" + info.count;

			
			String category = "YOUR_CP_CODE";
			
			// Appending the current milliseconds makes each request's user id differ, e.g. "u42"
			// at 123 ms gives "u42123".
			String userId = info.userId + System.currentTimeMillis();
			
			curId = info.id;
			
			// The cast throws ClassCastException unless Init was given an Activity.
			Fee.pay((Activity) context, appId, name, productID, productNumber, category, description, userId);
			
			Coco.onChargeRequest(transactionID, info.id, info.count, info.num, channelId);
			
			
			Log.d("wwww","payinterface pay ");
		}
		
	}

}

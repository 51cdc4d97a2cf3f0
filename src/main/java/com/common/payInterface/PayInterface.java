/*
 * Base for payment back ends: each subclass keeps the Context given to the constructor and
 * implements Pay, which takes a BillInfo and reports through a PayCallBack. Static helpers parse
 * bill JSON and build result JSON strings. In those strings "status" is "1" for success, "0" for
 * failure, "-1" for cancel and "-2" for other, and every kind except the last also carries "type"
 * and "payid".
 */
package com.common.payInterface;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PayInterface
{
    protected Context    context;
    
    public PayInterface( Context context )
    {
        this.context = context;
    }
    
    /**
     * 支付接口
     * @param billInfo
     * @param callBack void
     * 
     */
    public abstract void Pay( BillInfo billInfo, final PayCallBack callBack );
    
    /**
     * 是否可以支付
     * @param money
     * @return boolean
     * 
     */
    public boolean isAblePay( int money )
    {
        // Default accepts any amount, including zero or negative; a subclass may override it.
        return true;
    }
    
    /**
     * 解析计费内容
     * @param billinfoStr
     * @return BillInfo
     * 
     */
    public static BillInfo ParseBillInfo( String billinfoStr )
    {
        // Unlike BillInfo.ParseBillInfo this never returns null: null, empty or invalid input
        // yields a blank BillInfo whose payType is still PAY_OFFLINE. It also reads fewer keys,
        // leaving num, middleIap and userId unset.
        BillInfo billInfo = null;
        JSONObject json = null;
        if( !"".equals( billinfoStr ) && billinfoStr != null )
        {
            try
            {
                json = new JSONObject( billinfoStr );
            }
            catch ( JSONException e )
            {
                // After a parse failure a BillInfo is still created below; only the field reads
                // are skipped.
                e.printStackTrace();
            }
            billInfo = new BillInfo();
            
            if( json != null )
            {
                billInfo.id = json.optString( BillInfo.KEY_ID );
                
                billInfo.name = json.optString( BillInfo.KEY_NAME );
                billInfo.count = json.optInt( BillInfo.KEY_COUNT );
                
                // When the JSON lacks payType, optString stores "", replacing the PAY_OFFLINE
                // default.
                billInfo.payType = json.optString( BillInfo.KEY_PAY_TYPE );
                
                billInfo.cmIap = json.optString( BillInfo.KEY_IAP_CM );
                billInfo.ctIap = json.optString( BillInfo.KEY_IAP_CT );
                billInfo.cuIap = json.optString( BillInfo.KEY_IAP_CU );
                billInfo.cmmIap = json.optString( BillInfo.KEY_IAP_CMM );
                billInfo.channelIap = json.optString( BillInfo.KEY_IAP_CHANNEL );
            }
            
        }
        else
        {
            billInfo = new BillInfo();
        }
        return billInfo;
    }
    
    public static String getPaySucResult( String type, final String payId )
    {
        // The map goes straight into a JSONObject, so key order in the output follows no fixed
        // pattern; type "cm" with payId "p1" gives status "1", type "cm" and payid "p1" in some
        // order.
        HashMap<String, String> payInfo = new HashMap<String, String>();
        payInfo.put( "status", "1" );
        payInfo.put( "type", type );
        payInfo.put( "payid", payId );
        JSONObject json = new JSONObject( payInfo );
        return json.toString();
    }
    
    /**
     * Same as the two-argument form, plus a "log" entry with the caller's text.
     */
    public static String getPaySucResult( String type, final String payId, final String log )
    {
        HashMap<String, String> payInfo = new HashMap<String, String>();
        payInfo.put( "status", "1" );
        payInfo.put( "type", type );
        payInfo.put( "payid", payId );
        payInfo.put( "log", log );
        JSONObject json = new JSONObject( payInfo );
        return json.toString();
    }
    
    /**
     * Failure result: status "0", with the message under the "error" key.
     */
    public static String getPayFailResult( String type, final String payId, String errorMsg )
    {
        HashMap<String, String> payInfo = new HashMap<String, String>();
        payInfo.put( "status", "0" );
        payInfo.put( "type", type );
        payInfo.put( "payid", payId );
        payInfo.put( "error", errorMsg );
        JSONObject json = new JSONObject( payInfo );
        return json.toString();
    }
    
    public static String getPayFailResult( String type, final String payId, String errorMsg, final String log )
    {
        HashMap<String, String> payInfo = new HashMap<String, String>();
        payInfo.put( "status", "0" );
        payInfo.put( "type", type );
        payInfo.put( "payid", payId );
        payInfo.put( "error", errorMsg );
        payInfo.put( "log", log );
        JSONObject json = new JSONObject( payInfo );
        return json.toString();
    }
    
    /**
     * Cancel result uses status "-1" and carries no error text.
     */
    public static String getPayCancel( String type, final String payId )
    {
        HashMap<String, String> payInfo = new HashMap<String, String>();
        payInfo.put( "status", "-1" );
        payInfo.put( "type", type );
        payInfo.put( "payid", payId );
        JSONObject json = new JSONObject( payInfo );
        return json.toString();
    }
    
    public static String getPayCancel( String type, final String payId, final String log )
    {
        HashMap<String, String> payInfo = new HashMap<String, String>();
        payInfo.put( "status", "-1" );
        payInfo.put( "type", type );
        payInfo.put( "payid", payId );
        payInfo.put( "log", log );
        JSONObject json = new JSONObject( payInfo );
        return json.toString();
    }
    
    /**
     * Carries only status "-2", with no type, payid or log, so it cannot be tied to a bill.
     */
    public static String getPayOther()
    {
        HashMap<String, String> payInfo = new HashMap<String, String>();
        payInfo.put( "status", "-2" );
        JSONObject json = new JSONObject( payInfo );
        return json.toString();
    }
}

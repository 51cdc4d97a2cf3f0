/*
 * Holds one purchase's fields (id, name, price, quantity, pay type, per-carrier, middleware and
 * channel codes, user ID) and builds one from a JSON string. ParseBillInfo reads each field with
 * the matching KEY_ constant, so renaming a constant changes which JSON the class accepts.
 */
package com.common.payInterface;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class BillInfo
{
    /**
     * JSON key names read by ParseBillInfo; some differ from their field, e.g. "payId" fills id.
     */
    public static final String KEY_ID           = "payId";
    public static final String KEY_NAME         = "name";
    public static final String KEY_COUNT        = "count";
    public static final String KEY_NUM          = "num"; 
    public static final String KEY_PAY_TYPE     = "payType";
    
    public static final String KEY_IAP_CM       = "cmIap";
    public static final String KEY_IAP_CU       = "cuIap";
    public static final String KEY_IAP_CT       = "ctIap";
    public static final String KEY_IAP_CMM      = "cmmIap";
    public static final String KEY_IAP_MIDDLE   = "middleIap";
    public static final String KEY_IAP_CHANNEL  = "channelIap";
    
    public static final String KEY_USER_ID      = "userId";    
    
    /**支付方式：在线充值和离线充值 */ 
    public static final String PAY_ONLINE       = "pay_online";
    public static final String PAY_OFFLINE      = "pay_offline";
    
    /**支付方式:在线支付和离线支付  默认离线支付  */ 
    public String payType = PAY_OFFLINE;
    
    /**商品名称      */ 
    public String name;
    /**商品id       */ 
    public String id;
    
    /**商品价格       */ 
    public int count;  
    /**数量            */ 
    public int num;
    
    /**移动代码       */ 
    public String cmIap;  
    /**联通代码       */ 
    public String cuIap; 
    /**电信代码       */
    public String ctIap;
    /**cmm代码   */
    public String cmmIap;    
    
    /**中间件代码       */ 
    public String middleIap;
    /**渠道代码      */ 
    public String channelIap;
    
    /**用户ID  */ 
    public String userId;
    
    /**
     * Returns null for a null or empty string and for text that is not a JSON object; otherwise
     * returns a filled instance even when keys are missing.
     */
    public static BillInfo ParseBillInfo( String billinfoStr )
    {
        BillInfo billInfo = null;
        JSONObject json = null;
        // The equals test tolerates null, since "".equals(null) is false, so null still reaches
        // the second test and is rejected.
        if( !"".equals( billinfoStr ) && billinfoStr != null )
        {
            try
            {
                json = new JSONObject( billinfoStr );
            }
            catch ( JSONException e )
            {
                // A parse failure is only printed; json stays null, the block below is skipped and
                // null is returned.
                e.printStackTrace();
            }
            
            if( json != null )
            {
                Log.d( "wwww", "billinfo str is " + billinfoStr );
                billInfo = new BillInfo();
                
                billInfo.id = json.optString( KEY_ID );
                billInfo.name = json.optString( KEY_NAME );
                // optInt gives 0 for an absent or non-numeric key, so a missing price or quantity
                // reads as 0 rather than failing.
                billInfo.count = json.optInt( KEY_COUNT );
                billInfo.num = json.optInt( KEY_NUM );
                Log.d( "wwww", "id:" + billInfo.id + " name:" + billInfo.name + " count:" + billInfo.count );
                // optString gives "" for an absent key, so the PAY_OFFLINE default set at
                // construction is replaced by "" when payType is not in the JSON.
                billInfo.payType = json.optString( BillInfo.KEY_PAY_TYPE );
                
                billInfo.cmIap = json.optString( KEY_IAP_CM );
                System.out.println( "cmIap: " + billInfo.cmIap );
                billInfo.ctIap = json.optString( KEY_IAP_CT );
                System.out.println( "ctIap: " + billInfo.ctIap );
                billInfo.cuIap = json.optString( KEY_IAP_CU );
                System.out.println( "cuIap: " + billInfo.cuIap );
                billInfo.cmmIap = json.optString( KEY_IAP_CMM );
                System.out.println( "cmmIap: " + billInfo.cmmIap );
                billInfo.middleIap = json.optString( KEY_IAP_MIDDLE );
                billInfo.channelIap = json.optString( KEY_IAP_CHANNEL );
                
                billInfo.userId = json.optString( KEY_USER_ID );
            }
        }
        return billInfo;
    }
}

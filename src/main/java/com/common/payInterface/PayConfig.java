/*
 * Static helpers that sort the device SIM into one of the SIM_ constants by its operator code,
 * keeping the latest match in SIM_TYPE. They also decide whether SIM-based charging may go ahead
 * by scanning running services for the package names in payBugService. Both need a Context that
 * can supply telephony and activity services.
 */
package com.common.payInterface;

import android.app.ActivityManager;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.List;

public class PayConfig
{
    public static final String TAG = "PayInterface";
    
    public static final int SIM_UNKNOW = 0;
    
    public static final int SIM_CM = 1;
    
    public static final int SIM_CT = 2;
    
    public static final int SIM_CU = 3;
    
    public static int SIM_TYPE = SIM_UNKNOW;
    
    /**
     * Matched with contains, so any package including one of these counts as a hit; xiaomiLBE
     * includes the first.
     */
    public static String[] payBugService = { "com.lbe.security", "com.lenovo.safecenter" };
    
    public static String xiaomiLBE = "com.lbe.security.miui";
    
    /**
     * 根据SIM卡运营商判断卡类型
     * @param context
     * @return int
     * 
     */
    public static int GetSimType( Context context )
    {
        TelephonyManager telManager = (TelephonyManager)context.getSystemService( Context.TELEPHONY_SERVICE );
        
        String operator = telManager.getSimOperator();
        System.out.println( "operator : " + operator );
        
        // Only null returns SIM_UNKNOW directly; an empty or unmatched code falls through and
        // returns what SIM_TYPE already holds, SIM_UNKNOW until some match was stored.
        if( operator == null )
        {
            return SIM_UNKNOW;
        }
        
        if( operator.equals( "46000" ) || operator.equals( "46002" ) || operator.equals( "46007" ) )
        {
            SIM_TYPE = SIM_CM;
            Log.d( TAG, "中国移动" );
        }
        else if( operator.equals( "46001" ) )
        {
            SIM_TYPE = SIM_CU;
            Log.d( TAG, "中国联通" );
        }
        else if( operator.equals( "46003" ) )
        {
            SIM_TYPE = SIM_CT;
            Log.d( TAG, "中国电信" );
        }
        return SIM_TYPE;
    }
    
    /**
     * true 能计费， false 不能计费
     * @param context
     * @return boolean
     * 
     */
    public static boolean checkAbleSimPay( Context context )
    {
        try
        {
            ActivityManager activityManager = (ActivityManager)context.getSystemService( Context.ACTIVITY_SERVICE );
            
            // Only the first 50 running services are examined; a listed package beyond them is not
            // seen.
            List<ActivityManager.RunningServiceInfo> runningServices = activityManager.getRunningServices( 50 );
            for( ActivityManager.RunningServiceInfo amService : runningServices )
            {
                for( int i = 0; i < payBugService.length; i++ )
                {
                    String packageName = payBugService[i];
                    if( amService.service.getPackageName().contains( packageName ) )
                    {
                        // A match that also contains xiaomiLBE is allowed: break leaves only the
                        // inner loop and the scan goes on to the next service.
                        if( !amService.service.getPackageName().contains( PayConfig.xiaomiLBE ) )
                        {
                            return false;
                        }
                        else
                        {
                            break;
                        }
                    }
                }
            }
        }
        catch ( SecurityException e )
        {
            // If the service list cannot be read, the error is printed and charging is reported as
            // possible.
            e.printStackTrace();
        }
        return true;
    }
    
}

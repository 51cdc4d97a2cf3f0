/*
 * Exercises PayConfig against Robolectric's telephony and activity manager shadows. It checks the
 * SIM type that each operator code maps to, and whether SIM payment is allowed given the running
 * services. Each helper sets the shadow state first and then asks PayConfig, so each result
 * depends only on that state and on what PayConfig kept from earlier calls.
 */
package com.common.payInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PayConfigTest
{
    private final Context context = RuntimeEnvironment.getApplication();

    private int simType( String operator )
    {
        shadowOf( (TelephonyManager)context.getSystemService( Context.TELEPHONY_SERVICE ) ).setSimOperator( operator );
        return PayConfig.GetSimType( context );
    }

    @Test
    public void simTypeFollowsTheOperatorAndKeepsItForAnUnlistedOne()
    {
        assertEquals( PayConfig.SIM_CM, simType( "46007" ) );
        assertEquals( PayConfig.SIM_CU, simType( "46001" ) );
        assertEquals( PayConfig.SIM_CT, simType( "46003" ) );
        // 31026 is not one of the three listed operators, yet the type stays SIM_CT from the call
        // before, so an unlisted operator keeps the last known type.
        assertEquals( PayConfig.SIM_CT, simType( "31026" ) );
    }

    private boolean ableWith( String servicePackage )
    {
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName( servicePackage, servicePackage + ".Service" );
        shadowOf( (ActivityManager)context.getSystemService( Context.ACTIVITY_SERVICE ) )
                .setServices( Collections.singletonList( info ) );
        return PayConfig.checkAbleSimPay( context );
    }

    @Test
    public void securityServiceBlocksPaymentButItsMiuiBuildDoesNot()
    {
        // A running service whose package is exactly the first name blocks payment, while the same
        // name with a .miui suffix does not, so the check is not a plain prefix match.
        assertFalse( ableWith( "com.lbe.security" ) );
        assertTrue( ableWith( "com.lbe.security.miui" ) );
    }
}

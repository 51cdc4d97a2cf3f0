/*
 * Contrasts the two bill parsers and checks the result strings. BillInfo.ParseBillInfo returns
 * null for null, empty or non-JSON text, and otherwise reads id, count, num and userId.
 * PayInterface.ParseBillInfo always returns an object; from the same JSON it reads name and count
 * but leaves num at 0 and userId null.
 */
package com.common.payInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayInterfaceTest
{
    private static final String BILL = "{\"payId\":\"p1\",\"name\":\"gold\",\"count\":6,\"num\":2,\"userId\":\"u\"}";

    @Test
    public void billInfoParsingGivesNullForEmptyOrInvalidText()
    {
        assertNull( BillInfo.ParseBillInfo( null ) );
        assertNull( BillInfo.ParseBillInfo( "" ) );
        assertNull( BillInfo.ParseBillInfo( "not json" ) );
        BillInfo info = BillInfo.ParseBillInfo( BILL );
        assertEquals( "p1", info.id );
        assertEquals( 6, info.count );
        assertEquals( 2, info.num );
        assertEquals( "u", info.userId );
        // payType is empty when the JSON has no pay type.
        assertEquals( "", info.payType );
    }

    @Test
    public void payInterfaceParsingNeverGivesNull()
    {
        // With no text at all, the bill falls back to BillInfo.PAY_OFFLINE.
        assertEquals( BillInfo.PAY_OFFLINE, PayInterface.ParseBillInfo( null ).payType );
        assertNotNull( PayInterface.ParseBillInfo( "not json" ) );
        BillInfo info = PayInterface.ParseBillInfo( BILL );
        assertEquals( "gold", info.name );
        assertEquals( 6, info.count );
        assertEquals( 0, info.num );
        assertNull( info.userId );
        assertEquals( "", info.payType );
    }

    @Test
    public void resultStringsCarryTheirStatus() throws Exception
    {
        JSONObject suc = new JSONObject( PayInterface.getPaySucResult( "cm", "p1", "log" ) );
        // Status is a string field: 1 for success, 0 for failure with an error text, -1 for cancel
        // and -2 for other, which alone carries no payid.
        assertEquals( "1", suc.getString( "status" ) );
        assertEquals( "p1", suc.getString( "payid" ) );
        assertEquals( "log", suc.getString( "log" ) );
        JSONObject fail = new JSONObject( PayInterface.getPayFailResult( "cm", "p1", "no money" ) );
        assertEquals( "0", fail.getString( "status" ) );
        assertEquals( "no money", fail.getString( "error" ) );
        assertEquals( "-1", new JSONObject( PayInterface.getPayCancel( "cm", "p1" ) ).getString( "status" ) );
        JSONObject other = new JSONObject( PayInterface.getPayOther() );
        assertEquals( "-2", other.getString( "status" ) );
        assertFalse( other.has( "payid" ) );
    }
}

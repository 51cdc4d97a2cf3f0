/*
 * The result string is JSON whose status field is 1, 0, -1 or -2, as PayInterfaceTest shows.
 */
package com.common.payInterface;

/**
 * How a payment channel reports the end of a payment: with a string from PayInterface's
 * getPaySucResult, getPayFailResult, getPayCancel or getPayOther.
 */
public interface PayCallBack
{
    public void onPayResult( String result );
}

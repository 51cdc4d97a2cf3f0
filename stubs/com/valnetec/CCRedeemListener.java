/*
 * Stand-in for the redeem-code service's listener (the service can't be had here): see CCRedeem.
 */
package com.valnetec;

public interface CCRedeemListener {
	void redeemSuccess(int returnId);

	void redeemFailed(int errorCode, String errorMsg);
}

/*
 * STAND-IN for Google Play In-app Billing v3 (the IabHelper class of Google's billing sample, with
 * its IabResult and Purchase). There is no billing service here: every purchase answers UNPAID,
 * i.e. the listener gets a failure result and no Purchase, so no reward is ever given.
 * Only a test's own call to setTestPurchasesPay(true) makes purchases answer paid.
 */
package com.lantenor.heroes.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class IabHelper
{
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

	private static final String TAG = "IabHelper(stand-in)";

	/**
	 * False unless a test sets it: purchases then fail.
	 */
	private static boolean sTestPurchasesPay = false;

	/**
	 * Test-only switch: true makes launchPurchaseFlow answer a successful purchase.
	 */
	public static void setTestPurchasesPay(boolean pay)
	{
		sTestPurchasesPay = pay;
	}

	public interface OnIabSetupFinishedListener
	{
		public void onIabSetupFinished(IabResult result);
	}

	public interface OnIabPurchaseFinishedListener
	{
		public void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	/**
	 * Outcome of a billing call.
	 */
	public static class IabResult
	{
		int mResponse;
		String mMessage;

		public IabResult(int response, String message)
		{
			mResponse = response;
			mMessage = message;
		}

		public boolean isSuccess()
		{
			return mResponse == BILLING_RESPONSE_RESULT_OK;
		}

		public boolean isFailure()
		{
			return !isSuccess();
		}

		public String toString()
		{
			return "IabResult: " + mMessage + " (response: " + mResponse + ")";
		}
	}

	/**
	 * A finished purchase of one SKU.
	 */
	public static class Purchase
	{
		String mSku;

		public Purchase(String sku)
		{
			mSku = sku;
		}

		public String getSku()
		{
			return mSku;
		}
	}

	public IabHelper(Context context)
	{
	}

	/**
	 * The stand-in service is always reachable, so setup reports success.
	 */
	public void startSetup(OnIabSetupFinishedListener listener)
	{
		if (listener != null)
		{
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful (stand-in)."));
		}
	}

	/**
	 * Answers at once: unpaid (failure, no Purchase) unless a test has set it to pay.
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData)
	{
		IabResult result;
		Purchase purchase = null;
		if (sTestPurchasesPay)
		{
			result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success (test purchase)");
			purchase = new Purchase(sku);
		}
		else
		{
			result = new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "No billing service on this device: " + sku + " not paid");
		}
		Log.d(TAG, "launchPurchaseFlow " + sku + " -> " + result);
		if (listener != null)
		{
			listener.onIabPurchaseFinished(result, purchase);
		}
	}

	/**
	 * The stand-in starts no purchase activity, so no result is ever its own.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		return false;
	}
}

/*
 * STAND-IN for Google Play services' GoogleApiClient (play-services is not served here).
 * There is no Google server: connect() succeeds at once and reports onConnected. What the Plus
 * stand-in answers comes from the accounts this device holds (AccountManager).
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

public class GoogleApiClient
{
	public interface ConnectionCallbacks
	{
		public void onConnected(Bundle connectionHint);
	}

	private final Context mContext;
	private final ConnectionCallbacks mCallbacks;
	private volatile boolean mConnected = false;

	public GoogleApiClient(Context context, ConnectionCallbacks callbacks)
	{
		mContext = context;
		mCallbacks = callbacks;
	}

	public Context getContext()
	{
		return mContext;
	}

	public void connect()
	{
		mConnected = true;
		if (mCallbacks != null)
		{
			mCallbacks.onConnected(null);
		}
	}

	public boolean isConnected()
	{
		return mConnected;
	}
}

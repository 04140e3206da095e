/*
 * STAND-IN for the Chartboost ads SDK (old static API). There is no ad service here: nothing is
 * ever cached, and show calls only log.
 */
package com.chartboost.sdk;

import android.util.Log;

public class Chartboost
{
	private static final String TAG = "Chartboost(stand-in)";

	public static boolean hasInterstitial(String location)
	{
		return false;
	}

	public static void showInterstitial(String location)
	{
		Log.i(TAG, "showInterstitial " + location + ": no ad service");
	}

	public static boolean hasMoreApps(String location)
	{
		return false;
	}

	public static void showMoreApps(String location)
	{
		Log.i(TAG, "showMoreApps " + location + ": no ad service");
	}
}

/*
 * Reads this app's version name through the package manager of MainController's context, falling
 * back to an empty string.
 */
package com.lantenor.sdk;

import android.content.Context;
import android.content.pm.PackageManager;

import com.lantenor.main.MainController;

public class Tool
{
	/**
	 * versionName of this package, "" if unknown.
	 */
	public static String getAppVersionName()
	{
		Context context = MainController.mContext;
		try
		{
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			// A package can declare no versionName.
			return name == null ? "" : name;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return "";
		}
	}
}

/*
 * STAND-IN for Google Play services' Plus Account API (see Plus).
 */
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;

public interface Account
{
	/**
	 * E-mail of the signed-in account, null when there is none.
	 */
	public String getAccountName(GoogleApiClient client);
}

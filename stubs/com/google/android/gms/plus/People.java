/*
 * STAND-IN for Google Play services' Plus People API (see Plus).
 */
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.model.people.Person;

public interface People
{
	/**
	 * Profile of the signed-in account, null when there is none.
	 */
	public Person getCurrentPerson(GoogleApiClient client);
}

/*
 * STAND-IN for Google Play services' Google+ API (removed from play-services; not served here).
 * Answers from the first Google account ("com.google") the device's AccountManager holds, and
 * null when it holds none or the client is not connected. An account carries no name or gender,
 * so the Person has neither.
 */
package com.google.android.gms.plus;

import android.accounts.AccountManager;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.model.people.Person;

public final class Plus
{
	public static final Account AccountApi = new Account()
	{
		public String getAccountName(GoogleApiClient client)
		{
			android.accounts.Account account = deviceAccount(client);
			return account == null ? null : account.name;
		}
	};

	public static final People PeopleApi = new People()
	{
		public Person getCurrentPerson(GoogleApiClient client)
		{
			if (deviceAccount(client) == null)
			{
				return null;
			}
			return new Person()
			{
				public boolean hasGender()
				{
					return false;
				}

				public int getGender()
				{
					return -1;
				}

				public boolean hasName()
				{
					return false;
				}

				public Person.Name getName()
				{
					return null;
				}
			};
		}
	};

	private static android.accounts.Account deviceAccount(GoogleApiClient client)
	{
		if (client == null || !client.isConnected())
		{
			return null;
		}
		android.accounts.Account[] accounts = AccountManager.get(client.getContext()).getAccountsByType("com.google");
		return accounts.length > 0 ? accounts[0] : null;
	}
}

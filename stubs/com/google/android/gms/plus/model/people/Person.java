/*
 * STAND-IN for Google Play services' Plus Person model (see com.google.android.gms.plus.Plus).
 */
package com.google.android.gms.plus.model.people;

public interface Person
{
	public interface Name
	{
		public boolean hasFamilyName();

		public String getFamilyName();

		public boolean hasGivenName();

		public String getGivenName();
	}

	public boolean hasGender();

	/**
	 * 0 male, 1 female.
	 */
	public int getGender();

	public boolean hasName();

	public Name getName();
}

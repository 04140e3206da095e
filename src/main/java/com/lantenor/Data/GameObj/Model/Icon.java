package com.lantenor.Data.GameObj.Model;

/**
 * Look of a hero: the weapon it holds. The presets are ModelSprite.ICON_*; mWeapon is one of the
 * ModelSprite.WEAPON_* ids, which ModelSprite.getWeaponType turns into the weapon type.
 */
public class Icon
{
	public int mWeapon;

	public Icon(int weapon)
	{
		mWeapon = weapon;
	}
}

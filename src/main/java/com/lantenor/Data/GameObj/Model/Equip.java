package com.lantenor.Data.GameObj.Model;

import com.lantenor.Data.Item.Item;
import com.lantenor.Data.Item.ItemDataMgr;

import java.util.HashMap;

/**
 * The three items a hero wears. They sit in the bag slots 101 (weapon), 102 (armor) and 103
 * (helmet); each may carry two gems (mAttachItemID1/2), whose powers count as the item's own.
 */
public class Equip
{
	public static final int SLOT_WEAPON = 101;
	public static final int SLOT_ARMOR  = 102;
	public static final int SLOT_HELMET = 103;

	public Item mWeapon;
	public Item mArmor;
	public Item mHelmet;

	/**
	 * Gem data by item id, read once; a gem only lends its power values.
	 */
	static HashMap<Integer, Item> mGemMap = new HashMap<Integer, Item>();

	public Item getItemBySlot(int slot)
	{
		switch (slot)
		{
			case SLOT_WEAPON:
				return mWeapon;
			case SLOT_ARMOR:
				return mArmor;
			case SLOT_HELMET:
				return mHelmet;
			default:
				return null;
		}
	}

	/**
	 * Puts the item in the slot its kind belongs to and returns the item it replaces (may be
	 * null). The new item takes the slot number 101..103.
	 */
	public Item setItem(Item item)
	{
		Item old;
		if (item.isWeapon())
		{
			old = mWeapon;
			mWeapon = item;
			item.mSlot = SLOT_WEAPON;
		}
		else if (item.isArmor())
		{
			old = mArmor;
			mArmor = item;
			item.mSlot = SLOT_ARMOR;
		}
		else
		{
			old = mHelmet;
			mHelmet = item;
			item.mSlot = SLOT_HELMET;
		}
		return old;
	}

	/**
	 * Sum of the power values of the given power type over the three items and their gems
	 * (power types: see Model.POWER_*).
	 */
	public int getEquipPowerValue(int type)
	{
		float value = 0;
		value += getItemPowerValue(mWeapon, type);
		value += getItemPowerValue(mArmor, type);
		value += getItemPowerValue(mHelmet, type);
		return (int) value;
	}

	/**
	 * Sum of a field of the three items: 0 attack min, 1 attack max, 2 defence.
	 */
	public int getEquipBaseValue(int field)
	{
		return getItemBaseValue(mWeapon, field) + getItemBaseValue(mArmor, field)
				+ getItemBaseValue(mHelmet, field);
	}

	static int getItemBaseValue(Item item, int field)
	{
		if (item == null)
		{
			return 0;
		}
		switch (field)
		{
			case 0:
				return item.mAttackMin;
			case 1:
				return item.mAttackMax;
			default:
				return item.mDefence;
		}
	}

	static float getItemPowerValue(Item item, int type)
	{
		if (item == null)
		{
			return 0;
		}
		float value = getOwnPowerValue(item, type);
		value += getOwnPowerValue(getGem(item.mAttachItemID1), type);
		value += getOwnPowerValue(getGem(item.mAttachItemID2), type);
		return value;
	}

	static float getOwnPowerValue(Item item, int type)
	{
		float value = 0;
		if (item != null)
		{
			if (item.mPowerType1 == type)
			{
				value += item.mPowerValue1;
			}
			if (item.mPowerType2 == type)
			{
				value += item.mPowerValue2;
			}
		}
		return value;
	}

	static Item getGem(int gemID)
	{
		if (gemID <= 0)
		{
			return null;
		}
		Item gem = mGemMap.get(gemID);
		if (gem == null)
		{
			gem = ItemDataMgr.getInstance().createItem(gemID);
			if (gem != null)
			{
				mGemMap.put(gemID, gem);
			}
		}
		return gem;
	}
}

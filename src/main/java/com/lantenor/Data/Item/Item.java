package com.lantenor.Data.Item;

/**
 * An item in the bag, on a hero, in a shop or in the chest list. It holds a copy of its
 * data/item.csv row (ItemDataMgr.ItemData) plus its own state: the slot it sits in and the ids of
 * the gems set in its two sockets.
 *
 * Item types (item.csv column 11):
 * 1 medicine (usable: powerType 1 adds flat HP, 2 a percentage of max HP; the amount shows when
 * picked up), 2 chest (powerValue1 = chest.csv id, price = the cost to open it), 3 gem,
 * 10+job weapon, 20+job armor, 30+job helmet (job 0..5). Every type from 4 up is equipment,
 * worn only by heroes of its job.
 *
 * Slots: 0..31 bag, 101/102/103 worn weapon/armor/helmet, -1 not placed (shop stock; a chest
 * already opened).
 */
public class Item
{
	public static final int TYPE_MEDICINE = 1;
	public static final int TYPE_CHEST    = 2;
	public static final int TYPE_GEM      = 3;
	public static final int TYPE_WEAPON   = 10;
	public static final int TYPE_ARMOR    = 20;
	public static final int TYPE_HELMET   = 30;

	public static final int SLOT_EQUIP_START = 100;

	/**
	 * Job names for the descriptions, by job 0..5.
	 */
	static final String[] JOB_NAMES = { "Warrior", "Thief", "Mage", "Priest", "Mercenary", "Hunter" };

	public int mID;
	public String mName = "";
	public int mItemType;
	public int mIconID;
	public int mAttackPropID;
	public int mAttackMin;
	public int mAttackMax;
	public int mDefence;
	public int mPowerType1;
	public float mPowerValue1;
	public int mPowerType2;
	public float mPowerValue2;
	public int mAniID1;
	public int mAniID2;
	public int mPrice;

	public int mSlot = -1;
	public int mAttachItemID1;
	public int mAttachItemID2;

	public void initWith(ItemDataMgr.ItemData data)
	{
		mID = data.mID;
		mName = data.mName;
		mItemType = data.mType;
		mIconID = data.mIconID;
		mAttackPropID = data.mAttackPropID;
		mAttackMin = data.mAttackMin;
		mAttackMax = data.mAttackMax;
		mDefence = data.mDefence;
		mPowerType1 = data.mPowerType1;
		mPowerValue1 = data.mPowerValue1;
		mPowerType2 = data.mPowerType2;
		mPowerValue2 = data.mPowerValue2;
		mAniID1 = data.mAniID1;
		mAniID2 = data.mAniID2;
		mPrice = data.mPrice;
	}

	public boolean isMedicine()
	{
		return mItemType == TYPE_MEDICINE;
	}

	public boolean isChestBox()
	{
		return mItemType == TYPE_CHEST;
	}

	public boolean isGem()
	{
		return mItemType == TYPE_GEM;
	}

	public boolean isWeapon()
	{
		return mItemType >= TYPE_WEAPON && mItemType < TYPE_WEAPON + 10;
	}

	public boolean isArmor()
	{
		return mItemType >= TYPE_ARMOR && mItemType < TYPE_ARMOR + 10;
	}

	public boolean isHelmet()
	{
		return mItemType >= TYPE_HELMET && mItemType < TYPE_HELMET + 10;
	}

	/**
	 * Weapons, armor and helmets: the items a hero can wear.
	 */
	public boolean isEquipItem()
	{
		return isWeapon() || isArmor() || isHelmet();
	}

	/**
	 * Worn by a hero (slots 101..103).
	 */
	public boolean isEquiped()
	{
		return mSlot > SLOT_EQUIP_START;
	}

	/**
	 * The job (0..5) an equipment item is made for, -1 for other items.
	 */
	public int getJob()
	{
		if (!isEquipItem())
		{
			return -1;
		}
		return mItemType % 10;
	}

	public boolean canEquipByJob(int job)
	{
		return isEquipItem() && getJob() == job;
	}

	/**
	 * Any gem fits either socket of any equipment item.
	 */
	public boolean canGem(Item gem)
	{
		return gem != null && gem.isGem() && isEquipItem();
	}

	/**
	 * The icon of the item: item/icon/<aniID1>.png (aniID1 also picks the icon background in
	 * item/itemicon.csv).
	 */
	public String getBagIconFile()
	{
		return String.format("item/icon/%d.png", mAniID1);
	}

	public String getDesc()
	{
		return getDesc(false);
	}

	/**
	 * Kind, stats, gems and price, one per line. A shop item shows its price, any other item what
	 * it sells for (a quarter of the price).
	 */
	public String getDesc(boolean inShop)
	{
		StringBuilder desc = new StringBuilder();
		desc.append(getKindText());
		if (isEquipItem())
		{
			if (mAttackMax > 0)
			{
				desc.append(String.format("\nATT %d-%d", mAttackMin, mAttackMax));
			}
			if (mDefence > 0)
			{
				desc.append(String.format("\nDEF %d", mDefence));
			}
		}
		if (!isChestBox())
		{
			appendPower(desc, mPowerType1, mPowerValue1);
			appendPower(desc, mPowerType2, mPowerValue2);
		}
		appendGem(desc, mAttachItemID1);
		appendGem(desc, mAttachItemID2);
		if (inShop)
		{
			desc.append(String.format("\nPrice %d", mPrice));
		}
		else if (!isChestBox())
		{
			desc.append(String.format("\nSells for %d", mPrice / 4));
		}
		return desc.toString();
	}

	String getKindText()
	{
		if (isMedicine())
		{
			return "Potion";
		}
		if (isChestBox())
		{
			return "Chest";
		}
		if (isGem())
		{
			return "Gem";
		}
		String job = JOB_NAMES[getJob() % JOB_NAMES.length];
		if (isWeapon())
		{
			return "Weapon (" + job + ")";
		}
		if (isArmor())
		{
			return "Armor (" + job + ")";
		}
		if (isHelmet())
		{
			return "Helmet (" + job + ")";
		}
		return "Item";
	}

	/**
	 * One line per power (power types as Model.POWER_*: 1 HP, 2 HP %, 3 STR, 4 DEX, 5 MAG,
	 * 6 ATT, 7 DEF, 25 aura HP %).
	 */
	static void appendPower(StringBuilder desc, int type, float value)
	{
		int v = (int)value;
		switch (type)
		{
			case 1:
				desc.append(String.format("\nHP +%d", v));
				break;
			case 2:
				desc.append(String.format("\nHP +%d%%", v));
				break;
			case 3:
				desc.append(String.format("\nSTR +%d", v));
				break;
			case 4:
				desc.append(String.format("\nDEX +%d", v));
				break;
			case 5:
				desc.append(String.format("\nMAG +%d", v));
				break;
			case 6:
				desc.append(String.format("\nATT +%d", v));
				break;
			case 7:
				desc.append(String.format("\nDEF +%d", v));
				break;
			case 25:
				desc.append(String.format("\nParty HP aura +%d%%", v));
				break;
			default:
				break;
		}
	}

	static void appendGem(StringBuilder desc, int gemID)
	{
		if (gemID <= 0)
		{
			return;
		}
		ItemDataMgr.ItemData gem = ItemDataMgr.getInstance().getItemData(gemID);
		if (gem != null)
		{
			desc.append("\nGem: " + gem.mName);
		}
	}
}

package com.lantenor.Data.AttData;

import java.util.HashMap;

/**
 * The attack table, by attack id: weapons name theirs in data/item.csv (attProp column), monsters
 * in data/monster.csv (attID column). Id 1 is the bare-handed attack a hero without a weapon uses.
 */
public class AttDataMgr
{
	private static AttDataMgr instance = null;

	HashMap<Integer, AttProp> mAttPropMap = new HashMap<Integer, AttProp>();

	public static AttDataMgr getInstance()
	{
		if (instance == null)
		{
			instance = new AttDataMgr();
		}
		return instance;
	}

	private AttDataMgr()
	{
		//				 id type range duration mp
		add(new AttProp(1, 0, 40, 1.0f, 5));	// bare hands
		add(new AttProp(2, 0, 50, 0.9f, 5));	// sword
		add(new AttProp(3, 0, 50, 1.2f, 4));	// axe
		add(new AttProp(4, 0, 70, 1.1f, 5));	// spear
		add(new AttProp(5, 1, 300, 1.2f, 6));	// bow
		add(new AttProp(6, 1, 260, 1.4f, 5));	// crossbow
		add(new AttProp(7, 2, 250, 1.6f, 4));	// staff
		add(new AttProp(8, 0, 50, 1.2f, 5));	// mace
		add(new AttProp(11, 0, 50, 1.5f, 0));	// monster bite
		add(new AttProp(12, 1, 250, 2.0f, 0));	// monster shot
		add(new AttProp(13, 0, 80, 2.0f, 3));	// boss smash
	}

	void add(AttProp attProp)
	{
		mAttPropMap.put(attProp.mID, attProp);
	}

	/**
	 * A new copy of the attack, so a model may change its own (World shortens the guide's ranges);
	 * null for an unknown id.
	 */
	public AttProp getAttProp(int attID)
	{
		AttProp attProp = mAttPropMap.get(attID);
		if (attProp == null)
		{
			return null;
		}
		return new AttProp(attProp.mID, attProp.mAttType, attProp.mAttRange, attProp.mDuration, attProp.mMP);
	}
}

package com.lantenor.Utility;

import com.lantenor.Data.Item.ItemObj;
import com.lantenor.Data.Record.GameRecordMgr;
import com.lantenor.Data.Record.RecordFlag;
import com.lantenor.Data.World;

import java.util.ArrayList;

/**
 * The drops whose kind the player has not met yet in this record: money, a medicine (type 1),
 * a chest (type 2) or a piece of equipment (type 4 and up). The first drop of each kind pauses the
 * level (PAUSE_STATE_GUIDE_INTRO); GameStage then takes them one by one with getFirstItemObj,
 * shows the intro text next to each, and resumes once none is left. The record flags
 * mHasFallMoney / mHasFallUesable / mHasFallBox / mHasFallEquip remember the kinds already shown.
 * Gems are not introduced. Nothing is introduced during the guide, which runs its own pauses.
 */
public class InGameIntroMgr
{
	private static InGameIntroMgr instance = null;

	ArrayList<ItemObj> mItemObjList = new ArrayList<ItemObj>();

	public static InGameIntroMgr getInstance()
	{
		if (instance == null)
		{
			instance = new InGameIntroMgr();
		}
		return instance;
	}

	private InGameIntroMgr()
	{
	}

	/**
	 * Queues the drop for an intro when its kind is new to the record, marks the kind as met and
	 * pauses the level for the intro.
	 */
	public void checkItemObj(ItemObj obj)
	{
		if (obj == null || GuideMgr.getInstance().isInGuide())
		{
			return;
		}
		RecordFlag flag = GameRecordMgr.getInstance().getCurRecord().mRecordFlag;
		if (obj.mDropType == ItemObj.DROP_OBJ_TYPE.ET_MONEY)
		{
			if (flag.mHasFallMoney != 0)
			{
				return;
			}
			flag.mHasFallMoney = 1;
		}
		else if (obj.mItem == null)
		{
			return;
		}
		else if (obj.mItem.mItemType == 1)
		{
			if (flag.mHasFallUesable != 0)
			{
				return;
			}
			flag.mHasFallUesable = 1;
		}
		else if (obj.mItem.mItemType == 2)
		{
			if (flag.mHasFallBox != 0)
			{
				return;
			}
			flag.mHasFallBox = 1;
		}
		else if (obj.mItem.mItemType >= 4)
		{
			if (flag.mHasFallEquip != 0)
			{
				return;
			}
			flag.mHasFallEquip = 1;
		}
		else
		{
			return;
		}
		mItemObjList.add(obj);
		World.getWORLD().pauseGame(World.PAUSE_STATE.PAUSE_STATE_GUIDE_INTRO);
	}

	public int getItemObjCount()
	{
		return mItemObjList.size();
	}

	/**
	 * Takes the next drop to introduce off the queue; null when none is left.
	 */
	public ItemObj getFirstItemObj()
	{
		if (mItemObjList.isEmpty())
		{
			return null;
		}
		return mItemObjList.remove(0);
	}

	public void clean()
	{
		mItemObjList.clear();
	}
}

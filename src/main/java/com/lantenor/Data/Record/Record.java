/*
 * Holds one save slot's identity (id, name, time) and a RecordFlag block of eighteen int flags,
 * and turns those flags into and out of a flat string list. init must run first, because it
 * creates mRecordFlag, which every other flag method reads or writes. recordFlagToArray and
 * loadRecordFlag use the same fixed field order, so a list written by one is read back field for
 * field by the other.
 */
package com.lantenor.Data.Record;

import com.lantenor.Utility.Common;
import com.lantenor.heroes.R;

import java.util.ArrayList;

//存档记录 游戏数据－－－
public class Record
{
	/**
	 * Any value of zero or below makes isNew true, so both the -1 that init sets and 0 count as an
	 * unused slot.
	 */
	public int      mRecordID;                // -1 为新档

	public String   mRecordName = null;   // 存档名称
	public int      mRecordTime;            // 存档时间

	public RecordFlag mRecordFlag;

	public void init()
	{
		mRecordFlag =  new RecordFlag();
		mRecordID = -1;
		mRecordName ="";
		mRecordTime = 0;

		// Runs after the RecordFlag is created, so a fresh slot starts with every flag at 0
		// whatever RecordFlag's own defaults are.
		cleanRecordFlag();
	}

	public String getRecordInfo()
	{
		// New slots show the localized new-record label; used slots show the name and the
		// formatted time on two lines.
		if (isNew())
		{
			return Common.getText(R.string.NEW_RECORD_NAME);
		}
		else
		{
			return String.format("%s\n%s", mRecordName, Common.getTimeText(mRecordTime));
		}
	}

	public boolean isNew()
	{
		return (mRecordID <= 0);
	}

	/**
	 * Appends the eighteen flags in a fixed order after whatever pSaveData already holds, and
	 * returns false only for a null list. A new flag has to be added here, in cleanRecordFlag, and
	 * at the same position in loadRecordFlag.
	 */
	public boolean recordFlagToArray(ArrayList<String> pSaveData)
	{
		if (pSaveData == null)
			return false;	

		Common.addInt(pSaveData, mRecordFlag.mHasRevive);
		Common.addInt(pSaveData, mRecordFlag.mHasGotoBag);
		Common.addInt(pSaveData, mRecordFlag.mHasAddPoint);
		Common.addInt(pSaveData, mRecordFlag.mHasTrade);
		Common.addInt(pSaveData, mRecordFlag.mHasGoToShop);
		Common.addInt(pSaveData, mRecordFlag.mHasSort);
		Common.addInt(pSaveData, mRecordFlag.mHasGem);
		Common.addInt(pSaveData, mRecordFlag.mHasBuy);
		Common.addInt(pSaveData, mRecordFlag.mHasFallBox);
		Common.addInt(pSaveData, mRecordFlag.mHasFallMoney);
		Common.addInt(pSaveData, mRecordFlag.mHasFallUesable);
		Common.addInt(pSaveData, mRecordFlag.mHasFallEquip);
		Common.addInt(pSaveData, mRecordFlag.mHasSelceted);
		Common.addInt(pSaveData, mRecordFlag.mHasOpenPandoraBox1);
		Common.addInt(pSaveData, mRecordFlag.mHasOpenPandoraBox2);
		Common.addInt(pSaveData, mRecordFlag.mHasOpenPandoraBox3);
		Common.addInt(pSaveData, mRecordFlag.mHasOpenPandoraBox4);
		Common.addInt(pSaveData, mRecordFlag.mHasShowChallengeCompletedSign);

		return true;
	}

	public void cleanRecordFlag()
	{
		mRecordFlag.mHasRevive = 0;
		mRecordFlag.mHasGotoBag = 0;
		mRecordFlag.mHasAddPoint = 0;
		mRecordFlag.mHasTrade = 0;
		mRecordFlag.mHasGoToShop = 0;
		mRecordFlag.mHasSort = 0;
		mRecordFlag.mHasGem = 0;
		mRecordFlag.mHasBuy = 0;
		mRecordFlag.mHasFallBox = 0;
		mRecordFlag.mHasFallMoney = 0;
		mRecordFlag.mHasFallUesable = 0;
		mRecordFlag.mHasFallEquip = 0;
		mRecordFlag.mHasSelceted = 0;
		mRecordFlag.mHasOpenPandoraBox1 = 0;
		mRecordFlag.mHasOpenPandoraBox2 = 0;
		mRecordFlag.mHasOpenPandoraBox3 = 0;
		mRecordFlag.mHasOpenPandoraBox4 = 0;		
		mRecordFlag.mHasShowChallengeCompletedSign = 0;
	}

	/**
	 * Reads the eighteen flags from index 0 in the order recordFlagToArray writes them, so the
	 * caller must pass a list that begins with the flag block. It reports true whatever the list
	 * holds.
	 */
	public boolean loadRecordFlag(ArrayList<String> pSaveData)
	{
		int pos = 0;
		mRecordFlag.mHasRevive = Common.getInt(pSaveData, pos++);
		mRecordFlag.mHasGotoBag = Common.getInt(pSaveData, pos++);
		mRecordFlag.mHasAddPoint = Common.getInt(pSaveData, pos++);
		mRecordFlag.mHasTrade = Common.getInt(pSaveData, pos++);
		mRecordFlag.mHasGoToShop = Common.getInt(pSaveData, pos++);
		mRecordFlag.mHasSort = Common.getInt(pSaveData, pos++);
		mRecordFlag.mHasGem = Common.getInt(pSaveData, pos++);
		mRecordFlag.mHasBuy = Common.getInt(pSaveData, pos++);
		mRecordFlag.mHasFallBox = Common.getInt(pSaveData, pos++);
		mRecordFlag.mHasFallMoney = Common.getInt(pSaveData, pos++);
		mRecordFlag.mHasFallUesable = Common.getInt(pSaveData, pos++);
		mRecordFlag.mHasFallEquip = Common.getInt(pSaveData, pos++);
		mRecordFlag.mHasSelceted = Common.getInt(pSaveData, pos++);
		mRecordFlag.mHasOpenPandoraBox1 = Common.getInt(pSaveData, pos++);
		mRecordFlag.mHasOpenPandoraBox2 = Common.getInt(pSaveData, pos++);
		mRecordFlag.mHasOpenPandoraBox3 = Common.getInt(pSaveData, pos++);
		mRecordFlag.mHasOpenPandoraBox4 = Common.getInt(pSaveData, pos++);
		mRecordFlag.mHasShowChallengeCompletedSign = Common.getInt(pSaveData, pos++);

		return true;

	} 
}

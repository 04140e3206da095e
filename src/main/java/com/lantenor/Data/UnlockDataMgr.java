/*
 * Tracks whether three extra jobs, codes 3, 4 and 5, are unlocked, and persists the flags as the
 * strings "true" or "false" in Android SharedPreferences. The flags are static fields. The
 * singleton's constructor resets them to false and then calls load, which reads the preferences
 * through MainController.mActivity, so that activity must exist before the first getInstance.
 * unlock sets one flag and saves all three. Entries 0 to 2 of Setup.CHARACTER_UNLOCK_ARRAY mark
 * jobs 3 to 5 as eligible when they equal 1.
 */
package com.lantenor.Data;

import android.content.Context;
import android.content.SharedPreferences;

import com.lantenor.Utility.Setup;
import com.lantenor.Utility.Utility;
import com.lantenor.main.MainController;

/**
 * 用以紀錄各角色是否已被解鎖了<br>
 * 利用各角色的 boolean 值做為 flag 值
 */
public class UnlockDataMgr 
{
	public static final String IS_PRIEST_ULOCKED="mPriestIsUnlocked";
	public static final String IS_WARRIOR2_ULOCKED="mWarrior2IsUnlocked";
	public static final String IS_THIEF2_ULOCKED="mThief2IsUnlocked";
	public static boolean mPriestIsUnlocked;
	public static boolean mWarrior2IsUnlocked;
	public static boolean mThief2IsUnlocked;
	
	String PREFS_NAME="com.lantenor.hero";
	
	private static UnlockDataMgr instance=null;
	private UnlockDataMgr()
	{
		mPriestIsUnlocked=false;
		mWarrior2IsUnlocked=false;
		mThief2IsUnlocked=false;
		load();
	}
	public static UnlockDataMgr getInstance()
	{
		if(instance==null)
			instance=new UnlockDataMgr();
		return instance;
	}
	
	public static void save()
	{
		SharedPreferences settings;
		// Uses the same preference name as PREFS_NAME so load finds these keys. All three flags
		// are written each time, and commit writes the edit synchronously.
		settings = MainController.mActivity.getSharedPreferences("com.lantenor.hero", Context.MODE_PRIVATE);
		SharedPreferences.Editor userInfo = settings.edit();
		String value1 = String.format("%b", mPriestIsUnlocked);
		String value2 = String.format("%b", mWarrior2IsUnlocked);
		String value3 = String.format("%b", mThief2IsUnlocked);
		userInfo.putString("mPriestIsUnlocked", value1);
		userInfo.putString("mWarrior2IsUnlocked", value2);
		userInfo.putString("mThief2IsUnlocked", value3);
		userInfo.commit();
	}
	public void load()
	{
		SharedPreferences settings=null;
		settings =		MainController.mActivity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String flagPriest=null;
		String flagWarrior2=null;
		String flagThief2=null;
		flagPriest = settings.getString("mPriestIsUnlocked", null);
		flagWarrior2 = settings.getString("mWarrior2IsUnlocked", null);
		flagThief2 = settings.getString("mThief2IsUnlocked", null);
		// Only a stored "true" sets a flag; a missing or any other value leaves the false set by
		// the constructor.
		if("true".equals(flagPriest))
			mPriestIsUnlocked=true;
		if("true".equals(flagWarrior2))
			mWarrior2IsUnlocked=true;
		if("true".equals(flagThief2))
			mThief2IsUnlocked=true;
	}
	
	/**
	 * Any job code other than 3, 4 or 5 counts as unlocked.
	 */
	public boolean isJobUnlocked(int job)
	{
		if(job==(int)0x03)
			return mPriestIsUnlocked;
		else if(job==(int)0x04)
			return mWarrior2IsUnlocked;
		else if(job==(int)0x05)
			return mThief2IsUnlocked;
		else
			return true;
	}
	public void unlock(int job)
	{
		// Saves only when a flag actually changes; an already-unlocked job, or a job that cannot
		// be locked, returns early.
		boolean bUnlocked=isJobUnlocked(job);
		if(bUnlocked)
		{
			Utility.debug(String.format("unlock job (%d), job is already unlocked!" , job));
			return;
		}
		if(job==(int)0x03)
			mPriestIsUnlocked=true;
		if(job==(int)0x04)
			mWarrior2IsUnlocked=true;
		if(job==(int)0x05)
			mThief2IsUnlocked=true;
		save();
	}
	/**
	 * 查看是否該Show Unlock Hint<br>
	 * 利用Boolean來判斷<br>
	 */
	public boolean checkNeedShowUnlockHint(int job)
	{
		boolean bUnlocked=isJobUnlocked(job);
		if(bUnlocked)
			return false;
		// A hint is due only for a job that is still locked and whose eligibility entry is 1.
		int[] array = Setup.CHARACTER_UNLOCK_ARRAY;
		
		if(job==(int)0x03&&array[0]==1)//priest
			return true;
		if(job==(int)0x04&&array[1]==1)//warrior2
			return true;
		if(job==(int)0x05&&array[2]==1)//thief2
			return true;
		return false;
	}
	public void unlockAfterAllChapterCompleted()
	{
		// Unlocks each eligible job in turn. Every unlock that changes a flag saves all the flags,
		// so up to three saves can happen.
		int[] array = Setup.CHARACTER_UNLOCK_ARRAY;
		if(array[0]==1)
			unlock((int)0x03);
		if(array[1]==1)
			unlock((int)0x04);
		if(array[2]==1)
			unlock((int)0x05);
	}
	/**
	 * 有解鎖的人,但還未真正設到 Unlock 數值上去<br>
	 * 要去以unlockAfterAllChapterCompleted()設定到上去
	 */
	public boolean needSetJobUnlockFlag()
	{
		int[] array = Setup.CHARACTER_UNLOCK_ARRAY;
		if(array[0]==1&&!isJobUnlocked((int)0x03))
			return true;
		if(array[1]==1&&!isJobUnlocked((int)0x04))
			return true;
		if(array[2]==1&&!isJobUnlocked((int)0x05))
			return true;
		return false;
	}
}

package com.lantenor.Utility;

import android.util.Log;

/**
 * Stand-in for an outside statistics service: the game reports level-ups and paid chest
 * openings here. Nothing is sent anywhere; each record is written to the log.
 */
public class StatMgr
{
	private static final String TAG = "StatMgr";

	private static StatMgr instance = null;

	private StatMgr()
	{
	}

	public static synchronized StatMgr getInstance()
	{
		if (instance == null)
		{
			instance = new StatMgr();
		}
		return instance;
	}

	public void addLevelUp(int level, int gameLevel, int chapter, int subChapter)
	{
		Log.i(TAG, String.format("level up: level=%d gameLevel=%d chapter=%d subChapter=%d", level, gameLevel, chapter, subChapter));
	}

	public void addOpenChestCount(int price)
	{
		Log.i(TAG, String.format("open chest: price=%d", price));
	}
}

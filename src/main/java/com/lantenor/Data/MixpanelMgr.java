package com.lantenor.Data;

import android.util.Log;

/**
 * Stand-in for the Mixpanel analytics service: ChapterMgr reports the chapter played and each completed battle
 * here. Nothing is sent anywhere; each event is written to the log.
 */
public class MixpanelMgr
{
	private static final String TAG = "MixpanelMgr";

	private static MixpanelMgr instance = null;

	private MixpanelMgr()
	{
	}

	public static synchronized MixpanelMgr getInstance()
	{
		if (instance == null)
		{
			instance = new MixpanelMgr();
		}
		return instance;
	}

	public void logChapterUnlocked(int chapterIndex)
	{
		Log.i(TAG, String.format("chapter unlocked: %d", chapterIndex));
	}

	public void logEnfBattle()
	{
		Log.i(TAG, "end battle");
	}
}

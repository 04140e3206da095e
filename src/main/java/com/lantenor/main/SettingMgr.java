package com.lantenor.main;

import android.content.Context;
import android.content.SharedPreferences;

import com.lantenor.Utility.MusicMgr;

/**
 * Music and sound switches of the title screen. They are read from SharedPreferences when the
 * singleton is created and written back by saveSetting(), in the same preference file and
 * "true"/"false" string format as the game's other flags. A missing key reads as on.
 * SoundMgr and MusicMgr ask isSoundOn()/isMusicOn() before playing.
 */
public class SettingMgr
{
	public static final String PREFS_NAME = "com.lantenor.hero";
	public static final String KEY_MUSIC_ON = "MUSIC_ON";
	public static final String KEY_SOUND_ON = "SOUND_ON";

	private static SettingMgr instance = null;

	boolean mMusicOn;
	boolean mSoundOn;

	private SettingMgr()
	{
		loadSetting();
	}

	public static SettingMgr getInstance()
	{
		if (instance == null)
		{
			instance = new SettingMgr();
		}
		return instance;
	}

	public boolean isMusicOn()
	{
		return mMusicOn;
	}

	public boolean isSoundOn()
	{
		return mSoundOn;
	}

	/**
	 * Turning music off pauses the current music; turning it on resumes it.
	 */
	public void setMusicOn(boolean on)
	{
		mMusicOn = on;
		if (on)
		{
			MusicMgr.getInstance().playMusic();
		}
		else
		{
			MusicMgr.getInstance().pauseMusic();
		}
	}

	public void setSoundOn(boolean on)
	{
		mSoundOn = on;
	}

	public void loadSetting()
	{
		SharedPreferences preferences = MainController.mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		mMusicOn = "true".equals(preferences.getString(KEY_MUSIC_ON, "true"));
		mSoundOn = "true".equals(preferences.getString(KEY_SOUND_ON, "true"));
	}

	public void saveSetting()
	{
		SharedPreferences preferences = MainController.mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(KEY_MUSIC_ON, String.format("%b", mMusicOn));
		editor.putString(KEY_SOUND_ON, String.format("%b", mSoundOn));
		editor.commit();
	}
}

package com.lantenor.Utility;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import com.lantenor.main.MainController;
import com.lantenor.main.SettingMgr;

import java.io.IOException;
import java.util.HashMap;

/**
 * Sound effects on a SoundPool. Game sound ids (playSoundWith) name the asset
 * "sound/se_<id>.ogg"; all of them are loaded when the singleton is created, so they are ready
 * by the time they are played (SoundPool loads asynchronously). initSound/playSound/removeSoundWith
 * handle extra sounds by key (the logo jingle). Nothing plays while SettingMgr has sound off.
 */
public class SoundMgr
{
	private static final String TAG = "SoundMgr";

	/** Every sound id the game plays: hit 1, strong hit 2, level up 17, pick up 18, all enemies
	 * dead 26, defeat 27, recover 54, revive 55, chest 1000, button 1001, coins 1002, equip 1003,
	 * completed 1004. */
	public static final int[] SOUND_IDS = {1, 2, 17, 18, 26, 27, 54, 55, 1000, 1001, 1002, 1003, 1004};

	/** Collision-effect animation ids (CollObjMgr.addObj's aniCollID: Model.COLL_ANI_HIT and
	 * COLL_ANI_EXTRA) that have a hit sound, and the sound id of each. Any other animation id has
	 * no sound. */
	public static final int[] HIT_ANI_IDS = {20001, 20002};
	public static final int[] HIT_SOUND_IDS = {1, 2};

	private static SoundMgr instance = null;

	public SoundPool mSoundPool;
	/** game sound id -> SoundPool sample id */
	HashMap<Integer, Integer> mSoundMap = new HashMap<Integer, Integer>();
	/** key of initSound -> asset path, and key -> SoundPool sample id */
	HashMap<String, String> mKeyPathMap = new HashMap<String, String>();
	HashMap<String, Integer> mKeySampleMap = new HashMap<String, Integer>();

	private SoundMgr()
	{
		mSoundPool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);
		for (int i = 0; i < SOUND_IDS.length; i++)
		{
			mSoundMap.put(SOUND_IDS[i], loadAsset(getSoundFile(SOUND_IDS[i])));
		}
	}

	public static synchronized SoundMgr getInstance()
	{
		if (instance == null)
		{
			instance = new SoundMgr();
		}
		return instance;
	}

	public static String getSoundFile(int soundID)
	{
		return String.format("sound/se_%d.ogg", soundID);
	}

	/**
	 * Loads an asset into the pool. Returns the sample id, or 0 (which SoundPool plays as
	 * nothing) when the file cannot be opened.
	 */
	int loadAsset(String path)
	{
		try
		{
			AssetFileDescriptor afd = MainController.mContext.getAssets().openFd(path);
			int sampleID = mSoundPool.load(afd, 1);
			afd.close();
			return sampleID;
		}
		catch (IOException e)
		{
			Log.w(TAG, "cannot load " + path + ": " + e);
			return 0;
		}
	}

	/**
	 * Plays a game sound id (see SOUND_IDS). Unknown ids play nothing.
	 */
	public void playSoundWith(int soundID)
	{
		Integer sampleID = mSoundMap.get(soundID);
		if (sampleID != null)
		{
			playSound(sampleID);
		}
	}

	/**
	 * Plays a sample id returned by initSound.
	 */
	public void playSound(int soundID)
	{
		if (!SettingMgr.getInstance().isSoundOn())
		{
			return;
		}
		mSoundPool.play(soundID, 1.0f, 1.0f, 1, 0, 1.0f);
	}

	/**
	 * Loads the asset at path under key and returns its sample id for playSound.
	 */
	public int initSound(String key, String path)
	{
		Integer sampleID = mKeySampleMap.get(key);
		if (sampleID != null)
		{
			return sampleID;
		}
		int id = loadAsset(path);
		mKeySampleMap.put(key, id);
		mKeyPathMap.put(key, path);
		return id;
	}

	/**
	 * Unloads a sound of initSound. name is its key or its file name; the extension is ignored
	 * (LogoView loads "logo" from "sound/logo-2.ogg" and removes it as "logo-2.mp3").
	 */
	public void removeSoundWith(String name)
	{
		String baseName = stripExtension(name);
		String found = null;
		for (String key : mKeySampleMap.keySet())
		{
			String path = mKeyPathMap.get(key);
			String fileName = path.substring(path.lastIndexOf('/') + 1);
			if (key.equals(name) || stripExtension(fileName).equals(baseName))
			{
				found = key;
				break;
			}
		}
		if (found != null)
		{
			mSoundPool.unload(mKeySampleMap.get(found));
			mKeySampleMap.remove(found);
			mKeyPathMap.remove(found);
		}
	}

	static String stripExtension(String name)
	{
		int dot = name.lastIndexOf('.');
		return (dot < 0) ? name : name.substring(0, dot);
	}

	/**
	 * Hit sound of a collision-effect animation, or -1 when it has none.
	 */
	public int getSoundIDByAniID(int aniID)
	{
		for (int i = 0; i < HIT_ANI_IDS.length; i++)
		{
			if (HIT_ANI_IDS[i] == aniID)
			{
				return HIT_SOUND_IDS[i];
			}
		}
		return -1;
	}
}

package com.lantenor.Utility;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;

import com.lantenor.main.MainController;
import com.lantenor.main.SettingMgr;

import java.io.IOException;

/**
 * Background music on a looping MediaPlayer. Music id n is the asset "sound/music_<n>.ogg":
 * 0 title, 1 world map, 2 boss sub-chapter, 3..5 the level scenes 1..3 (getMusicIDByMapType).
 * Nothing starts while SettingMgr has music off; SettingMgr pauses and resumes it when toggled.
 */
public class MusicMgr
{
	private static final String TAG = "MusicMgr";

	public static final int MUSIC_COUNT = 6;

	private static MusicMgr instance = null;

	public MediaPlayer mMediaPlayer;
	/** id of the music loaded in mMediaPlayer, -1 when none */
	public int mMusicID = -1;

	private MusicMgr()
	{
	}

	public static synchronized MusicMgr getInstance()
	{
		if (instance == null)
		{
			instance = new MusicMgr();
		}
		return instance;
	}

	public static String getMusicFile(int musicID)
	{
		return String.format("sound/music_%d.ogg", musicID);
	}

	/**
	 * Music of a level by its map scene type (Setup.MAP_SCENE_*): scene 1..3 gives 3..5. Other
	 * scenes (World's fixed 15, 25, 26 or a challenge map) use the music of scene 1.
	 */
	public int getMusicIDByMapType(int mapType)
	{
		if (mapType >= 1 && mapType <= 3)
		{
			return mapType + 2;
		}
		return 3;
	}

	/**
	 * Loads a music, replacing the current one, without starting it.
	 */
	public synchronized void initMusic(int musicID)
	{
		releasePlayer();
		mMusicID = musicID;
		MediaPlayer player = new MediaPlayer();
		AssetFileDescriptor afd = null;
		try
		{
			afd = MainController.mContext.getAssets().openFd(getMusicFile(musicID));
			player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			player.setLooping(true);
			player.prepare();
			mMediaPlayer = player;
		}
		catch (Exception e)
		{
			Log.w(TAG, "cannot load music " + musicID + ": " + e);
			player.release();
		}
		finally
		{
			closeQuietly(afd);
		}
	}

	/**
	 * Plays a music from its start, unless it is already the current one (then it just goes on).
	 */
	public synchronized void playMusic(int musicID)
	{
		if (musicID != mMusicID || mMediaPlayer == null)
		{
			initMusic(musicID);
		}
		playMusic();
	}

	/**
	 * Resumes the current music if music is on.
	 */
	public synchronized void playMusic()
	{
		if (mMediaPlayer != null && SettingMgr.getInstance().isMusicOn() && !mMediaPlayer.isPlaying())
		{
			mMediaPlayer.start();
		}
	}

	public synchronized void pauseMusic()
	{
		if (mMediaPlayer != null && mMediaPlayer.isPlaying())
		{
			mMediaPlayer.pause();
		}
	}

	/**
	 * Stops and rewinds the current music; playMusic() starts it again from the beginning.
	 */
	public synchronized void stopMusic()
	{
		if (mMediaPlayer != null)
		{
			pauseMusic();
			mMediaPlayer.seekTo(0);
		}
	}

	/**
	 * Switches to the following music id (wrapping round) and plays it.
	 */
	public synchronized void nextMusic()
	{
		initMusic((mMusicID + 1) % MUSIC_COUNT);
		playMusic();
	}

	static void closeQuietly(AssetFileDescriptor afd)
	{
		if (afd != null)
		{
			try
			{
				afd.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}

	void releasePlayer()
	{
		if (mMediaPlayer != null)
		{
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		mMusicID = -1;
	}
}

/*
 * Checks that SettingMgr's music and sound switches survive into a new instance after saveSetting.
 * It also checks that sound off stops SoundMgr from playing, and that music switched off or on
 * pauses or starts MusicMgr's player. Each test first gives the managers the application as their
 * context.
 */
package com.lantenor.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lantenor.Utility.MusicMgr;
import com.lantenor.Utility.SoundMgr;
import com.lantenor.main.MainController;
import com.lantenor.main.SettingMgr;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingMgrTest
{
	@Before
	public void setUp()
	{
		MainController.mContext = RuntimeEnvironment.getApplication();
	}

	@Test
	public void switchesSurviveARestart()
	{
		// callConstructor builds a fresh SettingMgr through reflection, as a restarted app would,
		// without going through getInstance.
		SettingMgr before = ReflectionHelpers.callConstructor(SettingMgr.class);
		before.setMusicOn(false);
		before.setSoundOn(false);
		before.saveSetting();

		SettingMgr after = ReflectionHelpers.callConstructor(SettingMgr.class);
		assertFalse(after.isMusicOn());
		assertFalse(after.isSoundOn());
	}

	@Test
	public void soundOffPlaysNothing()
	{
		SoundMgr soundMgr = SoundMgr.getInstance();
		// Reads the shadow sound pool's private list of played sounds, so plays can be counted
		// before and after each call.
		List<?> played = ReflectionHelpers.getField(Shadows.shadowOf(soundMgr.mSoundPool), "playedSounds");
		int count = played.size();

		SettingMgr.getInstance().setSoundOn(false);
		soundMgr.playSoundWith(1001);
		assertEquals(count, played.size());

		SettingMgr.getInstance().setSoundOn(true);
		soundMgr.playSoundWith(1001);
		assertEquals(count + 1, played.size());
	}

	@Test
	public void musicOffPausesAndKeepsSilent()
	{
		// Any data source gets an empty MediaInfo, so the shadow player has info for whatever
		// source MusicMgr sets.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
		MusicMgr musicMgr = MusicMgr.getInstance();

		SettingMgr.getInstance().setMusicOn(false);
		musicMgr.playMusic(0);
		assertFalse(musicMgr.mMediaPlayer.isPlaying());

		SettingMgr.getInstance().setMusicOn(true);
		// Switching music on alone starts playback of the music chosen above.
		assertTrue(musicMgr.mMediaPlayer.isPlaying());

		SettingMgr.getInstance().setMusicOn(false);
		assertFalse(musicMgr.mMediaPlayer.isPlaying());
	}
}

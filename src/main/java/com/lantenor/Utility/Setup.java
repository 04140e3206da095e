package com.lantenor.Utility;

import android.content.pm.PackageManager;

import com.lantenor.main.MainController;

/**
 * Fixed game settings.
 */
public class Setup
{
	/** versionName of the package, set by setVersion() at start-up and shown on the title. */
	public static String VERSION = "";

	/**
	 * One flag per lockable job: entries 0, 1 and 2 are jobs 3 (priest), 4 (warrior 2) and
	 * 5 (thief 2). 1 means the job gets unlocked once all chapters are completed
	 * (UnlockDataMgr).
	 */
	public static int[] CHARACTER_UNLOCK_ARRAY = {1, 1, 1};

	/**
	 * Map scene number per game level 1..6 (index gameLevel - 1), for the first, middle and last
	 * chapters of a game level and for its boss sub-chapter (World.getMapSceneType). Scene n uses
	 * tile/map/n_*.png and the music MusicMgr.getMusicIDByMapType(n).
	 */
	public static int[] MAP_SCENE_BEGIN = {1, 1, 1, 1, 1, 1};
	public static int[] MAP_SCENE_MID = {2, 2, 2, 2, 2, 2};
	public static int[] MAP_SCENE_END = {3, 3, 3, 3, 3, 3};
	public static int[] MAP_SCENE_BOSS = {3, 3, 3, 3, 3, 3};

	/** Half width of a player for the map edge check, in place of half its sprite width. */
	public static float MY_PLAYER_COLLISION_HALF_WIDTH = 20.0f;

	public static void setVersion()
	{
		try
		{
			VERSION = MainController.mContext.getPackageManager()
					.getPackageInfo(MainController.mContext.getPackageName(), 0).versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
	}
}

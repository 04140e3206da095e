package com.lantenor.Data;

/**
 * The party's experience table: getReqExp(level) is the experience needed to rise from level - 1
 * to level. The party's level stops at MAX_LEVEL.
 */
public class LevelDataMgr
{
	public static final int MAX_LEVEL = 60;

	/**
	 * Experience added per level: level 2 needs 50, level 3 100, ..., level 60 2950.
	 */
	public static final int EXP_STEP = 50;

	private static LevelDataMgr instance = null;

	public static LevelDataMgr getInstance()
	{
		if (instance == null)
		{
			instance = new LevelDataMgr();
		}
		return instance;
	}

	private LevelDataMgr()
	{
	}

	/**
	 * Always above 0; levels past the cap (the views ask for MAX_LEVEL + 1) cost what the cap does,
	 * and levels below 2 what level 2 does.
	 */
	public int getReqExp(int level)
	{
		if (level > MAX_LEVEL)
		{
			level = MAX_LEVEL;
		}
		if (level < 2)
		{
			level = 2;
		}
		return EXP_STEP * (level - 1);
	}
}

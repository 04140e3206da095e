package com.lantenor.Data.chapter;

/**
 * One map of a chapter, as ChapterMgr fills it: its 0-based index and the monsters placed on it,
 * as pairs of monster id (data/monster.csv) and count.
 */
public class SubChapter
{
	public int mSubChapterIndex;
	public int mMonsterArrayCount;
	public int[] mMonsterID;
	public int[] mMonsterCount;
}

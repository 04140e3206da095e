package com.lantenor.Data.chapter;

/**
 * One chapter of data/chapter.csv, as ChapterMgr fills it: its 0-based index over the whole game,
 * the game level (world map region 1..6) it belongs to, and its sub-chapters (maps). The last
 * sub-chapter is the boss one.
 */
public class Chapter
{
	public int mChapterIndex;
	public int mGameLevel;
	public int mSubChapterCount;
	public SubChapter[] mSubChapterArray;
}

package com.lantenor.Data.chapter;

import com.lantenor.Data.GameObj.CGPoint;

import java.util.ArrayList;

/**
 * The game levels (regions 1..6 of the world map) above ChapterMgr's chapters: a game level is
 * the chapters whose Chapter.mGameLevel is that level, in chapter order. Progress is not kept
 * here: it is ChapterMgr's (mCompletedChapter chapters are done, in index order); only the level
 * being played, mCurGameLevel, is set by the world map.
 */
public class GameLevelMgr
{
	private static GameLevelMgr instance = null;

	public int mCurGameLevel = 1;

	public static GameLevelMgr getInstance()
	{
		if (instance == null)
		{
			instance = new GameLevelMgr();
		}
		return instance;
	}

	private GameLevelMgr()
	{
	}

	/**
	 * The chapter indexes of a game level, in order (empty for an unknown level).
	 */
	public ArrayList<Integer> getChapterIndexArray(int gameLevel)
	{
		ArrayList<Integer> array = new ArrayList<Integer>();
		ChapterMgr mgr = ChapterMgr.getInstance();
		for (int i = 0; i < mgr.mChapterCount; i++)
		{
			Chapter chapter = mgr.getChapterData(i);
			if (chapter != null && chapter.mGameLevel == gameLevel)
			{
				array.add(i);
			}
		}
		return array;
	}

	public int getChapterCount(int gameLevel)
	{
		return getChapterIndexArray(gameLevel).size();
	}

	/**
	 * How many chapters of the level are completed.
	 */
	public int getCompleteChapterCount(int gameLevel)
	{
		int completed = ChapterMgr.getInstance().mCompletedChapter;
		int count = 0;
		ArrayList<Integer> array = getChapterIndexArray(gameLevel);
		for (int i = 0; i < array.size(); i++)
		{
			if (array.get(i) < completed)
			{
				count++;
			}
		}
		return count;
	}

	public boolean isGameLevelComplete(int gameLevel)
	{
		int count = getChapterCount(gameLevel);
		return count > 0 && getCompleteChapterCount(gameLevel) == count;
	}

	/**
	 * How many game levels, from level 1 on, are completed.
	 */
	public int getCompleteGameLevelCount()
	{
		int total = getTotalGameLevelCount();
		int count = 0;
		for (int level = 1; level <= total; level++)
		{
			if (!isGameLevelComplete(level))
			{
				break;
			}
			count++;
		}
		return count;
	}

	/**
	 * The highest game level a chapter belongs to.
	 */
	public int getTotalGameLevelCount()
	{
		ChapterMgr mgr = ChapterMgr.getInstance();
		int total = 0;
		for (int i = 0; i < mgr.mChapterCount; i++)
		{
			Chapter chapter = mgr.getChapterData(i);
			if (chapter != null && chapter.mGameLevel > total)
			{
				total = chapter.mGameLevel;
			}
		}
		return total;
	}

	public int getTotalChapterCountInGame()
	{
		return ChapterMgr.getInstance().mChapterCount;
	}

	/**
	 * The chapter being played, numbered 1.. within its game level (0 if it is not in the level).
	 */
	public int getCurChapterInGameLevel()
	{
		return getChapterIndexArray(mCurGameLevel).indexOf(ChapterMgr.getInstance().mCurChapterIndex) + 1;
	}

	/**
	 * The chapter (x, 1.. within the game level) and sub-chapter (y, 1..) being played. The
	 * arguments are not read: they are replaced by the result.
	 */
	public CGPoint getChapterInGameLevelInfo(int chapter, int subChapter)
	{
		return new CGPoint(getCurChapterInGameLevel(), ChapterMgr.getInstance().mSubChapterIndex + 1);
	}

	/**
	 * "level-chapter-map" of the map being played, e.g. "2-1-3", for the status bar.
	 */
	public String getChapterText()
	{
		CGPoint info = getChapterInGameLevelInfo(0, 0);
		return String.format("%d-%d-%d", mCurGameLevel, (int)info.x, (int)info.y);
	}
}

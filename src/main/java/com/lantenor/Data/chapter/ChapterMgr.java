/*
 * Singleton that parses data/chapter.csv into Chapter objects, each holding SubChapter maps with
 * monster id/count lists, and tracks the player's position among them. mCompletedChapter is the
 * number of chapters cleared, and so the highest selectable index; mCurChapterIndex and
 * mSubChapterIndex mark the map being played. changeChapter enters a chapter at its first map,
 * nextSubChapter walks through its maps, and completedChapter moves the frontier. isBossSubChapter
 * tests whether the current map is the last of its chapter; isBossChapter tests whether the
 * current chapter is the last of the game level known to GameLevelMgr.
 */
package com.lantenor.Data.chapter;

import com.lantenor.Data.MixpanelMgr;
import com.lantenor.Utility.DataReader;
import com.lantenor.Utility.Utility;

import java.util.ArrayList;

/**
 * 关卡管理
 */
public class ChapterMgr 
{
	/**
	 * Minimum number of fields a chapter header row needs for the parser and the counter to accept
	 * it.
	 */
	public static final int LENGTH_CHAPTER = 3;

	/**
	 * Header rows are recognised by this text appearing anywhere in their first field.
	 */
	public static final String CHAPTER_SIGN = "Chapter";

	public int mChapterCount;		// 总共有多少章
	public int mCompletedChapter;	// 已经通过多少章  0为第一章 
	public int mCurChapterIndex;	// 当前正在挑战的关卡(章) 注意mCompletedChapter是已经通过得关卡， mCurChapterIndex是当前正在挑战的关卡  如果刚进游戏 mCurChapterIndex = mCompletedChapter = 0

	public int mSubChapterIndex;	// 当前正在打那个具体地图
	public Chapter[] mChapterArray;	// 关卡数组
	
	// 得到单一实例
	private static ChapterMgr instance = null;

	public static ChapterMgr getInstance()
	{
		if (instance == null)
		{
			instance = new ChapterMgr();
		}

		return instance;
	}
	
	// 从文件里面加载关卡数据
	public boolean loadFromFile()
	{
		// 一行一行数据读取...
		ArrayList<String[]> data = new ArrayList<String[]>();
		DataReader.fileTo2DArray("data/chapter.csv", data);
		boolean res = arrayToData(data);

		data.clear();

		return res;
	}
	
	// 从服务器加载数据
	public boolean loadFromURL(String url)
	{
		return true;
	}
	
	private ChapterMgr()
	{

	}
	
	/**
	 * 填入数据
	 * @param data
	 */
	public boolean arrayToData(ArrayList<String[]> data)
	{
		if (data == null || data.size() == 0){														// 数据为空
			Utility.debug("load Chapter Data, no datas");
			return false;
		}
		
		// 临时变量
		int gameLevel, chapterIndex, subChapterCount;
		// Only header rows are counted, so the array has one slot per chapter, and each header's
		// 1-based index must fall between 1 and chapterCount.
		int chapterCount = countChapterData(data) ;													// 共有多少大章
		mChapterCount = chapterCount;
		mChapterArray = new Chapter[chapterCount];													// 初始化关卡数组
		if (mChapterArray == null) return false;

		// 临时变量
		String[] line;																				// 读取每一行数据
		for (int j = 0; j < data.size(); j ++) 														// 读取数据 前3列为新地图信息
		{
			line = data.get(j);
			
			if (line.length < LENGTH_CHAPTER || !line[0].contains(CHAPTER_SIGN))				 // 检测
				continue;

			// Header layout is sign, game level, 1-based chapter index, sub-chapter count. The
			// next subChapterCount rows belong to this chapter.
			gameLevel = Utility.parseInt(line[1]);													// 编号1表示游戏等级
			chapterIndex = Utility.parseInt(line[2]) - 1;											// 编号2表示大章序号
			subChapterCount = Utility.parseInt(line[3]);										// 编号3表示小章数目
			
			Chapter chapterTmp = new Chapter();														// 关卡节点
			chapterTmp.mGameLevel = gameLevel;
			chapterTmp.mChapterIndex = chapterIndex;
			chapterTmp.mSubChapterCount = subChapterCount;
			chapterTmp.mSubChapterArray = new SubChapter[subChapterCount];
			// 开始读取小章数据
			for (int i = 1; i < subChapterCount + 1; i++) 
			{
				line = data.get(j + i);																// 读取每一行数据
				
				SubChapter subChapterTmp = new SubChapter();										// 小节节点
				subChapterTmp.mSubChapterIndex = Utility.parseInt(line[0]) - 1;						// 第0个数据为小节编号
				// A row '2,101,3,102,1' has 5 fields, giving (5-1)/2 = 2 monsters, 101x3 and
				// 102x1, with sub index 1.
				subChapterTmp.mMonsterArrayCount = (line.length - 1)/2;								// 记录当前小节所有怪数目
				subChapterTmp.mMonsterID = new int[subChapterTmp.mMonsterArrayCount];				// 初始化当前怪物数组
				subChapterTmp.mMonsterCount = new int[subChapterTmp.mMonsterArrayCount];			// 初始化怪物数量数组
				int monsterIdx = 0;
				for (int k = 1; k < line.length; k ++) 
				{
					subChapterTmp.mMonsterID[monsterIdx] = Utility.parseInt(line[k]);
					// The pre-increment consumes the count field, so k moves through the row two
					// fields at a time.
					subChapterTmp.mMonsterCount[monsterIdx] = Utility.parseInt(line[++k]);
					monsterIdx ++;
				}
				chapterTmp.mSubChapterArray[i - 1] = subChapterTmp;
			}
			// Skips the rows just read; the loop's own increment then moves to the row after them.
			j += subChapterCount;																// 读完后，推进计数，继续读取下一个大章数据
			
			// Placed by the index read from the file, not by order of appearance, so chapters may
			// be listed in any order.
			mChapterArray[chapterIndex] = chapterTmp;
		}
		
		return true;
	}

	/**
	 * 数据个数
	 * @param data 数据
	 * @return 数据个数
	 */
	public int countChapterData(ArrayList<String[]> data)
	{
		if (data == null) return 0;
		
		final int count = data.size();
		int dataCount = 0;

		for (int idx =0; idx<count; ++idx)
		{
			String[] info = data.get(idx);
			if (info.length >= LENGTH_CHAPTER && info[0].contains(CHAPTER_SIGN)){
				++dataCount;
			}
		}
		return dataCount;											// 共有多少大章
	}
	
	/**
	 * 清除数据
	 */
	public void releaseAllData()
	{
		Chapter chapterTmp;
		SubChapter subChapterTmp;
		// Drops references from the leaves up and then zeroes the count, so getChapterData returns
		// null for every index afterwards.
		for (int i = 0; i < mChapterCount; i++) 
		{
			chapterTmp = getChapterData(i);
			if (chapterTmp == null) continue;
			
			for (int j = 0; j < chapterTmp.mSubChapterCount; j++) 
			{
				subChapterTmp = getSubChapterData(i, j);
				if (subChapterTmp == null) continue;
				
				for (int k = 0; k < subChapterTmp.mMonsterArrayCount; k++) 
				{
					subChapterTmp.mMonsterID = null;
					subChapterTmp.mMonsterCount = null;
				}
			}
			chapterTmp.mSubChapterArray = null;
		}
		mChapterArray = null;					// 清空关卡数组
		mChapterCount = 0;						// 总共有多少章
	}
	
	/**
	 * 重置
	 */
	public void reset()
	{
		mCompletedChapter = 0;
		mCurChapterIndex = 0;
		mSubChapterIndex = 0;
	}
	
	/**
	 * 获取大章数据
	 * @param chapterIndex 大章索引
	 * @return 大章数据 
	 */
	public Chapter getChapterData(int chapterIndex)
	{
		// An index outside 0 to mChapterCount-1 yields null, and a slot whose header never
		// appeared is also null.
		if(chapterIndex >= 0 && chapterIndex < mChapterCount)
		{
			return mChapterArray[chapterIndex];
		}
		
		return null;
	}
	
	/**
	 * 获取小节数据
	 * @param chapterIndex 大章索引
	 * @param subChapterIndex 小节索引
	 * @return 小节数据 
	 */
	public SubChapter getSubChapterData(int chapterIndex, int subChapterIndex)
	{
		Chapter chapterTmp = getChapterData(chapterIndex);
		if (chapterTmp == null) return null;
		
		if(subChapterIndex >= 0 && subChapterIndex < chapterTmp.mSubChapterCount)
		{
			return chapterTmp.mSubChapterArray[subChapterIndex];
		}
		
		return null;
	}
	
	/**
	 * 获取某章小节的个数
	 * @param chapterIndex 章～索引
	 * @return 某章小节的个数
	 */
	public int getSubChapterCount(int chapterIndex)
	{
		Chapter chapterTmp = getChapterData(chapterIndex);
		if (chapterTmp == null) return 0;
		
		return chapterTmp.mSubChapterCount;
	}
	
	
	
	/**
	 * 换章，即进入相应关卡取
	 * @param selectedChapterIndex 选的了某大章
	 */
	public boolean changeChapter(int selectedChapterIndex)
	{
		// A chapter can be entered if it is already cleared or is the next one. With
		// mCompletedChapter 2, indexes 0 to 2 are allowed.
		if (selectedChapterIndex < 0 || selectedChapterIndex >= mChapterCount || selectedChapterIndex > mCompletedChapter){ 					// 关卡超出范围
			return false;
		}
		
		mCurChapterIndex = selectedChapterIndex;
		mSubChapterIndex = 0;
		MixpanelMgr.getInstance().logChapterUnlocked(mCurChapterIndex);
		return true;
	}
	
	/**
	 * 进入下一小节，已是最后一小节则返回false
	 */
	public boolean nextSubChapter()
	{
		if (mCurChapterIndex < 0 || mCurChapterIndex >= mChapterCount) return false;
		int subChapterCount = mChapterArray[mCurChapterIndex].mSubChapterCount;
		// With three maps the index goes 0, 1, 2, and the call made at 2 returns false.
		if (mSubChapterIndex + 1 < subChapterCount){												// 未达最后一小节
			mSubChapterIndex ++;
			return true;
		}
		
		return false;
	}
	
	/**
	 * 记录通关进度
	 * @param chapterIndex 通到第几关了
	 */
	public boolean completedChapter(int chapterIndex)
	{
		// Progress moves only when the frontier chapter itself is cleared. With mCompletedChapter
		// 2, completing 2 makes it 3, while completing 1 returns false.
		if (chapterIndex >= mChapterCount || chapterIndex != mCompletedChapter) return false;
		
		mCompletedChapter = chapterIndex + 1;
		
		MixpanelMgr.getInstance().logEnfBattle();
		return true;
	}
	
	
	/**
	 * 是否是boss小节，即当前大章的最后一小节
	 */
	public boolean isBossSubChapter()
	{
		if (mCurChapterIndex < 0 || mCurChapterIndex >= mChapterCount) return false;
		
		int subChapterCount = mChapterArray[mCurChapterIndex].mSubChapterCount;
		// True on the last map, for example index 2 of three.
		return (mSubChapterIndex == subChapterCount - 1);
	}
	
	/**
	 * 判断是否是BOSS关卡，即当前游戏等级的最后一章
	 */
	public boolean isBossChapter()
	{
		if (mCurChapterIndex < 0 || mCurChapterIndex >= mChapterCount) return false;
		
		GameLevelMgr levelMgr = GameLevelMgr.getInstance();
		int mGameLevel = levelMgr.mCurGameLevel;
		
		ArrayList<Integer> chapterIndexArray = levelMgr.getChapterIndexArray(mGameLevel);
		if (chapterIndexArray.size() < 1){
			Utility.debug("isBossChapter:chapterIndexArray.count = " + chapterIndexArray.size() + "< 1");
			return false;
		}
		
		// 关卡头尾
		int startChapter = chapterIndexArray.get(0);
		// Treats the level's chapters as consecutive from the first listed one. For example,
		// [3,4,5] gives an end of 6, so chapter 5 is the boss chapter.
		int endChapter = startChapter + chapterIndexArray.size();
		return mCurChapterIndex == (endChapter - 1);
	}
	
	/**
	 * 获取章节信息
	 * @return String 章节信息
	 */
	public String getChapterText()
	{
		return null;
	}
	
	/**
	 * 调试
	 */
	public void deBug()
	{
		// Logs each chapter with a 1-based number, then each of its maps as id x count pairs
		// separated by bars.
		Utility.debug("ChapterCount=" + mChapterCount + ", completed=" + mCompletedChapter + 
				" cur:" + mCurChapterIndex + "-" + mSubChapterIndex);
		Chapter chapterTmp;
		SubChapter subChapterTmp;
		for (int i = 0; i < mChapterCount; i++) 
		{
			chapterTmp = getChapterData(i);
			if (chapterTmp == null) continue;
			Utility.debug("----- [Chapter:" + (chapterTmp.mChapterIndex + 1) + "] ------");
			Utility.debug("SubCount:" + chapterTmp.mSubChapterCount);
						
			for (int j = 0; j < chapterTmp.mSubChapterCount; j++) 
			{
				subChapterTmp = getSubChapterData(i, j);
				if (subChapterTmp == null) continue;
				
				StringBuffer sb = new StringBuffer();
				sb.append("- " + "[" + (j+1) + "] ");
				for (int k = 0; k < subChapterTmp.mMonsterArrayCount; k++) 
				{
					sb.append(subChapterTmp.mMonsterID[k] + "x" + subChapterTmp.mMonsterCount[k] + "|");
				}
				
				Utility.debug(sb.toString());
				sb.delete(0, sb.length());
			}
		}
	}
}

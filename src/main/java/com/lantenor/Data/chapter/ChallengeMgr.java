/*
 * Singleton that loads the challenge table from data/challenge.csv, tracks how far the player has
 * got through it, keeps a star rank per challenge, and serializes that progress. loadFromFile must
 * run before updateByArray or challengeToArray, because mChallenageCount, set while parsing, sizes
 * the rank array that both of them walk. Progress is a flat list: the completed count, then one
 * float per challenge in index order. rank scores a finished run against the selected challenge's
 * time limit and keeps the best score.
 */
package com.lantenor.Data.chapter;

import com.lantenor.Utility.Common;
import com.lantenor.Utility.DataReader;
import com.lantenor.Utility.Utility;

import java.util.ArrayList;

public class ChallengeMgr
{
	public int mChallenageCount = 0; // 一共有多少个挑战副本

	/**
	 * Also the index of the first challenge not yet cleared. openNextChapter advances it, and
	 * setRank and getRank accept only indexes below it.
	 */
	public int mCompletedChallengeCount = 0; // 当前进行到挑战副本的第几个了

	float[]     mRankArray;

	public int mSelectedChallengeChapter; // 现在挑战第几个
	
	ChallengeData[] mChallengeDataArray;

	public static final int	RANK_LIMIT = 3;

	//---- class: ChallengeData -------------------------------------------------------------
	public class ChallengeData
	{
		public int mChapterIndex;  // 关卡索引
		public int mMapID;         // 地图ID
		public int mPlatform;

		public int         mTimeLimit;      // 限时
		public int	       mMonsterArrayCount;          // 怪物数组长度
		public int[]	   mMonsterID;                 // 怪物ID 数组
		public int[]       mMonsterCount;              // 怪物对应数组	
	}

	private ChallengeMgr()
	{

	}

	// 得到单一实例
	private static ChallengeMgr instance = null;

	public static ChallengeMgr getInstance()
	{
		if (instance == null)
		{
			instance = new ChallengeMgr();
		}

		return instance;
	}
	
	// 从文件里面加载挑战副本数据
	public boolean loadFromFile()
	{
		// 一行一行数据读取...
		ArrayList<String[]> data = new ArrayList<String[]>();
		DataReader.fileTo2DArray("data/challenge.csv", data);

		boolean res = arrayToData(data);

		data.clear();

		return res;
	}

	// 二维数组转成数据结构
	public boolean arrayToData(ArrayList<String[]> data)
	{
		clearAllChallengeData();

		// Counts the rows shaped like challenge entries, header included, so one less is the
		// number of challenges. Rows 1 to dataCount-1 are then parsed in file order, so those must
		// be the challenge rows.
		final int dataCount = countChallengeData(data);

		mChallenageCount = dataCount -1; // 从1开始

		mRankArray = new float[mChallenageCount];

		mChallengeDataArray = new ChallengeData[dataCount];

		final int startLine = 1; // 第一行是 标签

		for (int idx=startLine; idx<dataCount; ++idx)
		{
			int pos = 0;
			final ChallengeData temp = new ChallengeData();
			final String[] info = data.get(idx);
			// Row layout is chapter index, map id, platform, time limit, pair count, then that
			// many monster id/count pairs. For example, 1,5,0,120,2,11,3,12,1 gives the pairs 11x3
			// and 12x1.
			temp.mChapterIndex  = Common.getInt(info, pos++);
			temp.mMapID = Common.getInt(info, pos++);
			temp.mPlatform  = Common.getInt(info, pos++) ;
			temp.mTimeLimit = Common.getInt(info, pos++);

			// 怪物数量
			temp.mMonsterArrayCount = Common.getInt(info, pos++);

			int arrayCount = temp.mMonsterArrayCount ;

			temp.mMonsterID = new int[arrayCount];
			temp.mMonsterCount = new int[arrayCount];

			for (int i=0; i<arrayCount; ++i)
			{
				temp.mMonsterID[i] = Common.getInt(info, pos++);
				temp.mMonsterCount[i] = Common.getInt(info, pos++);
			}

			// Row idx lands in slot idx-1, so row 1 becomes challenge 0.
			mChallengeDataArray[idx-startLine] = temp;			
		}

		return true;
	}

	// 清除数据
	public void clearAllChallengeData()
	{
		if (mChallengeDataArray != null)
		{
			for (int i=0; i<mChallenageCount;++i)
			{
				int[] monsterID = mChallengeDataArray[i].mMonsterID;
				int[] monsterCount = mChallengeDataArray[i].mMonsterCount;
			}

			mChallengeDataArray = null;
		}

		mChallenageCount = 0 ;
	}

	// 数据个数
	public int countChallengeData(ArrayList<String[]> data)
	{
		final int count = data.size();

		int dataCount = 0;

		// 至少 有 7 个参数 ... 而且参数 保证是 7  之后，也都是 成对的。。。
		for (int idx =0; idx<count; ++idx)
		{
			String[] info = data.get(idx);

			if (info == null)
				continue;

			final int infoLength = info.length;

			// Five fixed fields plus id/count pairs always give an odd length, and 7 means at
			// least one pair. A 9-field row counts; an 8-field row does not.
			if (infoLength >= 7  && (infoLength&0x1)  != 0) // 保证是 关卡的那个地图格式
			{
				++dataCount;
			}
		}

		return dataCount;
	}

	public boolean updateByArray(String[] data)
	{
		if (data == null)
			return false;

		// The reset runs before the empty check, so even an empty array leaves progress at zero
		// with a fresh zeroed rank array.
		resetChallengeRecord();

		if (data.length == 0)   
			return false;    // 什么数据都没有...

		int pos = 0;

		mCompletedChallengeCount = Common.getInt(data, pos++);

		// Reads one rank per known challenge right after the count, matching challengeToArray's
		// write order.
		for (int idx=0; idx<mChallenageCount; ++idx)
		{
			mRankArray[idx] = Common.getFloat(data, pos++);
		}

		return true;
	}

	public void challengeToArray(ArrayList<String> data)
	{
		if (data == null)
			return ;

		Common.addInt(data, mCompletedChallengeCount );

		Utility.debug(String.format("save completedCount========%d", mCompletedChallengeCount));

		//---- 存储评价数据 ------------------------ 
		if (mRankArray != null)
		{
			for (int idx=0; idx<mChallenageCount ; ++idx)
			{
				Common.addFloat(data, mRankArray[idx] );
			}
		}
	}

	public void resetChallengeRecord( )
	{
		mCompletedChallengeCount = 0;

		// 回收数据...
		if (mRankArray != null)
			mRankArray = null;

		// Sized from mChallenageCount, so it is empty until the challenge table has been loaded.
		mRankArray = new float[mChallenageCount];
	}

	public void printChallengeData()
	{

	}

	public void setRank(int index, float rank)
	{
		if (mRankArray == null)
		{
			Utility.debug("challenge rank array is nil");
			return;
		}

		// Ranks at or beyond the completed count are ignored without notice.
		if (index<mCompletedChallengeCount)
		{
			mRankArray[index] = rank;
		}
	}

	public float getRank(int index)
	{
		float rank = 0;

		if (mRankArray != null)
		{
			if (index >=mCompletedChallengeCount)
			{
				Utility.error(String.format("getrank out of range! index ==%d completed challenge count =%d", index, mCompletedChallengeCount));
			}
			else
			{
				rank = mRankArray[index];
			}
		}

		return rank;
	}

	// 星级评价：
	public float rank(float remindTime)
	{
		float rank = 0.0f;

		ChallengeData data = getChallengeData(mSelectedChallengeChapter);

		int timeLimit = data.mTimeLimit ;

		// The fraction of the limit still left picks the stars in steps of 0.1. For example, 45
		// left of 100 gives x = 0.45 and so 1.5 stars; 0.7 or more gives 3.
		float x = remindTime / timeLimit;

		// 计算 评价：
		if (x<0.3f)
		{
			rank = 0.5f; // 0.5星评价
		}
		else if (x<0.4f)
		{
			rank = 1.0f; // 1星评价
		}
		else if (x<0.5f)
		{
			rank = 1.5f;  // 1.5 星评价
		}
		else if (x<0.6f)
		{
			rank = 2.0f;   // 2星评价
		}
		else if (x<0.7f)
		{
			rank = 2.5f;  // 2.5星评价
		}
		else
		{
			rank = 3.0f;  //  3星评价
		}


		// Stored only when better than the saved rank. setRank ignores indexes at or above
		// mCompletedChallengeCount, so the newest challenge keeps its rank only if openNextChapter
		// ran first.
		if (rank > getRank(mSelectedChallengeChapter))
		{
			setRank(mSelectedChallengeChapter, rank);
		}

		return rank;
	}

	public void printRankArray()
	{

	}

	public ChallengeData getChallengeData(int chapter)
	{
		// Indexes the array directly, so chapter must be a slot filled by a prior load.
		return mChallengeDataArray[chapter];
	}

	// 通过一个副本,挑战下一个吧.
	public boolean openNextChapter()
	{
		// Only clearing the frontier challenge unlocks another one. Replaying an earlier challenge
		// (selected below completed) leaves the count unchanged.
		if (mCompletedChallengeCount != mSelectedChallengeChapter)
		{
			return false;
		}
		else
		{
			++ mCompletedChallengeCount;			
		}

		return true;
	}
}

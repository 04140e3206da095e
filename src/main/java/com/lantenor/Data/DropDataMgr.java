/*
 * Loads per-monster drop tables from data/drop.csv into a map keyed by monster ID, and rolls one
 * drop for a monster. Each table holds experience, money and up to four items, each with an
 * integer chance. loadFromFile reads rows through DataReader, and arrayToData turns each
 * twelve-cell row into a MonsterDrop, replacing any earlier entry with the same ID. getMonsterDrop
 * lays the money and item chances out as consecutive ranges of one random integer and returns the
 * outcome as a CGPoint pair of result kind and value. The map belongs to a lazily created
 * singleton and is cleared at the start of each load that has data.
 */
package com.lantenor.Data;

import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Utility.DataReader;
import com.lantenor.Utility.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

/**
 * 儲存了怪物掉落的資料<br>
 * 可讀取資料,建立怪物掉落資料<br>
 * 可取得怪物死掉後的掉落物品ID
 *
 */
public class DropDataMgr 
{
	private static DropDataMgr instance = null;
	public static final int MONSTER_DROP_DATA_LENGTH = 12;
	
	HashMap<Integer, MonsterDrop> mMonsterDropDataMap = new HashMap<Integer, MonsterDrop>();
	
	private DropDataMgr()
	{
		
	}
	public static DropDataMgr getInstance()
	{
		if(instance==null)
		{
			instance = new DropDataMgr();
		}
		return instance;
	}
	public boolean loadFromFile()
	{
		boolean bSetup = true;
		ArrayList<String[]> array = new ArrayList<String[]>();
		DataReader.fileTo2DArray("data/drop.csv", array);
		bSetup = arrayToData(array);
		array.clear();
		return bSetup;
	}
	public boolean loadFromURL(String urlPrefix)
	{
		return true;
	}
	/**
	 * Skips the first row and any row whose cell count is not exactly twelve. Cells are read in a
	 * fixed order: monster ID, exp, money, money rate, then item ID and rate four times. Rates are
	 * parsed as bytes.
	 */
	public boolean arrayToData(ArrayList<String[]> array)
	{
		if (array==null||array.size()==0)
		{
			Utility.debug("load monster data, no datas");
			return false;
		}
		cleanMonsterDropData();
		String[] textArray;
		MonsterDrop monsterData;
		int idx = 0;
		for (int i=1; i<array.size(); i++)
		{
			idx=0;
			textArray = array.get(i);
			if(textArray.length!=MONSTER_DROP_DATA_LENGTH)
				continue;
			monsterData = new MonsterDrop();
			monsterData.mMonsterID = Utility.parseInt(textArray[idx++]);
			monsterData.mExp = Utility.parseInt(textArray[idx++]);
			monsterData.mMoney = Utility.parseInt(textArray[idx++]);
			monsterData.mMoneyRate = Utility.parseByte(textArray[idx++]);
			monsterData.mItemID1 = Utility.parseInt(textArray[idx++]);
			monsterData.mRate1 = Utility.parseByte(textArray[idx++]);
			monsterData.mItemID2 = Utility.parseInt(textArray[idx++]);
			monsterData.mRate2 = Utility.parseByte(textArray[idx++]);
			monsterData.mItemID3 = Utility.parseInt(textArray[idx++]);
			monsterData.mRate3 = Utility.parseByte(textArray[idx++]);
			monsterData.mItemID4 = Utility.parseInt(textArray[idx++]);
			monsterData.mRate4 = Utility.parseByte(textArray[idx++]);
			Integer key = new Integer(monsterData.mMonsterID);
			mMonsterDropDataMap.put(key, monsterData);
		}
		return true;
	}
	
	/**
	 * Returns null when no row was loaded for the ID.
	 */
	public MonsterDrop getMonsterDropData(int monsterID)
	{
		Integer key = new Integer(monsterID);
		MonsterDrop monsterData = mMonsterDropDataMap.get(key);
		if(monsterData==null)
		{
			monsterData=null;
		}
		return monsterData;
	}
	public void cleanMonsterDropData()
	{
		mMonsterDropDataMap.clear();
	}
	
	/**
	 * @param monsterBuffID 用以增加物品掉落率之數值
	 * @return [結果, 物品ID]<br>
	 * 結果(0,1,2)=(無任何物品,掉錢,掉物品),
	 * 物品ID(收到錢)=所收到多少錢,
	 * 物品ID(物品)=所拿到物品ID,
	 * 物品ID(沒拿到)=0
	 */
	public CGPoint getMonsterDrop(MonsterDrop monster, int monsterBuffID)
	{
		int frameIndex = 0;
		int resultValue = 0;
		CGPoint point = new CGPoint();
		if(monster==null)
		{
			point.CGPointMake(frameIndex, resultValue);
			return point;
		}
		int mr1 = monster.mRate1;
		int mr2 = monster.mRate2;
		int mr3 = monster.mRate3;
		int mr4 = monster.mRate4;
		
		// The buff is added only to item chances that are already positive, so an item with chance
		// 0 stays impossible and the money chance is never raised.
		if(monsterBuffID>0)//用以增加物品掉落率之數值
		{
			if(mr1>0)
				mr1+=monsterBuffID;
			if(mr2>0)
				mr2+=monsterBuffID;
			if(mr3>0)
				mr3+=monsterBuffID;
			if(mr4>0)
				mr4+=monsterBuffID;
		}
		// The roll range is 100 unless the chances add up to more, in which case the range grows
		// to the total and every roll lands on money or an item.
		int total = monster.mMoneyRate+mr1+mr2+mr3+mr4;
		int totalHundred = 100;
		if(total>totalHundred)
			totalHundred = total;
		Random rnd = new Random();
		// Example: money rate 20 and item chances 10, 0, 0, 0 with buff 5 give a total of 35 over
		// a range of 100. Rolls 0-19 pay money (kind 1), 20-34 give item 1 (kind 2), and 35-99
		// give nothing (kind 0, value 0).
		int num = rnd.nextInt(totalHundred);
		if(num>=total)//此次drop落空
		{
			Utility.debug(String.format("getMonsterDrop  num = %d, total=%d", num, total));
			point.CGPointMake(frameIndex, resultValue);
			return point;
		}
		else
		{
			int tmpTotal = 0;
			tmpTotal+=monster.mMoneyRate;
			if(num<tmpTotal)
			{
				frameIndex=1;
				resultValue=monster.mMoney;
				point.CGPointMake(frameIndex, resultValue);
				return point;
			}
			tmpTotal+=mr1;
			if(num<tmpTotal)
			{
				frameIndex=2;
				resultValue=monster.mItemID1;
				point.CGPointMake(frameIndex, resultValue);
				return point;
			}
			tmpTotal+=mr2;
			if(num<tmpTotal)
			{
				frameIndex=2;
				resultValue=monster.mItemID2;
				point.CGPointMake(frameIndex, resultValue);
				return point;
			}
			tmpTotal+=mr3;
			if(num<tmpTotal)
			{
				frameIndex=2;
				resultValue=monster.mItemID3;
				point.CGPointMake(frameIndex, resultValue);
				return point;
			}
			tmpTotal+=mr4;
			if(num<tmpTotal)
			{
				frameIndex=2;
				resultValue=monster.mItemID4;
				point.CGPointMake(frameIndex, resultValue);
				return point;
			}
		}
		Utility.debug("getMonsterDrop return 0");
		point.CGPointMake(frameIndex, resultValue);
		return point;
	}
	
	
	/**
	 * Prints every stored entry with an ID from 1 to 147 to standard output, one space-separated
	 * line each, and returns null.
	 */
	public String toString()
	{
		int anyCount = 147;
		for (int i=1; i<=anyCount; i++)
		{
			MonsterDrop temp=null;
			Integer key = new Integer(i);
			temp=mMonsterDropDataMap.get(key);
			if(temp!=null)
				System.out.println(String.format("%d  %d  %d  %d  %d  %d  %d  %d  %d  %d  %d  %d", temp.mMonsterID,
					temp.mExp, temp.mMoney, temp.mMoneyRate, temp.mItemID1, temp.mRate1, temp.mItemID2, temp.mRate2,
					temp.mItemID3, temp.mRate3, temp.mItemID4, temp.mRate4));
		}
		return null;
	}
}

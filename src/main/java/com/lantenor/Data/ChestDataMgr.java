/*
 * Loads weighted loot tables for chests from a CSV file into a map keyed by chest ID, and rolls
 * one item value from a table. loadFromFile reads data/chest.csv through DataReader into rows.
 * arrayToData groups consecutive rows that share a chest ID into two buffers, and addChest copies
 * those buffers into a Chest and then clears them for the next group. getChestValue walks a
 * Chest's rates as cumulative percentages against one random number. The map belongs to a lazily
 * created singleton, and a load with data clears it first.
 */
package com.lantenor.Data;

import com.lantenor.Graphics.Helper;
import com.lantenor.Utility.DataReader;
import com.lantenor.Utility.Utility;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 儲存了寶箱的資料<br>
 * 可讀取資料,建立寶箱資料<br>
 * 可取得寶箱內的物品ID
 *
 */
public class ChestDataMgr 
{
	public static final int CHEST_DATA_LENGTH=3;
	private static ChestDataMgr instance;
	
	/**
	 * Keyed by chest ID; if a chest ID shows up again in a later, non-adjacent group, that group
	 * replaces the earlier entry because put overwrites.
	 */
	HashMap<Integer, Chest> mChestMap = new HashMap<Integer, Chest>();
	
	private ChestDataMgr()
	{
		
	}
	public static ChestDataMgr getInstance()
	{
		if(instance==null)
			instance = new ChestDataMgr();
		return instance;
	}
	
	public boolean loadFromFile()
	{
		boolean bRet=false;
		ArrayList<String[]> array = new ArrayList<String[]>();
		DataReader.fileTo2DArray("data/chest.csv", array);
		bRet=arrayToData(array);
		array.clear();
		return bRet;
	}
	public boolean loadFromURL(String urlPrefix)
	{
		return false;
	}
	
	/**
	 * Each row must hold exactly three cells: chest ID, item value and rate. Rows of any other
	 * length are skipped silently. Rows of one chest must be adjacent, because a group ends as
	 * soon as the ID changes.
	 */
	public boolean arrayToData(ArrayList<String[]> array)
	{
		boolean bSetup = true;
		if(array==null||array.size()==0)
		{
			Utility.error("load chest, no data");
			bSetup = false;
			return bSetup;
		}
		cleanChestData();
		int idx = 0;
		int chestID;
		int value=0;
		float rate=0;
		ArrayList<Integer> valueArray = new ArrayList<Integer>();
		ArrayList<Float> rateArray = new ArrayList<Float>();
		int curChestID=-1;
		String dataArray[];
		// Starts at 1, so the first row is never read as data.
		for (int i=1; i<array.size(); i++)
		{
			dataArray=array.get(i);
			if(dataArray==null||dataArray.length!=CHEST_DATA_LENGTH)
				continue;
			idx=0;
			chestID = Utility.parseInt(dataArray[idx++]);
			value=Utility.parseInt(dataArray[idx++]);
			rate=Utility.parseFloat(dataArray[idx++]);
			if(i==1)
			{
				curChestID=chestID;
			}
			// Example: rows with IDs 5, 5, 7 collect two entries for chest 5 and store chest 5
			// when the 7 appears; chest 7 is stored after the loop.
			if(curChestID==chestID)
			{
				valueArray.add(value);
				rateArray.add(rate);
			}
			else if(curChestID!=chestID)
			{
				//then build curChest
				addChest(curChestID, valueArray, rateArray);
				//set curChestID again.
				curChestID=chestID;
				//start the new chest's arrays
				valueArray.add(value);
				rateArray.add(rate);
			}
		}
		if(valueArray.size()!=0)//at the end of loop we need to add chest
		{
			addChest(curChestID, valueArray, rateArray);
		}
		valueArray.clear();//before return clear these two array
		rateArray.clear();
		return bSetup;
	}
	/**
	 * Clears both buffers after copying them, which lets arrayToData keep appending to the same
	 * lists for the next chest. With empty buffers it logs an error and stores nothing.
	 */
	public void addChest(int curChestID, ArrayList<Integer> valueArray, ArrayList<Float> rateArray)
	{
		Chest curChest = new Chest();
		curChest.mChestID=curChestID;
		int count = valueArray.size();
		if(count==0)
		{
			Utility.error(String.format("addChest, count is 0, chestID=%d", curChestID));
			return;
		}
		curChest.mCount=count;
		//new array
		curChest.mValue = new int[count];
		curChest.mRate = new float[count];
		for (int j=0; j<count; j++)
		{
			curChest.mValue[j]=valueArray.get(j);
			curChest.mRate[j]=rateArray.get(j);
		}
		//need to clear array
		valueArray.clear();
		rateArray.clear();
		mChestMap.put(curChestID, curChest);
	}
	public void cleanChestData()
	{
		mChestMap.clear();
	}
	
	
	public Chest getChestData(int chestID)
	{
		Chest chest = mChestMap.get(chestID);
		return chest;
	}
	/**
	 * @param chestData
	 * @return 被選中的物品值,沒有選中時回傳-1000
	 */
	public int getChestValue(Chest chestData)
	{
		int value = -1000;
		if(chestData==null)
			return value;
		int count = chestData.mCount;
		// Rates are percentages summed in order, and the first entry whose running sum exceeds the
		// roll wins. Example: with rates 30 and 50, a roll of 45 passes entry 0 (45>=30) and picks
		// entry 1 (45<80); a roll of 90 picks nothing, so -1000 is returned.
		float randFloat = Helper.randomFloat(0, 100);
		Utility.debug(String.format("rand num=%f", randFloat));
		float sumRate=0;
		for (int i=0; i<count; i++)
		{
			sumRate+=chestData.mRate[i];
			if(randFloat>=sumRate)
				continue;
			else//被選中了
			{
				value=chestData.mValue[i];
				break;
			}
		}
		return value;
	}
	
	/**
	 * 儲存單個寶箱內物品的資訊
	 *
	 */
	public class Chest
	{
		int mChestID;		//寶箱ID
		int mCount;			//有幾種物品
		int mValue[];		//儲存物品的值
		float mRate[];		//機會率
	}
	
	/**
	 * Builds a multi-line text dump of one chest for debugging; a null chest gives a fixed message
	 * instead.
	 */
	public static String getChestInfo(Chest chest)
	{
		StringBuffer string = new StringBuffer();
		if(chest==null)
		{
			string.append("chest is nil");
			return string.toString();
		}
		string.append(String.format("chestID=%d\n", chest.mChestID));
		string.append(String.format("Count=%d\n", chest.mCount));
		for (int i=0; i<chest.mCount; i++)
		{
			string.append(String.format("[%d] Value=%d, rate=%f％\n", i, chest.mValue[i], chest.mRate[i]));
		}
		return string.toString();
	}
}

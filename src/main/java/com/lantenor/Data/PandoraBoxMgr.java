/*
 * Maps each Pandora box ID to six item IDs, one per job code 0 to 5, loaded from data/pandora.csv,
 * and turns a box and a job into an Item through ItemDataMgr. loadFromFile passes rows from
 * DataReader to arrayToData. arrayToData clears the map and fills it from rows of exactly seven
 * cells; other rows are logged and skipped. getItemByJob looks the box up with getPandoraData and
 * hands the chosen item ID to ItemDataMgr.createItem.
 */
package com.lantenor.Data;

import com.lantenor.Data.Item.Item;
import com.lantenor.Data.Item.ItemDataMgr;
import com.lantenor.Data.Record.GameRecordMgr;
import com.lantenor.Utility.Common;
import com.lantenor.Utility.DataReader;
import com.lantenor.Utility.Utility;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 儲存潘朵拉寶箱的資料<br>
 * 可讀取 pandora.csv
 */
public class PandoraBoxMgr 
{
	public static final int PANDORA_DATA_LENGTH=7;
	public static PandoraBoxMgr instance;
	
	HashMap<Integer, PandoraData> mPandoraHash = new HashMap<Integer, PandoraData>();
	
	private PandoraBoxMgr()
	{
		
	}
	
	public static PandoraBoxMgr getInstance()
	{
		if(instance==null)
			instance = new PandoraBoxMgr();
		return instance;
	}
	/** 讀取潘朵拉寶箱的資料 */
	public boolean loadFromFile()
	{
		boolean bRet = true;
		ArrayList<String[]> array = new ArrayList<String[]>();
		DataReader.fileTo2DArray("data/pandora.csv", array);
		bRet = arrayToData(array);
		array.clear();
		return bRet;
	}
	public boolean arrayToData(ArrayList<String[]> array)
	{
		if(array==null||array.size()==0)
		{
			Utility.error("Load hint, no datas");
			return false;
		}
		clearData();
		String[] pandoraArray;
		PandoraData pandora;
		int idx=0;
		// Starts at 1, so the first row is never loaded; a later row that reuses a box ID replaces
		// the earlier one.
		for (int i=1; i<array.size(); i++)
		{
			idx=0;
			pandoraArray = array.get(i);
			if(pandoraArray.length!=PANDORA_DATA_LENGTH)
				Utility.error(String.format("Load pandora, i=%d wrong count:%d", i, pandoraArray.length));
			else
			{
				pandora= new PandoraData();
				pandora.mID=Common.getInt(pandoraArray, idx++);
				pandora.mJobItemID0=Common.getInt(pandoraArray, idx++);
				pandora.mJobItemID1=Common.getInt(pandoraArray, idx++);
				pandora.mJobItemID2=Common.getInt(pandoraArray, idx++);
				pandora.mJobItemID3=Common.getInt(pandoraArray, idx++);
				pandora.mJobItemID4=Common.getInt(pandoraArray, idx++);
				pandora.mJobItemID5=Common.getInt(pandoraArray, idx++);
				mPandoraHash.put(pandora.mID, pandora);
			}
		}
		return true;
	}
	
	public void clearData()
	{
		mPandoraHash.clear();
	}
	
	public PandoraData getPandoraData(int pandoraBoxID)
	{
		// Gives null for an unknown box ID.
		return (mPandoraHash.containsKey(pandoraBoxID))?(mPandoraHash.get(pandoraBoxID)):(null);
	}
	/**
	 * 是否需要顯示出潘朵拉寶箱,目前一定回傳 false
	 */
	public boolean checkNeedShowPandoraBox(int pandoraBoxID)
	{
		if(pandoraBoxID>=0)
		{
			GameRecordMgr.getInstance().getCurRecord();
		}
		return false;
	}
	/**
	 * 從潘朵拉寶箱內按照角色id取得所對應的物品
	 * @param job 0,1,2,3,4,5 (byte)
	 * @param pandoraID
	 * @return Item
	 */
	public Item getItemByJob(int job, int pandoraID)
	{
		int itemID=-1;
		PandoraData data = getPandoraData(pandoraID);
		if (data==null)
			return null;
		// A job outside 0 to 5 matches none of these checks, so itemID is still -1 when it reaches
		// createItem.
		if (job==0) itemID=data.mJobItemID0;
		if (job==1) itemID=data.mJobItemID1;
		if (job==2) itemID=data.mJobItemID2;
		if (job==3) itemID=data.mJobItemID3;
		if (job==4) itemID=data.mJobItemID4;
		if (job==5) itemID=data.mJobItemID5;
		ItemDataMgr itemMgr = ItemDataMgr.getInstance();
		Item item=itemMgr.createItem(itemID);
		// Reads item.mName, so this line needs createItem to have returned a non-null Item.
		Utility.debug(String.format("getItemByJob, job=%d, itemID=%d, itemName=%s", job, itemID, item.mName));
		return item;
	}
	
	/**
	 * 紀錄潘朵拉寶箱的資料
	 */
	public class PandoraData
	{
		int mID;
		int mJobItemID0;
		int mJobItemID1;
		int mJobItemID2;
		int mJobItemID3;
		int mJobItemID4;
		int mJobItemID5;	
	}
}

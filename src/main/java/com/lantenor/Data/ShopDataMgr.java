/*
 * Keeps shop rows from data/shop.csv in file order, each holding an item ID, a required level, a
 * game level and a chapter. Lists the item IDs a shop offers for a given level, game level and
 * chapter. arrayToData clears the list and appends one ShopData per valid row, and getItemIDList
 * scans the list by index through getShopData.
 */
package com.lantenor.Data;

import com.lantenor.Utility.DataReader;
import com.lantenor.Utility.Utility;

import java.util.ArrayList;
import java.util.Vector;

/**
 * read shop.csv into ShopData
 *
 */
public class ShopDataMgr 
{
	public static final int SHOP_DATA_LENGTH=4;
	
	private static ShopDataMgr instance = null;
	
	Vector<ShopData> mShopDataList = new Vector<ShopData>();
	
	private ShopDataMgr()
	{
		
	}
	public static ShopDataMgr getInstance()
	{
		if(instance==null)
			instance = new ShopDataMgr();
		return instance;
	}
	
	public boolean loadFronFile()
	{
		boolean bRet=false;
		ArrayList<String[]> array = new ArrayList<String[]>();
		DataReader.fileTo2DArray("data/shop.csv", array);
		bRet=arrayToData(array);
		array.clear();
		return bRet;
	}
	public boolean loadFromURL(String urlPrefix)
	{
		return false;
	}
	public boolean arrayToData(ArrayList<String[]> array)
	{
		boolean bSetup = false;
		if(array==null||array.size()==0)
		{
			Utility.error("load shop, no data");
			return bSetup;
		}
		
		cleanShopData();
		ShopData shopData;
		int idx=0;
		String dataArray[];
		// Skips the first row; rows without exactly four cells are logged and skipped.
		for (int i=1; i<array.size(); i++)
		{
			dataArray=array.get(i);
			if(dataArray==null||dataArray.length!=SHOP_DATA_LENGTH)
			{
				Utility.error(String.format("Load itemGroup, i=%d wrong count:%d", i, dataArray.length));
				continue;
			}
			idx=0;
			shopData = new ShopData();
			shopData.mItemID = Utility.parseInt(dataArray[idx++]);
			shopData.mLevel = Utility.parseInt(dataArray[idx++]);
			shopData.mGameLevel = Utility.parseInt(dataArray[idx++]);
			shopData.mChapter = Utility.parseInt(dataArray[idx++]);
			mShopDataList.addElement(shopData);
		}
		bSetup = true;
		return bSetup;
	}
	
	public void cleanShopData()
	{
		mShopDataList.clear();
	}
	
	/**
	 * Gives null for an index out of range.
	 */
	public ShopData getShopData(int index)
	{
		if(index<0||index>=mShopDataList.size())
			return null;
		return mShopDataList.elementAt(index);
	}
	public int getShopDataCount()
	{
		return mShopDataList.size();
	}
	
	/**
	 * Appends to the caller's list without clearing it. A row qualifies only when its game level
	 * and chapter match exactly and the given level is at least its required level. Example: a row
	 * that requires level 5 in game level 1, chapter 2 is listed for (7,1,2) but not for (4,1,2)
	 * or (7,1,3). Returns false only for a null list or when no rows are loaded, so true can still
	 * mean nothing was added.
	 */
	public boolean getItemIDList(ArrayList<Integer> array, int level, int gameLevel, int chapter)
	{
		if(array==null)
			return false;
		int count = getShopDataCount();
		if(count<=0)
			return false;
		ShopData shopData;
		for (int i=0; i<count; i++)
		{
			shopData = getShopData(i);
			if(shopData==null)
				continue;
			if(shopData.mGameLevel!=gameLevel||shopData.mChapter!=chapter)
				continue;
			if(level<shopData.mLevel)//level too low for this item
				continue;
			array.add(shopData.mItemID);
		}
		return true;
	}
	
	public class ShopData
	{
		int mItemID;
		int mLevel;
		int mGameLevel;
		int mChapter;
	}

}

/*
 * Loads item definitions from a CSV table into a map keyed by item ID, and builds Item objects
 * from those records. loadFromFile reads the file into rows of strings and passes them to
 * arrayToData, which rebuilds the whole map. getItemData and createItem then look records up by
 * ID. The single shared instance is created on the first getInstance call.
 */
package com.lantenor.Data.Item;

import com.lantenor.Utility.DataReader;
import com.lantenor.Utility.LanguageMgr;
import com.lantenor.Utility.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ItemDataMgr {
	private static ItemDataMgr instance = null;
	/**
	 * Column count every row must have: the ID, ten name columns and thirteen numeric columns (1 +
	 * 10 + 13 = 24).
	 */
	public static final int ITEM_DATA_LENGTH = 24;
	
    /**
     * One parsed row of the item table; arrayToData fills the fields in column order.
     */
    public class ItemData {
		int mID;
        String mName;
        int mType;
        int mIconID;
        int mAttackPropID;
        int mAttackMin;
        int mAttackMax;
        int mDefence;
        int mPowerType1;
        float mPowerValue1;
        int mPowerType2;
        float mPowerValue2;
        int mAniID1;
        int mAniID2;
        int mPrice;
    };
    
	private ItemDataMgr(){
	}
	
	public static ItemDataMgr getInstance()
	{
		if (instance == null) {
			instance = new ItemDataMgr();
		}
		return instance;
	}

    public HashMap<Integer, ItemData> mItemDataMap = new HashMap<Integer, ItemData>();

	public boolean loadFromFile() {  
		ArrayList<String[]> array = new ArrayList<String[]>();
		DataReader.fileTo2DArray("data/item.csv", array);
		boolean flag = arrayToData(array);
        array.clear();
		return flag;
	}

	public boolean loadFromURL(String urlPrefix) {
		return true;
	}
	
	/**
	 * Row 0 is skipped as a header. A null or empty table returns false before releaseAll runs, so
	 * the items loaded earlier stay in place; otherwise the map is cleared and rebuilt. Rows whose
	 * column count is not 24 are logged and skipped. A later row with the same ID overwrites the
	 * earlier one.
	 */
	public boolean arrayToData (ArrayList<String[]> array){
        if (array == null || array.size() == 0)
        {
            Utility.debug("load item Data, no datas");
            return false;
        }
        
        releaseAll();
        
        String[] textArray;
        for (int i = 1; i < array.size(); ++i) {
			textArray = array.get(i);
			
			if (textArray.length != ITEM_DATA_LENGTH)
			{
				Utility.debug("Load item Data, i="+i+" wrong count:"+textArray.length);
				continue;
			}
		
			int pos = 0;
        	ItemData itemData = new ItemData();
        	itemData.mID = Utility.parseInt(textArray[pos++]);
        	int gameLanguage = LanguageMgr.getInstance().getGameLanguage();
        	// Language indices at or past E_LAN_END fall back to English, which keeps the name
        	// index within the ten name columns.
        	if(gameLanguage >= LanguageMgr.E_LAN_END){
				gameLanguage = LanguageMgr.E_LAN_EN;
				Utility.debug("Load item Data wrong: gameLanguage:"+gameLanguage+">E_END:10");
			}
        	// one name column per language follows the ID
        	itemData.mName = textArray[gameLanguage+1];
        	// When the value starts with a quote, its first and last characters are dropped, so a
        	// quoted Sword becomes Sword; a value of two characters or fewer is left as it is.
        	if(itemData.mName.length() > 2 && itemData.mName.charAt(0) == '"'){
        		itemData.mName = itemData.mName.substring(1, itemData.mName.length()-1);
        	}  
        	// pos is 1 after the ID, so skipping the ten name columns puts it at column 11, where
        	// the numeric fields begin.
        	pos += 10;

        	itemData.mType = Utility.parseInt(textArray[pos++]);
        	itemData.mIconID = Utility.parseInt(textArray[pos++]);
        	itemData.mAttackPropID = Utility.parseInt(textArray[pos++]);
        	itemData.mAttackMin = Utility.parseInt(textArray[pos++]);
        	itemData.mAttackMax = Utility.parseInt(textArray[pos++]);
        	itemData.mDefence = Utility.parseInt(textArray[pos++]);        	
        	itemData.mPowerType1 = Utility.parseInt(textArray[pos++]);
        	itemData.mPowerValue1 = Utility.parseFloat(textArray[pos++]);
        	itemData.mPowerType2 = Utility.parseInt(textArray[pos++]);
        	itemData.mPowerValue2 = Utility.parseFloat(textArray[pos++]);
        	itemData.mAniID1 = Utility.parseInt(textArray[pos++]);
        	itemData.mAniID2 = Utility.parseInt(textArray[pos++]);
        	itemData.mPrice = Utility.parseInt(textArray[pos++]);
            mItemDataMap.put(itemData.mID, itemData);
        }

        return true;
	}
	
	public void releaseAll(){
		mItemDataMap.clear();
	}
	
	/**
	 * Returns null for an ID that was not loaded.
	 */
	public ItemData getItemData(int itemID){
		ItemData itemData = mItemDataMap.get(itemID);
		if(itemData==null){
			itemData = null;
		}
		return itemData;
	}
	
	/**
	 * An unknown ID gives null; otherwise a new Item is built and filled from the stored record by
	 * Item.initWith.
	 */
	public Item createItem(int itemID){
		ItemData itemData = getItemData(itemID);
		if(itemData == null)
			return null;
		Item item = new Item();
		item.initWith(itemData);
		return item;
	}
	
	/**
	 * Prints one line per loaded record to standard output, in the map's iteration order rather
	 * than sorted by ID.
	 */
	public void debug(){
		String str;
		Iterator<Map.Entry<Integer, ItemData>> iter = mItemDataMap.entrySet().iterator(); 
		while (iter.hasNext()) { 
		    Map.Entry<Integer, ItemData> entry = iter.next(); 
		    ItemData itemData = entry.getValue();
			str = String.format("%d  %s  %d  %d  %d  %d  %d  %d  %d  %f  %d  %f  %d  %d  %d  ", itemData.mID,itemData.mName,
				itemData.mType,itemData.mIconID,itemData.mAttackPropID,itemData.mAttackMin,itemData.mAttackMax,itemData.mDefence,
				itemData.mPowerType1,itemData.mPowerValue1,itemData.mPowerType2,itemData.mPowerValue2,itemData.mAniID1,itemData.mAniID2,itemData.mPrice);
			System.out.println(str);
		}    
	}
}

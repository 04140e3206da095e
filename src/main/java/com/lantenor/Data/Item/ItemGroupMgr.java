/*
 * Maps item group IDs to one item ID per job, and resolves which item a given job receives.
 * loadFromFile reads the group CSV, and arrayToData rebuilds the map from its rows. getItemIDByJob
 * passes small IDs through unchanged and looks larger ones up as groups. The single instance is
 * created on the first getInstance call.
 */
package com.lantenor.Data.Item;

import com.lantenor.Utility.Common;
import com.lantenor.Utility.DataReader;
import com.lantenor.Utility.Utility;

import java.util.ArrayList;
import java.util.HashMap;

public class ItemGroupMgr {
    private static ItemGroupMgr instance = null;
    public static final int ITEM_GROUP_DATA_LENGTH = 7;
	
    private ItemGroupMgr()
    {
		
    }
    
    public static ItemGroupMgr getInstance()
    {
	if (instance == null) {
	    instance = new ItemGroupMgr();
	}
	return instance;
    }
	
    /**
     * One group row: its ID followed by the item ID for each of jobs 0 to 5.
     */
    public class ItemGroupData {
        int mID;
        int mJobItemID0;
        int mJobItemID1;
        int mJobItemID2;
        int mJobItemID3;
        int mJobItemID4;
        int mJobItemID5;
    };
    
    HashMap<Integer, ItemGroupData> mItemGroupHash = new HashMap<Integer, ItemGroupData>();
    
    public boolean loadFromFile() { 
        boolean flag = false;
        
        ArrayList<String[]> array = new ArrayList<String[]>();
        DataReader.fileTo2DArray("data/itemGroup.csv", array);
        flag = arrayToData(array);
        array.clear();
        return flag;
    }
	
	
    /**
     * Row 0 is a header and is skipped. Each row is read in column order through Common.getInt
     * with no column-count check, and a repeated group ID replaces the earlier entry. On a null or
     * empty table only an error is logged and the existing map is kept. The method returns true in
     * every case.
     */
    public boolean arrayToData (ArrayList<String[]> array)
    {
        if (array == null || array.size() == 0){
            Utility.error("Load hint, no datas");
			
        }else{
            clearData();
			
            ItemGroupData itemGroupData;
            String[] itemGroupArray;
			
            int pos;
            for (int i = 1; i < array.size(); i++) {
                pos = 0;

                itemGroupArray = array.get(i);
                itemGroupData = new ItemGroupData();
                itemGroupData.mID = Common.getInt(itemGroupArray, pos++);
				
                itemGroupData.mJobItemID0 = Common.getInt(itemGroupArray, pos++);
                itemGroupData.mJobItemID1 = Common.getInt(itemGroupArray, pos++);
                itemGroupData.mJobItemID2 = Common.getInt(itemGroupArray, pos++);
                itemGroupData.mJobItemID3 = Common.getInt(itemGroupArray, pos++);
                itemGroupData.mJobItemID4 = Common.getInt(itemGroupArray, pos++);
                itemGroupData.mJobItemID5 = Common.getInt(itemGroupArray, pos++);

                mItemGroupHash.put(itemGroupData.mID, itemGroupData);
            }
        }
        return true;
    }

    public void clearData()
    {
        mItemGroupHash.clear();
    }
	
    /**
     * Returns null for a group ID that was not loaded.
     */
    public ItemGroupData getItemGroupData(int itemGroupID){
        Integer keyGroupID = new Integer(itemGroupID);
        if(mItemGroupHash.containsKey(keyGroupID)){
            return mItemGroupHash.get(keyGroupID);
        }
        return null;
    }
	
    /**
     * Example: group 10001 with job 2 yields that group's mJobItemID2, while 500 comes back
     * unchanged. An unknown group is logged and returned as it is, and a job outside 0 to 5 also
     * gets the group ID back.
     */
    public int getItemIDByJob(int jobID, int itemGroupID){
	// IDs below 10000 are plain item IDs, not groups
	if(itemGroupID < 10000){
	    return itemGroupID;
	}
	
	ItemGroupData itemGroupData = getItemGroupData(itemGroupID);
	if(itemGroupData == null){
	    Utility.error(String.format("BUG: getItemIDByJob, data is nil, itemGroundID = %d", itemGroupID));
	    return itemGroupID;
	}
	 
	switch(jobID)
	{
	    case 0:
		itemGroupID = itemGroupData.mJobItemID0;
		break;
		
	    case 1:
		itemGroupID = itemGroupData.mJobItemID1;
		break;
		
	    case 2:
		itemGroupID = itemGroupData.mJobItemID2;
		break;
		
	    case 3:
		itemGroupID = itemGroupData.mJobItemID3;
		break;
		
	    case 4:
		itemGroupID = itemGroupData.mJobItemID4;
		break;
		
	    case 5:
		itemGroupID = itemGroupData.mJobItemID5;
		break;
		
	    default:
		break;
	}
	return itemGroupID;
    }
}

/*
 * Holds a lookup from an item's animation ID to a background ID, read from a two-column CSV.
 * loadFromFile reads the file and arrayToData rebuilds the map, which getItemBgID then queries.
 */
package com.lantenor.Data.Item;

import com.lantenor.Utility.DataReader;
import com.lantenor.Utility.Utility;

import java.util.ArrayList;
import java.util.HashMap;

public class ItemIconDataMgr {
    private static ItemIconDataMgr instance = null;
	
    HashMap<Integer, Integer> mItemDataMap;
	
    private ItemIconDataMgr()
    {
        mItemDataMap = new HashMap<Integer, Integer>();
    }
	
    public static ItemIconDataMgr getInstance()
    {
        if (instance == null) {
            instance = new ItemIconDataMgr();
        }
        return instance;
    }
  
    public boolean loadFromFile() { 
        boolean flag = false;
        ArrayList<String[]> array = new ArrayList<String[]>();
        DataReader.fileTo2DArray("item/itemicon.csv", array);
        flag = arrayToData(array);
        array.clear();
        return flag;

    }
	  
    /**
     * The first row is skipped as a header. Rows without exactly two columns are logged and
     * skipped, and for a repeated animation ID the last row wins. A null or empty table returns
     * false and leaves the old map untouched.
     */
    public boolean arrayToData (ArrayList<String[]> array)
    {
        if (array == null || array.size() == 0){
            Utility.debug("Load item icon, no datas");
            return false;
        }
        clearData();
        // each row: item animation ID, background ID
        String[] textArray;
        for (int i = 1; i < array.size(); i++) {
			textArray = array.get(i);
			
			if (textArray.length != 2)
			{
				Utility.debug("Load item icon Data, i="+i+"  wrong count:"+textArray.length);
				continue;
			}
			
			int aniID = Utility.parseInt(textArray[0]);
			int bgID = Utility.parseInt(textArray[1]);
			mItemDataMap.put(aniID, bgID);
        }
        return true;		
    }

    public void clearData()
    {
        mItemDataMap.clear();
    }
    
    /**
     * Animation IDs with no entry fall back to background 1.
     */
    public int getItemBgID(int itemAniID){
    	Integer value = mItemDataMap.get(itemAniID);
        if(value != null){
        	 return value;
        }else{
        	return 1;
        }
    } 
}

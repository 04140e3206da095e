/*
 * Test version of the chest-opening screen. init fills the chest list with five items whose ids
 * are drawn at random from 2000 to 2020, skipping ids missing from the item table, sets the money
 * to 3000 and logs the prices. It then trims the list through filterChestItem and hands it to a
 * test view. Trimming sorts by price through sortChestItemPrice and drops from the cheap end.
 */
package com.lantenor.Stage;

import com.lantenor.Data.Item.Item;
import com.lantenor.Data.Item.ItemDataMgr;
import com.lantenor.Data.World;
import com.lantenor.Graphics.Helper;
import com.lantenor.Utility.Utility;
import com.lantenor.main.MainController;
import com.lantenor.view.test.OpenChestTestView;

import java.util.ArrayList;

public class OpenChestTestStage extends CompleteChapterStage{
	
	
	@Override
	public void init() {
		//初始化5件物品
		mChestItemList = new ArrayList<Item>();
		ItemDataMgr idMgr = ItemDataMgr.getInstance();
		idMgr.mItemDataMap.entrySet().iterator();
		mChestItemList.clear();
		while(mChestItemList.size()<5)
		{
			int randomKey = Helper.randomInt(2000, 2020);
			Item wr = new Item();
			ItemDataMgr.ItemData id = idMgr.mItemDataMap.get(randomKey);
			if(id != null)
			{
				wr.initWith(id);
				
				mChestItemList.add(wr);
			}

		}
		
		World.getWORLD().mMoney=3000;
		for(int i=0;i<mChestItemList.size();i++)
		{
			
			Utility.debug(String.format("mChestItemList index = %d,mPrice =  %d", i,mChestItemList.get(i).mPrice));
		}
		Utility.debug("============filterChestItem===========");
		filterChestItem();
		// The list is built here rather than taken from World.mChestItemList.
		mIsItem = false;

	    mView = new OpenChestTestView(MainController.mContext,mChestItemList);
	    
	    for(int i=0;i<mChestItemList.size();i++)
	    {
	    	Utility.debug(String.format("%d",mChestItemList.get(i).mPrice));
	    }
	    
	}
	public void filterChestItem()
	{
		if(mChestItemList!=null)
		{
			// keep at most 8 items, dropping the cheapest
			int removeSize = mChestItemList.size()-8;
			// Example: 10 items give removeSize 2, so after the ascending sort the two cheapest
			// are removed from index 0; the five items from init give -3, so nothing is removed.
			if( removeSize> 0)
			{
				sortChestItemPrice();
				for(int i=0;i<removeSize;i++)
				{
					mChestItemList.remove(0);
				}
			}
		}
	}
	
	/**
	 * Bubble sort in ascending mPrice over an array copy, which then replaces the list contents.
	 * It swaps only on a strictly higher price, so items with equal prices keep their order.
	 */
	public void sortChestItemPrice()
	{
		Object [] oo = mChestItemList.toArray();
			for(int i = 0;i< oo.length-1;i++)
			{
	          for(int j = 0;j< oo.length-1-i;j++)
	          {
	        	  Item ItemBefore= (Item)oo[j];
	        	  int priceBefore = ItemBefore.mPrice;
	        	  Item ItemAfter = (Item)oo[j+1];
	        	  int priceAfter = ItemAfter.mPrice;
		          if(priceBefore > priceAfter)
		          {
		        	  Item wrTemp = (Item) oo[j+1];
		        	  oo[j+1] = oo[j];
		        	  oo[j] = wrTemp;
		          }
	          }
			}
		mChestItemList.clear();
		for(int i = 0;i < oo.length;i++)
		{
			mChestItemList.add((Item)oo[i]);
		}
	}

}

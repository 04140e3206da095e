/*
 * Keeps an inventory of at most MAX_SLOT items in a map from slot index to Item, and each item
 * also records its own slot in mSlot. Adding, removing, gem attachment and sorting all change that
 * map. The count, free-slot and lookup-by-ID methods scan only slots 0 to MAX_SLOT-1. bagToArray
 * and updateByArray write and read the same flat string layout: the item count first, then four
 * numbers per item.
 */
package com.lantenor.Data.Item;

import com.lantenor.Utility.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Bag{
    public final static int MAX_SLOT    = 32;

    /**
     * Keyed by slot index. Each key should equal the stored item's mSlot, because removeItem finds
     * the entry through mSlot.
     */
    HashMap<Integer,Item> mItemList     = new HashMap<Integer,Item>();
    
    public void cleanBag()
    {
    	mItemList.clear();
    }
    
    // add one item to bag
    // @return:
    //		int: >=0 item slot; -1 item:nil; -2 no free slot
    public int addItem(Item item)
    {
    	if ( item == null )
    	{
    		Utility.error("addItem to bag, item is nil");
    		return -1;
    	}
    	
    	int freeSolt = getFirstFreeSlot();
    	if ( freeSolt < 0 )
    	{
    		Utility.error("addItem to bag, not enough slot");
    		return -2;
    	}
    	
    	mItemList.put( freeSolt, item );
    	// Setting mSlot here is what lets removeItem later remove the right key.
    	item.mSlot = freeSolt;
    	return freeSolt;
    }
    
    // add one item to bag, to a specific slot
    // @return:
    //		bool true:ok; false otherwise
    public boolean addItemToSlot(int slot, Item item)
    {
    	if ( item == null )
    	{
    		Utility.error("addItem to slot, item is nil");
    		return false;
    	}
    	
    	// An occupied slot is refused, and the existing item stays in place. This case returns
    	// false without logging an error.
    	Item prev = getItemBySlot( slot );
    	if ( prev != null )
    		return false;
    	
    	mItemList.put( slot, item );
    	item.mSlot = slot;
    	return true;
    }
    
    // remove one item from bag by using item info
    public boolean removeItem(Item item)
    {
    	if ( item == null )
    	{
    		Utility.error("removeItem, item is nil");
    		return false;
    	}
    	
    	// Removal looks up the item's stored mSlot instead of searching the map. It returns true
    	// whether or not an entry was at that key.
    	int slot = item.mSlot;
    	mItemList.remove(slot);
    	return true;
    }
    
    // remove one item from bag by using slot index
    public boolean removeItemBySlot(int delSlot)
    {
    	Item item = getItemBySlot( delSlot );
    	if ( item == null )
    	{
    		Utility.error( String.format("removeItemBySlot, item is nil in slot[%d]",delSlot) );
    		return false;
    	}
    	
    	mItemList.remove(delSlot);
    	return true;
    }
    
    // how many item in bag do i have
    public int getBagItemCount()
    {
    	int totalItem = 0;
    	// Counts by probing each slot in turn. For example, items in slots 0, 3 and 31 give 3.
    	for ( int slot = 0; slot < MAX_SLOT; slot++ )
    	{
    		Item item = mItemList.get(slot);
    		if ( item != null )
    			totalItem++;
    	}
    	return totalItem;
    }
    
    public int countFreeSlot()
    {
    	// For example, 3 items leave 29 of the 32 slots free.
    	return MAX_SLOT - getBagItemCount();
    }
    
    // check the first empty solt in bag
    public int getFirstFreeSlot()
    {
    	// The lowest empty index wins: with slots 0 and 1 filled, this returns 2. It returns -1
    	// only when all 32 slots are filled.
    	for ( int slot = 0; slot < MAX_SLOT; slot++ )
    	{
    		Item item = mItemList.get(slot);
    		if ( item == null )
    			return slot;
    	}
    	return -1;
    }
    
    // get item by item id
    // @return:	Item*		specific item; null otherwise
    public Item getItemByID(int itemID)
    {
    	// If several items share an ID, the one in the lowest slot is returned.
    	for ( int slot = 0; slot < MAX_SLOT; slot++ )
    	{
    		Item item = mItemList.get(slot);
    		if ( item != null && item.mID == itemID  )
    			return item;
    	}
    	return null;
    }
    	
    // get item by slot index
    // @return:	Item*		specific item; null otherwise
    public Item getItemBySlot(int useSlot)
    {
    	return mItemList.get(useSlot);
    }
    
    // gem item/gem
    // @return:
    //		int: 0 ok; -1 equip:nil; -2 gem:nil; -3 attachIndex; 1 item and gem not match
    public int gemItem(Item equipItem, int attachIndex, Item gemItem) 
    {
        if (equipItem == null) 
        {
            Utility.error("gemItem, equip is nil");
            return -1;
        }

        if (gemItem == null) 
        {
            Utility.error("gemItem, gem is nil");
            return -2;
        }

        // Only indexes 1 and 2 are accepted, matching the two fields mAttachItemID1 and
        // mAttachItemID2.
        if (attachIndex != 1 && attachIndex != 2) 
        {
            Utility.error( String.format("gemItem, attachIndex is wrong, %d", attachIndex) );
            return -3;
        }

        // A mismatch returns positive 1 rather than a negative error code, and it is logged only
        // at debug level.
        if ( !equipItem.canGem( gemItem ) ) 
        {
            Utility.debug("gemItem, item and gem not match");
            return 1;
        }

        if ( attachIndex == 1 ) 
        {
            // The equipment keeps the gem's ID, and then the gem object leaves the bag.
            equipItem.mAttachItemID1 = gemItem.mID;
            removeItem( gemItem );
        } else {
            equipItem.mAttachItemID2 = gemItem.mID;
            removeItem( gemItem );
        }

        return 0;
    }
    
    public boolean dropItem(Item dropItem)
    {
    	return removeItem( dropItem );
    }
    
    public void sortItem()
    {
    	Item itemList[] = new Item[mItemList.size()];
    	
    	int index = 0;
        Iterator<Map.Entry<Integer, Item>> iterator = mItemList.entrySet().iterator();
        while (iterator.hasNext()) 
        {
            Map.Entry<Integer, Item> entry = iterator.next();
            Item item = entry.getValue();
            itemList[index++] = item;
        }
        
        // bubble sort by item type
        for ( int i = 0; i < itemList.length-1; i ++ )
        {
        	// Bubble sort on mItemType. The strict greater-than never swaps equal types, so their
        	// relative order from the map iteration is kept.
        	for ( int j = 0; j < itemList.length-i-1;j++ )
        	{
        		int t1 = itemList[j].mItemType;
        		int t2 = itemList[j+1].mItemType;
        		if ( t1 > t2  )
        		{
        			Item temp = itemList[j+1];
        			itemList[j+1] = itemList[j];
        			itemList[j]   = temp;
        		}
        	}
        }

        // The map is cleared first so that addItemToSlot finds every slot empty. Items end up
        // packed into slots 0 to n-1 in type order. For example, types 3, 1, 2 become slots 0, 1,
        // 2 holding types 1, 2, 3.
        mItemList.clear();
        
        for ( int i = 0; i < itemList.length; i ++ )
        {
        	Item item = itemList[i];
        	item.mSlot = i;
        	addItemToSlot(i, item );
        }
    }
    
    public boolean bagToArray(ArrayList<String> tableIntArr)
    {
    	if ( tableIntArr == null )    return false;
    	
    	int itemCount= getBagItemCount();
    	// Layout is the count, then ID, slot, attach1 and attach2 for each item. For example, two
    	// items produce 9 strings.
    	tableIntArr.add( String.format("%d",itemCount) );
    	
    	for ( int i = 0; i < MAX_SLOT; i ++ )
    	{
    		Item item = getItemBySlot(i);
    		if ( item == null )    continue;
    		
	    	tableIntArr.add( String.format("%d",item.mID) );
	    	tableIntArr.add( String.format("%d",item.mSlot) );
	    	tableIntArr.add( String.format("%d",item.mAttachItemID1) );
	    	tableIntArr.add( String.format("%d",item.mAttachItemID2) );
    	}
    	return true;
    }
    
    public boolean updateByArray(String dataArr[])
    {
    	if ( dataArr == null || dataArr.length == 0)    return false;
    	
    	// The bag is emptied first so the data replaces its contents instead of merging with them.
    	cleanBag();
    	
    	int index 	 = 0;
    	// Expects 1 + 4 × count entries in dataArr.
    	int itemCount= Utility.parseInt( dataArr[index++] );
    	
    	for ( int i = 0; i < itemCount; i ++ )
    	{
	    	int itemID = Utility.parseInt( dataArr[index++] );
	    	int slot = Utility.parseInt( dataArr[index++] );
	    	int attach1 = Utility.parseInt( dataArr[index++] );
	    	int attach2 = Utility.parseInt( dataArr[index++] );
	    	
	    	// Items are rebuilt from the ID alone. When creation fails, the four fields have
	    	// already been read, so index stays aligned for the next item.
	    	Item item = ItemDataMgr.getInstance().createItem( itemID );
	    	if ( item == null )
	    	{
	    		Utility.error( String.format("Bag updateByArray, nil item(%d)",itemID ) );
	    		continue;
	    	}
	    	
	    	item.mAttachItemID1 = attach1;
    		item.mAttachItemID2 = attach2;
    		// The slot comes from the data. If two entries name the same slot, the later item is
    		// not added.
    		addItemToSlot( slot, item );
    	}
    	
    	return true;
    }
    
    public void debug()
    {

    }
}

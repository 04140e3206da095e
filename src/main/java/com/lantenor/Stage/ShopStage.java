package com.lantenor.Stage;

import com.lantenor.Data.Item.Bag;
import com.lantenor.Data.Item.Item;
import com.lantenor.Data.Item.ItemDataMgr;
import com.lantenor.Data.Record.GameRecordMgr;
import com.lantenor.Data.Record.Record;
import com.lantenor.Data.ShopDataMgr;
import com.lantenor.Data.World;
import com.lantenor.Data.chapter.GameLevelMgr;
import com.lantenor.IAP.IAPMgr;
import com.lantenor.Utility.SoundMgr;
import com.lantenor.Utility.Utility;
import com.lantenor.main.Action;
import com.lantenor.main.MainController;
import com.lantenor.main.Stage;
import com.lantenor.view.ShopView;

import java.util.ArrayList;

/**
 * The merchant of one chapter. The view checks gold and bag space before it sends a buy, and asks
 * for confirmation before it sends a sell.
 */
public class ShopStage extends Stage
{
	/**
	 * First pandora box id; boxes 20001..20004 are the products hw_pandora1..4.
	 */
	public static final int PANDORA_BOX_ID_START = 20001;
	
	/**
	 * Static, so the stage the shop was entered from survives a visit to the bag.
	 */
	static StageID mReturnStage = StageID.STAGE_SUB_WORLD_MAP;
	/**
	 * The chapter whose stock is sold: the 0-based chapter index the sub world map sends.
	 */
	static int mChapter = 0;
	
	public ShopStage()
	{
		mStageID = StageID.STAGE_SHOP;
	}

	@Override
	public void init()
	{
		IAPMgr iapMgr = IAPMgr.getIntance();
		if (!iapMgr.mHasGotProductList)
		{
			iapMgr.requestProductFromAppStore();
		}
		
		mView = new ShopView(MainController.mContext);
		((ShopView)mView).initWithItemList(getShopItemList(), iapMgr.mProductList, getPandoraBoxID());
	}

	@Override
	public void clean()
	{
	}
	
	/**
	 * The chapter's stock for the party's level, as new items.
	 */
	ArrayList<Item> getShopItemList()
	{
		ArrayList<Integer> idList = new ArrayList<Integer>();
		ShopDataMgr.getInstance().getItemIDList(idList, World.getWORLD().mLevel,
				GameLevelMgr.getInstance().mCurGameLevel, mChapter);
		
		ArrayList<Item> itemList = new ArrayList<Item>();
		for (int i = 0; i < idList.size(); i++)
		{
			Item item = ItemDataMgr.getInstance().createItem(idList.get(i));
			if (item == null)
			{
				Utility.debug(String.format("ShopStage: no item data, itemID = %d", idList.get(i)));
				continue;
			}
			itemList.add(item);
		}
		return itemList;
	}
	
	/**
	 * The first pandora box this record has not bought yet, or -1 once all four are bought.
	 */
	int getPandoraBoxID()
	{
		Record record = GameRecordMgr.getInstance().getCurRecord();
		if (record.mRecordFlag.mHasOpenPandoraBox1 == 0)
		{
			return PANDORA_BOX_ID_START;
		}
		if (record.mRecordFlag.mHasOpenPandoraBox2 == 0)
		{
			return PANDORA_BOX_ID_START + 1;
		}
		if (record.mRecordFlag.mHasOpenPandoraBox3 == 0)
		{
			return PANDORA_BOX_ID_START + 2;
		}
		if (record.mRecordFlag.mHasOpenPandoraBox4 == 0)
		{
			return PANDORA_BOX_ID_START + 3;
		}
		return -1;
	}

	@Override
	public StageID update(Action action, float timeDelta)
	{
		if (action == null || action.mID == Action.ActionID.ACTION_NONE)
		{
			return StageID.STAGE_NONE;
		}
		
		World world = World.getWORLD();
		Bag bag = world.mBag;
		
		switch (action.mID)
		{
			case ACTION_BACK_TO_GAME:
				return mReturnStage;
			case ACTION_BAG:
				EquipStage.setReturnStage(StageID.STAGE_SHOP);
				return StageID.STAGE_EQUIP;
			case ACTION_ITEM_BUY:
			{
				// The shop keeps its own item; the bag gets a new one of the same id.
				Item item = (Item)action.mObject0;
				Item bought = ItemDataMgr.getInstance().createItem(item.mID);
				if (bought == null)
				{
					Utility.error(String.format("ShopStage: buy, no item data, itemID = %d", item.mID));
					break;
				}
				world.mMoney -= item.mPrice;
				bag.addItem(bought);
				bag.sortItem();
				SoundMgr.getInstance().playSoundWith(1002);
				// The bag page is rebuilt on the view's next refresh.
				((ShopView)mView).refreshBagItem();
				break;
			}
			case ACTION_ITEM_SELL:
			{
				Item item = (Item)action.mObject0;
				bag.removeItem(item);
				bag.sortItem();
				// Sold for a quarter of the price, as in the bag.
				world.mMoney += item.mPrice / 4;
				SoundMgr.getInstance().playSoundWith(1002);
				((ShopView)mView).refreshBagItem();
				break;
			}
			case ACTION_ITEM_DROP:
			{
				Item item = (Item)action.mObject0;
				bag.dropItem(item);
				((ShopView)mView).refreshBagItem();
				break;
			}
			case ACTION_IAP_PANDORA:
			{
				// Box 20001 is hw_pandora1; MainController.handlePurchaseOK hands out its items.
				int box = action.mInt0 - PANDORA_BOX_ID_START + 1;
				IAPMgr.getIntance().startPay(String.format("hw_pandora%d", box));
				break;
			}
			case ACTION_IAP_BUY:
			{
				String product = IAPMgr.getIntance().getProduct(action.mInt0);
				if (product != null)
				{
					IAPMgr.getIntance().startPay(product);
				}
				break;
			}
			default:
				break;
		}
		return StageID.STAGE_NONE;
	}
	
	public static void setReturnStage(StageID stage)
	{
		mReturnStage = stage;
	}
	
	public static void setChapter(int chapter)
	{
		mChapter = chapter;
	}
}

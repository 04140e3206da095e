/*
 * Runs the end-of-chapter screen: it revives and recovers the party, then offers the chapter's
 * chest items for sale. init copies World's filtered chest list into a local list and builds the
 * view. update checks an open-chest request against price and bag space, then shows a ConfirmView
 * whose tag holds the chest index. confirmTouched reads that tag back and calls openChest, which
 * charges the price, rolls the contents and marks the chest opened by setting its mSlot to -1.
 * countRemainChest counts the entries not yet opened, and that count decides where the bag screen
 * returns to.
 */
package com.lantenor.Stage;

import com.lantenor.Data.ChestDataMgr;
import com.lantenor.Data.Item.Item;
import com.lantenor.Data.Item.ItemDataMgr;
import com.lantenor.Data.Item.ItemGroupMgr;
import com.lantenor.Data.Record.GameRecordMgr;
import com.lantenor.Data.Record.Record;
import com.lantenor.Data.World;
import com.lantenor.Delegate.ConfirmViewDelegate;
import com.lantenor.IAP.IAPMgr;
import com.lantenor.Utility.Common;
import com.lantenor.Utility.SoundMgr;
import com.lantenor.Utility.StatMgr;
import com.lantenor.Utility.Utility;
import com.lantenor.heroes.R;
import com.lantenor.main.Action;
import com.lantenor.main.MainController;
import com.lantenor.main.Stage;
import com.lantenor.view.CompleteChapterView;
import com.lantenor.view.ConfirmView;
import com.lantenor.view.PurchaseView;

import java.util.ArrayList;

public class CompleteChapterStage extends Stage implements ConfirmViewDelegate{
	/**
	 * Static, so a stage set through setReturnStage persists across instances; it defaults to the
	 * world map.
	 */
	static StageID mReturnStage = StageID.STAGE_WORLD_MAP;

	ArrayList<Item> mChestItemList;		//可以拾取的物品列表，拾取后该物品的mSlot会被标记为-1,
	boolean mIsItem;
	public PurchaseView mPurchaseView;
	@Override
	public void clean() {
		// free temp resource
		mChestItemList.clear();
	}

	@Override
	public void init() {
		
		World.getWORLD().autoReviveAllPlayer();
		World.getWORLD().mPlayer1.recover();
		World.getWORLD().mPlayer2.recover();
		World.getWORLD().mPlayer3.recover();
		
		World.filterChestItem(World.mChestItemList);
		
		// find out all chest item
		mChestItemList = new ArrayList<Item>();
		// Only the references are copied, so setting mSlot on an entry in openChest changes the
		// same Item object that World's list holds.
		for (int i = 0; i < World.getWORLD().mChestItemList.size(); ++i) {
			mChestItemList.add(World.getWORLD().mChestItemList.get(i));
		}
		
		// Set when any opened chest yields an item; once every chest is open it decides whether
		// the go-to-bag hint is shown.
		mIsItem = false;
		mView = new CompleteChapterView(MainController.mContext, mChestItemList);
		mView.mStage = this;
		
		SoundMgr.getInstance().playSoundWith(1000);
	}
	@Override
	public StageID update(Action action, float timeDelta) {
		// update the stage
		// return the stage ID to set, STAGE_NONE for current stage
		if (((CompleteChapterView)mView).mOpening) {
			// While the view's opening flag is set, every action is ignored.
			return StageID.STAGE_NONE;
		}
		if (action.mID == Action.ActionID.ACTION_TO_WORLD_MAP) {
			return mReturnStage;
		} else if (action.mID == Action.ActionID.ACTION_BAG) {
			// If unopened chests remain, the equip screen comes back here so opening can continue.
			// For example, 3 chests with 1 opened gives a count of 2, so the return is
			// STAGE_COMPLETE_CHAPTER; with 0 left it returns to mReturnStage.
			if (countRemainChest() > 0) {
				EquipStage.setReturnStage(StageID.STAGE_COMPLETE_CHAPTER);
			} else {
				EquipStage.setReturnStage(mReturnStage);
			}
			return StageID.STAGE_EQUIP;
		} else if (action.mID == Action.ActionID.ACTION_OPEN_CHEST) {
			int index = action.mInt0;
			if (index < 0 || index >= mChestItemList.size()) {
				Utility.error("ACTION_OPEN_CHEST, index out of bound");
				return StageID.STAGE_NONE;
			}
			Item item  = mChestItemList.get(index);
			if (item == null) {
				Utility.debug("ACTION_OPEN_CHEST, nil item");
				return StageID.STAGE_NONE;
			}
			// -1 marks a chest that openChest has already handled.
			if (item.mSlot == -1) {
				// no item
				return StageID.STAGE_NONE;
			}
			
			// check whether enough money
			if (item.mPrice > World.getWORLD().mMoney) {
				// not enough money
				// add to buy money
				
				if (IAPMgr.getIntance().mHasGotProductList == false) {
					// The product list is requested only if it has not been fetched; the purchase
					// view is built at once from whatever mProductList holds now.
					IAPMgr.getIntance().requestProductFromAppStore();
				}
				
				ArrayList<String> productList = IAPMgr.getIntance().mProductList;
				String info = Common.getText(R.string.OPEN_CHEST_IAP_INFO);
				mPurchaseView = new PurchaseView(MainController.mContext);
				mPurchaseView.initWithProductList(productList,info);
				// Purchase results go to the view, not to this stage; the view adds the purchase
				// view when isToAddPurchaseView is set.
				mPurchaseView.mDelegate =  (CompleteChapterView)mView;
				
				((CompleteChapterView)mView).isToAddPurchaseView = true;
				
				return StageID.STAGE_NONE;
			}
			//检测背包空间
			{
				//是否有空余背包
				if(World.getWORLD().mBag.countFreeSlot() < 1)
				{
					//没有空余背包则提示
					String info = Common.getText(R.string.BAG_IS_FULL);
					mView.showInfo(info, true);
					((CompleteChapterView)mView).mSelected = false;
					return StageID.STAGE_NONE;
				}
			}

			String content = String.format(Common.getText(R.string.CON_OPEN_CHEST), item.mPrice);
			ConfirmView confirmView = new ConfirmView(MainController.mContext);
			confirmView.initWith(content);
			
			
			((CompleteChapterView)mView).confirmView = confirmView;	
			((CompleteChapterView)mView).addConfirmView = false;
			confirmView.delegate = this;
			// Nothing is charged here; the index rides in the tag until confirmTouched reads it
			// back and calls openChest.
			confirmView.setTag(new Integer(index));
		}
		
		return StageID.STAGE_NONE;
	}

	public void openChest(int index) {
		int count = mChestItemList.size();
		if (index >= 0 && index < count) {
			Item item = mChestItemList.get(index);
			
			if (item != null) {
				// The chest table ID is carried in the chest item's mPowerValue1.
				int chestID = (int) item.mPowerValue1;
				// pay for the chest
				World.getWORLD().mMoney -= item.mPrice;
				StatMgr.getInstance().addOpenChestCount(item.mPrice);
				((CompleteChapterView)mView).mMoneyChange -= item.mPrice;
				// get varible from ChestData
				ChestDataMgr mgr = ChestDataMgr.getInstance();
				StringBuffer string = new StringBuffer();
				ChestDataMgr.Chest chest = mgr.getChestData(chestID);
				if (chest == null) {
					string.append(String.format("no chestID = %d", chestID));
				}
				else{
					String file = null;
					boolean needStone = true;
					// getChestValue encodes the result. -1000 means nothing. Any other negative
					// value is gold, so -250 adds 250 money. A non-negative value is passed with a
					// random player's job to ItemGroupMgr to get the item ID.
					int value = mgr.getChestValue(chest);
					// -1000 means the chest is empty
					if(value == -1000) {
						needStone = false;
					}

					if (!needStone) {
						string.append(Common.getText(R.string.OPEN_CHEST_GET_NOTHING));
					}else{
						if (value < 0) {
							// money
							file = "UI/SD/icon_gold.png";
							string.append(String.format(Common.getText(R.string.OPEN_CHEST_GET_MONEY), -value));
							World.getWORLD().mMoney += -value;
							((CompleteChapterView)mView).mMoneyChange += -value;
						} else {
							// item
							int jobID = World.getWORLD().getJobByRandomPlayer();
							int itemID = ItemGroupMgr.getInstance().getItemIDByJob(jobID, value);
							Utility.debug(String.format("jobID = %d,  value = %d,  itemID = %d ", jobID, value, itemID));
							Item getItem = ItemDataMgr.getInstance().createItem(itemID);
							if (getItem == null) {
								string.append(String.format("Item is nil, ID=%d\n", itemID));
							} else {
								mIsItem = true;
								file = getItem.getBagIconFile();
								string.append(String.format(Common.getText(R.string.OPEN_CHEST_GET_ITEM), getItem.mName));
								World.getWORLD().mBag.addItem(getItem);
							}
						}
					}
					

					// countRemainChest and update's mSlot check both rely on this -1.
					item.mSlot = -1;		// set slot as -1, so it can't be picked anymore
					// Only after the last chest: if an item was won and the current record has not
					// yet shown the bag hint, show it and set the record flag so it appears once.
					if(countRemainChest() == 0){
					Record record = GameRecordMgr.getInstance().getCurRecord();
					if(mIsItem && record.mRecordFlag.mHasGotoBag == 0)
					{
						mIsItem = false;
						((CompleteChapterView)mView).initGotoBagHint();
						record.mRecordFlag.mHasGotoBag = 1;
					}
					}
					((CompleteChapterView)mView).openChestUI(string,file);
				}
			}
		}
	}
	
	public static void setReturnStage(StageID stage) {
		mReturnStage = stage;
	}
	
	/**
	 * Counts the entries whose mSlot is not -1; each entry is dereferenced, so none may be null
	 * here.
	 */
	public int countRemainChest() {
		int count = 0;
		for (int i = 0; i < mChestItemList.size(); ++i) {
			Item item  = mChestItemList.get(i);
			if (item.mSlot != -1) {
				++count;
			}
		}
		return count;
	}
	@Override
	public void confirmTouched(int actionIndex, ConfirmView confirmView) {
		if (confirmView != null) {
			((CompleteChapterView) mView).mSelected = false;
			// 1 is yes and 0 is no; the selection flag is cleared for any button. The confirm view
			// is removed before openChest runs.
			if (actionIndex == 1) {
				// yes  openChest
				int index = ((Integer)confirmView.getTag()).intValue();		// get the index of chest item
				mView.removeView(confirmView);
				openChest(index);
				
				SoundMgr.getInstance().playSoundWith(1000);
			}
			else if (actionIndex == 0) {
				// no
				SoundMgr.getInstance().playSoundWith(1001);
				mView.removeView(confirmView);
			}
		}
	}

}

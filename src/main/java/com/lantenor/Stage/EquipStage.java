/*
 * Handles the bag and equipment screen, applying view actions to World's bag, money and the player
 * models, then refreshing EquipView. update forwards to haneleAction, which returns STAGE_NONE to
 * stay here. The one exception is ACTION_BACK_TO_GAME, which returns the static mReturnStage;
 * callers such as CompleteChapterStage set it through setReturnStage before switching here. Equip
 * and gem changes both recompute the player's HP from getValuePlayer(9).
 */
package com.lantenor.Stage;

import com.lantenor.Data.GameObj.Model.Model;
import com.lantenor.Data.Item.Item;
import com.lantenor.Data.World;
import com.lantenor.Utility.Common;
import com.lantenor.Utility.SoundMgr;
import com.lantenor.Utility.Utility;
import com.lantenor.heroes.R;
import com.lantenor.main.Action;
import com.lantenor.main.MainController;
import com.lantenor.main.Stage;
import com.lantenor.view.EquipView;

public class EquipStage extends Stage{
	/**
	 * Static and untouched by init, so it must be set through setReturnStage before
	 * ACTION_BACK_TO_GAME, or null is returned.
	 */
	static StageID mReturnStage;		//返回的状态
 
	@Override
	public void clean() {
		// clean up
	}

	@Override
	public void init() {
		mView = new EquipView(MainController.mContext);
	}
	@Override
	public StageID update(Action action, float timeDelta) {
		// update the stage
		// return the stage ID to set, STAGE_NONE for current stage
		return haneleAction(action);
	}
	
	public StageID haneleAction(Action action)
	{
    	// A null or ACTION_NONE action leaves the stage unchanged.
    	if (action == null || action.mID == Action.ActionID.ACTION_NONE) {
    		return StageID.STAGE_NONE;   		
		}
    	
    	switch (action.mID) {
    	case ACTION_BACK_TO_GAME:
    		return mReturnStage;
    	case ACTION_ITEM_EQUIP:{
    		Item item = (Item)action.mObject0;
    		Model player = (Model)action.mObject1;
    		//如果该ITEM能装备，为FALSE则提示，不穿
    		int status = player.canEquip(item);
    		// canEquip returns an int; any value of 0 or less refuses the equip and rebuilds the
    		// bag view.
    		if(status <= 0 )
    		{
    			Utility.debug("can not equip");
    			//重新初始化背包
    			((EquipView)mView).toInitBagItem();
    			break;
    		}

    		// equip item, and out the cur equip item
    		int destSlot = 0;
    		Item dropItem = null;
    		if (item.isWeapon()) {
    			destSlot = 101;
    			dropItem = player.mEquip.mWeapon;

    		} else if(item.isArmor()) {
    			destSlot = 102;
    			dropItem = player.mEquip.mArmor;

    		}else{
    			destSlot = 103;
    			dropItem = player.mEquip.mHelmet;

    		}
    		// dropItem is read before equipItem, so it holds the piece that was worn before. The
    		// view is then given its slot and destSlot in both orders, as a swap.
    		player.equipItem(item);
    		
    		((EquipView)mView).startMoving(dropItem.mSlot, destSlot,
    		                              destSlot,dropItem.mSlot);
    		((EquipView)mView).initSprite();
    		//初始化一次装备栏面板
    		((EquipView)mView).toInitValueLabel();
    		
    		//装备变动第一次修改玩家面板，再次修改UI
    		player.mHP = player.getValuePlayer(9);
    		((EquipView)mView).toRefreshHPBar();
    		//播放更换装备音效
    		SoundMgr.getInstance().playSoundWith(1003);
    		
    		break;
    	}
    	case ACTION_ITEM_DROP:{
        	// drop the item from bag
    		Item item = (Item)action.mObject0;
    		World.getWORLD().mBag.dropItem(item);
    		((EquipView)mView).refresh();
    		
    		break;
    	}
    	case ACTION_ITEM_SELL: {
    		// sell the item
    		Item item = (Item)action.mObject0;
    		World.getWORLD().mBag.removeItem(item);
    		World.getWORLD().mBag.sortItem();
    		// increase the money 4 to 1
    		int increased = item.mPrice / 4;
    		World.getWORLD().mMoney += increased;
    		((EquipView)mView).mMoneyChange += increased;
    		
    		SoundMgr.getInstance().playSoundWith(1002);
    		((EquipView)mView).refresh();
    		
    		break;
    	}
    	case ACTION_ITEM_SORT:{
    		World.getWORLD().mBag.sortItem();
    		((EquipView)mView).refresh();
    		break;
    	}
    	case ACTION_ITEM_GEM: {
    		Item gem = (Item) action.mObject0;
    		if (gem == null) {
				Utility.debug("Gem item, gem is nil");
				break;
			}
    		Model player = (Model)action.mObject1;
    		if (player == null) {
				Utility.debug("Gem item, player is nil");
				break;
			}
    		// mInt0 selects the equipped slot and mInt1 the attach position, 1 or 2; the replace
    		// branches below only log, and the attaching itself is left to gemItem.
    		int slot = action.mInt0;
    		int attachID = action.mInt1;
    		Item equip = player.mEquip.getItemBySlot(slot);
    		if (equip == null) {
				Utility.debug("Gem item, equip is nil");
				break;
			}
    		if (attachID == 1) {
				if (equip.mAttachItemID1 > 0) {
					// replace
					Utility.debug("replace 1");
				}
				
			}
    		else if(attachID == 2){
    			if (equip.mAttachItemID2 > 0) {
    				// replace
    				Utility.debug("replace 2");
    			}
    		}
    		
    		// add gem to equip
    		int status = World.getWORLD().mBag.gemItem(equip, attachID, gem);
    		// The bag is sorted whatever the outcome. A negative status is logged, 1 shows the
    		// cannot-gem info, and 0 recomputes HP, sorts again and refreshes the view. Any other
    		// positive value shows nothing.
    		World.getWORLD().mBag.sortItem();
    		if (status < 0) {
    			Utility.error("gem wrong");
			}else{
				if(status == 1){
					//不能镶嵌
					mView.showInfo(Common.getText(R.string.EQUIP_INFO_CAN_NOT_GEM), true,true);
				}else if(status == 0)
				{
					//成功
					//播放音效
					SoundMgr.getInstance().playSoundWith(1003);
					//重新计算玩家HP
					player.mHP = player.getValuePlayer(9);
					// change the view
					World.getWORLD().mBag.sortItem();
					((EquipView)mView).refresh();
					((EquipView)mView).toInitValueLabel();
					//显示提示语句
					mView.showInfo(Common.getText(R.string.EQUIP_INFO_GEM_SUCCESS), true,true);
				}
					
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
	
}

/*
 * Shows a pop-up description of an item for either the equipment screen or the shop, and can add
 * one action button to it. The caller assigns mEquipView or mShopView and then calls initWithItem
 * with the matching type. The item's slot decides where the box sits and whether the shop form of
 * the description is used. For shop items it also decides whether the button buys or sells.
 * Lifting a finger anywhere on the pop-up asks the owning view to hide it and clears that
 * reference.
 */
package com.lantenor.view;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;

import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Data.GameObj.CGRect;
import com.lantenor.Data.Item.Item;
import com.lantenor.Utility.Common;
import com.lantenor.Utility.Device;
import com.lantenor.Utility.Utility;
import com.lantenor.heroes.R;

public class ItemInfoView extends InfoView
{
	/**
	 * Type values for initWithItem; any other value initializes no box and adds no button.
	 */
	public static final int EQUIP = 1;
	public static final int SHOP = 2;
	public static final String INFO_BG_FILE_WEAPON = "window_weapon_1.png";
	public static final String INFO_BG_FILE_ARMOR = "window_armor_1.png";
	public static final String INFO_BG_FILE_GEM = "window_gem_1.png";
	/**
	 * Anchor scaled by the UI scale: at scale 1 the box sits at (260,50), or at (48,50) after the
	 * 212 px shift used for unequipped items.
	 */
	public static final int SPOT_X = (int)(260 * Device.mUIScale.x);
	public static final int SPOT_Y = (int)(50 * Device.mUIScale.y);
	public EquipView mEquipView;
	public ShopView  mShopView;
	Item mItem;
	public ItemInfoView(Context context)
	{
		super(context);
	}
	/**
	 * Acts only on ACTION_UP, but returns true for every event, so the pop-up consumes all touches
	 * it receives.
	 */
	public boolean onTouchEvent(MotionEvent event) 
	{
		if (event.getAction() == MotionEvent.ACTION_UP)
		{
			if(mEquipView != null) 
			{
				mEquipView.hideInfo();
				mEquipView = null;
			}			
			if(mShopView != null) 
			{
				mShopView.hideInfo();
				mShopView = null;
			}
		}		
		return true;
	}		
	
	public void initWithItem(Item item,int type)
	{		
		initWithItem(item,false,type);
	}
	public void initWithItem(Item item,boolean buttonEnable,int type)
	{		
		if(item != null) 
		{			
			mItem = item;
			boolean isEquiped = false;;
			{
				// Slots 0 to 99 count as not equipped and move the box 212 px left, so slot 5 at
				// scale 1 gives x = 48. A negative slot or one of 100 or more counts as equipped
				// and keeps the box at SPOT_X.
				if(item.mSlot >= 0 && item.mSlot <100) 
				{
					isEquiped = false;
				}
				else
				{
					isEquiped = true;
				}
			}		
		
			CGPoint spot;
			if(isEquiped)
			{
				spot = new CGPoint(SPOT_X,SPOT_Y);
			}
			else
			{
				spot = new CGPoint(SPOT_X - 212,SPOT_Y);
			}
			boolean inShop = false;
			// Only negative slots ask for the shop form of the description.
			if (item.mSlot < 0) 
			{
				inShop = true;				
			}
			String tempDesc = item.getDesc(inShop);
			Utility.debug("ItemInfoView initWithItem  item desc is :\n" + tempDesc);
			String desc;
			
			// With a button, two line breaks are appended after the description, and the button is
			// placed on the box's bottom edge.
			if(buttonEnable)
			{
				 desc = String.format("%s%s", item.getDesc(inShop),"\n\n");
			}
			else
			{
			    desc = tempDesc;
			}	
			if(type == EQUIP)
			{
				initWith(desc,item.mName,spot,mEquipView,false);
			}
			else if(type ==SHOP)
			{
				initWith(desc,item.mName,spot,mShopView,false);
			}					
			// Both branches read the owner view's touch listener and button image, so mEquipView
			// or mShopView must be assigned before calling with buttonEnable true.
			if(buttonEnable) 
			{
				if(type == EQUIP)
				{
					CGRect rect = new CGRect(spot.x, spot.y, 212, viewHeight);	
					
					float butW = 80 * Device.mUIScale.x;
					float butH = 30 * Device.mUIScale.y;
					int fontSize = 16;
					// The button sits at the bottom-right of a 212 px wide box whose height is the
					// inherited viewHeight. For example, spot.x 48 at scale 1 gives 48 + 212 - 80
					// = 180.
					float center_x = spot.x + rect.size.width - butW;
					float y = spot.y + rect.size.height - butH;							
					int textColor1 = Color.argb(255, 241, 226, 180);
					int textColor2 = Color.argb(255, 39, 8, 38);
					String equip_text = Common.getText(R.string.EQUIP_BUTTON);
					mEquipView.mItemInfoButton  = ViewHelper.addOutLineButtonTo(this,mEquipView.onTouchListener, equip_text, fontSize, 2, textColor1, textColor2, center_x, y, mEquipView.but_buy1, "font/MAFT____.TTF");
					mEquipView.mItemInfoButton.setTag( EquipView.TAG_EQUIP.TAG_ITEM_INFO);
					// The button's id carries the item's slot.
					mEquipView.mItemInfoButton.setId(item.mSlot);
				}
				else if(type == SHOP)
				{
					CGRect rect = new CGRect(spot.x, spot.y, 212, viewHeight);				
					//add Itembutton				
					float butW = 80 * Device.mUIScale.x;
					float butH = 30 * Device.mUIScale.y;

					int fontSize = 16;
					float center_x = spot.x + rect.size.width - butW;
					float y = spot.y + rect.size.height - butH;
					
					int textColor1 = Color.argb(255, 241, 226, 180);
					int textColor2 = Color.argb(255, 39, 8, 38);
					String buy_text = Common.getText(R.string.BUY_BUTTON);
					// A slot of 0 or more switches the label here, and the tag below, from buy to
					// sell; negative slots keep buy.
					if(item.mSlot >= 0) 
					{					
						buy_text = Common.getText(R.string.SELL_BUTTON);
					}														
					mShopView.mItemInfoButton = ViewHelper.addOutLineButtonTo(this,mShopView.onTouchListener, buy_text, fontSize, 2, textColor1, textColor2, center_x, y, mShopView.but_buy1, "font/MAFT____.TTF");
					mShopView.mItemInfoButton.setTag( EquipView.TAG_EQUIP.TAG_BUY);
					if(item.mSlot >= 0)
						mShopView.mItemInfoButton.setTag( EquipView.TAG_EQUIP.TAG_SELL);
				}
			 
			}
			
		}
	}
}

/*
 * Lays out one draggable item icon on the equipment screen and works out what a finished drag
 * means. An init method fixes the item, whether it is equipped, and a home position from
 * getPositionBySlot. The touch handlers then share mInitPosition, mCurPosition and
 * mDraggingDuration: touchesBegan must run first, touchesMoved accumulates finger movement, and
 * touchesEnded asks getEndTouchType for a DRAG_* code and hands the item to mParent. moveTo and
 * updateMoving separately glide the icon back to a target position frame by frame.
 */
package com.lantenor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Data.GameObj.CGRect;
import com.lantenor.Data.Item.Item;
import com.lantenor.Data.Item.ItemDataMgr;
import com.lantenor.Data.Item.ItemIconDataMgr;
import com.lantenor.Utility.Common;
import com.lantenor.Utility.Device;
import com.lantenor.Utility.Utility;
import com.lantenor.main.MainController;
import com.lantenor.main.UIView;

public class DragItemView extends UIView {

	public EquipView mParent;

	/**
	 * Result codes of getEndTouchType, dispatched in touchesEnded.
	 */
	public static final int DRAG_DO_NOTHING 	= 0;
	public static final int DRAG_SHOW_INFO 		= 1;
	public static final int DRAG_EQUIP 			= 2;
	public static final int DRAG_UNEQUIP 		= 3;
	public static final int DRAG_DROP 			= 4;
	public static final int DRAG_GEM 			= 5;
	public static final int DRAG_BUY 			= 6;

	public static final int ITEM_COUNT_PER_PAGE 	= 16;
	public static final int ITEM_COUNT_PER_ROW 		= 4;
	public static final int ITEM_COUNT_PER_COLUMN 	= 4;
	
	public static final int WIDTH_GRID 		= 50;
	public static final int HEIGHT_GRID 	= 50;
	public static final int WIDTH_GRID_IPAD 	= 107;
	public static final int HEIGHT_GRID_IPAD 	= 120;
	public static final int WIDTH_GEM      	= 40;
	public static final int HEIGHT_GEM     	= 40;
	/**
	 * Computed once at class initialization, so the value uses whatever Device.mUIScale holds at
	 * that moment and later scale changes do not resize dragged items.
	 */
	public static final int DRAG_ITEM_WIDTH 	= (int) (WIDTH_GRID * Device.mUIScale.x);
	public static final int DRAG_ITEM_HEIGHT = (int) (HEIGHT_GRID * Device.mUIScale.y);
	
	/**
	 * Drop zone for selling; getEndTouchType tests it only for items that are not equipped.
	 */
	public static final CGRect DROP_ITEM_RECT 	= new CGRect(300.f * Device.mUIScale.x, 270 * Device.mUIScale.y, 45.f * Device.mUIScale.x, 50.f * Device.mUIScale.y);

	public static final CGRect EQUIP_ITEM_RECT = new CGRect(100.f * Device.mUIScale.x, 55.f * Device.mUIScale.y, 155.f * Device.mUIScale.x, 165.f * Device.mUIScale.y );
	public static final CGRect BAG_ITEM_RECT   = new CGRect(260.f * Device.mUIScale.x, 55.f * Device.mUIScale.y, 215.f * Device.mUIScale.x, 205.f * Device.mUIScale.y);

	
	public CGPoint mPosition = new CGPoint();
	public CGPoint mScale = new CGPoint();
	public boolean mIsEquiped;
	public Item mItem;
	public boolean mAnimation ;
	
	/**
	 * Last raw screen touch point; touchesMoved measures each step's delta from it.
	 */
	public CGPoint mInitPosition = new CGPoint(); 
	
	/**
	 * Holds the touch-down time in milliseconds until getEndTouchType overwrites it with the
	 * elapsed time.
	 */
	public long   mDraggingDuration;
	
	public boolean  isMoving=false;
	public CGPoint mTargetPosition    = new CGPoint();
	public CGPoint mMoveVelocity      = new CGPoint();
	
	
	public ImageView mHideImage;
	
	public DragItemView(Context context) {
		super(context);
		setOnTouchListener(onTouchListener);
	}
	
	public void initWithItem( Item item,boolean isEquiped )
	{
		// A null item leaves the view empty, and mHideImage then stays unset.
		if( item != null )
		{
			mItem = item;
			mIsEquiped = isEquiped;
			mPosition = getPositionBySlot( item.mSlot,mIsEquiped );
		
			setLayoutParams(new AbsoluteLayout
					.LayoutParams(DRAG_ITEM_WIDTH, DRAG_ITEM_HEIGHT,(int) mPosition.x, (int) mPosition.y));
			
			
			int BgImageId = ItemIconDataMgr.getInstance().getItemBgID(item.mAniID1);
			String itemBgPath = String.format("item/BG/ibg_%d.png", BgImageId);
			itemBgPath = Common.getPath(itemBgPath);
			Bitmap itemBgBM = Utility.zoomBitmap(itemBgPath, Device.mUIScale.x, Device.mUIScale.y);
			ViewHelper.addImageTo(this, itemBgBM, new CGPoint(DRAG_ITEM_WIDTH*.5f+1,DRAG_ITEM_HEIGHT*.5f), true);
			
			String path = Common.getPath(item.getBagIconFile());
			// Both axes use the vertical UI scale so the icon keeps its aspect ratio; ox centres
			// it horizontally, e.g. cell width 50 and icon width 40 give ox 5.
			Bitmap bm = Utility.zoomBitmap(path, Device.mUIScale.y,  Device.mUIScale.y);
			int ow = bm.getWidth();
			int ox = (DRAG_ITEM_WIDTH - ow) /2 ;
			ViewHelper.addImageTo(this,bm,new CGPoint(ox , 0),false);
			
			bm = Utility.zoomBitmap(Common.getPath("UI/SD/icon_invalid.png"), Device.mUIScale.x,  Device.mUIScale.y);
			// Overlay shown through setHide; it starts invisible and not focusable so it does not
			// take input.
			mHideImage = ViewHelper.addImageTo(this,bm,new CGPoint(DRAG_ITEM_WIDTH*.5f+1,DRAG_ITEM_HEIGHT*.5f),true);
			mHideImage.setVisibility(View.INVISIBLE);
			mHideImage.setFocusable(false);
		}
	}
	
	public void initWithEquipGemID( int gemid , int slot  )
	{
		ItemDataMgr itemdatamgr = ItemDataMgr.getInstance();
		Item  item = itemdatamgr.createItem( gemid );
		
		if( item != null )
		{
			mItem = item;
			// The slot is forced onto the created item, so the position and later gem callbacks
			// use the caller's slot instead of the item's own.
			mItem.mSlot = slot;
			mIsEquiped = true;
			mPosition = getPositionBySlot( slot,mIsEquiped );
		
			setLayoutParams(new AbsoluteLayout
					.LayoutParams(DRAG_ITEM_WIDTH, DRAG_ITEM_HEIGHT,(int) mPosition.x, (int) mPosition.y));
	
			
			String path = item.getBagIconFile();
			Bitmap bm = Utility.zoomBitmap(path, Device.mUIScale.y,  Device.mUIScale.y);
			ViewHelper.addImageTo(this,bm,new CGPoint(0 , 3),false);
		}
		
	}
	OnTouchListener onTouchListener =   new OnTouchListener(){

		// Only down, move and up are forwarded, and any other action such as cancel is ignored.
		// Returning true consumes every event so this view keeps receiving the rest of the
		// gesture.
		public boolean onTouch(View v, MotionEvent event) {
		
			if( event.getAction() == MotionEvent.ACTION_DOWN )
			{
				touchesBegan(event);
			}
			else if( event.getAction() == MotionEvent.ACTION_MOVE )
			{
				
				touchesMoved(event);
			}
			
			else if( event.getAction() == MotionEvent.ACTION_UP )
			{
				touchesEnded(event);
			}
			
			return true;
		}	
	};

	public boolean isInEquipArea( CGPoint point )
	{
		return 	CGRect.CGRectContainsPoint(EQUIP_ITEM_RECT, point); 
	}

	public boolean isInBagArea( CGPoint point )
	{
		return 	CGRect.CGRectContainsPoint(BAG_ITEM_RECT, point); 
	}
	
	public boolean isInGemSlot( int slot,CGPoint point )
	{
		if( !isInEquipArea(point))
		{
			return false;
		}
		
		CGPoint gemPos = getPositionBySlot(slot,mIsEquiped);
		
		// The hit box is the unscaled 40 by 40 gem size placed at the scaled slot origin.
		CGRect rect = new CGRect(gemPos.x,gemPos.y,WIDTH_GEM,HEIGHT_GEM);
		return 	CGRect.CGRectContainsPoint(rect, point); 
	}
	
	/**
	 * Tries the six gem slots in a fixed order and returns the first one whose box contains the
	 * point, or -1 if the point is outside the equip area or hits none of them.
	 */
	public int getGemSlot( CGPoint point )
	{
		if( !isInEquipArea(point))
		{
			return -1;
		}
		
		int slot;
		slot = 111;
		if( isInGemSlot(slot ,point) )
			return slot ;
		
		slot = 112;
		if( isInGemSlot(slot ,point) )
			return slot ;
		
		slot = 121;
		if( isInGemSlot(slot ,point) )
			return slot ;
		
		slot = 122;
		if( isInGemSlot(slot ,point) )
			return slot ;
		
		slot = 131;
		if( isInGemSlot(slot ,point) )
			return slot ;
		
		slot = 132;
		if( isInGemSlot(slot ,point) )
			return slot ;
			
		return -1;
	}
	
	/**
	 * Known slot numbers map to fixed scaled positions. Any other number is treated as a bag index
	 * when the item is not equipped, or gives (0,0) when it is. The -1 starting values mark that
	 * no case matched.
	 */
	public static CGPoint getPositionBySlot( int bagSlot, boolean isEquiped ) 
	{
		float ox = -1;
		float oy = -1;
		switch( bagSlot )
		{
			// equipment slots
			case 101:
			{
				ox = 108.f * Device.mUIScale.x;
				oy = 116.f * Device.mUIScale.y; 
				break;
			}
			case 102:
			{
				ox = 108.f * Device.mUIScale.x;
				oy = 168.f * Device.mUIScale.y; 
				break;
			}
			case 103:
			{
				ox = 108.f * Device.mUIScale.x;
				oy = 64.f * Device.mUIScale.y; 
				break;
			}
			
			// gem slots
			case 111:
			{
				ox = 167.f * Device.mUIScale.x;
				oy = 121.f * Device.mUIScale.y; 
				break;
			}
			
			case 112:
			{
				ox = 212.f * Device.mUIScale.x;
				oy = 107.f * Device.mUIScale.y; 
				break;
			}
			case 121:
			{
				ox = 168.f * Device.mUIScale.x;
				oy = 171.f * Device.mUIScale.y; 
				break;
			}
			case 122:
			{
				ox = 212.f * Device.mUIScale.x;
				oy = 158.f * Device.mUIScale.y; 
				break;
			}
			case 131:
			{
				ox = 167.f * Device.mUIScale.x;
				oy = 70.f * Device.mUIScale.y; 
				break;
			}
			case 132:
			{
				ox = 212.f * Device.mUIScale.x;
				oy = 59.f * Device.mUIScale.y; 
				break;
			}
		}
		
		// At scale 1, bag slot 21 gives pos 5, column 1 and row 1, so the result is (266+53,
		// 60+53.5) = (319, 113.5). Only the slot's position within its 16-item page matters.
		if( ox >= 0  && oy >= 0 )
		{
			return new CGPoint(ox, oy);
		}
		else if( !isEquiped )
		{
			// bag grid: 4 columns per row, one page at a time
			ox = 266 * Device.mUIScale.x;
			oy = 60 * Device.mUIScale.y; 
			
			int pos = bagSlot % ITEM_COUNT_PER_PAGE; 
			ox += (53 * Device.mUIScale.x) * (pos % 4);
			oy += (53.5f * Device.mUIScale.y) * (pos / 4); 

			return new CGPoint(ox, oy);
		}
		else
		{
            return new CGPoint(0,0);
		}
	}

	public void setHide( boolean hide )
	{
		if( hide )
		{
			mHideImage.setVisibility(INVISIBLE);
		}
		else
		{
			mHideImage.setVisibility(VISIBLE);	
		}
	}
	
	/**
	 * Velocity is chosen so the full distance is covered in 0.15 time units as measured by
	 * updateMoving. For example, a 30-unit gap gives velocity 200.
	 */
	public void moveTo( CGPoint target,CGPoint soruce )
	{
		if( target==null||soruce==null )
			return ;
		
		float total_time = 0.2f * 0.75f;
		float evx = (target.x - soruce.x) / total_time;
		float evy = (target.y - soruce.y) / total_time;
		
		mMoveVelocity = new CGPoint(evx, evy);
		
		// Stores the caller's point objects rather than copies.
		mTargetPosition = target;
		mPosition			= soruce;
	}
	/**
	 * Returns true once both velocity components are zero. Each call advances by velocity times
	 * half the frame delta, so velocity 200 with delta 0.1 moves 10 units. An axis that reaches or
	 * passes its target is clamped and its velocity is zeroed. The call that arrives still returns
	 * false, and the next call reports completion.
	 */
	public boolean updateMoving()
	{
		if( mMoveVelocity.x == 0 && mMoveVelocity.y == 0 )
		{
			return true;
		}
		
		float s = .5f * MainController.mTimeDelta;
		
		float px = mPosition.x + mMoveVelocity.x * s;
		float py = mPosition.y + mMoveVelocity.y * s;

		if( mMoveVelocity.x > 0 && px >= mTargetPosition.x
			|| mMoveVelocity.x < 0 && px <= mTargetPosition.x )
		{
			px = mTargetPosition.x;
			mMoveVelocity.CGPointMake( 0, mMoveVelocity.y);
		}
		if( mMoveVelocity.y > 0 && py >= mTargetPosition.y
			|| mMoveVelocity.y < 0 && py <= mTargetPosition.y )
		{
			py = mTargetPosition.y;
			mMoveVelocity.CGPointMake( mMoveVelocity.x, 0);
		}

		mPosition.CGPointMake(px, py);

		refreshView();
		return false;
	}
	
	//--------------------------- Touch --------------------------- 

	public CGPoint mCurPosition;
	
	public int getEndTouchType() 
	{
		int result = DRAG_DO_NOTHING;
		
		// Manhattan distance between the dragged position and the home position. Under 10 counts
		// as a tap and not as a drag.
		int movingLength = (int)( Math.abs( mCurPosition.x - mPosition.x) +  Math.abs( mCurPosition.y - mPosition.y) );
		if( movingLength < 10 )
		{
			mDraggingDuration = Common.currentTimeMillis() - mDraggingDuration;
			// A tap released within 500 ms shows item info, and a longer press does nothing.
			result = mDraggingDuration < 500?DRAG_SHOW_INFO:DRAG_DO_NOTHING;
		}
		else
		{
			// Adding 25 samples near the middle of an unscaled 50-unit cell, not its top-left
			// corner.
			CGPoint point = new CGPoint( mCurPosition.x + 25,
										 mCurPosition.y + 25);
			
			if(	CGRect.CGRectContainsPoint(DROP_ITEM_RECT, point) && !mIsEquiped )
			{
				result = DRAG_DROP;
			}
			else {
				if( !mIsEquiped )
				{
					// Runs for every bag item, gems or not, so mGemEquipSlot is refreshed here
					// before touchesEnded reads it for DRAG_GEM.
					mGemEquipSlot = getGemSlot( point );
					if( mItem.isGem() && mGemEquipSlot > 0 )
					{
						return DRAG_GEM;
					}
					else if( mItem.isEquipItem() && isInEquipArea( point ) )
					{
						return DRAG_EQUIP;
					}
				}
				
				// Only equipped non-gem items can be unequipped by dropping them on the bag area.
				if(	mIsEquiped && !mItem.isGem() && isInBagArea( point ) )
				{
					result = DRAG_UNEQUIP;
				}	
			}
		}
		return result;
	}
	
	public int mGemEquipSlot;
	
	public void touchesBegan(MotionEvent event)
	{
		Animation ampAni = new ScaleAnimation(1.f, 1.1f, 1.f, 1.1f, Animation.RELATIVE_TO_SELF,.5f,Animation.RELATIVE_TO_SELF,.5f); 
		ampAni.setDuration(50);
		// Fill-after keeps the view at the enlarged 1.1 scale until clearAnimation in
		// touchesEnded.
		ampAni.setFillAfter(true); 
		startAnimation(ampAni);
		
		
		mDraggingDuration = Common.currentTimeMillis();
		
		this.bringToFront();
		
		mInitPosition.CGPointMake(event.getRawX(), event.getRawY());
		// Dragging starts from the home position, not the view's current layout position.
		mCurPosition = new CGPoint(mPosition.x,mPosition.y);
	
		
		invalidate();
	}
	public void touchesMoved(MotionEvent event)
	{
		CGPoint curPos = new CGPoint(event.getRawX(), event.getRawY());
		
		float ox = curPos.x - mInitPosition.x;
		float oy = curPos.y - mInitPosition.y;
		
		// Screen-space deltas accumulate even for equipped items, so an equipped item can still be
		// dragged to the bag for unequip while its icon stays put.
		mCurPosition.CGPointMake( mCurPosition.x + ox, mCurPosition.y + oy);
		mInitPosition.CGPointMake(event.getRawX(), event.getRawY());

		if( !mIsEquiped )
		{
			
			setLayoutParams(new AbsoluteLayout
					.LayoutParams(DRAG_ITEM_WIDTH, DRAG_ITEM_HEIGHT,(int) mCurPosition.x, (int) mCurPosition.y));
			
			this.bringToFront();
	
		}
	}
	
	public void touchesEnded(MotionEvent event)
	{
		clearAnimation();
	
		// Equip and unequip return without moving the view. Every other outcome, including doing
		// nothing, snaps the icon back to mPosition.
		switch (getEndTouchType()) 
		{
			case DRAG_SHOW_INFO:
			{
				mParent.setUpDownSign(mItem);

				
				CGRect rect = new CGRect( getLeft() , getTop(),getWidth(),getHeight()); 
				// The selection box takes the view's size but its home origin, so it does not
				// depend on where the view was last laid out.
				rect.origin.x = mPosition.x;
				rect.origin.y = mPosition.y;
				
				
				mParent.setSelectedRect( rect,mItem);
				
				
				mParent.showInfo(mItem);
			
				break;
			}
			
			case DRAG_EQUIP:
				
				mParent.equip(mItem);
				
				return;
			case DRAG_UNEQUIP:
				mParent.unEquip(mItem);
				return;
				
			case DRAG_DROP:
				mParent.confirmSellItem(mItem);
				break;
			case DRAG_GEM:
				mParent.gemItem(mGemEquipSlot,mItem);
				break;
			
		}
		
		
		invalidate();
		setLayoutParams(new AbsoluteLayout
				.LayoutParams(DRAG_ITEM_WIDTH, DRAG_ITEM_HEIGHT,(int) mPosition.x, (int) mPosition.y));
		
	}

	
	@Override
	public void refreshView()
	{
		invalidate();
		setLayoutParams(new AbsoluteLayout
				.LayoutParams(DRAG_ITEM_WIDTH, DRAG_ITEM_HEIGHT,(int) mPosition.x, (int) mPosition.y));
		
	}
	
}

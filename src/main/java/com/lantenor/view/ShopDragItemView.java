/*
 * Shows one shop or bag item as a draggable tile and turns the end of a drag into a shop action.
 * initWithShopItem places the tile in a 4-column, 16-per-page grid slot and layers a background
 * and an icon on it. Touches go to the inherited begin, move and end handlers. When the finger
 * lifts, getEndTouchType classifies the gesture as a tap, a sell or a buy, and touchesEnded passes
 * it to mShopView before snapping the tile back to its slot.
 */
package com.lantenor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.widget.AbsoluteLayout;

import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Data.GameObj.CGRect;
import com.lantenor.Data.Item.Item;
import com.lantenor.Data.Item.ItemIconDataMgr;
import com.lantenor.Utility.Common;
import com.lantenor.Utility.Device;
import com.lantenor.Utility.Utility;

public class ShopDragItemView extends DragItemView
{
	ShopView		mShopView;
	
	boolean			mIsShopItem;

	/**
	 * Computed once when the class is initialized, using the UI scale at that moment.
	 */
	static 	public final CGRect	SHOP_ITEM_RECT	= new CGRect(0 * Device.mUIScale.x, 55 * Device.mUIScale.y, 260*Device.mUIScale.x , 255*Device.mUIScale.y);

	public ShopDragItemView(Context context)
	{
		super(context);
	}

	public void initWithShopItem(Item item, int shopIndex)
	{
		if (item == null)
			return;
		mItem = item;

		// 根据浏览窗口的物品序号，得到其位置
		mPosition = getShopItemPosByIndex(shopIndex);

		CGRect rect = new CGRect(mPosition.x, mPosition.y, DRAG_ITEM_WIDTH, DRAG_ITEM_HEIGHT);
		setLayoutParams(new AbsoluteLayout.LayoutParams(DRAG_ITEM_WIDTH, DRAG_ITEM_HEIGHT, (int) mPosition.x,
				(int) mPosition.y));

		int bgIconID = ItemIconDataMgr.getInstance().getItemBgID(item.mAniID1);
		String path = Common.getPath(String.format("item/BG/ibg_%d.png", bgIconID));
		
		Bitmap bg = Utility.zoomBitmap(path, Device.mUIScale.x, Device.mUIScale.y);
		ViewHelper.addImageTo(this, bg, new CGPoint(DRAG_ITEM_WIDTH*0.5f, DRAG_ITEM_HEIGHT*0.5f), true);

		path = Common.getPath(item.getBagIconFile());
		
		// The icon uses the y scale on both axes, which keeps its aspect ratio, and its x is set
		// so it sits centered horizontally at the tile's top.
		Bitmap icon = Utility.zoomBitmap(path, Device.mUIScale.y, Device.mUIScale.y);
		ViewHelper.addImageTo(this, icon, new CGPoint((DRAG_ITEM_WIDTH-icon.getWidth())/2, 0), false);
	}

	static public CGPoint getShopItemPosByIndex(int index)
	{
		// 每页16格，4列
		index = index % 16;
		float xStart = 26 * Device.mUIScale.x;
		float yStart = 99 * Device.mUIScale.y;
		float x = xStart + 53 * Device.mUIScale.x * (index % 4);
		float y = yStart + (53.5f * Device.mUIScale.y * (index / 4));
		return new CGPoint(x, y);
	}


	
	@Override 
	public boolean onTouchEvent(MotionEvent event)
	{

	    if(event.getAction() == MotionEvent.ACTION_DOWN)
	    {
	    	touchesBegan(event);

	    }
	    else if(event.getAction() == MotionEvent.ACTION_MOVE)
	    {
	    	touchesMoved(event);
	    }
	    else if(event.getAction() == MotionEvent.ACTION_UP)
	    {
	    	touchesEnded(event);
	    }
		// Returning true for the down event makes Android deliver the following move and up events
		// to this view.
		return true;
	}

	public void touchesEnded(MotionEvent event)
	{
		// 将动画效果设定为空
		clearAnimation();

		// 得到结束触控类型
		int type = getEndTouchType();

		// With no shop view nothing below runs, including the return to mPosition.
		if (mShopView == null)
			return;

		switch (type)
		{
		case 1: // 显示物品信息
			mShopView.setUpDownSign(mItem);
			CGRect rect = new CGRect(getLeft(), getTop(), getWidth(), getHeight());
			// The selection marks the tile's home slot, not the place where it was released.
			rect.origin.x = mPosition.x;
			rect.origin.y = mPosition.y;
			mShopView.setSelectedRect(rect, mIsShopItem);
			mShopView.showItemInfo(mItem);

			break;
		case 4: // 出售
			mShopView.confirmSellItem(mItem);
			break;
		case 6: // 购买
			mShopView.confrimBuyItem(mItem);
			break;
		default:
			break;
		}

		invalidate();
		
		// 将物品图片回到原来的位置
		setLayoutParams(new AbsoluteLayout.LayoutParams(DRAG_ITEM_WIDTH, DRAG_ITEM_HEIGHT, (int) mPosition.x,
				(int) mPosition.y));

	}

	public int getEndTouchType()
	{
		int type = 0;

		// Movement under 10 pixels, summed over both axes, counts as a tap; for example, a drift
		// of (4, 3) gives 7.
		if (Math.abs(mCurPosition.x - mPosition.x) + Math.abs(mCurPosition.y - mPosition.y) < 10)
		{
			// 短按显示物品信息，长按则不处理
			mDraggingDuration = Common.currentTimeMillis() - mDraggingDuration;
			if (mDraggingDuration < 500)
			{
				type = 1;
			}
		}
		else
		{
			// 得到物品图片中心点坐标
			float itemWidth = 50.0f, itemHeight = 50.0f;
			// The drop test uses the tile's center, computed for a 50 by 50 tile.
			CGPoint center = new CGPoint(mCurPosition.x + itemWidth / 2.0f, mCurPosition.y + itemHeight
					/ 2.0f);

			if (CGRect.CGRectContainsPoint(DROP_ITEM_RECT, center) && !mIsShopItem)
			{
				type = 4;
			}
			else if (!mIsShopItem && isInShopArea(center))
			{
				type = 4;
			}
			else if (mIsShopItem && isInBagArea(center))
			{
				type = 6;
			}
		}

		return type;
	}
	
	public boolean isInShopArea(CGPoint center)
	{
		return CGRect.CGRectContainsPoint(SHOP_ITEM_RECT, center);
	}
}

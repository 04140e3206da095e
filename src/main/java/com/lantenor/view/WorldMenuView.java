/*
 * Builds an in-game overlay menu in one of two modes: a charge prompt when an info string is
 * given, or a pause menu otherwise. initWithProductList loads the button bitmaps and stacks a
 * dimmed full-screen backdrop, the background image, coin-product buttons from the list, an
 * optional free-coins button and either a close button or retreat and resume buttons. One shared
 * touch listener handles all of them. On touch-down it swaps a fixed button to its pressed bitmap;
 * on touch-up it runs resume, retreat or a purchase, and resume and retreat act through mDelegate.
 */
package com.lantenor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Data.World;
import com.lantenor.IAP.IAPMgr;
import com.lantenor.Utility.Common;
import com.lantenor.Utility.Device;
import com.lantenor.Utility.SoundMgr;
import com.lantenor.Utility.Utility;
import com.lantenor.heroes.MainActivity;
import com.lantenor.main.MainController;
import com.lantenor.main.UIView;

import java.util.ArrayList;

public class WorldMenuView extends UIView
{
	Bitmap but_close1, but_close2;
	Bitmap retreat1, retreat2;
	Bitmap but_resume1, but_resume2;
	/**
	 * Handles retreat and removes this view on resume. It is not assigned in this class, so it
	 * must be set before either button is released.
	 */
	GameView mDelegate;
	/**
	 * Static, so every instance shares it. Once a product tap sets it, later product taps start no
	 * purchase while it stays true; this class only ever sets it.
	 */
	public static boolean BoxLimit = false;
	ArrayList<String> mProductList;
	
	ImageButton mResumeButton, retreatButton;
	/**
	 * True when the menu was built with a non-null info string. It picks the background, the top
	 * text and which bitmap pair the resume/close button swaps between.
	 */
	public boolean isReviveCharge = false;
	
	public WorldMenuView(Context context) 
	{
		super(context);
	}
	
	/**
	 * Frees the six button bitmaps. Call it only after initBitmap, and only once no button will be
	 * redrawn with them, because a recycled bitmap can no longer be drawn.
	 */
	public void recylceBitmap()
	{
		but_close1.recycle();
		but_close2.recycle();
		retreat1.recycle();
		retreat2.recycle();
		but_resume1.recycle();
		but_resume2.recycle();
	}
	
	public void initBitmap()
	{
		but_close1 = Utility.initBitmapWithPath(Common.getTextButtonPath(Common.getPath("but-close1.png",true)));
		
		but_close2 = Utility.initBitmapWithPath(Common.getTextButtonPath(Common.getPath("but-close2.png", true)));
		retreat1 = Utility.initBitmapWithPath(Common.getTextButtonPath(Common.getPath("but-retreat1.png", true)));
		retreat2 = Utility.initBitmapWithPath(Common.getTextButtonPath(Common.getPath("but-retreat2.png", true)));
		but_resume1 = Utility.initBitmapWithPath(Common.getTextButtonPath(Common.getPath("but-resume1.png", true)));
		but_resume2 = Utility.initBitmapWithPath(Common.getTextButtonPath(Common.getPath("but-resume2.png", true)));
	}

	public void initWithProductList(ArrayList<String> productList, boolean flag)
	{
		initWithProductList(productList, flag, null);
	}
	
	public void initWithProductList(ArrayList<String> productList, boolean flag, String info)
	{
		initBitmap();
		View view = new View(MainController.mContext);
		addView(view);
		view.setBackgroundColor(Color.argb(127, 0, 0, 0));
		mProductList = productList;
		
		ImageButton button;
		ImageButton gotoshop;
		float x = Common.getHalfWidth();
		float y = Common.getHalfHeight();
		float screenX = x;
		float screenY = y;
		
		String path = null;
		isReviveCharge = info !=null;
		
		if (isReviveCharge)
		{
			path = "purchase/bg-charge.png";
		}
		else
		{
			path = "purchase/bg-menu.png";
		}
		Bitmap bitmapBG;
		bitmapBG = Utility.initBitmapWithPath(path);
		ViewHelper.addImageTo(this, bitmapBG , new CGPoint(x, y), true);
		
		int width = bitmapBG.getWidth();
		int height = bitmapBG.getHeight();
		
		if (isReviveCharge)
		{
			int textSize = 20;
			TextView textView = new TextView(MainController.mContext);
			textView.setTextSize(textSize);
			textView.setTextColor(Color.argb(255, 91, 52, 27));
			textView.setBackgroundColor(Color.alpha(0));
			textView.setText(info);
			textView.setGravity(Gravity.CENTER);
			
			// The background is centred on the screen, so this 30 px tall strip, as wide as the
			// background, starts at the background's top-left corner.
			addView(textView, new AbsoluteLayout.LayoutParams(width, 30, Common.getHalfWidth() - width / 2, Common.getHalfHeight() - height / 2));
		}
		else 
		{
			path = Common.getPath(Common.getTextOtherPath("bg-menu_title.png"), true);
			
			x = screenX - bitmapBG.getWidth() / 2 + 10;
			y  = screenY - bitmapBG.getHeight() / 2 + 8;
			ViewHelper.addImageTo(this, path , new CGPoint(x + 10.0f * Device.mUIScale.x , y), false);
		}
		
        int noneBG = Color.argb(255, 255, 250, 243);
        int normalBG = Color.argb(255, 64, 38, 13);
        
		int off = 60;
		
		// Product buttons start two steps (2 × 60) left of centre; with Tapjoy enabled they shift
		// 25.5 px further left to make room for free coins. With a half width of 240 and Tapjoy
		// on, four products land at x = 94.5, 154.5, 214.5 and 274.5, and free coins at 319.5.
		if(Common.getEnableTapjoy())
		{
			x = Common.getHalfWidth()-2*off-25.5f;
		}
		else
		x = Common.getHalfWidth()-2*off;
    	y = Common.getHalfHeight() - 34;
    	// product buttons get ids 10001, 10002, ... in list order
        for(int i = 0; i < mProductList.size(); i++)
        {
     		// A product with no image path gets no button, but i still advances. Ids therefore
     		// stay tied to the list index while the next shown button takes the free slot: a null
     		// second entry leaves ids 10001 and 10003 side by side.
     		path = IAPMgr.getPruductImage(mProductList.get(i));  

     		if(path!=null)
     		{
     			path = Common.getPath(path);
     			button = ViewHelper.addImageButtonTo(this,onTouchListener, x, y, path);
     			button.setId(10001+i);
     			x += off;
     		}

        }
        
        if(Common.getEnableTapjoy())
        {
	        x = Common.getHalfWidth()+2*off-25.5f-15;
	    	y =  Common.getHalfHeight()-34-9;
	    	
	   		path =Common.getPath("purchase/freecoins.png", false);
	   		gotoshop = ViewHelper.addImageButtonTo(this,onTouchListener, x, y, path);
	   		gotoshop.setTag(EquipView.TAG_EQUIP.TAG_GET_IAP_COINS);
	   		gotoshop.setId(1000);
        }

        if (isReviveCharge)
        {
        	// Charge mode has a single close button at the background's bottom-left corner; id 100
        	// is handled the same way as Resume.
        	x = screenX - bitmapBG.getWidth() / 2;
        	y = screenY + bitmapBG.getHeight() / 2 - but_close1.getHeight();
        	mResumeButton = ViewHelper.addImageButtonTo(this, onTouchListener, x, y, but_close1);
        	mResumeButton.setId(100);
        }
        else
        {
    		// Retreat sits at the background's bottom-left corner and Resume 168 px to its right.
    		// A hidden Resume is INVISIBLE, so it still keeps its place in the layout.
    		int width_interval = 168;
    		x = screenX - bitmapBG.getWidth() / 2;
    		y = screenY + bitmapBG.getHeight() / 2 - retreat1.getHeight();
    		retreatButton = ViewHelper.addImageButtonTo(this, onTouchListener, x, y, retreat1);
    		retreatButton.setId(102);
    		
    		x = x + width_interval;
    		mResumeButton = ViewHelper.addImageButtonTo(this, onTouchListener, x, y, but_resume1);
    		mResumeButton.setId(101);			
    		if (flag) 
    		{
    			mResumeButton.setVisibility(View.VISIBLE);
    		}
    		else 
    		{
    			mResumeButton.setVisibility(View.INVISIBLE);
    		}
        }
		
		setLayoutParams(new AbsoluteLayout.LayoutParams(Device.mScreenWidth, Device.mScreenHeight, 0, 0));
		
	}
	
	public void getFreeCoins()
	{
		IAPMgr.getIntance().purchaseLantenorPayCoins();
		
	}
	/**
	 * Returning true consumes every touch that reaches the menu itself, so taps on its empty areas
	 * do not fall through to views beneath it.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		return true;
	}
	
	/**
	 * Maps a button id to a purchase. Id 1000 starts the free-coins offer and returns; ids 10001
	 * to 10004 pick four fixed product ids regardless of what mProductList holds; any other id
	 * starts nothing.
	 */
	public void startItemPay(int tag)
	{
		Utility.debug("ShopView startItemPay: button's id = "+tag);
		
		String pid = null;
		
		switch (tag) {
		case 1000://free coins
			{
			getFreeCoins();
			return;
			}
		case 10001:
			pid = "hw_5000coins";
			break;
		case 10002:
			pid = "hw_12000coins";
			break;	
		case 10003:
			pid = "hw_40000coins";
			break;		
		case 10004:
			pid = "hw_300000coins";
			break;	
		default:
			break;
		}
		if(pid!=null)
			MainActivity.getActivity().onBuyGold(pid);
		
	}


	public void retreat()
	{
		SoundMgr.getInstance().playSoundWith(1001);
		mDelegate.retreat();
	}		
	
	/**
	 * Resumes the world, then detaches every child and this view from mDelegate and drops the
	 * reference, so a later resume needs a newly set delegate.
	 */
	public void resume()
	{
		SoundMgr.getInstance().playSoundWith(1001);
		World.getWORLD().resumeGame();
		removeAllViews();
		mDelegate.removeView(this);
		mDelegate = null;
	}

	OnTouchListener onTouchListener = new OnTouchListener() 
	{
		public boolean onTouch(View v, MotionEvent event) 
		{
			int viewID = v.getId();
			// Touch-down only swaps in a pressed bitmap, and the actions run on touch-up. Product
			// and free-coins buttons are not listed here, so they get no pressed look.
			if (event.getAction() == MotionEvent.ACTION_DOWN) 
			{
				switch (viewID) 
				{
				case 100:
				case 101:
					if (isReviveCharge) 
					{
						mResumeButton.setImageBitmap(but_close2);
					}
					else 
					{
						mResumeButton.setImageBitmap(but_resume2);
					}
					break;
				case 102:
					retreatButton.setImageBitmap(retreat2);
					break;
				default:
					break;
				}
			}
			else if (event.getAction() == MotionEvent.ACTION_UP) 
			{
				switch (viewID) 
				{
				case 100:
				case 101:	
					resume();
					if (isReviveCharge)
					{
						mResumeButton.setImageBitmap(but_close1);
					}
					else
					{
						mResumeButton.setImageBitmap(but_resume1);
					}
					break;
				case 102:
					retreat();
					retreatButton.setImageBitmap(retreat1);
					break;
				default:
					// Any id other than 100 to 102 counts as a purchase tap. BoxLimit is set
					// before startItemPay, so a second tap cannot start another purchase.
					if(!BoxLimit)
					{
						BoxLimit = true;
						startItemPay(viewID);	
					}
					break;
				}
			}
			return true;
		}
	};

	public void showResumeButton()
	{
	}

	public void refresh()
	{
	}


}

/*
 * Builds a modal coin-purchase overlay: a half-transparent full-screen backdrop, a centered
 * background image with an info line, one image button per product that has an image, an optional
 * free-coins button and a close button. All buttons share one touch listener that acts when the
 * finger lifts. It routes id 0 to cancel and every other id to startItemPay, which maps ids to
 * product codes and hands them to IAPMgr. mDelegate must be set before the close button is used,
 * since cancel calls into it.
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
import com.lantenor.Data.GameObj.CGRect;
import com.lantenor.IAP.IAPMgr;
import com.lantenor.Utility.Common;
import com.lantenor.Utility.Device;
import com.lantenor.Utility.SoundMgr;
import com.lantenor.Utility.Utility;
import com.lantenor.main.MainController;
import com.lantenor.main.UIView;

import java.util.ArrayList;

public class PurchaseView extends UIView {
	/**
	 * Product keys in display order; a product's list index plus 10001 becomes its button id.
	 */
	public ArrayList<String>	mProductList;
	public CompleteChapterView	mDelegate;
	
	public PurchaseView(Context context) {
		super(context);
	}
	
	public void initWithProductList(ArrayList<String> _productList, String info) {

		// 添加一个背景
		UIView bgView = new UIView(MainController.mContext);
		// Alpha 128 of 255 dims the screen by about half, and the backdrop covers the whole screen
		// from (0,0).
		bgView.setLayoutParams(new AbsoluteLayout.LayoutParams(Common.getWidth(), Common.getHeight(), 0, 0));
		addView(bgView);
		bgView.setBackgroundColor(Color.argb(128, 0, 0, 0));

		mProductList = _productList;

		float x = Common.getHalfWidth();
		float y = Common.getHalfHeight();
		
		String bgPic10 = "purchase/bg-charge.png";
		Bitmap bgBitmap = Utility.initBitmapWithPath(bgPic10);
        // These first-background sizes are kept and reused to place the close button even after
        // bgBitmap is reassigned below.
        int bgWidth = bgBitmap.getWidth();
        int bgHeight = bgBitmap.getHeight();
        
		// 购买说明背景
		ViewHelper.addImageTo(this, bgPic10, new CGPoint(x, y), true);
		
		// 提示信息
		float titleWidth1 = 300;
		CGRect titleRect1 = new CGRect(90, 78, titleWidth1, 30);
		int fontsize7 = 12;
		int txtColor = Color.argb(255, 91, 52, 27);
		
		TextView textView = new TextView(MainController.mContext);
		// The info line spans the background's width and is 30 high, placed at the background's
		// top-left corner because the background is centered on the screen.
		textView.setLayoutParams(new AbsoluteLayout.LayoutParams(bgBitmap.getWidth(),30,
				Common.getHalfWidth()-bgWidth/2,
				Common.getHalfHeight()-bgHeight/2));
		textView.setTextSize(fontsize7);
		textView.setTextColor(txtColor);
		textView.setText(info);
		textView.setGravity(Gravity.CENTER);
		addView(textView);
		
		float xOffset = 51*Device.mUIScale.x;
		float yOffset = 25*Device.mUIScale.y;
		
		float xOffset1 = 43*Device.mUIScale.y;
		
		int priceColor = Color.argb(255, 255, 250, 243);
		int textColor = Color.argb(255, 0, 0, 0);

		String titleImage, imageName;
		ImageButton button;

		float	offsetWidth = 60.0f;

		float x1 = 0, y1 = 0;
		if(Common.getEnableTapjoy())
		{
			// The row starts two slots left of center, and 25.5 further left when the free-coins
			// button is shown; for example, half width 240 without it gives 120, so four products
			// sit at 120, 180, 240 and 300.
			x1 = Common.getHalfWidth() - 2*offsetWidth-25.5f;
		}
		else
		{
			x1 = Common.getHalfWidth() - 2*offsetWidth;
		}
		y1 = Common.getHalfHeight()-34;
		
		IAPMgr.getIntance().requestProductFromAppStore();
		
		for (int i = 0; i < mProductList.size(); i++) {
			
			titleImage = (String) mProductList.get(i);
			
			// A product with no image is skipped without advancing x1, but i still counts it, so
			// ids stay tied to list position rather than to screen slot.
			String shortString = IAPMgr.getPruductImage(titleImage);
			if(shortString == null)
				continue;

			// 建立button，id从10001开始
			button = ViewHelper.addImageButtonTo(this, onTouchListener, x1, y1, shortString);
			button.setId(i + 10001);

			x1 += offsetWidth;
		}
		
		if(Common.getEnableTapjoy())
		{
		 // 免费金币
			x1 = Common.getHalfWidth() + 2*offsetWidth-25.5f - 15;
			y1 = Common.getHalfHeight() - 34 -9;
			imageName = Common.getPath("purchase/freecoins.png", false);
			
			button = ViewHelper.addImageButtonTo(this, onTouchListener, x1, y1, imageName);
			button.setTag(EquipView.TAG_EQUIP.TAG_GET_IAP_COINS);
			// Id 1000 is the value startItemPay routes to getFreeCoins.
			button.setId(1000);
		}

		// 添加关闭(退出)按钮
		bgPic10 = Common.getTextButtonPath(Common.getPath("but-close1.png", true));
		bgBitmap = Utility.initBitmapWithPath(bgPic10);
		x = Common.getHalfWidth()-bgWidth/2;
		// Bottom-left corner of the background: the close button's bottom edge lines up with the
		// background's bottom edge.
		y = Common.getHalfHeight()+bgHeight/2-bgBitmap.getHeight();
		String bgPic11 = Common.getTextButtonPath(Common.getPath("but-close2.png", true));
		button = ViewHelper.addImageButtonTo(this, onTouchListener, x, y, bgBitmap);
		button.setId(0);
	}

	View.OnTouchListener	onTouchListener	= new View.OnTouchListener() {
												public boolean onTouch(View v, MotionEvent event) {

													// v为产生消息的组件
													int buttonID = v.getId();
													// Only the lift starts an action, and returning true
													// for every event consumes the down and move events
													// so the up arrives here.
													if (event.getAction() == MotionEvent.ACTION_UP) {
														
														if (buttonID == 0)
														{
															cancel();
														}
														else {
															// 其它
															startItemPay(buttonID);
														}
													}
													
													return true;
												}
											};

	/**
	 * Consumes every touch on the overlay, so views beneath it get none.
	 */
	public boolean onTouchEvent(MotionEvent event) {

		return true;
	}

	public void startItemPay(int buttonID) {
		Utility.debug("ShopView startItemPay: button's id = " + buttonID);
		String	pcode	= null;
		// Ids outside 10001 to 10004 and 1000, such as 10005 for a fifth product, leave pcode null
		// and do nothing.
		switch (buttonID) {
		case 10001:
			pcode = "hw_5000coins";
			break;
		case 10002:
			pcode = "hw_12000coins";
			break;
		case 10003:
			pcode = "hw_40000coins";
			break;
		case 10004:
			pcode = "hw_300000coins";
			break;
		case 1000:
			getFreeCoins();
			break;
		default:
			break;
		}
		if (pcode != null)
		{
			IAPMgr.getIntance().startPay(pcode);
			Utility.debug("ShopView getIAPConins: id=" + buttonID);
		}
	}
	
	public void getFreeCoins() 
	{
		IAPMgr.getIntance().purchaseLantenorPayCoins();
	}
	
	/**
	 * Removes the overlay through the delegate, so mDelegate must not be null here.
	 */
	public void cancel() {
		SoundMgr.getInstance().playSoundWith(1001);
		mDelegate.removePurchaseView();
		mDelegate.removeView(this);

	}
}

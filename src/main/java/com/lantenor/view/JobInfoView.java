/*
 * Full-screen overlay that shows a text inside an info box and removes itself from its parent on
 * the first finger lift. initWithText must run before any touch arrives, since it stores the
 * parent that onTouchEvent removes this view from.
 */
package com.lantenor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Utility.Common;
import com.lantenor.Utility.Utility;
import com.lantenor.main.MainController;
import com.lantenor.main.UIView;

public class JobInfoView extends UIView
{
	UIView      mParent;
	public JobInfoView(Context context) 
	{
		super(context);		
	}	
	/**
	 * boxPos is the box's bottom-left corner. A 200x100 background at (50,300) has its top at 200,
	 * and the text, inset 4 px per side, covers 192x92 starting at (54,204).
	 */
	public void initWithText(String text,CGPoint boxPos,UIView parent)
	{	
		mParent = parent;
		
		String boxBg = "other/info_window.png";
		Bitmap boxBgBmp = Utility.initBitmapWithPath(boxBg);
		
		ImageView boxBgImg = new ImageView(MainController.mContext);	    	
    	boxBgImg.setImageBitmap(boxBgBmp);
    	addView(boxBgImg, new AbsoluteLayout.LayoutParams(boxBgBmp.getWidth(),boxBgBmp.getHeight(),(int)boxPos.x,(int)boxPos.y - boxBgBmp.getHeight()));    	
    
    	int fontSize = 18;
    	int fontColor = Color.argb(255, 237, 209, 156);
    	
    	int x = 4;
		int y = 4;		
		TextView mTextView = new TextView(MainController.mContext);		
		
		mTextView.setTextColor(fontColor);		
		mTextView.setBackgroundColor(Color.alpha(0));		
		mTextView.setText(text);		
		mTextView.setTextSize(fontSize);	
		
		this.addView(mTextView, new AbsoluteLayout.LayoutParams(boxBgBmp.getWidth() - x * 2,boxBgBmp.getHeight()- y * 2,(int)boxPos.x + x,y + (int)boxPos.y - boxBgBmp.getHeight()));
		
		// The overlay spans the whole screen, so a touch outside the box also closes it.
		this.setLayoutParams(new AbsoluteLayout.LayoutParams(Common.getWidth(), Common.getHeight(), 0, 0));					
    	
	}
	
	/**
	 * Returns true for every event, so touches never reach the views underneath.
	 */
	public boolean onTouchEvent(MotionEvent event) 
	{
		if (event.getAction() == MotionEvent.ACTION_UP)
		 {
			mParent.removeView(this);
		}		
		return true;
	}
	

	
}

/*
 * Panel that draws an intro background image with a block of text over it. initWithText builds
 * both child views. updateTextView and stopTimer do nothing, and mInfoHeight is set to a fixed
 * 200.
 */
package com.lantenor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantenor.Utility.Utility;
import com.lantenor.main.MainController;
import com.lantenor.main.UIView;

public class JobIntroView extends UIView
{
	float				mInfoHeight;
	TextView			mTextView;
	
	public JobIntroView(Context context) 
	{
		super(context);		
	}
	
	public void updateTextView()
	{
	}
	
	public void stopTimer()
	{
	}
	
	/**
	 * The text starts at (35,15) and is 38 px narrower and 30 px shorter than the background, so a
	 * 400x250 image gives a 362x220 text area.
	 */
	public void initWithText(String originalText)
	{	
		String boxBg = "other/intro_window.png";
		Bitmap boxBgBmp = Utility.initBitmapWithPath(boxBg);
		
		ImageView boxBgImg = new ImageView(MainController.mContext);	    	
    	boxBgImg.setImageBitmap(boxBgBmp);
    	addView(boxBgImg);    	
    
    	int x = 35;
		int y = 15;
		
		int fontColor = Color.argb(255, 237, 209, 156);
		TextView mTextView = new TextView(MainController.mContext);
		
		mTextView.setTextColor(fontColor);		
		mTextView.setBackgroundColor(Color.alpha(0));		
		mTextView.setText(originalText);		
		mTextView.setTextSize(18);	
		
		this.addView(mTextView, new AbsoluteLayout.LayoutParams(boxBgBmp.getWidth() - 3 - x,boxBgBmp.getHeight() - 30,x,y));
				
		// The local TextView hides the field of the same name, so this line is what stores it in
		// the field.
		this.mTextView = mTextView;
		mInfoHeight = 200;
	}
}

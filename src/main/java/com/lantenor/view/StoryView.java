/*
 * Presents story text over a bottom-anchored panel, or ending text over a full image, each with a
 * button that ends the scene through mDelegate.storyViewTouch. The text view scrolls only while
 * refreshTextView or updateTextView is called repeatedly from outside, and stopTimer halts that by
 * clearing isScroll. In story mode any touch on the view also ends the scene, while in ending mode
 * only the button does.
 */
package com.lantenor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Delegate.StoryViewDelegate;
import com.lantenor.Utility.Common;
import com.lantenor.Utility.Device;
import com.lantenor.Utility.Utility;
import com.lantenor.main.MainController;
import com.lantenor.main.UIView;

import java.util.Timer;
import java.util.TimerTask;

public class StoryView extends UIView
{
	Timer					mTimer;
	TimerTask				timerTask;
	/**
	 * Gates automatic scrolling in updateTextView; once it is cleared, no code here sets it again.
	 */
	boolean					isScroll	= true;

	ImageButton		mSkipBut;
	StoryViewDelegate	mDelegate;
	
	TextView			mTextView;
	
	int					mUpdateCounter;
	float				mInfoHeight;
	int					mTextWidth;
	int					mTextHeight;

	/**
	 * True after initWithText and false after initEndingText; decides whether a touch anywhere on
	 * the view ends the scene.
	 */
	boolean	mCanResponeTouchAction;
	public StoryView(Context context)
	{
		super(context);
	}

	public void initWithText(String text) {
		
		if(text == null)
			return;
		
		mCanResponeTouchAction = true;
		this.setBackgroundColor(Color.alpha(0));
	
		//设定fill图尺寸为布局尺寸
		String path = "UI/SD/storyboard.png";
		Bitmap fillImg = Utility.zoomBitmap(path, Device.mUIScale.x, Device.mUIScale.y);
		setLayoutParams(new AbsoluteLayout.LayoutParams(Common.getWidth(), Common.getHeight(), 0, 0));
		
		ImageView backgroundImageView = new ImageView(MainController.mContext);
		backgroundImageView.setImageBitmap(fillImg);
		
		// The panel keeps its scaled size and is anchored to the bottom edge of the screen.
		backgroundImageView.setLayoutParams(new AbsoluteLayout.LayoutParams(fillImg.getWidth(), fillImg.getHeight(), 0, Common.getHeight() - fillImg.getHeight()));

		addView(backgroundImageView);
		
		int picWidth = fillImg.getWidth();
		int picHeight = fillImg.getHeight();
	        
		int fontsize 	= 18;

		//添加故事文字
		int txtColor	= Color.argb(255, 237, 209, 156);
		
		int pad = 10;
		// The box is inset 10 on each side, with 25 more taken off the width; a 480 by 120 panel
		// gives a 435 by 100 box.
		mTextWidth = picWidth - (pad*2)- (13+12);
		mTextHeight = picHeight - (pad*2);
		
		Typeface mFace = Typeface.createFromAsset(MainController.mContext.getAssets(),
		 "font/MAFT____.TTF"); 
		
		mTextView = new TextView(MainController.mContext);      
		mTextView.setLayoutParams(new AbsoluteLayout.LayoutParams(mTextWidth, mTextHeight,pad, Common.getHeight() - fillImg.getHeight()+pad));
		mTextView.setTextSize(fontsize);
		mTextView.setTextColor(txtColor);
		mTextView.setBackgroundColor(Color.alpha(0));
		mTextView.setText(text);       
		mTextView.setTypeface(mFace);      
		mTextView.setFocusable(true);
		mTextView.requestFocus();
		mTextView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		mTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
		// Starting at minus half the box height puts the first line about half-way down the box,
		// so the text scrolls up into view.
		int xScroll = 0,yScroll = -mTextHeight/2;
		mTextView.scrollTo(xScroll, yScroll);
		addView(mTextView);

		int textCount = Common.calculateHeightOfTextFromWidth(text, fontsize, mTextWidth);
		int textHeight = mTextView.getLineHeight();
		
		// The helper's result times the line height becomes the scroll limit that updateTextView
		// checks.
		mInfoHeight = textCount*textHeight;

		// 添加跳过故事按钮
		Bitmap image = Utility.initBitmapWithPath(Common.getTextButtonPath(Common.getPath("but_skip1.png", true)));
		float x = picWidth - image.getWidth()-pad;
		float y = picHeight - image.getHeight()-pad;
		
		// The skip button sits 10 in from the panel's bottom-right corner, shifted down by the
		// panel's offset on the screen.
		mSkipBut = ViewHelper.addImageButtonTo(this, onTouchListener, x, Common.getHeight() - fillImg.getHeight()+y, image);
		mSkipBut.setId(1);
	}

	public void refreshTextView()
	{
		updateTextView();
	}
	
	public void initEndingText(String text) {
		
		if(text == null)
			return;
		mCanResponeTouchAction = false;
		this.setBackgroundColor(Color.alpha(0));
	
		String path = "UI/SD/ending1.png";
		
		Bitmap imageFill = Utility.zoomBitmap(path, Device.mUIScale.x, Device.mUIScale.y);
		ViewHelper.addImageTo(this, imageFill, new CGPoint(0, 0), false);

		//添加故事文字
		int fontsize 	= 14;
		int txtColor	= Color.argb(255, 31, 7, 2);
		mTextView = new TextView(MainController.mContext);      
		mTextView.setLayoutParams(new AbsoluteLayout.LayoutParams((int)(373*Device.mUIScale.x),(int)(270*Device.mUIScale.y),(int)(30*Device.mUIScale.x),(int)(20*Device.mUIScale.y)));
		mTextView.setTextSize(fontsize);
		mTextView.setTextColor(txtColor);
		mTextView.setBackgroundColor(Color.alpha(0));
		mTextView.setText(text);       
		mTextView.setFocusable(true);
		mTextView.requestFocus();
		mTextView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		mTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
		int xScroll = 0,yScroll = -mTextHeight/2;
		mTextView.scrollTo(xScroll, yScroll);
		addView(mTextView);
		// 添加继续按钮
		path = Common.getTextButtonPath(Common.getPath("but_contin1.png", true));
		float x = 400*Device.mUIScale.x;
		float y = 260*Device.mUIScale.y;
		
		mSkipBut = ViewHelper.addImageButtonTo(this, onTouchListener, x, y, path);
		mSkipBut.setId(1);
	}

	View.OnTouchListener onTouchListener = new View.OnTouchListener()
	{
		public boolean onTouch(View v, MotionEvent event)
		{
			// v为产生消息的组件
			int buttonID = v.getId();

			// The button reacts on press, not on lift.
			if (event.getAction() == MotionEvent.ACTION_DOWN)
			{
				if (buttonID == 1)
				{
					done();
				}
			}

			return true;
		}
	};

	public void stopTimer()
	{
		isScroll = false;
	}

	public void done()
	{
		mDelegate.storyViewTouch(this);
	}

	public void updateTextView()
	{
		if(mTextView != null && isScroll)
		{
			float speed = 0.5f;
			int threshold = 2;
			// 每两次刷新滚动一个像素，超出文字高度后从头开始
			if(mUpdateCounter++%threshold == 0)
			{
				int xScroll = mTextView.getScrollX(),yScroll = mTextView.getScrollY();
				// For example, with mTextHeight 100, once scrollY passes mInfoHeight it jumps back
				// to -50 and resumes at -49, moving one pixel every two calls.
				if(yScroll > mInfoHeight)
					yScroll = ((int)(-mTextHeight * speed));
				mTextView.scrollTo(xScroll, yScroll+1);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent e)
	{
		if(mCanResponeTouchAction)
			mDelegate.storyViewTouch(this);
		// The touch goes on to the parent class's handling after the delegate is notified.
		return super.onTouchEvent(e);
	}
}

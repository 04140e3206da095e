/*
 * Plays the end-of-game credits: a full-screen stack of background images with an HTML credits
 * page in a transparent WebView scrolling upward over them. The constructor builds the views and
 * starts two animations together. One 20-second translation scrolls the credits and returns
 * through the delegate when it ends. One motionless repeating animation steps through the
 * backgrounds. A stepwise scroller, startAutoScrollingAnimation and animationDidStop, instead
 * moves the page a sixth of its height per 5-second step until it has passed the threshold.
 */
package com.lantenor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Data.GameObj.CGRect;
import com.lantenor.Utility.Common;
import com.lantenor.Utility.DataReader;
import com.lantenor.Utility.Device;
import com.lantenor.Utility.LanguageMgr;
import com.lantenor.Utility.Utility;
import com.lantenor.main.Action;
import com.lantenor.main.MainController;
import com.lantenor.main.UIView;

public class EndingView extends UIView {

	public static final int BG_IMAGES_COUNT = 4;
	public static final int BG_IAMGE_REFRESH_TIME_IPAD = 8;
	public static final int BG_IMAGE_REFRESH_TIME_IPHONE = 10;
	UIView bgImageView;
	Object mDelegate;

	AnimationDrawable mFrameAni;
	WebView mWebView;
	float mInfoHeight;
	float mWebViewX;
	float mWebViewY;
	
	float mTimeCounter;

	public EndingView(Context context) {
		super(context);
		
		bgImageView = new UIView(MainController.mContext);
		bgImageView.setLayoutParams(new AbsoluteLayout
			.LayoutParams(Common.getWidth(),Common.getHeight(),0, 0));
	
		// Images ending_4 down to ending_1 each get their number as view id, so refreshBgImage can
		// find them by id and hide them one at a time.
		for ( int i = BG_IMAGES_COUNT; i > 0; i-- ){
			String imageURL = String.format("Ending/ending_%d.png", i);
			String path = Common.getPath(imageURL);
			Bitmap bm = Utility.zoomBitmap(path, Device.mUIScale.x,  Device.mUIScale.y);
			ImageView imageView = ViewHelper.addImageTo(bgImageView, bm, new CGPoint(0,0),false);
			imageView.setId(i);
		}
		
		addView(bgImageView);
		
		int titleFontSize = TITLE_FONT_SIZE_IPHONE;
		int bodyFontSize = BODY_FONT_SIZE_IPHONE;
		int textFontSize = TEXT_FONT_SIZE_IPHONE;

		int lID = LanguageMgr.getInstance().getGameLanguage();
		String language = "";
		// Language 0 selects the _cn page, 1 the _hk page, and anything else the unsuffixed
		// credit.html.
		if (lID == 0) {
			language = "_cn";
		} else if (lID == 1) {
			language = "_hk";
		}

		String fileName = "credit" + language + ".html";

		String path = "html/" + fileName;
		String sourcecode = DataReader.readStringFromFile(path, "utf-8");
		
		// The page is a format string. It takes a title size followed by ten body and text size
		// pairs, 21 arguments in all, so its placeholders must match that order and count.
		String infoContent  = String.format(sourcecode, titleFontSize,
				bodyFontSize, textFontSize,
				bodyFontSize, textFontSize,
				bodyFontSize, textFontSize,
				bodyFontSize, textFontSize,
				bodyFontSize, textFontSize,
				bodyFontSize, textFontSize,
				bodyFontSize, textFontSize,
				bodyFontSize, textFontSize,
				bodyFontSize, textFontSize,
				bodyFontSize, textFontSize);

		

		Utility.debug("EndingView =======================");
		Utility.debug(infoContent);

		mInfoHeight = CREDIT_INFO_HEIGHT_IPHONE;
		CGRect rect = new CGRect(0, 0, Common.getWidth(), Common.getHeight());

		// The WebView is full width, 40 taller than the credits, and starts with its top at the
		// middle of the screen.
		rect.size.height = mInfoHeight + 40;
		rect.origin.y = Common.getHalfHeight();
		
		mWebView = new WebView(MainController.mContext);
		mWebView.setLayoutParams(new AbsoluteLayout.LayoutParams(
				(int) rect.size.width, (int) rect.size.height,
				(int) rect.origin.x, (int) rect.origin.y));
		// Color.alpha(0) is 0, which makes the background fully transparent so the images show
		// through.
		mWebView.setBackgroundColor(Color.alpha(0));

		mWebView.loadDataWithBaseURL(null, "<HTML>"
				+ infoContent, "text/html", "utf-8", null);
		
		mWebViewX = rect.origin.x;
		mWebViewY = rect.origin.y;
		
		addView(mWebView);
		
		startAutoScrollingAnimation1();
	
		mCurrentBgImageIndex = 0;
		mTimeCounter = 0;
		
		setBackgroundColor(Color.alpha(0));
	}

	int mCurrentBgImageIndex;
	public void refreshBgImage(){
		// The index goes 1, 2, 3, hiding images 1, 2 and 3 in turn. Once it reaches 3, further
		// calls do nothing.
		if (mCurrentBgImageIndex < BG_IMAGES_COUNT -1) {
			mCurrentBgImageIndex++;
			startAnimationWithImageTag(mCurrentBgImageIndex, mCurrentBgImageIndex + 1);
		}
	}
	
	public void startAnimationWithImageTag(int tag, int nextTag) {
		bgImageView.findViewById(tag).setVisibility(INVISIBLE);
	}
	
	public static final int     BODY_FONT_SIZE_IPHONE  = 5;
	public static final int     TEXT_FONT_SIZE_IPHONE  = 4;	
	public static final int     TITLE_FONT_SIZE_IPHONE = 6;

	public static final int     BODY_FONT_SIZE_IPAD  = 6;
	public static final int     TEXT_FONT_SIZE_IPAD  = 5;
	public static final int     TITLE_FONT_SIZE_IPAD = 8;
	
	public static final float CREDIT_INFO_HEIGHT_IPAD  = 1240;
	/**
	 * Scaled by the vertical UI scale, truncated to an integer, then held as a float.
	 */
	public static final float CREDIT_INFO_HEIGHT_IPHONE = ((int) (980 * Device.mUIScale.y));	
	
	
	public void startAutoScrollingAnimation1() {

		if (mWebView != null) {
			float viewHeight = CREDIT_INFO_HEIGHT_IPHONE;
			
			// The deltas are relative to the layout top at half screen height. Starting at
			// +mWebViewY puts the page's top at the bottom edge, and it ends viewHeight above its
			// layout position.
			TranslateAnimation amp  = new TranslateAnimation
									(0, 0,
									 mWebViewY, -viewHeight );
			amp.setDuration(20000);
			amp.setAnimationListener(new Animation.AnimationListener() 
			{
				// Assumes mDelegate is a SubWorldMapView by the time the 20 seconds are up.
				public void onAnimationEnd(Animation animation) {
					((SubWorldMapView)mDelegate).actionBack();
					((SubWorldMapView)mDelegate).mIsShowEndView =false;
				}
				public void onAnimationRepeat(Animation animation) {
				}
	
				public void onAnimationStart(Animation animation) {
				
				}
			});
			mWebView.startAnimation(amp);
			
			// repeating idle animation that switches the background image on each repeat
			amp = new TranslateAnimation(0, 0f, 0, 0);
			amp.setDuration(5000);
			// Four repeats of 5 seconds each call refreshBgImage, enough to reveal all three later
			// backgrounds.
			amp.setRepeatCount(4);
			amp.setAnimationListener(new Animation.AnimationListener() {

				public void onAnimationEnd(Animation animation) {

				}

				public void onAnimationRepeat(Animation animation) {
					refreshBgImage();
				}

				public void onAnimationStart(Animation animation) {

				}
			});
			startAnimation(amp);

		}
	}
	
	
	float refreshTime;
	
	float offsetY;
	public void startAutoScrollingAnimation() {

		if (mWebView != null) {
			refreshTime =  7.5f;
			float viewHeight = CREDIT_INFO_HEIGHT_IPHONE;
			// Each step moves a sixth of the credits height, e.g. about 163 for a height of 980. A
			// shorter remaining distance clamps the step and shrinks refreshTime in proportion.
			offsetY = (viewHeight * 0.5f) / 3.0f;
			
			if(viewHeight - Math.abs(mWebViewY)<offsetY){
				offsetY = viewHeight - Math.abs(mWebViewY);
				refreshTime = refreshTime * (offsetY / (viewHeight * 0.5f / 3.0f));
			}
			
			TranslateAnimation amp  = new TranslateAnimation
				(mWebViewX, mWebViewX,
				 mWebViewY, mWebViewY - offsetY);
			amp.setDuration(5000);
			// The position is updated before the animation runs, so animationDidStop sees where
			// this step will end.
			mWebViewY -= offsetY;
		
			
			amp.setAnimationListener(new Animation.AnimationListener() {

				public void onAnimationEnd(Animation animation) {
					TranslateAnimation amp = new TranslateAnimation(0, 0f, 0, 0);
					mWebView.setAnimation(amp);
					animationDidStop();

				}

				public void onAnimationRepeat(Animation animation) {
					
				}

				public void onAnimationStart(Animation animation) {
				
				}
			});
			mWebView.startAnimation(amp);

		}
	}
	
	
	public void animationDidStop() {
		
		float viewHeight = CREDIT_INFO_HEIGHT_IPHONE;
		
		// Scrolling stops once the page has moved more than its height minus half the screen;
		// otherwise the next step starts.
		if (mWebViewY < - viewHeight + Common.getHalfHeight() ) {
			if( mDelegate != null )
			((SubWorldMapView)mDelegate).actionBack();
		} else {
			startAutoScrollingAnimation();
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Consumes every touch so nothing under the credits reacts while they play.
		return true;
	}


	@Override
	public void onBackPressed() {
		mAction.mID = Action.ActionID.ACTION_TO_TITLE;
	}
	
}

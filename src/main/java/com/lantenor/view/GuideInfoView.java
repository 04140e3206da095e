/*
 * Builds a help panel over the other/helpbg.png background in one of two ways. init adds a plain
 * text label over the background, while initWithFrame places the panel at a frame origin and adds
 * a transparent WebView that renders an HTML string. setText and setPoint depend on init, since
 * they use the label and the bitmap size it stores. release only clears the mWebView reference.
 */
package com.lantenor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Data.GameObj.CGRect;
import com.lantenor.Utility.LanguageMgr;
import com.lantenor.Utility.Utility;
import com.lantenor.main.MainController;
import com.lantenor.main.UIView;

public class GuideInfoView extends UIView{
	ImageView mWebView;
	TextView mTextView;
	/**
	 * Background bitmap size recorded by init; setPoint uses it as the layout size, so before init
	 * it would be 0 by 0.
	 */
	int mWidth;
	int mHeight;

	public GuideInfoView(Context context) {
		super(context);
	}
	
	public void init(){
		String cimgPath = "other/helpbg.png";
		
		Bitmap img = Utility.initBitmapWithPath(cimgPath);
		ImageView imageView = new ImageView(MainController.mContext);
		imageView.setImageBitmap(img);
		addView(imageView);
		
		mWidth = img.getWidth(); 
		mHeight = img.getHeight(); 	
		
		int fontSize;
    	// Alpha 255 makes the label text opaque, combined with a brown RGB below.
    	int textcolor = 255;
    	fontSize = 18;
		int offset_x, offset_y;
		offset_y = 0;
		offset_x = 15;
		mTextView = new TextView(MainController.mContext);    	
    	mTextView.setTextColor(Color.argb(textcolor, 98, 60, 19));
    	// Color.alpha(0) yields 0, a fully transparent color, so the background image shows
    	// through; the WebView uses the same idiom.
    	mTextView.setBackgroundColor(Color.alpha(0));
    	mTextView.setText("");
    	mTextView.setTextSize(fontSize);
    	mTextView.setGravity(Gravity.CENTER_VERTICAL);
    	// The label fills the parent, shifted 15 pixels on x and 0 on y, with its text centered
    	// vertically.
    	AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(
       		 AbsoluteLayout.LayoutParams.FILL_PARENT,
	         AbsoluteLayout.LayoutParams.FILL_PARENT,
	         offset_x , offset_y);   	  
    	addView(mTextView,lp); 
	}
	
	// shows the given HTML content in a transparent web view over the help background
	public void initWithFrame(CGRect frame,String url ){
		String cimgPath = "other/helpbg.png";
		
		Bitmap img = Utility.initBitmapWithPath(cimgPath);
		ImageView imageView = new ImageView(MainController.mContext);
		imageView.setImageBitmap(img);
		addView(imageView);
		AbsoluteLayout.LayoutParams layoutParam;
		// The panel is positioned at the frame origin with wrap-content size; the frame size only
		// shapes the WebView.
		layoutParam = new AbsoluteLayout.LayoutParams(
	            AbsoluteLayout.LayoutParams.WRAP_CONTENT,
	            AbsoluteLayout.LayoutParams.WRAP_CONTENT,
	            (int)frame.origin.x, (int)frame.origin.y);
        setLayoutParams(layoutParam);
        
        //setup webview 
        int offset_x, offset_y;
        offset_x = 4;
    	offset_y = 2;
    	int language = LanguageMgr.getInstance().getGameLanguage();
    	// language 7 uses a narrower horizontal offset
    	if (language == LanguageMgr.E_LAN_KR){
    		offset_x = 2;
    	}
		 setBackgroundColor(Color.alpha(0));
		
         WebView webView = new WebView(MainController.mContext);
         // JavaScript is enabled so scripts inside the supplied HTML run.
         webView.getSettings().setJavaScriptEnabled(true);
         // The WebView is inset by offset_x on both sides and keeps the full frame height at y 2;
         // for example, a 300-wide frame with offset 4 gives 292 pixels starting at x 4.
         layoutParam = new AbsoluteLayout.LayoutParams(
	    		(int)(frame.size.width) - 2 *offset_x ,(int)(frame.size.height), offset_x, offset_y);
         webView.setLayoutParams(layoutParam);
         
         webView.setBackgroundColor(Color.alpha(0));
         
         // The url parameter is loaded as the HTML markup itself, with a null base URL, rather
         // than fetched as an address.
         webView.loadDataWithBaseURL(null, url, "text/html", "utf-8", null);
         addView(webView);
	}
	
	public void release(){
		if (mWebView != null ){
			mWebView = null;
		}
		
	}
	
	

	/**
	 * Null text leaves the label unchanged; calling this before init fails because mTextView is
	 * created there.
	 */
	public void setText(String text){
		if (text != null ){
			mTextView.setText(text);
		}
	}
	
	
	/**
	 * Moves the panel to point, sized by the background bitmap's dimensions stored in init.
	 */
	public void setPoint(CGPoint point){
		AbsoluteLayout.LayoutParams layoutParam;
		layoutParam = new AbsoluteLayout.LayoutParams(
	            mWidth,
	            mHeight,
	            (int)point.x, (int)point.y);
        setLayoutParams(layoutParam);
	}
}

/*
 * Shows a text popup window, optionally titled, built from a header bitmap, as many repeated body
 * bitmaps as the measured text needs, and a footer bitmap. Every initWith overload funnels into
 * the seven-argument form. That form sizes the window from the text's line count, clamped between
 * the scaled minimum and maximum, centers the window when the point is negative, then adds the
 * title and the text view. A released touch hides the popup and detaches it from the parent given
 * to initWith.
 */
package com.lantenor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Utility.Common;
import com.lantenor.Utility.Device;
import com.lantenor.Utility.LanguageMgr;
import com.lantenor.Utility.Utility;
import com.lantenor.main.MainController;
import com.lantenor.main.UIView;

import java.util.Timer;

public class InfoView extends UIView {
    /**
     * INFO_VIEW_TEXT_WIDTH is both the default window width and the text column width; the top and
     * bottom values are the height budget for the header and footer.
     */
    public static final int INFO_VIEW_WIDTH = 212; 
    public static final int INFO_VIEW_TEXT_WIDTH = 200;
    public  static final int INFO_VIEW_HEIGHT_TOP = 25;
    public  static final int INFO_VIEW_HEIGHT_BOTTOM = 4;
    /**
     * mInfoHeight keeps the unclamped text height; viewHeight holds the final clamped window
     * height.
     */
    public float mInfoHeight;
    public float viewHeight;
    /**
     * True when the unclamped window would reach the maximum height.
     */
    public boolean mNeedScroll;
    /**
     * These static finals read Device.mUIScale.y once, when the class is initialized, so a scale
     * set later is not reflected.
     */
    public static final int MAX_INFO_VIEW_HEIGHT = (int)(260 * Device.mUIScale.y);
    /**
     * Shared sentinel that means centered; initWith copies it before writing, so it stays at -1,-1
     * for later calls.
     */
    public static final CGPoint INFO_VIEW_DEFALUT_POSITION = new CGPoint(-1,-1);
    public static final int MIN_INFO_VIEW_HEIGHT = (int)(120 * Device.mUIScale.y);
    public Timer mTimer;
    public TextView mTextView;
    public UIView mParent;
    public boolean mIsReturnFromFacebook;
    public InfoView(Context pcontext) {
        super(pcontext);
    }
    
    public void initWith(String info, String title, UIView parent) {
    	initWith(info, title, INFO_VIEW_DEFALUT_POSITION, false,parent,false);
    }
    
    public void initWith(String info, String title,UIView parent, boolean islandscape) {
    	initWith(info, title, INFO_VIEW_DEFALUT_POSITION, false,parent,islandscape);
    }
    
    public void initWith(String info, String title, CGPoint point,UIView parent, boolean islandscape) {
    	initWith(info, title, point, false,parent,islandscape);
    }
    
    /**
     * Passes width -1, which selects the 200 default for the text width and keeps the bitmaps at
     * their own widths.
     */
    public void initWith(String info, String title, CGPoint point, boolean flag,UIView parent, boolean islandscape) {
    	initWith(info, title, point, false, -1, parent,islandscape);
    }
	

	/**
	 * Does nothing when info is null. Inside ShopView or EquipView (and not landscape), the view
	 * is placed at point and point is reset to 0,0, so children are laid out from the view's
	 * corner. Otherwise the view covers the screen and children use point directly. point is
	 * modified in place, unless it is INFO_VIEW_DEFALUT_POSITION.
	 */
	public void initWith(String info, String title, CGPoint point, boolean flag, int width, UIView parent,boolean islandscape) {
		if(info != null){
		    if (point == INFO_VIEW_DEFALUT_POSITION){
		        point = new CGPoint(point.x, point.y);
		    }
		    mParent = parent;
			if (islandscape){
				AbsoluteLayout.LayoutParams p = new AbsoluteLayout.LayoutParams(Device.mScreenWidth, Device.mScreenHeight, 0, 0);
				setLayoutParams(p);
		    }
			else {
				if ((mParent instanceof ShopView) || (mParent instanceof EquipView)){
					int x = (int)point.x;
					int y = (int)point.y;
					AbsoluteLayout.LayoutParams p = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT,x, y);
					setLayoutParams(p);
					point.CGPointMake(0, 0);
				}
				else {
					AbsoluteLayout.LayoutParams p = new AbsoluteLayout.LayoutParams(Device.mScreenWidth, Device.mScreenHeight, 0, 0);
					setLayoutParams(p);
				}
		    }
		    mTimer = null;
		    setBackgroundColor(Color.alpha(0));
            int fontsize;
            fontsize = 16;
            // Japanese text uses size 12 instead of 16.
            if(LanguageMgr.getInstance().getGameLanguage() == LanguageMgr.E_LAN_JP){
                fontsize = 12;
            }
            float indent_text_top = 30 * Device.mUIScale.y;
            int w = INFO_VIEW_TEXT_WIDTH;
            
            
            // Only a positive width overrides the 200 default; the same value is passed to
            // addImage to stretch the bitmaps.
            if(width > 0){
                w = width;
            }
            int color = Color.argb(255, 237, 209, 156);
            float indent_top = INFO_VIEW_HEIGHT_TOP;;
            float indent_bottom = INFO_VIEW_HEIGHT_BOTTOM;
            int maxHeight = MAX_INFO_VIEW_HEIGHT;
            int minHeight = MIN_INFO_VIEW_HEIGHT;
            
            // The line count is measured against INFO_VIEW_TEXT_WIDTH, whatever width is given.
            int infoLineNum = Common.calculateHeightOfTextFromWidth(info, fontsize, INFO_VIEW_TEXT_WIDTH);
            Utility.debug("infoView init: infoLineNum = " + infoLineNum);
            mTextView = new TextView(MainController.mContext);
            mTextView.setTextSize(fontsize);
            Typeface typeFace = Typeface.createFromAsset(MainController.mContext.getAssets() ,"font/MAFT____.TTF");
            mTextView.setTypeface(typeFace);
            mTextView.setTextColor(color);
            mTextView.setBackgroundColor(Color.alpha(0));
            mTextView.setText(info);
            
            float lineHeight = mTextView.getLineHeight();
            // Worked example at scale 1: 5 lines of 20 pixels give 100 + 30 = 130 and a window of
            // 25 + 130 + 4 = 159. That is below 260, so no scrolling, and inside the 120 to 260
            // clamp, leaving 130 for the body.
            float infoHeight = infoLineNum * lineHeight + indent_text_top;
            mInfoHeight = infoHeight;
            mNeedScroll = true;
            viewHeight = indent_top + infoHeight + indent_bottom;
            // The test is strictly less than, so a window exactly at the maximum still counts as
            // needing scroll.
            if (viewHeight < maxHeight){
            	mNeedScroll = false;
            }
            viewHeight = limitRange(minHeight, maxHeight, viewHeight);
            // The body height is recomputed from the clamped window, so a clamp up to 120 grows it
            // and a clamp down to 260 shrinks it.
            infoHeight = viewHeight - (indent_top + indent_bottom);
            float x,y;
            x = point.x;
            y = point.y;
            // negative coordinates mean: center the window on screen
            if ((x < 0)&&(y < 0)){
            	// Centering uses w; for example, a 480 by 320 screen with w 200 and height 159
            	// gives 140, 80.5.
            	float ax = ((Common.getWidth() - w)*0.5f);
                float ay = ((Common.getHeight() - viewHeight)*0.5f);
                point.CGPointMake(ax, ay);
            }
            addImage("UI/SD/window_1.png", new CGPoint(point.x,point.y),width);
            Bitmap check = Utility.initBitmapWithPath("UI/SD/window_2.png");
            // Uses one body tile more than the integer quotient, so the tiles reach at least the
            // body height; 130 over a 20-pixel tile gives 7.
            int nCount = (int)infoHeight/check.getHeight() + 1;
             int px = (int)point.x;
             int py = (int)point.y;
             // dy starts at the 25-pixel header budget and grows by each tile's returned height,
             // so the footer lands after the last tile.
             int dy = (int)indent_top;
             for (int i = 0; i < nCount; i++) {
				  int addH = 0;
				   addH = addImage("UI/SD/window_2.png", new CGPoint(px, py+dy), width);
					  dy += addH;
				 }
		             addImage("UI/SD/window_3.png", new CGPoint(point.x,point.y + dy),width);
		             
			        if(title != null){
			            TextView label = new TextView(MainController.mContext);
			            label.setTextSize(fontsize);
			            label.setTextColor(color);
			            label.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
			            label.setBackgroundColor(Color.alpha(0));
			            label.setText(title);
			            
			            AbsoluteLayout.LayoutParams p;
			            // The title occupies the 200 by 25 header strip at the window's corner,
			            // centered both ways.
			            p = new AbsoluteLayout.LayoutParams(INFO_VIEW_TEXT_WIDTH,
			                    INFO_VIEW_HEIGHT_TOP,
			                    (int)point.x, (int)point.y); 
			            
			            addView(label, p);
		            }
		             
		        
		            AbsoluteLayout.LayoutParams p;
		            // The text is inset 11 on x and sits 2 past the header budget on y, with width
		            // 200 and wrap-content height.
		            p = new AbsoluteLayout.LayoutParams(INFO_VIEW_TEXT_WIDTH,
	                        AbsoluteLayout.LayoutParams.WRAP_CONTENT,(int)point.x + 11, (int)point.y + (int)indent_top + 2);
		            
		          addView(mTextView, p);
		          if (!mNeedScroll){   
		            mTextView.setScrollContainer(false);
		          }
	            mIsReturnFromFacebook = false;
	    		}
    		}
    
	
	/**
	 * Clamps length to [min, max]; if min exceeds max, max wins because it is checked last. For
	 * example, 120, 260 and 300 give 260.
	 */
	public float limitRange(float min,float max,float length){
    	float result = length;
    	if (result < min){
    		result = min;
    	}
    	if (result > max){
    		result = max;
    	}
    	
    	return result;
    		
    }
	
    /**
     * Returns the bitmap's own height so callers can advance; viewWidth only stretches the width,
     * and values of 0 or less keep the bitmap width.
     */
    public int addImage(String path, CGPoint point,float viewWidth) {
    	Bitmap img = Utility.initBitmapWithPath(path);
        ImageView imageView = new ImageView(MainController.mContext);
        imageView.setImageBitmap(img);
        AbsoluteLayout.LayoutParams layoutParam;
        int width = img.getWidth();
        if (viewWidth > 0){
        	width = (int)viewWidth;
        }
        layoutParam = new AbsoluteLayout.LayoutParams(
        		width, img.getHeight(), (int)point.x, (int)point.y);
        addView(imageView, layoutParam);
        return img.getHeight();
    }
    
    /**
     * Every event is consumed. On release the popup hides, drops its children and leaves the
     * parent; clearing mParent makes further releases do nothing.
     */
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP) {
            Utility.debug("InfoView onTouchEvent: mParent remove infoView");
            if(mParent != null){
            	setVisibility(View.INVISIBLE);
                removeAllViews();
                mParent.removeView(this);
                mParent = null;
            }
        }
        
        return true;
    }
}

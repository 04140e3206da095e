/*
 * Builds hint popups as a full-screen transparent overlay holding a content panel, so the overlay
 * catches every touch. initWithText offsets the panel from the target point by direction and
 * stacks the top, repeated middle and bottom bubble bitmaps to a clamped height. It then adds the
 * text, an optional tap-to-continue label and an optional close button; the shorter overloads only
 * fill in defaults. Releasing a touch on the overlay calls delegate.hintTouched, and releasing the
 * close button calls close, which calls delegate.hintClose, so delegate must be set before the
 * view gets touches.
 */
package com.lantenor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Data.GameObj.CGRect;
import com.lantenor.Delegate.HintInfoViewDelegate;
import com.lantenor.Graphics.Helper;
import com.lantenor.Utility.Common;
import com.lantenor.Utility.Device;
import com.lantenor.Utility.Utility;
import com.lantenor.heroes.R;
import com.lantenor.main.MainController;
import com.lantenor.main.UIView;

/**
 * Hint window pointing at a given position, built from stretched bubble images.
 */
public class HintInfoView extends UIView{
	/**
	 * The short overloads always pass the iPhone size; callers wanting another size use the
	 * six-argument form.
	 */
	public static final int DEFAULT_FONT_SIZE_IPHONE = 15;
	public static final int DEFAULT_FONT_SIZE_IPAD = 26;
	/**
	 * Direction codes read by initWithText; any value other than the first three gets the
	 * RIGHT_BOTTOM treatment.
	 */
	public static final int HINT_DIR_LEFT_TOP = 0;
	public static final int HINT_DIR_RIGHT_TOP = 1;
	public static final int HINT_DIR_LEFT_BOTTOM = 2;
	public static final int HINT_DIR_RIGHT_BOTTOM = 3;
	
	public static final int MIN_HINT_VIEW_HEIGHT_IPAD = 200;
	public static final int MAX_HINT_VIEW_HEIGHT_IPAD = 600;
	/**
	 * Clamp bounds for the panel height; initWithText uses this pair on every device.
	 */
	public static final int MIN_HINT_VIEW_HEIGHT = 120;
	public static final int MAX_HINT_VIEW_HEIGHT = 300;
	ImageButton mCloseBut;
	public HintInfoViewDelegate delegate;
	public HintInfoView(Context context) {
		super(context);
	}
	
	public void initWithText(String text, CGPoint point, int dir){
		initWithText(text, point, dir, false,false, DEFAULT_FONT_SIZE_IPHONE);
	}
	
	public void initWithText1(String text, CGPoint point, int dir, boolean isTap){
		initWithText(text, point, dir, false, isTap, DEFAULT_FONT_SIZE_IPHONE);
	}
	
	public void initWithText2(String text, CGPoint point, int dir, boolean isHaveButton){
		initWithText(text, point, dir, isHaveButton, false, DEFAULT_FONT_SIZE_IPHONE);
	}
	
    /**
     * point is changed in place to the panel's top-left corner, so afterwards the caller's CGPoint
     * no longer holds the target position.
     */
    public void initWithText(String text, CGPoint point, int dir, boolean isHaveButton, boolean isTap, int textVewSize){
    	UIView contentView = new UIView(MainController.mContext);      
        Bitmap top = Utility.initBitmapWithPath("other/window_hint1.png");
    	Bitmap middle = Utility.initBitmapWithPath("other/window_hint2.png");
        Bitmap bottom = Utility.initBitmapWithPath("other/window_hint3.png");       
        float indent_x = 6* Device.mUIScale.x; 
        float infoViewWidth = middle.getWidth() - 2 * indent_x;
        float infoViewHeight;
        float infoHeight;
        float maxtiphigh = 100;

        float text_tip_high = 30;
        // The panel width follows the top bitmap; the text area later takes 6 UI-scaled pixels off
        // each side.
        infoViewWidth = top.getWidth();
        // The height budget is 100 for text plus both end pieces, plus 30 for the tap label. For
        // example, top 40 and bottom 30 give 170, or 200 with the tap label, and both pass the 120
        // to 300 clamp.
        infoViewHeight = maxtiphigh + top.getHeight() + bottom.getHeight();
        if (isTap){
        	infoViewHeight = infoViewHeight + text_tip_high;
        }
        infoViewHeight = Helper.limitRangeFloat(MIN_HINT_VIEW_HEIGHT , MAX_HINT_VIEW_HEIGHT, infoViewHeight );
        
        // What remains after the end pieces is the middle area: 100, or 130 with the tap label, in
        // that example.
        infoHeight = infoViewHeight - top.getHeight() - bottom.getHeight();
         
        int offset_x = 170;
        int offset_y = 40;
        // The top directions place the panel so the point lies 170 pixels in from one side. For
        // LEFT_TOP that is 170 from the right edge, so x 400 with width 250 gives 320; for
        // RIGHT_TOP it is 170 from the left edge.
        if (dir == HINT_DIR_LEFT_TOP){
        	point.x = point.x - (infoViewWidth - offset_x );
        	// The three bitmaps get scale factors of -1 on x and y here, (1,-1) for RIGHT_TOP and
        	// (-1,1) for LEFT_BOTTOM; the last branch keeps them as loaded.
        	top = Utility.zoomBitmap(top, -1, -1);
        	middle = Utility.zoomBitmap(middle, -1, -1);
        	bottom = Utility.zoomBitmap(bottom, -1, -1);
        }else if (dir == HINT_DIR_RIGHT_TOP){
        	point.x = point.x - offset_x ;
        	top = Utility.zoomBitmap(top, 1, -1);
        	middle = Utility.zoomBitmap(middle, 1, -1);
        	bottom = Utility.zoomBitmap(bottom, 1, -1);
        }else if (dir == HINT_DIR_LEFT_BOTTOM){
        	point.x = point.x - (infoViewWidth - offset_x );
        	// The bottom directions lift the panel by its full height so it ends at the point, and
        	// drop the 40-pixel text offset.
        	point.y = point.y - infoViewHeight;
        	offset_y = 0;
        	top = Utility.zoomBitmap(top, -1, 1);
        	middle = Utility.zoomBitmap(middle, -1, 1);
        	bottom = Utility.zoomBitmap(bottom, -1, 1);
        }else{
        	point.x = point.x - offset_x ;
        	point.y = point.y - infoViewHeight;
        	offset_y = 0;
        }
        
        AbsoluteLayout.LayoutParams p;
        // The view itself covers the whole screen at 0,0; only contentView is sized to the bubble.
        p = new AbsoluteLayout.LayoutParams(Common.getWidth(), Common.getHeight(),0, 0);
        setLayoutParams(p); 
        
        p = new AbsoluteLayout.LayoutParams((int)infoViewWidth, (int)infoViewHeight, (int)point.x, (int)point.y);
        contentView.setLayoutParams(p);
        this.addView(contentView);
        
        float y = 0;
        float x = 0;
        // For the top directions the pieces are laid out with the bottom bitmap first and the top
        // bitmap last; the other branch uses the opposite order.
        if (dir == HINT_DIR_LEFT_TOP || dir == HINT_DIR_RIGHT_TOP){
        	
        	ViewHelper.addImageTo(contentView, bottom, new CGPoint(x, y), false);
        	y += bottom.getHeight();
        	int count = 1;
        	// The compound assignment truncates 1 plus the float quotient, so 1 + 100/30 gives 4
        	// middle pieces; this is always at least enough pieces to cover the middle area.
        	count += infoHeight / middle.getHeight();
            for(int i = 0; i < count; i++){
                ViewHelper.addImageTo(contentView, middle, new CGPoint(x, y), false);
                y += middle.getHeight();
            }
            ViewHelper.addImageTo(contentView, top, new CGPoint(x, y), false);
            
        }else{
        	
        	ViewHelper.addImageTo(contentView, top, new CGPoint(x, y), false);
        	y += top.getHeight();
        	int count = 1;
        	count += infoHeight / middle.getHeight();
            for(int i = 0; i < count; i++){
                ViewHelper.addImageTo(contentView, middle, new CGPoint(x, y), false);
                y += middle.getHeight();
            }
            ViewHelper.addImageTo(contentView, bottom, new CGPoint(x, y), false);
        }
               
        if(isTap){
        	// Reserves the last 30 pixels of the middle area for the tap label.
        	infoHeight = infoHeight - text_tip_high;
        }
        indent_x = 6* Device.mUIScale.x; 
        TextView infoTextView = new TextView(MainController.mContext);
        // The text starts at the top bitmap's height plus offset_y, which is 40 for the top
        // directions and 0 for the bottom ones.
        p = new AbsoluteLayout.LayoutParams((int)(infoViewWidth  - 2* indent_x ), (int)infoHeight, (int)indent_x, top.getHeight() + offset_y);
        infoTextView.setLayoutParams(p);
        infoTextView.setTextSize(textVewSize);
        infoTextView.setTextColor(Color.argb(255, 237,209,156));
        infoTextView.setBackgroundColor(Color.alpha(0));
        infoTextView.setText(text);
        contentView.addView(infoTextView);
        
        //add tip text 
        if(isTap){
        	// The tap label's rect follows the shortened text area, with the same width and 30
        	// pixels of height, right-aligned.
        	CGRect rect = new CGRect(indent_x, top.getHeight() + offset_y + infoHeight, (infoViewWidth  - 2* indent_x ), text_tip_high);
        	ViewHelper.addOutLineLabelTo(contentView, 
        	        Common.getText(R.string.TAP_TO_CONTINUE_TEXT),
                    Paint.Align.RIGHT,
                    rect, textVewSize, 0, Color.argb(255, 237,209,156),
                    0, "font/MAFT____.TTF");
        }
    	if (isHaveButton){
    		String cimgPath = "other/window_close1.png";
            // The button is added to the overlay, not to contentView, so its position is in
            // overlay coordinates: 20 in from the panel's right edge and 7 above its top.
            x = point.x + infoViewWidth -20;
            y = point.y - 7;
            mCloseBut = ViewHelper.addImageButtonTo(this, onTouchListener, x, y, cimgPath);
            // onTouchListener matches id 1 to call close.
            mCloseBut.setId(1);
    	}
    	
    }
    
    /**
     * The image is scaled by the UI scale, but the 194x80 label and its 15,5 offset from point are
     * not.
     */
    public void initAddStatPointHintView(String str, CGPoint point){
        AbsoluteLayout.LayoutParams p;
        p= new AbsoluteLayout.LayoutParams(Common.getWidth(),Common.getHeight(), 0, 0);
        setLayoutParams(p);       
        
        //addImage
        String fpath = "other/stat_hint_window.png";
        Bitmap zoombit = Utility.zoomBitmap(fpath, Device.mUIScale.x, Device.mUIScale.y);
        ViewHelper.addImageTo(this, zoombit, point, false);
        
        float fontsize=17;
        TextView label = new TextView(MainController.mContext);
        p = new AbsoluteLayout.LayoutParams(194, 80, (int)point.x + 15, (int)point.y + 5);
        label.setLayoutParams(p);
        label.setTextSize(fontsize);
        label.setTextColor(Color.argb(255, 237,209,156));
        label.setText(str);
        addView(label);  
    }
       
    /**
     * Returns true for every action, so touches never pass to views under the full-screen overlay;
     * only ACTION_UP reaches the delegate.
     */
    public boolean onTouchEvent(MotionEvent event){
    	  int action = event.getAction();
          switch(action){
              case MotionEvent.ACTION_DOWN:
              case MotionEvent.ACTION_MOVE:
                  break;
              case MotionEvent.ACTION_UP:
            	  delegate.hintTouched(this);
                  break;
          }
          return true;
    }
    
    /**
     * Returns true for every view, consuming the event even for ids other than 1.
     */
    OnTouchListener onTouchListener = new OnTouchListener(){
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int id = v.getId();  
            switch(id){
            case 1:{
            	if (event.getAction() == MotionEvent.ACTION_UP)
            		close();
                break;
            }
            }
            return true;
        }
    };
    
    /**
     * The delegate decides what closing means; this view removes nothing itself.
     */
    public void close(){
    	delegate.hintClose(this);
    }
}

/*
 * A View that draws one line of text inside a box mW wide and mH high, with a solid outline when
 * mDrawOutlineText is set. The constructor fixes the layout, colors and typeface. onDraw places
 * the text by its alignment and draws the outline copies before the fill. setText swaps the string
 * and schedules a redraw.
 */
package com.lantenor.Utility;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.Typeface;
import android.view.View;

import com.lantenor.main.MainController;

public class OutlineLabel extends View {

    public int mX, mY, mW, mH;
    public boolean mDrawOutlineText;
    public String mText = null;
    public Align mAlign = Align.CENTER;
    public int mTextColor = Color.BLACK;
    public int mBorderColor = Color.WHITE;
    public float mBorderWeight = 1;
    Typeface mType = null;
    private int mFontSize = 10;

   
    public OutlineLabel(Context context, 
    					int x, int y, 
    					int w, int h, 
    					String text, 
    					Align align,
    					int fontSize,
    					int textColor, 
    					int borderColor, 
    					float borderWeight, 
    					String font) {
        super(context);
               
        mX = x;
        mY = y;
        mW = w;
        mH = h;
        
        mText = text;
        mAlign = align;
        mFontSize = fontSize;
        mTextColor = textColor;
        mBorderColor = borderColor;
        mBorderWeight = borderWeight;
        mBorderWeight = 1;
        mDrawOutlineText = true;
        
        // font is an asset path loaded with Typeface.createFromAsset; null keeps the default
        // typeface.
        if(font != null)
        	mType = Typeface.createFromAsset(MainController.mContext.getAssets(), font);
    }

    @Override
    protected void onDraw(Canvas canvas) {
    	// A null text draws nothing.
    	if (mText != null) {
    		Paint paint = new Paint();
	
	        // set the text size
	        paint.setTextSize(mFontSize);
	        if (mType != null)
	        	paint.setTypeface(mType);
	        
	        // get font metrics (used to calculate text y position)
	        FontMetrics fm = paint.getFontMetrics();
	
	        // compute text y position
	        float mTextY = mH/2 - fm.descent/2 - fm.ascent/2 + 1;
	
	        // mTextY places the baseline so that the span from ascent to descent is centered in
	        // mH, plus one pixel; ascent is negative. Example: with mH 40, ascent -10 and descent
	        // 3, the baseline is 20 - 1.5 + 5 + 1 = 24.5.
	        float mTextX = 0;
	        // The x anchor matches the paint alignment: the center at mW / 2, the left edge at 0
	        // or the right edge at mW. mW / 2 is integer division, so a width of 41 gives 20.
	        switch(mAlign)
	        {
		        case CENTER: {
		            mTextX = (mW / 2);
		            paint.setTextAlign(Align.CENTER);
		            break;
		        }
		        case LEFT: {
		            mTextX = 0;
		            paint.setTextAlign(Align.LEFT);
		            break;
		        }
		        case RIGHT: {
		            mTextX = mW;
		            paint.setTextAlign(Align.RIGHT);
		            break;
		        }
	        }
	        
	        //outline text
	        if(mDrawOutlineText)
	        {
		        // Eight copies offset by the border weight form the outline. The fill is drawn
		        // last so it sits on top.
		        paint.setColor(mBorderColor);
		        
		        canvas.drawText(mText, mTextX-mBorderWeight, mTextY, paint);
		        canvas.drawText(mText, mTextX+mBorderWeight, mTextY, paint);
		        canvas.drawText(mText, mTextX, mTextY-mBorderWeight, paint);
		        canvas.drawText(mText, mTextX, mTextY+mBorderWeight, paint);
		        canvas.drawText(mText, mTextX+mBorderWeight, mTextY+mBorderWeight, paint);
		        canvas.drawText(mText, mTextX-mBorderWeight, mTextY-mBorderWeight, paint);
		        canvas.drawText(mText, mTextX+mBorderWeight, mTextY-mBorderWeight, paint);
		        canvas.drawText(mText, mTextX-mBorderWeight, mTextY+mBorderWeight, paint);
	        }
	        
	        paint.setColor(mTextColor);
	        canvas.drawText(mText, mTextX, mTextY, paint);
    	}
    }
    
    /**
     * invalidate schedules onDraw, so the new text shows on the next frame.
     */
    public void setText(String inputText) {
    	mText = inputText;
    	invalidate();
    }
    
    public String getText() {
    	return mText;
    }
}

/*
 * Shows a dismissable info popup. initWithPoint draws a UI-scaled mask image with its top-left
 * corner at the given point and lays white text over it. The view itself spans the whole screen,
 * so it catches every touch. Releasing a touch anywhere clears the popup's children and detaches
 * it from the parent passed to initWithPoint.
 */
package com.lantenor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Utility.Common;
import com.lantenor.Utility.Device;
import com.lantenor.Utility.Utility;
import com.lantenor.main.MainController;
import com.lantenor.main.UIView;

public class UnlockJobInfoView extends UIView {
    
    /**
     * Set only by initWithPoint, so that call must come before the view gets a touch release.
     */
    UIView mParent;
    
    public UnlockJobInfoView(Context context) {
        super(context);
    }
    
    public void initWithPoint(CGPoint point, String info, UIView parent) {
        mParent = parent;

        // bg
        String imgPath = "other/mask.png";
        Bitmap bitmap = Utility.zoomBitmap(imgPath, Device.mUIScale.x, Device.mUIScale.y);
        ViewHelper.addImageTo(this, bitmap, point, false);

        float imgWidth = bitmap.getWidth();
        float imgHeight = bitmap.getHeight();
        
        float centerX = point.x;
        float centerY = point.y;

        // Full-screen bounds at (0, 0) make the popup the touch target everywhere, not just over
        // the image.
        this.setLayoutParams(new AbsoluteLayout.LayoutParams(
                Common.getWidth(), Common.getHeight(), 0, 0));
        
                
        int infoColor = Color.argb(255, 255, 255, 255);
 
        int leftpad = 8;
        int toppad = 8;
        TextView infoPaint = new TextView(MainController.mContext);
        infoPaint.setTextColor(infoColor);
        infoPaint.setBackgroundColor(Color.alpha(0));
        infoPaint.setText(info);
        
        // The text box is the image inset by 8 px on each side: a 200x100 image at (50, 40) gives
        // a 184x84 box at (58, 48).
        int padW = (int)(bitmap.getWidth()) - 16;
        int padH = (int)(bitmap.getHeight()) - 16;
        int padX = (int)(point.x + leftpad);
        int padY = (int)(point.y + toppad);
        
        this.addView(infoPaint, new AbsoluteLayout.LayoutParams(padW, padH, padX, padY));
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {            
            this.removeAllViews();
            mParent.removeView(this);
        }
        // Returning true consumes every touch, so views underneath the popup receive none while it
        // is attached.
        return true;
    }
}

/*
 * Draws a WebView's visible area with rounded corners. onDraw renders the page into an offscreen
 * bitmap, shifted by the scroll offset so the visible part lands at the bitmap's origin. It then
 * cuts out the four corner regions with a DST_OUT paint and copies the result back at the scroll
 * position. The corner methods read the scroll offsets that onDraw stores in x and y just before
 * calling them.
 */
package com.lantenor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.webkit.WebView;

public class WebFilletView extends WebView {

    /**
     * Corner radius in pixels. It stays 0 until setRadius is called, and at 0 every corner path
     * encloses no area, so nothing is cut.
     */
    private float mRadius;
    private Paint paint1;
    private Paint paint2;
    private int x;
    private int y;
    
    public WebFilletView(Context context) {
        super(context);
        init(context);
    }
    
    public void init(Context context) {
        paint1 = new Paint();
        paint1.setColor(Color.WHITE);
        paint1.setAntiAlias(true);
        // DST_OUT clears destination pixels wherever this paint draws, so filling a corner path
        // makes that area transparent; only the colour's alpha matters.
        paint1.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        
        paint2 = new Paint();
        paint2.setXfermode(null);
    }
    
    public void setRadius(int mRadius) {
        this.mRadius = mRadius;
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        x = getScrollX();
        y = getScrollY();
        
        // A new ARGB_8888 bitmap each frame gives an alpha channel for the cut corners, and it is
        // recycled once copied to the real canvas.
        Bitmap bitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas2 = new Canvas(bitmap);
        // Shifts the offscreen canvas so content drawn at scroll coordinates (x, y) ends up at
        // bitmap (0, 0).
        canvas2.translate(-x, -y);
        
        super.onDraw(canvas2);
        drawLeftUp(canvas2);
        drawRightUp(canvas2);
        drawLeftDown(canvas2);
        drawRightDown(canvas2);
        canvas.drawBitmap(bitmap, x, y, paint2);
        
        bitmap.recycle();
    }
    
    public void drawLeftUp(Canvas canvas) {
        Path path = new Path();
        path.moveTo(x, y + mRadius);
        path.lineTo(x, y);
        path.lineTo(x + mRadius, y);
        // Each corner path fills the area between the corner and a quarter arc of a 2r square.
        // Here the arc starts at the top point (x + r, y) and sweeps 90 degrees anticlockwise to
        // (x, y + r); with r = 10 the arc's oval box is 20x20.
        path.arcTo(new RectF(x, y, x + mRadius * 2, y + mRadius * 2), -90, -90);
        path.close();
        canvas.drawPath(path, paint1);
    }
    
    public void drawLeftDown(Canvas canvas) {
        Path path = new Path();
        path.moveTo(x, y + getHeight() - mRadius);
        path.lineTo(x, y + getHeight());
        path.lineTo(x + mRadius, y + getHeight());
        path.arcTo(
        new RectF(x, y + getHeight() - mRadius * 2, x + mRadius * 2, y
        + getHeight()), 90, 90);
        path.close();
        canvas.drawPath(path, paint1);
    }
    
    public void drawRightUp(Canvas canvas) {
        Path path = new Path();
        path.moveTo(x + getWidth(), y + mRadius);
        path.lineTo(x + getWidth(), y);
        path.lineTo(x + getWidth() - mRadius, y);
        path.arcTo(new RectF(x + getWidth() - mRadius * 2, y, x + getWidth(),
        y + mRadius * 2), -90, 90);
        path.close();
        canvas.drawPath(path, paint1);
    }
    
    public void drawRightDown(Canvas canvas) {
        Path path = new Path();
        path.moveTo(x + getWidth() - mRadius, y + getHeight());
        path.lineTo(x + getWidth(), y + getHeight());
        path.lineTo(x + getWidth(), y + getHeight() - mRadius);
        path.arcTo(
        new RectF(x + getWidth() - mRadius * 2, y + getHeight()
        - mRadius * 2, x + getWidth(), y + getHeight()), 0, 90);
        path.close();
        canvas.drawPath(path, paint1);
    }

}

/*
 * Provides static factories that create Android widgets with MainController.mContext, configure
 * them and add them to a UIView in one call. Each placed widget uses AbsoluteLayout.LayoutParams
 * in (width, height, x, y) order, so positions are absolute pixels within the parent, and float
 * coordinates are truncated by int casts. Image-based helpers size the widget to the bitmap's own
 * width and height. Several helpers build on others: the back-text and action buttons reuse
 * addTextButtonTo, and addOutLineButtonTo stacks an OutlineLabel over addImageButtonTo.
 */
package com.lantenor.view;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Data.GameObj.CGRect;
import com.lantenor.Utility.Common;
import com.lantenor.Utility.Device;
import com.lantenor.Utility.OutlineLabel;
import com.lantenor.Utility.Utility;
import com.lantenor.main.MainController;
import com.lantenor.main.UIView;

public class ViewHelper {
    
    /**
     * Click-listener variant. The text is drawn blue, and the button is placed at (x, y) with the
     * given size.
     */
    public static Button addTextButtonTo(UIView parent, View.OnClickListener listener, int x, int y, int width, int height, String text)
    {
        Button button = new Button(MainController.mContext);

        if (button != null)
        {
            button.setOnClickListener(listener);
            button.setText(text);
            button.setTextColor(Color.rgb(0, 0, 255));
            parent.addView(button, new AbsoluteLayout.LayoutParams(width, height, x, y));
        }
        return button;
    }

    /**
     * Same as the click variant, but it wires a touch listener, which receives raw down, move and
     * up events instead of completed clicks.
     */
    public static Button addTextButtonTo(UIView parent, View.OnTouchListener listener, int x, int y, int width, int height, String text)
    {
        Button button = new Button(MainController.mContext);

        button.setOnTouchListener(listener);
        button.setText(text);
        button.setTextColor(Color.rgb(0, 0, 255));
        parent.addView(button, new AbsoluteLayout.LayoutParams(width, height, x, y));
        return button;
    }

    public static Button addBackTextButtonTo(UIView parent, View.OnClickListener listener) {
        // Creates a fixed 60x35 button labelled Back at the parent's top-left corner.
        return ViewHelper.addTextButtonTo(parent, listener, 0, 0, 60, 35, "Back");
    }
    
    public static Button addActionButtonTo(UIView parent, View.OnClickListener listener, int x, int y, int width, int height) {
        // Null text plus a transparent background leaves an invisible button that serves only as a
        // clickable region.
        Button button = ViewHelper.addTextButtonTo(parent, listener, x, y, width, height, null);
        button.setBackgroundColor(Color.alpha(0));
        return button;
    }
    
    public static Button addActionButtonTo(UIView parent, View.OnTouchListener listener, float x, float y, float width, float height) {
        // The casts truncate toward zero, so x = 10.7 becomes 10.
        Button button = ViewHelper.addTextButtonTo(parent, listener, (int)x, (int)y, (int)width, (int)height, null);
        button.setBackgroundColor(Color.alpha(0));
        return button;
    }

    /**
     * Returns null and adds nothing when bitmap is null. With offCenter true the point is the
     * image centre: a 100x50 bitmap at (200, 100) gets its top-left at (150, 75). With offCenter
     * false the point is the top-left corner.
     */
    public static ImageView addImageTo(UIView parent, Bitmap bitmap, CGPoint point, boolean offCenter)
    {
        if (bitmap == null) {
            return null;
        }
        
        ImageView image = new ImageView(MainController.mContext);
        
        image.setImageBitmap(bitmap);

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        if (offCenter)
        {
            parent.addView(image, new AbsoluteLayout.LayoutParams(w, h, (int)(point.x - w*0.5f), (int)(point.y - h*0.5f)));
        }
        else
        {
            parent.addView(image, new AbsoluteLayout.LayoutParams(w, h, (int)point.x, (int)point.y));
        }

        return image;
    }

    public static ImageView addImageTo(UIView parent, String imagePath, CGPoint point, boolean offCenter)
    {
        if (imagePath == null) {
            return null;
        }

        // A failed load is logged with the path and returns null, so callers see null for a bad
        // path just as for a null path.
        Bitmap bitmap = Utility.initBitmapWithPath(imagePath);
        if (bitmap == null)
        {
            Utility.error("addImageTo, nil image," + imagePath);
            return null;
        }

        ImageView image = new ImageView(MainController.mContext);
        
        image.setImageBitmap(bitmap);
        
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        
        if (offCenter)
        {
            parent.addView(image, new AbsoluteLayout.LayoutParams(w, h, (int)(point.x - w*0.5f), (int)(point.y - h*0.5f)));
        }
        else
        {
            parent.addView(image, new AbsoluteLayout.LayoutParams(w, h, (int)point.x, (int)point.y));
        }

        return image;
    }
    
    // button
    public static ImageButton addImageButtonTo1(UIView parent, View.OnTouchListener listener, float drawX, float drawY, Bitmap bitmap)
    {
        if (bitmap == null) {
            Utility.error("addImageButtonTo, bitmap is null");
            return null;
        }

        ImageButton button = new ImageButton(MainController.mContext);

        // Unlike addImageButtonTo, the bitmap becomes the background drawable, which is stretched
        // to the button's bounds instead of drawn as image content.
        BitmapDrawable b = new BitmapDrawable(bitmap);

        button.setBackgroundDrawable(b);

        button.setOnTouchListener(listener);
        // With a null parent the button is still built and returned, and the caller must add it to
        // a layout itself.
        if (parent != null) {
            parent.addView(button, new AbsoluteLayout.LayoutParams(bitmap
                    .getWidth(), bitmap.getHeight(), (int) drawX,
                    (int) drawY));
        }
        return button;
    }
    
    public static ImageButton addImageButtonTo(UIView parent, View.OnTouchListener listener, float drawX, float drawY, Bitmap bitmap)
    {
        if (bitmap == null) {
            Utility.error("addImageButtonTo, bitmap is null");
            return null;
        }

        ImageButton button = new ImageButton(MainController.mContext);

        // The bitmap is the button's image and the background is cleared to transparent, so no
        // default button frame shows around it.
        button.setImageBitmap(bitmap);
        button.setBackgroundColor(Color.alpha(0));
        button.setOnTouchListener(listener);
        if (parent != null) {
            parent.addView(button, new AbsoluteLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight(), (int) drawX, (int) drawY));
        }
        return button;
    }

    public static ImageButton addImageButtonTo(UIView parent, View.OnTouchListener listener, float drawX, float drawY, String imgPath) {
        
        // The loaded bitmap's width and height set the button size, as in the Bitmap overload.
        Bitmap bitmap = Utility.initBitmapWithPath(imgPath);

        ImageButton button = new ImageButton(MainController.mContext);

        button.setImageBitmap(bitmap);
        button.setBackgroundColor(Color.alpha(0));
        button.setOnTouchListener(listener);
        parent.addView(button, new AbsoluteLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight(), (int) drawX, (int) drawY));
        return button;
    }

    public static OutlineLabel addOutLineLabelTo(UIView parent, String text, Paint.Align align, CGRect rect, float fontS, float outW, int color, int outColor, String font) {
        
        OutlineLabel outlineLable = null;
        //=======set text=============
        if (rect == null) {
            Utility.error("addOutLineLabelTo, rect is null");
            return null;
        } 
        
        // The rect's origin and size are truncated to ints and passed both to OutlineLabel and to
        // the layout params.
        int x = (int)rect.origin.x;
        int y = (int)rect.origin.y;
        int w = (int)rect.size.width;
        int h = (int)rect.size.height;
        outlineLable = new OutlineLabel(MainController.mContext, x, y, w, h, text, align, (int)fontS, color, outColor, outW, font);
        parent.addView(outlineLable, new AbsoluteLayout.LayoutParams(w, h, x, y));
        
        return outlineLable;
    }
    public static ImageButton addOutLineButtonTo(UIView parent, View.OnTouchListener listener, String text, int fontS, float outW, int color, int outColor, 
                                                 float drawX, float drawY, Bitmap bitmap, String font) {
        ImageButton button = null;
        // The label added below gets the same bounds and is added after the button, so it is drawn
        // above it in child order. The returned value is the button, which carries the touch
        // listener.
        button = ViewHelper.addImageButtonTo(parent, listener, drawX, drawY, bitmap);
        
        int x = (int)drawX;
        int y = (int)drawY;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        OutlineLabel outlineLable = new OutlineLabel(MainController.mContext, x, y, w, h, text, Paint.Align.CENTER, fontS, color, outColor, outW, font);
        parent.addView(outlineLable, new AbsoluteLayout.LayoutParams(w, h, (int)drawX, (int)drawY));
        
        return button;
    }

    public static EditText addTextFieldTo(UIView parent, CGRect rect, String text, int fontSize)
    {
        EditText editText = new EditText(MainController.mContext);

        editText.setTextColor(Color.argb(255, 64, 36, 15));
        editText.setBackgroundColor(Color.alpha(0));

        // The text is set as a hint, which shows only while the field is empty, not as initial
        // content.
        editText.setHint(text);

        // Single-argument setTextSize takes scaled pixels (sp).
        editText.setTextSize(fontSize);

        parent.addView(editText, new AbsoluteLayout.LayoutParams((int)rect.size.width, (int)rect.size.height, (int)rect.origin.x, (int)rect.origin.y));
        
        return editText;
    }
    
    public static ImageView addBackgroundTo(UIView parent, Bitmap image) {
        if (image == null)
        {
            return null;
        }
        
        ImageView bgImgView = new ImageView(MainController.mContext);
        
        bgImgView.setImageBitmap(image);
        // Added without layout params, so the parent's default params apply.
        parent.addView(bgImgView);
        return bgImgView;
    }
    
    public static ImageView addBackgroundTo(UIView parent, String imagePath) {
        if (imagePath == null)
        {
            return null;
        }
        
        // The image is scaled by Device.mUIScale, while the Bitmap overload uses its bitmap as
        // given.
        Bitmap image = Utility.zoomBitmap(imagePath, Device.mUIScale.x, Device.mUIScale.y);
        
        ImageView bgImgView = new ImageView(MainController.mContext);
        
        bgImgView.setImageBitmap(image);
        parent.addView(bgImgView);
        return bgImgView;
    }
    
    public static ImageButton addBackButtonTo(UIView parent, View.OnTouchListener onTouchListener) {
        
        ImageButton backButton = new ImageButton(MainController.mContext);
        // The shared Common.upBackBitmap supplies both the image and the button size, and the
        // button sits at the parent's top-left.
        backButton.setImageBitmap(Common.upBackBitmap);
        backButton.setOnTouchListener(onTouchListener);
        backButton.setBackgroundColor(Color.alpha(0));
        parent.addView(backButton, new AbsoluteLayout.LayoutParams(Common.upBackBitmap.getWidth(), Common.upBackBitmap.getHeight(), 0, 0));
        
        return backButton;
    }
    
    /**
     * Built like addBackButtonTo, but with a caller-supplied bitmap and position; the button takes
     * the bitmap's size.
     */
    public static ImageButton addCloseButtonTo(UIView parent, Bitmap bitmap, View.OnTouchListener onTouchListener, int posX, int posY) {
        
        ImageButton backButton = new ImageButton(MainController.mContext);
        backButton.setImageBitmap(bitmap);
        backButton.setOnTouchListener(onTouchListener);
        backButton.setBackgroundColor(Color.alpha(0));
        parent.addView(backButton, new AbsoluteLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight(), posX, posY));
        
        return backButton;
    }


}

/*
 * Splash screen that centers one of two logo images, picked by MainController.isMarketShow. Each
 * draw clears the GL buffer to opaque white. A failed bitmap load or image view is logged and
 * leaves the screen without a logo.
 */
package com.lantenor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Utility.Device;
import com.lantenor.Utility.Utility;
import com.lantenor.main.GLViewListener;
import com.lantenor.main.MainController;
import com.lantenor.main.UIView;

import javax.microedition.khronos.opengles.GL10;

public class KrLogo2View extends UIView implements GLViewListener
{
	String mLogoPath;
	
	public KrLogo2View(Context context)
	{
		super(context);
		if (MainController.isMarketShow)
		{
			mLogoPath = "common/lantenor91_direct_logo.png";
		}else {
			mLogoPath = "common/purplemaru.png";
		}
		
		CGPoint pos = new CGPoint(Device.mScreenHalfWidth, Device.mScreenHalfHeight);
		
		Bitmap logoImage = Utility.initBitmapWithPath(mLogoPath);
		
		if(logoImage == null)
			Utility.error("Korea version, logo bitmap is null, path = " + mLogoPath);
		else
		{
			// Both axes use the vertical UI scale, so the logo keeps its aspect ratio.
			logoImage = Utility.zoomBitmap(logoImage, Device.mUIScale.y, Device.mUIScale.y);
			
			ImageView imgView = ViewHelper.addImageTo(this, logoImage, pos, true);
			if(imgView == null)
				Utility.error("Korea version, imageView is null");
		}
	}
	
	@Override
	public void draw(GL10 gl)
	{
		gl.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
	}
}

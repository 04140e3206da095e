/*
 * Splash screen with a white background and one logo centered on the screen. The constructor loads
 * and scales the bitmap, and draw only clears the GL buffer to opaque white. If the bitmap or its
 * image view cannot be made, an error is logged and the screen stays without a logo.
 */
package com.lantenor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;

import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Utility.Device;
import com.lantenor.Utility.Utility;
import com.lantenor.main.GLViewListener;
import com.lantenor.main.UIView;

import javax.microedition.khronos.opengles.GL10;

public class KrLogo1View extends UIView implements GLViewListener
{
	static final String LOGO_PATH = "common/logokr.png";

	public KrLogo1View(Context context)
	{
		super(context);
		
		setBackgroundColor(Color.WHITE);
		
		CGPoint pos = new CGPoint(Device.mScreenHalfWidth, Device.mScreenHalfHeight);
		
		Bitmap logoImage = Utility.initBitmapWithPath(LOGO_PATH);
		
		if(logoImage == null)
			Utility.error("Korea version, logo bitmap is null, path = " + LOGO_PATH);
		else
		{
			// Scales the logo uniformly to a quarter of the screen width. For example, a 512 px
			// logo on a 1280 px screen gets 320 / 512 = 0.625.
			float resizeRate = 0.25f;
			float width = logoImage.getWidth();
			float newWidth = Device.mScreenWidth * resizeRate;
			float scale = newWidth / width;
			logoImage = Utility.zoomBitmap(logoImage, scale, scale);
			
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

/*
 * Loading screen drawn with OpenGL: a centered background texture, a bar frame, and a fill bar
 * whose width follows the progress. Textures are fetched once in initWith, and setProgress only
 * stores a number. Each draw call then converts that number into a bar width.
 */
package com.lantenor.view;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;

import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Graphics.OpenGL.Texture2D;
import com.lantenor.Graphics.OpenGL.TextureMgr;
import com.lantenor.Utility.Common;
import com.lantenor.Utility.Device;
import com.lantenor.main.GLViewListener;
import com.lantenor.main.UIView;

import javax.microedition.khronos.opengles.GL10;

public class LoadingView extends UIView implements GLViewListener
{
	public static final int BAR_WIDTH_IPAD = 401;
	public static final int BAR_HEIGHT_IPAD = 39;
	public static final int BAR_Y_IPAD = 604;
	public static final int BAR_WIDTH = 206;
	public static final int BAR_HEIGHT = 20;
	public static final int BAR_Y = 252;
	
	ImageView		mDoneView;
	Texture2D		mBg;
	Texture2D		mBar;
	Texture2D		mBarBg;
	float			mProgress;
	
	public LoadingView(Context context)
	{
		super(context);
		
		initWith();
	}
	
	public void initWith()
	{
		setBackgroundColor(Color.argb(255, 204, 166, 97));
		
		// The background path gets the "UI/SD/" prefix, while the two bar paths go through
		// getTextOtherPath instead.
		String path = Common.getPath("loadingbg.png", false);
		mBg = TextureMgr.getInstance().getTexture("UI/SD/" + path);
		
		path = Common.getPath("loadingbar0.png", true);
		path = Common.getTextOtherPath(path);
		
		mBarBg = TextureMgr.getInstance().getTexture(path);
		path = Common.getPath("loadingbar.png", true);
		path = Common.getTextOtherPath(path);
		mBar = TextureMgr.getInstance().getTexture(path);
		
		mProgress = 0;
	}
	
	/**
	 * Stores the value unchanged; draw reads it as a percentage of BAR_WIDTH.
	 */
	public void setProgress(int progress)
	{
		mProgress = progress;
	}
	
	public void draw(GL10 gl)
	{
		CGPoint scale = new CGPoint(1, 1);
		float x = Common.getHalfWidth();
		// The bar is centered horizontally on the screen, at a height of 252 scaled by the
		// vertical UI scale.
		float y = BAR_Y * Device.mUIScale.y;
		
		float w = BAR_WIDTH;
		float h = BAR_HEIGHT;
		
		// The bar frame is drawn only when the background texture loaded, and the fill only when
		// both of them did.
		if(mBg != null)
		{
			mBg.draw(gl, Common.getHalfWidth(), Common.getHalfHeight(), scale.x, scale.y);
			
			if(mBarBg != null)
			{				
			    mBarBg.draw(gl, (int)x, (int)y, scale.x, scale.y, 
						   0, 0, w, h, w * 0.5f, h * 0.5f);
				
				// For example, progress 50 gives 50 * 206 / 100 = 103 px of fill out of the 206 px
				// frame.
				float percent = mProgress * w/100;
				
				if(mBar != null)
				{						
				    // Uses the same position and anchor values as the frame, with the fill width
				    // passed where the frame passes w.
				    mBar.draw(gl, (int)x, (int)y, scale.x, scale.y, 
							   0, 0, percent, h, w * 0.5f, h * 0.5f);
				}
			}
		}
	}
}

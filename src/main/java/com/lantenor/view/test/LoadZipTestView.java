/*
 * Test screen that registers itself as the GL view's listener and loads scene texture set 1 in its
 * constructor. When that load succeeds, it draws the texture keyed "1_1.png" twice each frame. Its
 * back button (id 0) sets the pending action to return to the title screen and clears its child
 * views.
 */
package com.lantenor.view.test;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.lantenor.Data.GameObj.CGRect;
import com.lantenor.Data.Map.MapTextureMgr;
import com.lantenor.Graphics.OpenGL.Texture2D;
import com.lantenor.main.Action;
import com.lantenor.main.GLViewListener;
import com.lantenor.main.MainController;
import com.lantenor.main.UIView;
import com.lantenor.view.ViewHelper;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class LoadZipTestView extends UIView implements GLViewListener
{
	OnClickListener onClickListener;
	Texture2D tex = null;
	
	public LoadZipTestView(Context context)
	{
		super(context);
		MainController.mGLView.setListener(this);
	
		onClickListener = new OnClickListener()
			{
				public void onClick(View v)
				{
					int actionID = v.getId();
					switch(actionID)
					{
						case 0:
							mAction.mID = Action.ActionID.ACTION_TO_TITLE;
							removeAllViews();
							break;
					}
				}
			};
		
			Button button = ViewHelper.addBackTextButtonTo(this, onClickListener);
			button.setId(0);
			
			boolean ret = MapTextureMgr.getInstance().loadSceneTexture(1);

			if(ret)
			{
				tex = MapTextureMgr.getInstance().mTextureMap.get(String.format("%d_%d.png", 1, 1));
			}
			else
			{
				System.out.println("ret is false");
			}
	}

	public void Created(GL10 gl, EGLConfig config)
	{

		
	}
	@Override
	public void draw(GL10 gl)
	{
		// A failed load leaves tex null, so nothing is drawn.
		if(tex == null)
		{
			return;
		}
		tex.draw(gl, 100, 100, 1, 1);
		
		// The second copy is stretched into a 48 × 48 rect at (100, 200).
		tex.drawInRect(gl, new CGRect(100, 200, 48, 48));
	}
}

package com.lantenor.view.test;

import android.content.Context;
import android.view.View;

import com.lantenor.Data.GameObj.CGRect;
import com.lantenor.Graphics.OpenGL.Texture2D;
import com.lantenor.Graphics.OpenGL.TextureMgr;
import com.lantenor.Utility.Common;
import com.lantenor.main.Action;
import com.lantenor.main.GLViewListener;
import com.lantenor.main.MainController;
import com.lantenor.main.UIView;
import com.lantenor.view.ViewHelper;

import javax.microedition.khronos.opengles.GL10;

/**
 * Test screen for texture loading: one texture from TextureMgr, drawn at the screen centre and
 * again stretched into a 48x48 rect. Button id 0 returns to the title, id 1 releases every texture
 * and loads this one again.
 */
public class TextureTestView extends UIView implements GLViewListener
{
	public static final String TEXTURE_FILE = "UI/SD/bg_map.png";
	
	OnClickListener onClickListener;
	Texture2D mTexture;
	
	public TextureTestView(Context context)
	{
		super(context);
		MainController.mGLView.setListener(this);
		mTexture = TextureMgr.getInstance().getTexture(TEXTURE_FILE);
		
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
						case 1:
							TextureMgr.getInstance().releaseAll();
							mTexture = TextureMgr.getInstance().getTexture(TEXTURE_FILE);
							break;
					}
				}
			};
		ViewHelper.addBackTextButtonTo(this, onClickListener).setId(0);
		ViewHelper.addTextButtonTo(this, onClickListener, 360, 0, 120, 35, "Reload").setId(1);
	}

	@Override
	public void draw(GL10 gl)
	{
		gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		
		// A missing file leaves the texture null and the screen empty.
		Texture2D texture = mTexture;
		if (texture != null)
		{
			texture.draw(gl, Common.getHalfWidth(), Common.getHalfHeight(), 1, 1);
			texture.drawInRect(gl, new CGRect(100, 200, 48, 48));
		}
	}
}

package com.lantenor.view.test;

import android.content.Context;
import android.view.View;

import com.lantenor.Graphics.sprite.Sprite;
import com.lantenor.Utility.Common;
import com.lantenor.main.Action;
import com.lantenor.main.GLViewListener;
import com.lantenor.main.MainController;
import com.lantenor.main.UIView;
import com.lantenor.view.ViewHelper;

import javax.microedition.khronos.opengles.GL10;

/**
 * Test screen for one sprite file: draws it at the screen centre and steps through its animations.
 * Button id 0 returns to the title, id 1 plays the next animation.
 */
public class SpriteTestView extends UIView implements GLViewListener
{
	public static final String SPRITE_FILE = "spr/warrior1.spr";
	
	OnClickListener onClickListener;
	Sprite mSprite;
	
	public SpriteTestView(Context context)
	{
		super(context);
		MainController.mGLView.setListener(this);
		
		// initWithSprFile gives null when the file is missing; draw then shows nothing.
		mSprite = new Sprite().initWithSprFile(SPRITE_FILE);
		if (mSprite != null)
		{
			mSprite.mPosition.CGPointMake(Common.getHalfWidth(), Common.getHalfHeight());
			mSprite.setDrawBoundingBox(true);
			mSprite.play();
		}
		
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
							nextAnimation();
							break;
					}
				}
			};
		ViewHelper.addBackTextButtonTo(this, onClickListener).setId(0);
		ViewHelper.addTextButtonTo(this, onClickListener, 360, 0, 120, 35, "Animation >>").setId(1);
	}
	
	/**
	 * Wraps from the last animation back to the first.
	 */
	public void nextAnimation()
	{
		if (mSprite == null)
		{
			return;
		}
		int next = mSprite.getCurrentAnimation() + 1;
		if (next >= mSprite.getAnimationCount())
		{
			next = 0;
		}
		mSprite.setCurrentAnimation(next);
		mSprite.play();
	}

	@Override
	public void draw(GL10 gl)
	{
		gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		
		if (mSprite != null)
		{
			mSprite.update(MainController.mTimeDelta);
			mSprite.draw(gl);
		}
	}
}

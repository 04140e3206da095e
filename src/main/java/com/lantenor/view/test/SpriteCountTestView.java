package com.lantenor.view.test;

import android.content.Context;
import android.view.View;

import com.lantenor.Graphics.sprite.Sprite;
import com.lantenor.Utility.BitmapFont;
import com.lantenor.Utility.Common;
import com.lantenor.main.Action;
import com.lantenor.main.GLViewListener;
import com.lantenor.main.MainController;
import com.lantenor.main.UIView;
import com.lantenor.view.ViewHelper;

import java.util.ArrayList;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

/**
 * Test screen for how many sprites can be drawn at once: each press adds ADD_COUNT sprites at
 * random places, and the count and frame rate are printed at the top. Button id 0 returns to the
 * title, id 1 adds sprites, id 2 removes them all.
 */
public class SpriteCountTestView extends UIView implements GLViewListener
{
	public static final String SPRITE_FILE = "spr/warrior1.spr";
	public static final int ADD_COUNT = 10;
	
	OnClickListener onClickListener;
	BitmapFont mBitmapFont;
	ArrayList<Sprite> mSpriteList = new ArrayList<Sprite>();
	Random mRandom = new Random();
	
	public SpriteCountTestView(Context context)
	{
		super(context);
		MainController.mGLView.setListener(this);
		mBitmapFont = new BitmapFont("bitmapFont.png", 16);
		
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
							addSprites(ADD_COUNT);
							break;
						case 2:
							synchronized (mSpriteList)
							{
								mSpriteList.clear();
							}
							break;
					}
				}
			};
		ViewHelper.addBackTextButtonTo(this, onClickListener).setId(0);
		ViewHelper.addTextButtonTo(this, onClickListener, 360, 0, 120, 35, "+" + ADD_COUNT).setId(1);
		ViewHelper.addTextButtonTo(this, onClickListener, 360, 40, 120, 35, "Clear").setId(2);
	}
	
	/**
	 * The list is shared with the GL thread, which draws it.
	 */
	public void addSprites(int count)
	{
		synchronized (mSpriteList)
		{
			for (int i = 0; i < count; i++)
			{
				Sprite sprite = new Sprite().initWithSprFile(SPRITE_FILE);
				if (sprite == null)
				{
					return;
				}
				sprite.mPosition.CGPointMake(mRandom.nextInt(Common.getWidth()), mRandom.nextInt(Common.getHeight()));
				sprite.play();
				mSpriteList.add(sprite);
			}
		}
	}

	@Override
	public void draw(GL10 gl)
	{
		gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		
		float dt = MainController.mTimeDelta;
		int count;
		synchronized (mSpriteList)
		{
			count = mSpriteList.size();
			for (int i = 0; i < count; i++)
			{
				Sprite sprite = mSpriteList.get(i);
				sprite.update(dt);
				sprite.draw(gl);
			}
		}
		mBitmapFont.drawString(gl, "sprites=" + count + " fps=" + MainController.mRealTimeFPS, 100, 5, 1);
	}
}

/*
 * Test screen for dragging a sprite by touch. Created loads a bitmap font and a sprite, places the
 * sprite at (240, 200) and turns on its debug drawing. Each frame, draw updates and draws the
 * sprite, lets spriteFall drop it after release, then prints the last touch action. A drag starts
 * only when the touch-down lies inside the sprite's bounding box; during it the sprite plays
 * animation 4 and follows the finger, and on release it switches to animation 5.
 */
package com.lantenor.view.test;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.lantenor.Data.AABBox2;
import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Graphics.sprite.Sprite;
import com.lantenor.Utility.BitmapFont;
import com.lantenor.main.Action;
import com.lantenor.main.GLViewListener;
import com.lantenor.main.MainController;
import com.lantenor.main.UIView;
import com.lantenor.view.ViewHelper;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class OnTouchTestView extends UIView implements GLViewListener
{
	OnClickListener onClickListener;
	BitmapFont mBitmapFont;
	Sprite mSprite;
	float xPos, yPos;
	/**
	 * Last touch action seen by onTouchEvent, shown in the text readout.
	 */
	int action;
	/**
	 * True from a touch-down inside the bounding box until touch-up; while it is set, spriteFall
	 * leaves the current animation alone.
	 */
	boolean isTouched;
	CGPoint mTargetPosition, mTouchedMovePosition;
	
	public OnTouchTestView(Context context)
	{
		super(context);
		MainController.mGLView.setListener(this);
		mTargetPosition = new CGPoint();
		mTouchedMovePosition = new CGPoint();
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
	}

	public void Created(GL10 gl, EGLConfig config)
	{
		mBitmapFont = new BitmapFont("bitmapFont.png", 16);
		mSprite = new Sprite();
		mSprite.initWithSprFile("spr/warrior1.spr");
		if(mSprite == null)
		{
			System.out.println("sprite is null");
		}
		else
		{
			CGPoint position = new CGPoint();
			position.CGPointMake(240, 200);
			mSprite.setMPosition(position);
			mSprite.setDrawBoundingBox(true);
			mSprite.setDrawCollision(true);
			mSprite.setDrawHotspot(true);
		}
		
	}
	@Override
	public void draw(GL10 gl)
	{
		float timeDelta = MainController.mTimeDelta;
		if(mSprite != null)
		{
			mSprite.update(timeDelta);
			mSprite.draw(gl);
			spriteFall();
		}
		mBitmapFont.drawString(gl, "action=" + action + "Animation= " + mSprite.getCurrentAnimation(), 100, 5, 1);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		// mSprite is only created in Created, so touch handling assumes the GL surface has already
		// been set up.
		action = event.getAction();
		xPos = event.getX();
		yPos = event.getY();
		switch (action) 
		{
		case MotionEvent.ACTION_DOWN:
			if (isModelTouched(new CGPoint(xPos, yPos)))
			{			
				isTouched = true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (isTouched) 
			{
				if (mSprite.getCurrentAnimation() != 4)
				{
					mSprite.setCurrentAnimation(4);
				}
				mTouchedMovePosition.CGPointMake(xPos, yPos);
				updateOneTouchedSprite();
			}
			break;
		case MotionEvent.ACTION_UP:
			isTouched = false;		
			mSprite.setCurrentAnimation(5);
			break;
		}
		
		return true;
	}

	/**
	 * After release the sprite drops 3 px per frame while y is at most 300 and animation 5 is
	 * playing. Otherwise, unless a drag is in progress, it returns to animation 0.
	 */
	public void spriteFall()
	{
		if (mSprite.mPosition.y <= 300&& mSprite.getCurrentAnimation() == 5)
		{
			mSprite.setMPosition(new CGPoint(mSprite.mPosition.x, mSprite.mPosition.y + 3));	
		}
		else if (!isTouched)
		{
			mSprite.setCurrentAnimation(0);
		}
		
	}
	
	public void updateOneTouchedSprite()
	{
		// mTargetPosition becomes the same object as mTouchedMovePosition. The loop sets positions
		// 10 px apart along the line to the finger, and only the last one set stays. mFlipX is set
		// when the finger is not to the right (dx ≤ 0). At a distance of 50 the loop runs for i =
		// 1 to 4; at under 10 px, including zero, it does not run, so the sprite stays put and the
		// division by step is never reached.
		mTargetPosition = mTouchedMovePosition;
		CGPoint originPosition  = mSprite.mPosition;
		float dx = (mTargetPosition.x - mSprite.mPosition.x);
		float dy = (mTargetPosition.y - mSprite.mPosition.y);
		float step;
		if (dx > 0) 
		{
			mSprite.mFlipX = false;
		}
		else 
		{
			mSprite.mFlipX = true;
		}
		step = (float) Math.sqrt(dx * dx + dy * dy);
		for (int i = 1; i < step / 10; i ++)
		{
			mSprite.setMPosition(new CGPoint(originPosition.x + (dx / step) * 10 * i, originPosition.y + (dy / step) * 10 * i));
		}
	}
	
	/**
	 * Tests the point against the sprite's current bounding box.
	 */
	public boolean isModelTouched(CGPoint positon)
	{
		AABBox2 box = mSprite.mBoundingBox;
		return box.isCollideWith(positon);
	}
}

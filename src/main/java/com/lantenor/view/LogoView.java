/*
 * Animated intro logo: a one-shot sprite drawn over a background texture animation, with a sound
 * that starts shortly after the view appears. initWith sets up both animations and loads the
 * sound. Each draw advances them by MainController.mTimeDelta and plays the sound once.
 * isAnimationDone reports only on the sprite, and clean frees the sound and the background
 * animation.
 */
package com.lantenor.view;

import android.content.Context;
import android.graphics.Color;

import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Graphics.OpenGL.GLHelper;
import com.lantenor.Graphics.SimpleAni.SimpleAnimation;
import com.lantenor.Graphics.sprite.Sprite;
import com.lantenor.Utility.Common;
import com.lantenor.Utility.SoundMgr;
import com.lantenor.main.GLViewListener;
import com.lantenor.main.MainController;
import com.lantenor.main.UIView;

import javax.microedition.khronos.opengles.GL10;

public class LogoView extends UIView implements GLViewListener
{
	Sprite				mSprite;
	SimpleAnimation		mLantenorAni;
	/**
	 * Seconds summed over draws, used to delay the sound.
	 */
	float				mCounter;
	
	int					mSoundID = 0;
	
	/**
	 * Ensures the sound is started only once.
	 */
	boolean				mSoundPlay;
	
	public LogoView(Context context)
	{
		super(context);
		
		mSprite = new Sprite();
		mLantenorAni = new SimpleAnimation();
		
		initWith();
	}
	
	public void initWith()
	{
		setBackgroundColor(Color.rgb(242, 211, 155));
		
		CGPoint scale = new CGPoint(0.5f, 0.5f);
		mSprite.initWithSprFile("logo/lakooop.spr");
		mSprite.mPosition.CGPointMake(Common.getHalfWidth(), Common.getHalfHeight());
		mSprite.mScale = scale;
		mSprite.mLoop = false;
		mSprite.play();
		
		mLantenorAni.initWithTextureFile("logo/bg_ip4.png");
		// Three keyframes last about 5.0 s (0.04167 * 80 * 3 / 2), 2.5 s and 0.042 s. Only the
		// last one has 0 as its final argument, and interpolation is turned on.
		float timeDelta = 0.04167f;
		mLantenorAni.addFrame(new CGPoint(0, 0), timeDelta * 80 * 3 / 2.0f, new CGPoint(1.0f, 1.0f), 0, 1.0f);
		mLantenorAni.addFrame(new CGPoint(0, 0), timeDelta * 40 * 3 / 2.0f, new CGPoint(1.0f, 1.0f), 0, 1.0f);
		mLantenorAni.addFrame(new CGPoint(0, 0), timeDelta * 1, new CGPoint(1.0f, 1.0f), 0, 0.0f);
		
		mLantenorAni.setInterpolation(true);
		mLantenorAni.setLoop(false);
		mLantenorAni.play();
		
		//initSound...
		mSoundID = SoundMgr.getInstance().initSound("logo", "sound/logo-2.ogg");
		
		mCounter = 0;
		mSoundPlay = false;
	}
	
	public void clean()
	{
		SoundMgr.getInstance().removeSoundWith("logo-2.mp3");		
		mLantenorAni.clean();		
	}
	
	public boolean isAnimationDone()
	{
		// Ignores the background animation, which may still be running.
		return !mSprite.isPlaying();
	}
	
	public void draw(GL10 gl)
	{		
		gl.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		
		float dt = 1.0f * MainController.mTimeDelta;
		mCounter += dt;
		
		// At 60 fps, mCounter passes 1.2 around the 73rd frame, and the flag keeps later frames
		// from replaying the sound.
		if(mCounter > 1.2f && !mSoundPlay)
		{
			SoundMgr.getInstance().playSound(mSoundID);
			mSoundPlay = true;
		}
		
		// The background animation is drawn centered at half scale. The sprite is drawn after it,
		// so it appears on top.
		mLantenorAni.setScale(CGPoint.POINT_HALF);
		mLantenorAni.update(dt);
		mLantenorAni.draw(gl, new CGPoint(Common.getHalfWidth(), Common.getHalfHeight()));
		
		mSprite.update(dt);
		mSprite.drawByMinScale(gl);
		
		// Resets the GL color to opaque white once drawing is done.
		GLHelper.setGLColor(gl, 1.0f, 1.0f, 1.0f, 1.0f);
	} 
}

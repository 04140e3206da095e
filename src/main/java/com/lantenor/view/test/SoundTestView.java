/*
 * Test screen for the music and sound managers. The constructor takes both singletons, prepares
 * music 0 and adds a column of text buttons. The click listener maps their ids to next, play,
 * pause and stop music, or to playing a sound. The back button (id 0) also stops the music before
 * returning to the title screen.
 */
package com.lantenor.view.test;

import android.content.Context;
import android.view.View;

import com.lantenor.Utility.MusicMgr;
import com.lantenor.Utility.SoundMgr;
import com.lantenor.main.Action;
import com.lantenor.main.UIView;
import com.lantenor.view.ViewHelper;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class SoundTestView extends UIView 
{
	SoundMgr mSoundManager = null;
	MusicMgr mMusicMgr = null;
	/**
	 * Only value ever passed to playSound; nothing in this class changes it.
	 */
	int soundID = 0;
	OnClickListener clickListener;
	public SoundTestView(Context context) 
	{
		super(context);
		mSoundManager = SoundMgr.getInstance();
		mMusicMgr = MusicMgr.getInstance();
		mMusicMgr.initMusic(0);
		
		clickListener = new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				int actionID = v.getId();
				switch(actionID)
				{
				case 0:
					mAction.mID = Action.ActionID.ACTION_TO_TITLE;
					mMusicMgr.stopMusic();
					removeAllViews();
					break;
				case 1:
					mMusicMgr.nextMusic();
					break;
				case 2:
					mMusicMgr.playMusic();
					break;
				case 3:
					mMusicMgr.pauseMusic();
					break;
				case 4:
					mMusicMgr.stopMusic();
					break;
				case 6:
					mSoundManager.playSound(soundID);
					break;
				default:
					break;
				}
			}
		
		};
		
		initButton();
	}
	
	
	public void initButton()
	{
		ViewHelper.addBackTextButtonTo(this, clickListener).setId(0);

		// Buttons are 35 px tall but placed 30 px apart, so each overlaps the one above it by 5
		// px; the column sits at x = 360 and runs from y = 0 to y = 180.
		int x = 360;
		int y = 0;
		int height = 30;
		int width = 120;
		int buttonH = 35;
		
		ViewHelper.addTextButtonTo(this, clickListener, x, y, width, buttonH, "Music >>").setId(1);
		y += height;
		ViewHelper.addTextButtonTo(this, clickListener, x, y, width, buttonH, "Play Music").setId(2);
		y += height;
		ViewHelper.addTextButtonTo(this, clickListener, x, y, width, buttonH, "Pause Music").setId(3);
		y += height;
		ViewHelper.addTextButtonTo(this, clickListener, x, y, width, buttonH, "stop Music").setId(4);
		
		y += height;
		ViewHelper.addTextButtonTo(this, clickListener, x, y, width, buttonH, "Sound >>").setId(5);
		y += height;
		ViewHelper.addTextButtonTo(this, clickListener, x, y, width, buttonH, "Play Sound").setId(6);
		y += height;
		ViewHelper.addTextButtonTo(this, clickListener, x, y, width, buttonH, "Pause Sound").setId(7);
	
	}
	
	public void Created(GL10 gl, EGLConfig config) 
	{	}
	

	public void draw(GL10 gl) 
	{
	
	}

}

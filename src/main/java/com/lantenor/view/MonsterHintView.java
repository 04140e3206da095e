/*
 * Timed hint panel that shows a description next to an optional monster portrait. initWithString
 * loads the background texture, sizes the panel, adds the portrait, text and close button, and
 * starts a 10 s countdown. updateTime counts that time down and fades the background during the
 * last second. draw renders the background texture, and any animated sprite, through OpenGL. Boss
 * monsters get a face bitmap as a child view instead.
 */
package com.lantenor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Data.GameObj.ModelDataMgr;
import com.lantenor.Data.GameObj.MonsterData;
import com.lantenor.Graphics.Helper;
import com.lantenor.Graphics.OpenGL.Texture2D;
import com.lantenor.Graphics.OpenGL.TextureMgr;
import com.lantenor.Graphics.sprite.Sprite;
import com.lantenor.Utility.Common;
import com.lantenor.Utility.Device;
import com.lantenor.Utility.Utility;
import com.lantenor.main.GLViewListener;
import com.lantenor.main.MainController;
import com.lantenor.main.UIView;

import javax.microedition.khronos.opengles.GL10;

public class MonsterHintView extends UIView implements GLViewListener
{
	/**
	 * Lower bound for the panel height; the IPAD value (138) is the divisor for the vertical
	 * background scale.
	 */
	public static final float MONSTER_HINT_VIEW_BG_HEIGHT = 69.0f;
	public static final float MONSTER_HINT_VIEW_BG_MAX_HEIGHT = 160.0f;
	public static final float MONSTER_HINT_VIEW_BG_HEIGHT_IPAD = MONSTER_HINT_VIEW_BG_HEIGHT * 2.0f;
	public static final float MONSTER_HINT_VIEW_BG_MAX_HEIGHT_IPAD = 350.0f;
	/**
	 * Seconds the hint lasts before updateTime returns false.
	 */
	public static final float MONSTER_HINT_VIEW_STAY_TIME = 10.0f;
	
	Sprite		mSprite;
	Texture2D	mBackground;
	ImageButton	mCloseBut;
	CGPoint		mBgScale;
	float		mStayTime;
	
	public MonsterHintView(Context context)
	{
		super(context);
	}
	
	/**
	 * Listener attached to the close button; it returns true, consuming every touch on the button.
	 */
	View.OnTouchListener onTouchListener = new View.OnTouchListener() 
	{ 
		public boolean onTouch(View view, MotionEvent event) 
		{ 
			int id = view.getId(); 			
			return true; 
		} 
	}; 
	
	public void initWithString(String desc,int monsterID)
	{
		float x = 60;
		float y = 3;
		float textW = 17;
		float rightX = 15;
		float bgW = 0;
		float bgH = MONSTER_HINT_VIEW_BG_HEIGHT;
		
		float maxBgH = MONSTER_HINT_VIEW_BG_MAX_HEIGHT;
		
		// Without a monster portrait, the text starts 6 px from the left instead of 60.
		if(monsterID < 0)
		{
			x = 6;
		}
		
		String path = "UI/SD/window_info.png";
		
		path = Common.getPath(path);		
		mBackground = TextureMgr.getInstance().getTexture(path);
		
		// With no texture the method returns before any layout, leaving mStayTime at 0, so the
		// first updateTime call returns false.
		if(mBackground == null)
		{
			Utility.debug("MonsterHintView, init, bg image is nil");
			return;
		}
		else
		{
			Bitmap bm = Utility.initBitmapWithPath(path);
			bgW = bm.getWidth();			
		}
		// The text width is the bitmap's width minus the left offset and a 15 px right margin. A
		// 400 px image gives 325 px beside a portrait, or 379 px without one.
		float textViewW = bgW - rightX - x;
		float textViewH = 100;
		float imgW = bgW;
		
		// At UI scale 1 the panel itself is 480 px wide, no matter the image width kept in imgW.
		bgW = 480 * Device.mUIScale.x;
		bgH = textViewH + 30;
		
		// The height is clamped between 69 and 160, and 100 + 30 = 130 lies inside that range, so
		// it stays 130.
		bgH = Helper.limitRangeFloat(MONSTER_HINT_VIEW_BG_HEIGHT, maxBgH, bgH);
		
		this.setLayoutParams(new AbsoluteLayout.LayoutParams((int)bgW, (int)bgH, 0, 0));
	
		if(this != null)
    	{
			this.setBackgroundColor(Color.alpha(0));
			mStayTime = MONSTER_HINT_VIEW_STAY_TIME;
			initImageWithMonsterID(monsterID);
			TextView contentTV = new TextView(MainController.mContext);
			
			contentTV.setLayoutParams(new AbsoluteLayout.LayoutParams((int)textViewW, (int)bgH, (int)x, (int)y));
			
			contentTV.setTextSize(textW);
			contentTV.setTextColor(Color.BLACK);
			contentTV.setBackgroundColor(Color.alpha(0));
			contentTV.setText(desc);
			
			addView(contentTV);
			
			//Close button			
			path = "UI/SD/window_close1.png";
			// The close button sits at the top, 20 px left of the image's right edge.
			x = imgW - 20;
			y = 0;
			
			mCloseBut = ViewHelper.addImageButtonTo(this,onTouchListener,x,y,path);			
			mCloseBut.setId(1);	
	
			// The horizontal scale is fixed at 0.5, and the vertical one is 130 / 138, about 0.94.
			mBgScale = new CGPoint(0.5f, bgH / MONSTER_HINT_VIEW_BG_HEIGHT_IPAD);
    	}
	}
	
	/**
	 * Negative IDs add nothing. IDs with a boss index get a face bitmap at (15,20). Other IDs get
	 * the animated sprite named by the monster's mAniID, playing animation 1. An ID with no
	 * monster data is logged and gets no portrait.
	 */
	public void initImageWithMonsterID(int monsterID)
	{
		if(monsterID < 0) return;
		
		int bossIndex = getBossImageIndex(monsterID);
		
		if(bossIndex > 0)
		{
			CGPoint pos = new CGPoint(15, 20);
			
			String imgPath = String.format("bossface%d.png", bossIndex);			
			imgPath = Common.getPath(imgPath);
			ViewHelper.addImageTo(this, imgPath, pos, false);
		}
		else
		{
		
			MonsterData data = ModelDataMgr.getInstance().getMonster(monsterID);
			
			if(data == null)
			{
				Utility.debug(String.format("initImageWithMonsterID, nil data,  monsterID = %d", monsterID));
				return;
			}
			
			String spr = String.format("spr/npc_%d.spr", data.mAniID);
			Sprite sprite = new Sprite();
			sprite.initWithSprFile(spr);
			mSprite = sprite;
			CGPoint bgPos = new CGPoint(30, 60);
			
			// IDs 38 and 100 are moved down 20 and 10 px, and ID 59 is scaled 0.3 instead of 0.5.
			if(monsterID == 38)
			{
				bgPos.y += 20;
			}
			else if(monsterID == 100)
			{
				bgPos.y += 10;
			}
			
			mSprite.mPosition = bgPos;
			
			CGPoint spriteScale;
			
			if(monsterID == 59)
				spriteScale = new CGPoint(0.3f, 0.3f);
			else
				spriteScale = new CGPoint(0.5f, 0.5f);
			
			mSprite.mScale = spriteScale;
			
			mSprite.setCurrentAnimation(1);
			mSprite.play();	
		}
			
	}
	
	/**
	 * Maps the six IDs 16, 29, 44, 62, 82 and 96 to face indexes 1 to 6 in that order; every other
	 * ID yields -1.
	 */
	public int getBossImageIndex(int monsterID)
	{
		int index =  -1;		
		switch(monsterID)
		{
			case 16:
			{
				index =  1;		
			}
			
			break;
			
			case 29:
			{
				index =  2;		
			}
			
			break;
			
			case 44:
			{
				index =  3;		
			}
			
			break;
			
			case 62:
			{
				index =  4;		
			}
			
			break;
			
			case 82:
			{
				index =  5;	
			}
			
			break;
			
			case 96:
			{
				index =  6;
			}
			
			break;
			
		}
		
		
		return index;
	}
	
	
	 /**
	  * Subtracts dt from the stay time and returns false once it reaches zero or below. During the
	  * last second it sets the background drawable's alpha to 255 times the time left, so 0.5 s
	  * left gives 127.
	  */
	 public boolean updateTime(float dt)
	  {
    	mStayTime -= dt;
    	boolean ret = true;
    	
    	if(mStayTime <= 0)
    	{
    		ret = false;
    	}
    	else if(mStayTime > 0 && mStayTime <= 1.0)
    	{
    		Drawable img = this.getBackground();
    		img.setAlpha((int)(255 * mStayTime));
    	
    	}
    	
    	return ret;
	  }
	 
	  public void draw(GL10 gl)
	  {
		  // The sprite advances by the global frame delta, and the background texture is drawn at
		  // the origin with mBgScale.
		  float dt = MainController.mTimeDelta;
		  
		  if(mBackground != null)
		  {
			  mBackground.draw(gl, CGPoint.POINT_ZERO, mBgScale, CGPoint.POINT_ZERO);
		  }
		   
		  if(mSprite != null)
		  {
			  mSprite.update(dt);
			  mSprite.draw(gl);
		  }
	  }
}

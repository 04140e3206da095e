/*
 * Places and draws a level end point: a stack of textures and looping animations set near the
 * right edge of the map. init loads two images and six animations, then moves the position down
 * one tile height at a time until checkTile reports a matching tile. It then builds the bounding
 * box above that spot, starts the animations and picks a per-level vertical draw offset. update
 * advances the animations, draw layers them with two blend modes, and isCollideWith tests a
 * model's sprite box against the end point box.
 */
package com.lantenor.Data.GameObj;

import com.lantenor.Data.AABBox2;
import com.lantenor.Data.GameObj.Model.Model;
import com.lantenor.Data.Map.TileCollisionData;
import com.lantenor.Data.World;
import com.lantenor.Data.chapter.GameLevelMgr;
import com.lantenor.Graphics.OpenGL.GLHelper;
import com.lantenor.Graphics.OpenGL.Texture2D;
import com.lantenor.Graphics.SimpleAni.SimpleAniMgr;
import com.lantenor.Graphics.SimpleAni.SimpleAnimation;
import com.lantenor.Utility.Device;

import javax.microedition.khronos.opengles.GL10;

public class EndPointObj extends GameObj {

	public static final int END_POINT_WIDTH	= 60;
	/**
	 * Evaluated once, when the class is first initialized, so it uses whatever UI scale Device
	 * holds at that moment.
	 */
	public static final int END_POINT_HEIGHT = (int)(30 * Device.mUIScale.y);
	
	Texture2D mImg1;
	Texture2D mImg2;
	
	// effects
	SimpleAnimation mAni0;
	SimpleAnimation mAni1;
	SimpleAnimation mAni2;
	SimpleAnimation mAni3;
	SimpleAnimation mAni4;
	SimpleAnimation mAni5;
	
	/**
	 * Vertical shift added to every layer in draw; getOffsetY sets it to 20 by default, or to -10
	 * or 0 for certain level and chapter pairs.
	 */
	float mDy;
	
	public void init() {
		mImg1 = Texture2D.initWithPath("other/tele1.png");
		mImg2 = Texture2D.initWithPath("other/teleporterlight2.png");

		// effects
		mAni0 = SimpleAniMgr.getInstance().initEndPointAni0();
		mAni1 = SimpleAniMgr.getInstance().initEndPointAni1(0);
		mAni2 = SimpleAniMgr.getInstance().initEndPointAni1(1);
		mAni3 = SimpleAniMgr.getInstance().initEndPointAni1(2);
		mAni4 = SimpleAniMgr.getInstance().initEndPointAni2();
		mAni5 = SimpleAniMgr.getInstance().initEndPointAni3();

		float width	= World.getWORLD().mMap.mSize.width;
		float height = World.getWORLD().mMap.mSize.height;
		// Number of tile rows in the map; the search stops after this many misses, leaving the
		// position at y = max * TILE_HEIGHT.
		int max = (int) (height / TileCollisionData.TILE_HEIGHT);
		
		// walk down the right edge of the map until a solid tile is hit
		float x = width - END_POINT_WIDTH;
		float y = 0.0f;
		// The position must be set before each checkTile call, because the tile map tests
		// collision against this object's current state.
		setPosition(new CGPoint(x, y));
		
		TileCollisionData tileData = new TileCollisionData();
		for (int i=0;i<max;i++) {
			tileData.reset();
			if (checkTile(tileData)) {
				break;
			}
			y = y + TileCollisionData.TILE_HEIGHT;
			setPosition(new CGPoint(x, y));
		}
		
		float xOff = END_POINT_WIDTH / 2.0f;
		// The box is END_POINT_WIDTH wide, centred on x, and rises END_POINT_HEIGHT above the
		// found y; with a map 1000 wide, x = 940 gives 910 to 970.
		mBoundingBox = new AABBox2(mPosition.x - xOff, mPosition.y - END_POINT_HEIGHT, 
				mPosition.x + xOff, mPosition.y);
		
		play();
		
		getOffsetY();
	}
	
	public void clean() {
		if (mImg1 != null) {
			mImg1.clean();
			mImg1 = null;
		}
		
		if (mImg2 != null) {
			mImg2.clean();
			mImg2 = null;
		}
		
		if (mAni0 != null) {
			mAni0.clean();
			mAni0 = null;
		}
		
		if (mAni1 != null) {
			mAni1.clean();
			mAni1 = null;
		}
		
		if (mAni2 != null) {
			mAni2.clean();
			mAni2 = null;
		}
		
		if (mAni3 != null) {
			mAni3.clean();
			mAni3 = null;
		}
		
		if (mAni4 != null) {
			mAni4.clean();
			mAni4 = null;
		}
		
		if (mAni5 != null) {
			mAni5.clean();
			mAni5 = null;
		}
	}
	
	/**
	 * Returns nothing and only stores the result in mDy. Level 1 gets -10; chapter 1 of level 2,
	 * chapters above 1 of level 4, and chapters 1, 2 and 5 of level 6 get 0; every other case
	 * keeps 20.
	 */
	public void getOffsetY() {
		int curChapter = GameLevelMgr.getInstance().getCurChapterInGameLevel();
		int curGameLevel = GameLevelMgr.getInstance().mCurGameLevel;
		mDy = 20.0f;
		
		if (curGameLevel == 1) {
			
			// 1-1
			mDy = -10.0f;
		} else if (curGameLevel == 2) {
			
			// 2-1
			if (curChapter == 1) {
				mDy = 0.0f;
			}
		} else if (curGameLevel == 4 ) {
			
			// 4-2, 4-3
			if (curChapter > 1) {
				mDy = 0.0f;
			}
		} else if (curGameLevel == 6) {
			
			// 6-1, 6-2, 6-5
			if (curChapter == 1 || 
				curChapter == 2 || 
				curChapter == 5) {
				
				mDy = 0.0f;
			}
		}
	}
	
	@Override
	public void setPosition(CGPoint position) {
		// Keeps the caller's CGPoint itself rather than a copy, so later changes to that point
		// also move this object.
		mPosition = position;
	}
	
	@Override
	public void update(float timeDelta) {
		if (mAni0 != null) {
			mAni0.update(timeDelta);
		}
		
		if (mAni1 != null) {
			mAni1.update(timeDelta);
		}
		
		if (mAni2 != null) {
			mAni2.update(timeDelta);
		}
		
		if (mAni3 != null) {
			mAni3.update(timeDelta);
		}
		
		if (mAni4 != null) {
			mAni4.update(timeDelta);
		}
		
		if (mAni5 != null) {
			mAni5.update(timeDelta);
		}
	}
	
	public boolean isCollideWith(Model model) {
		// Returns false when the model or its sprite is null.
		boolean bRet = false;
		if (model != null) {
			if (model.mSprite != null) {
				AABBox2 bbox2 = model.mSprite.mBoundingBox;
				bRet = bbox2.isCollideWith(mBoundingBox);
			}
		}
		return bRet;
	}
	
	public boolean checkTile(TileCollisionData data) {
		boolean bHit = World.getWORLD().getTileMap().checkCollision(this, data);
		// A hit counts only for tile types 0, 2, 3, 4, 5, 6 or 7; any other type, such as 1, lets
		// the downward search in init continue.
		if (bHit && (data.mType == 0 ||data.mType == 6 ||data.mType == 7 ||data.mType == 4 ||
				    data.mType == 5 ||data.mType == 2 ||data.mType == 3)) {
			return true;
		}
		return false;
	}
	
	public void play() {
		if (mAni0 != null) {
			mAni0.play();
		}
		
		if (mAni1 != null) {
			mAni1.play();
		}
		
		if (mAni2 != null) {
			mAni2.play();
		}
		
		if (mAni3 != null) {
			mAni3.play();
		}
		
		if (mAni4 != null) {
			mAni4.play();
		}
		
		if (mAni5 != null) {
			mAni5.play();
		}
	}
	
	@Override
	public void draw(GL10 gl) {
		// One point is reused for several layers; each CGPointMake overwrites it just before the
		// draw that needs it.
		CGPoint pos = new CGPoint();
		
		// light base
		if (mImg1 != null) {
			// The base image is drawn at half alpha, then the colour is reset to opaque so the
			// later layers are not dimmed.
			GLHelper.setGLColor(gl, 1.0f, 1.0f, 1.0f, 0.5f);
			mImg1.draw(gl, mPosition.x, mPosition.y - 117.0f * Device.mUIScale.y + mDy);
			GLHelper.setGLColor(gl, 1.0f, 1.0f, 1.0f, 1.0f);
		}
		
		// bottom glow
		if (mAni4 != null) {
			pos.CGPointMake(mPosition.x, mPosition.y - 28.0f * Device.mUIScale.y + mDy);
			mAni4.draw(gl, pos);
		}
		
		// light effect
		if (mImg2 != null) {
			// DST_COLOR, ONE blending brightens what is already on screen; the usual alpha blend
			// is restored right after, so later draws are not affected.
			gl.glBlendFunc(GL10.GL_DST_COLOR, GL10.GL_ONE);
			pos.CGPointMake(mPosition.x, mPosition.y - 65.0f * Device.mUIScale.y + mDy);
			mImg2.draw(gl, pos, CGPoint.POINT_ONE);
			gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		}
		
		if (mAni0 != null) {
			mAni0.draw(gl, new CGPoint(mPosition.x, mPosition.y - 127.0f * Device.mUIScale.y + mDy));
		}
		
		pos.CGPointMake(mPosition.x, mPosition.y - 80.0f * Device.mUIScale.y + mDy);
		// The three ring animations share one position and are drawn only when all three exist.
		if (mAni1 != null && mAni2 != null && mAni3 != null) {
			gl.glBlendFunc(GL10.GL_DST_COLOR, GL10.GL_ONE);
			mAni1.draw(gl, pos);
			mAni2.draw(gl, pos);
			mAni3.draw(gl, pos);
			gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		}
		
		if (mAni5 != null) {
			gl.glBlendFunc(GL10.GL_DST_COLOR, GL10.GL_ONE);
			pos.CGPointMake(mPosition.x, mPosition.y - 44.0f * Device.mUIScale.y + mDy);
			mAni5.draw(gl, pos);
			gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		}
	}
}

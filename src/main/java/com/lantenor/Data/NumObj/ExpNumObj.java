/*
 * Shows a floating number effect above a model: an animation played from the anchor point, then a
 * fixed image and the number's digits in a green-yellow tint. initWithNumber must run with a
 * non-null owner to create the animation and textures. update advances the animation, and the
 * manager removes the object once update returns true. Horizontal spacing is multiplied by
 * Device.mUIScale.x, so the layout widens with the UI scale while source cells keep their pixel
 * size.
 */
package com.lantenor.Data.NumObj;

import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Data.GameObj.Model.Model;
import com.lantenor.Graphics.OpenGL.GLHelper;
import com.lantenor.Graphics.OpenGL.Texture2D;
import com.lantenor.Graphics.OpenGL.TextureMgr;
import com.lantenor.Graphics.SimpleAni.SimpleAniMgr;
import com.lantenor.Graphics.SimpleAni.SimpleAnimation;
import com.lantenor.Utility.Common;
import com.lantenor.Utility.Device;
import com.lantenor.Utility.Utility;

import javax.microedition.khronos.opengles.GL10;

public class ExpNumObj extends NumObj {
	SimpleAnimation mGetExpNumAi;
	Texture2D       mNumTexture;
	Texture2D       mNumAdd;
	
	public final static int IMG_PICK_ITEM_NUM_WIDTH 	  = 22;
	public final static int IMG_PICK_ITEM_NUM_HEIGHT 	  = 25;	
	public final static int IMG_PICK_ITEM_NUM_WIDTH_IPAD  = 44;
	public final static int IMG_PICK_ITEM_NUM_HEIGHT_IPAD = 51;	
	
	public void clean()
	{
		if (mGetExpNumAi != null) {
			mGetExpNumAi.clean();
			mGetExpNumAi = null;
		}
		
		if (mNumTexture != null) {
			mNumTexture.clean();
			mNumTexture = null;
		}
		
		if (mNumAdd != null) {
			mNumAdd.clean();
			mNumAdd = null;
		}
	}
	
	public void initWithNumber(int num, Model owner)
	{
		// With a null owner nothing is created; update then returns true at once and draw skips
		// everything because mOwner is null.
		if (owner != null) {
			this.mNum   = num;
			this.mOwner = owner;
			
			// Inherited NumObj fields get zero points; this class's own update and draw never read
			// them.
			this.mCollPoint  = new CGPoint();
			this.mAcceleration = new CGPoint();
			this.mVelocity     = new CGPoint();				
			this.mPosition     = new CGPoint();			
			
			String path = Common.getPath("UI/SD/exp.png",false);
			
			mGetExpNumAi = SimpleAniMgr.getInstance().initGetItemAni2(path);
			mGetExpNumAi.play();
			
			path = "pickitem/numadd.png";
			
			mNumTexture = TextureMgr.getInstance().getTexture(path);
			
			path = "pickitem/addponit.png";
			mNumAdd = TextureMgr.getInstance().getTexture(path);
		}
	}
	
	public void drawNumTexture(GL10 gl, int num, CGPoint pos, CGPoint scale)
	{
		if (num < 0) {
			return;
		}
		
		int imgWidth  = 0;
		int imgHeight = 0;
		float offset    = 0;
		
		imgWidth  = IMG_PICK_ITEM_NUM_WIDTH;
		imgHeight = IMG_PICK_ITEM_NUM_HEIGHT;
		
		// Only the spacing scales: with mUIScale.x of 2, digits sit 30 apart while each source
		// cell stays 22x25.
		offset = 15.f * Device.mUIScale.x;
		
		String sval   = String.format("%d", num);
		for (int pos_cur=0;pos_cur<sval.length();pos_cur++) {
			// A digit d reads source x d*22, so '7' reads x 154; for 42, '4' is drawn at pos.x and
			// '2' at pos.x+offset.
			int one = sval.charAt(pos_cur) - '0';
			
			mNumTexture.draw(gl, (int)(pos.x+pos_cur*offset), (int)pos.y, scale.x, scale.y,	one*imgWidth, 0, imgWidth, imgHeight,
											0.5f*imgWidth, 0.5F*imgHeight);
		}
	}
	
	public void drawNumEffect(GL10 gl, CGPoint scale)
	{
		if (mGetExpNumAi == null) {
			Utility.debug("ExpNumObj drawNumEffect: mGetExpNumAi is null");
			return;
		}
		
		CGPoint pos = new CGPoint(mGetExpNumAi.getCurPosition().x, mGetExpNumAi.getCurPosition().y);
		
		float alpha = mGetExpNumAi.getCurAlpha();
		CGPoint sc = CGPoint.POINT_ONE;
		
		// With mUIScale.x of 1 and anchor plus animation x of 100, mNumAdd is drawn at 132 and the
		// digits start at 147.
		pos.x += scale.x + 32.f * Device.mUIScale.x;
		pos.y += scale.y;
		
		GLHelper.setGLColor(gl, 0.69f,  1.0f, 0.12f, alpha);
		
		mNumAdd.draw(gl, (int)(pos.x), (int)(pos.y), sc.x, sc.y);
		pos.x+=15.f * Device.mUIScale.x;
		
		drawNumTexture(gl, mNum, pos, sc);
		
		// Resets to opaque white so later draws are not tinted.
		GLHelper.setGLColor(gl, 1.0f, 1.0f, 1.0f, 1.0f);
	}	
	
	public boolean update(float dt)
	{
		// False while the animation plays keeps the object in the manager's list; a stopped or
		// missing animation lets it be removed.
		boolean ret = true;
		if (mGetExpNumAi != null && mGetExpNumAi.isPlaying()) {
			mGetExpNumAi.update(dt);
			ret = false;
		}
		
		return ret;
	}
	
	public void draw(GL10 gl)
	{
		if (mOwner != null) {
			CGPoint pos   = CGPoint.POINT_ONE;
			// Anchor is the owner's position with y reduced by 80, while POINT_ONE is what goes to
			// setScale.
			CGPoint scale = new CGPoint(mOwner.mPosition.x, mOwner.mPosition.y-80.0f);
			
			if (mGetExpNumAi != null) {
				mGetExpNumAi.setScale(pos);
				mGetExpNumAi.draw(gl, scale);
			}			
			
			drawNumEffect(gl, scale);
		}
	}
}

/*
 * Shows a floating number effect above a model. initWithNumber starts a pick-up animation and
 * loads a strip of digit images, update advances that animation until it stops playing, and draw
 * renders the animation plus tinted digits at a point taken from the owner's position. It reuses
 * NumObj's mNum and mOwner but none of its motion fields, so NumObjMgr can keep it in the same
 * list and drop it once update returns true.
 */
package com.lantenor.Data.NumObj;

import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Data.GameObj.Model.Model;
import com.lantenor.Graphics.OpenGL.GLHelper;
import com.lantenor.Graphics.OpenGL.Texture2D;
import com.lantenor.Graphics.OpenGL.TextureMgr;
import com.lantenor.Graphics.SimpleAni.SimpleAniMgr;
import com.lantenor.Graphics.SimpleAni.SimpleAnimation;

import javax.microedition.khronos.opengles.GL10;

public class AuraHPNumObj extends NumObj {
	SimpleAnimation mGetHPNumAi;
	Texture2D mNumTexture;
	
	public final static int IMG_PICK_ITEM_NUM_WIDTH 	  = 22;
	public final static int IMG_PICK_ITEM_NUM_HEIGHT 	  = 25;	
	public final static int IMG_PICK_ITEM_NUM_WIDTH_IPAD  = 44;
	public final static int IMG_PICK_ITEM_NUM_HEIGHT_IPAD = 51;
	
	/**
	 * With a null owner nothing is set, so mGetHPNumAi stays null; update then returns true at
	 * once and draw does nothing.
	 */
	public void initWithNumber(int num, Model owner)
	{
		if (owner != null) {
			this.mNum   = num;
			this.mOwner = owner;
			
			String path = "pickitem/addponit.png";
			
			mGetHPNumAi = SimpleAniMgr.getInstance().initGetItemAni2(path);
			mGetHPNumAi.play();
			
			path = "pickitem/numadd.png";
			mNumTexture = TextureMgr.getInstance().getTexture(path);
		}
	}
	
	public void clean()
	{
		if (mGetHPNumAi!=null) {
			mGetHPNumAi.clean();
			mGetHPNumAi = null;
		}
		
		if (mNumTexture != null) {
			mNumTexture.clean();
			mNumTexture = null;
		}
	}
	
	/**
	 * True means the manager may remove this object, which happens once the animation is missing
	 * or has stopped; false while it still plays.
	 */
	public boolean update(float dt)
	{
		boolean ret = true;
		if (mGetHPNumAi != null && mGetHPNumAi.isPlaying()) {
			mGetHPNumAi.update(dt);
			ret = false;
		}
		
		return ret;
	}
	
	public void draw(GL10 gl)
	{
		if (mOwner != null) {
			CGPoint pos   = new CGPoint(1.0f,1.0f);
			// Anchor is the owner's position with y reduced by 80; it is passed to draw as the
			// position even though the local is named scale.
			CGPoint scale = new CGPoint(mOwner.mPosition.x, mOwner.mPosition.y-80.0f);
			
			if (mGetHPNumAi != null) {
				mGetHPNumAi.setScale(pos);
				mGetHPNumAi.draw(gl, scale);
			}			
			
			drawNumEffect(gl, scale);			
		}
	}	
	
	/**
	 * Each decimal digit picks a 22x25 cell from the strip: for 305, '3' reads source x 66, '0' x
	 * 0 and '5' x 110, drawn 15 px apart from pos.x and pivoted at the cell centre. Negative
	 * numbers draw nothing.
	 */
	public void drawNumTexture(GL10 gl, int num, CGPoint pos, CGPoint scale)
	{
		if (num < 0) {
			return;
		}
		
		int imgWidth  = IMG_PICK_ITEM_NUM_WIDTH;
		int imgHeight = IMG_PICK_ITEM_NUM_HEIGHT;
		int offset    = 15;
		
		String sval   = String.format("%d", num);
		for (int pos_cur=0;pos_cur<sval.length();pos_cur++) {
			int one = sval.charAt(pos_cur) - '0';
			
			mNumTexture.draw(gl, (int)(pos.x+pos_cur*offset), (int)pos.y, 0.0f, scale.x, scale.y,	one*imgWidth, 0, imgWidth, imgHeight,
											0.5f*imgWidth, 0.5F*imgHeight, false, false);
		}
	}
	
	public void drawNumEffect(GL10 gl, CGPoint scale)
	{
		if (mGetHPNumAi == null) {
			return;
		}
		
		CGPoint pos = new CGPoint(mGetHPNumAi.getCurPosition().x, mGetHPNumAi.getCurPosition().y);
		
		float alpha = mGetHPNumAi.getCurAlpha();
		CGPoint sc = new CGPoint(1.0f, 1.0f);
		
		// Digits start 20 px right of the anchor, offset by the animation's current position, and
		// fade with its current alpha.
		pos.x += scale.x + 20.0f;
		pos.y += scale.y;
		
		GLHelper.setGLColor(gl, 0.69f,  1.0f, 0.12f, alpha);
		
		drawNumTexture(gl, mNum, pos, sc);
		
		// Restores opaque white so the tint does not leak into later draws.
		GLHelper.setGLColor(gl, 1.0f, 1.0f, 1.0f, 1.0f);
	}
}

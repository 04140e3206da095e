/*
 * Draws a number that jumps from a point with a random sideways and upward speed, slows under
 * constant downward acceleration, fades while falling, and finishes once it is back below its
 * start height. ExpNumObj and AuraHPNumObj extend it and replace initWithNumber, update and draw
 * with animation-driven versions.
 */
package com.lantenor.Data.NumObj;

import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Data.GameObj.Model.Model;
import com.lantenor.Graphics.Helper;
import com.lantenor.Graphics.OpenGL.GLHelper;

import javax.microedition.khronos.opengles.GL10;

public class NumObj {
	public enum NUM_DIR {
		NUM_LEFT,
		NUM_RIGHT,
		NUM_RANDOM
	}	
	
	/**
	 * Sentinel telling draw to use the owner's position instead; a real point of exactly (-1,-1)
	 * is treated the same way.
	 */
	public final static CGPoint NUM_OBJ_DEFAULT_POS = new CGPoint(-1, -1);
	
	Model   mOwner;
	
	int     mNum;	
	CGPoint mCollPoint;
	CGPoint mAcceleration;
	CGPoint mVelocity;
	CGPoint mPosition;
	
	public void initWithNumber(int num, Model owner, NumObj.NUM_DIR dir) {
		initWithNumber(num, owner, NUM_OBJ_DEFAULT_POS, dir);
	}	
	
	public void initWithNumber(int num, Model owner, CGPoint pos, NUM_DIR dir)
	{
		if (owner != null) {
			this.mNum   = num;
			this.mOwner = owner;
			
			this.mCollPoint    = new CGPoint(pos.x, pos.y);
			// Screen y grows downward: velocity starts at -dy (up) and ay pulls it back down. Only
			// NUM_RIGHT flips dx; NUM_LEFT and NUM_RANDOM both keep it positive.
			float dx = Helper.randomFloat(30.0f, 50.0f);
			float dy = Helper.randomFloat(250.0f, 350.0f);
			if (dir == NumObj.NUM_DIR.NUM_RIGHT) {
				dx *= -1.0f;
			}
			
			float ay = Helper.randomFloat(450.0f, 600.0f);
			
			this.mAcceleration = new CGPoint(0.0f, ay);
			this.mVelocity     = new CGPoint(dx, -dy);
			this.mPosition     = new CGPoint(0.0f, 0.0f);
		}
	}
	
	public void clean()
	{
		mPosition     = null;
		mAcceleration = null;
		mVelocity     = null;
	}
	
	public boolean update(float dt)
	{
		// Explicit Euler step; needs a prior initWithNumber with a non-null owner. With vy -300,
		// ay 500 and dt 0.1, vy becomes -250 and py -25, so update returns false.
		float dx = mVelocity.x + mAcceleration.x*dt;
		float dy = mVelocity.y + mAcceleration.y*dt;
		
		mVelocity.CGPointMake(dx, dy);
		
		float px = mPosition.x + dx * dt;
		float py = mPosition.y + dy * dt;
		
		mPosition.CGPointMake(px, py);
		
		// finished once the number has fallen back below its start point
		if (py > 0) {
			return true;
		}
		else {
			return false;
		}
	}
	
	public void draw(GL10 gl)
	{
		if (mOwner != null) {
			float dx = mCollPoint.x;
			float dy = mCollPoint.y;
			
			if (dx == NUM_OBJ_DEFAULT_POS.x && dy == NUM_OBJ_DEFAULT_POS.y) {
				dx = mOwner.mPosition.x - 20;
				dy = mOwner.mPosition.y - 40;
			}			
			
			dx += mPosition.x;
			dy += mPosition.y;
			
			float alpha = 1.0f;
			// Fades only while falling: vy 100 gives alpha 0.1, and vy at or below 10 stays fully
			// opaque.
			if (mVelocity.y > 0) {
				alpha = 10.0f/mVelocity.y;
				if (alpha > 1) {
					alpha = 1;
				}
			}
			GLHelper.setGLColor(gl, 1.0f, 1.0f, 1.0f, alpha);
			
			// Model type 1 uses the drawNum overload without the extra argument 2.
			if (mOwner.mModelType == 1) {
				GLHelper.drawNum(gl, mNum, dx, dy);
			}
			else {
				GLHelper.drawNum(gl, mNum, dx, dy, 2);
			}
			
			GLHelper.setGLColor(gl, 1.0f, 1.0f, 1.0f, 1.0f);
		}
	}
}

/*
 * An axis-aligned box between corners (mX1, mY1) and (mX2, mY2), with a cached width and height,
 * filled from corners or from a binary stream record. It supports an inclusive overlap test, works
 * out the overlap region as a new box, and reports a bounds rectangle and its centre.
 */
package com.lantenor.Graphics.sprite;

import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Data.GameObj.CGRect;

import java.io.DataInputStream;
import java.io.IOException;

public class CollisionBox {
	public static final int ECT_NORMAL = 0;
	public static final int ECT_ATTACK = 1;
	
	/**
	 * One of ECT_NORMAL or ECT_ATTACK when read from data; the raw byte is stored unchecked.
	 */
	public int mType;
	public float mX1;
	public float mY1;
	public float mX2;
	public float mY2;
	public float mWidth;
	public float mHeight;
	public CGRect mRect;

	public CollisionBox() {
		init();
	}

	public CollisionBox init() {
		mType = ECT_NORMAL;
		mX1 = mY1 = 0;
		mX2 = mY2 = 0;
		mWidth = mHeight = 0;
		mRect = new CGRect();
		return this;
	}

	/**
	 * The argument order is x1, x2, y1, y2. A zero or negative extent returns null and leaves the
	 * fields unchanged.
	 */
	public CollisionBox initWith(float x1, float x2, float y1, float y2) {
		CollisionBox collisionBox = this;

		if (x1 >= x2 || y1 >= y2) {
			return null;
		}
		mX1 = x1;
		mX2 = x2;
		mY1 = y1;
		mY2 = y2;
		mWidth = x2 - x1;
		mHeight = y2 - y1;

		return collisionBox;
	}

	void dealloc() {
	}

	/**
	 * Record: one signed byte type, then big-endian signed shorts x, y, width and height, 9 bytes
	 * in all; the far corner is derived. Returns true even when reading fails part way.
	 */
	public boolean addFromRawData(DataInputStream dis) {
		try {
			int data = dis.readByte();
			mType = data;
			mX1 = dis.readShort();
			mY1 = dis.readShort();
			short w = dis.readShort();
			mWidth = w;
			short h = dis.readShort();
			mHeight = h;
			mX2 = mX1 + mWidth;
			mY2 = mY1 + mHeight;
		} catch (IOException e) {
			e.printStackTrace();
		}

		return true;
	}

	public boolean isCollide(CollisionBox box) {
		// Edges are inclusive, so boxes that only touch count as colliding.
		if (mX1 > box.mX2 || mX2 < box.mX1 || mY1 > box.mY2 || mY2 < box.mY1) {
			return false;
		}

		return true;
	}

	public CollisionBox getCollidedBox(CollisionBox otherBox) {
		CollisionBox collidedBox = null;

		if (!isCollide(otherBox)) {
			collidedBox = null;
		} else {
			float x1 = Math.max(mX1, otherBox.mX1);
			float x2 = Math.min(mX2, otherBox.mX2);
			float y1 = Math.max(mY1, otherBox.mY1);
			float y2 = Math.min(mY2, otherBox.mY2);

			collidedBox = new CollisionBox();
			// For touching boxes, such as x 0..10 and 10..20, the overlap has zero width, so
			// initWith returns null and the box keeps its zeroed defaults.
			collidedBox.initWith(x1, x2, y1, y2);
		}

		return collidedBox;
	}

	public CGRect getRect() {
		CGRect rect;

		if (mRect == null) {
			rect = null;
		} else {
			// The same rect object is refreshed and returned on every call.
			mRect.CGRectMake(mX1, mY1, mWidth, mHeight);
			rect = mRect;
		}

		return rect;
	}

	public CGPoint getCenterPoint() {
		float x = mX1 + mWidth / 2;
		float y = mY1 + mHeight / 2;

		CGPoint point = new CGPoint(x, y);

		return point;
	}
}

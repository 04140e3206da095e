package com.lantenor.Data;

import com.lantenor.Data.GameObj.CGPoint;

/**
 * Axis-aligned box in world coordinates: (mX1, mY1) is the min corner, (mX2, mY2) the max corner.
 * Touching edges count as a collision, as in CollisionBox.isCollide and Sprite.isCollideWith.
 */
public class AABBox2 {
	public float mX1;
	public float mY1;
	public float mX2;
	public float mY2;

	public AABBox2()
	{
	}

	public AABBox2(float x1, float y1, float x2, float y2)
	{
		setAABB(x1, y1, x2, y2);
	}

	public void setAABB(float x1, float y1, float x2, float y2)
	{
		mX1 = x1;
		mY1 = y1;
		mX2 = x2;
		mY2 = y2;
	}

	/**
	 * x, y, width, height form: the max corner is (x + width, y + height).
	 */
	public void setAABB2(float x, float y, float width, float height)
	{
		setAABB(x, y, x + width, y + height);
	}

	public boolean isCollideWith(AABBox2 box)
	{
		return isOverlap(mX1, mY1, mX2, mY2, box.mX1, box.mY1, box.mX2, box.mY2);
	}

	public boolean isCollideWith(CGPoint point)
	{
		return isOverlap(mX1, mY1, mX2, mY2, point.x, point.y, point.x, point.y);
	}

	/**
	 * Overlap test of two min/max boxes, edges included. Shared with CollisionBox, which holds the
	 * same four corners.
	 */
	public static boolean isOverlap(float ax1, float ay1, float ax2, float ay2,
			float bx1, float by1, float bx2, float by2)
	{
		if (ax1 > bx2 || ax2 < bx1 || ay1 > by2 || ay2 < by1) {
			return false;
		}

		return true;
	}
}

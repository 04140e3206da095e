package com.lantenor.Data;

import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Graphics.sprite.CollisionBox;

/**
 * Axis-aligned box in world coordinates: (mX1, mY1) is the min corner, (mX2, mY2) the max corner.
 * The corners and the overlap test are CollisionBox's; touching edges count as a collision.
 */
public class AABBox2 extends CollisionBox {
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
		return isCollide(box);
	}

	public boolean isCollideWith(CGPoint point)
	{
		return point.x >= mX1 && point.x <= mX2 && point.y >= mY1 && point.y <= mY2;
	}
}

package com.lantenor.Data.GameObj;

/**
 * Mutable 2-D point (Cocos2d naming). CGPointMake and CGPointZero set this instance; the static
 * points are shared read-only values, so callers must not change their fields.
 */
public class CGPoint {
	public static final CGPoint POINT_ZERO = new CGPoint(0, 0);
	public static final CGPoint POINT_ONE = new CGPoint(1, 1);
	public static final CGPoint POINT_HALF = new CGPoint(0.5f, 0.5f);

	public float x;
	public float y;

	public CGPoint()
	{
		x = 0;
		y = 0;
	}

	public CGPoint(float x, float y)
	{
		this.x = x;
		this.y = y;
	}

	public void CGPointMake(float x, float y)
	{
		this.x = x;
		this.y = y;
	}

	public void CGPointZero()
	{
		x = 0;
		y = 0;
	}

	@Override
	public String toString()
	{
		return "(" + x + ", " + y + ")";
	}
}

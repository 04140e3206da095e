package com.lantenor.Data.GameObj;

/**
 * Rectangle as origin plus size. CGRectMake sets this instance.
 */
public class CGRect {
	public CGPoint origin = new CGPoint();
	public CGSize size = new CGSize();

	public CGRect()
	{
	}

	public CGRect(float x, float y, float width, float height)
	{
		CGRectMake(x, y, width, height);
	}

	public void CGRectMake(float x, float y, float width, float height)
	{
		origin.CGPointMake(x, y);
		size.width = width;
		size.height = height;
	}

	/**
	 * Like CoreGraphics: the left and top edges are inside, the right and bottom edges are not.
	 */
	public static boolean CGRectContainsPoint(CGRect rect, CGPoint point)
	{
		return point.x >= rect.origin.x && point.x < rect.origin.x + rect.size.width
				&& point.y >= rect.origin.y && point.y < rect.origin.y + rect.size.height;
	}
}

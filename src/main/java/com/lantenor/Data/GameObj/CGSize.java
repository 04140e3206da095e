/*
 * Mutable width and height pair; CGRect keeps one as its size and sets its fields directly.
 */
package com.lantenor.Data.GameObj;

public class CGSize {
	public float width;
	public float height;

	public CGSize()
	{
	}

	public CGSize(float width, float height)
	{
		this.width = width;
		this.height = height;
	}
}

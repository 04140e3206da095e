/*
 * Plain mutable colour holder; the constructor takes its four components in r, g, b, a order.
 */
package com.lantenor.Utility;

/**
 * RGBA colour, each component 0..1.
 */
public class GameColor
{
	public float r;
	public float g;
	public float b;
	public float a;

	public GameColor(float r, float g, float b, float a)
	{
		this.r = r;
		this.g = g;
		this.b = b;
		this.a = a;
	}
}

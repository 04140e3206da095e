package com.lantenor.main;

import javax.microedition.khronos.opengles.GL10;

/**
 * A view that draws with GL; GLRenderer calls draw() once per frame for the current listener.
 */
public interface GLViewListener
{
	public void draw(GL10 gl);
}

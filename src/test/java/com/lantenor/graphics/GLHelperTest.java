/*
 * Checks that getGlColor returns the RGBA last passed to setGLColor.
 */
package com.lantenor.graphics;

import static org.junit.Assert.assertEquals;

import com.lantenor.Graphics.OpenGL.GLHelper;
import com.lantenor.Utility.GameColor;
import com.lantenor.standin.GL10StandIn;

import org.junit.Test;

public class GLHelperTest
{
	@Test
	public void getGlColorReturnsTheColourLastSet()
	{
		// Exact binary fractions, so the zero-tolerance float comparisons hold.
		GLHelper.setGLColor(GL10StandIn.create(), 0.25f, 0.5f, 0.75f, 0.125f);

		GameColor c = GLHelper.getGlColor();
		assertEquals(0.25f, c.r, 0);
		assertEquals(0.5f, c.g, 0);
		assertEquals(0.75f, c.b, 0);
		assertEquals(0.125f, c.a, 0);
	}
}

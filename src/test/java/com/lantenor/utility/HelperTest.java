/*
 * Draws randomInt(1, 4) a thousand times and checks that each value lands in 1 to 3, never
 * reaching the upper bound.
 */
package com.lantenor.utility;

import static org.junit.Assert.assertTrue;

import com.lantenor.Graphics.Helper;

import org.junit.Test;

public class HelperTest
{
	@Test
	public void randomIntNeverReturnsMax()
	{
		for (int i = 0; i < 1000; i++)
		{
			int value = Helper.randomInt(1, 4);
			assertTrue(value >= 1 && value < 4);
		}
	}
}

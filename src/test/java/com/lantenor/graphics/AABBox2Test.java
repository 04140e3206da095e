/*
 * Tests that AABBox2 collision counts edge contact but not a gap.
 */
package com.lantenor.graphics;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lantenor.Data.AABBox2;
import com.lantenor.Data.GameObj.CGPoint;

import org.junit.Test;

public class AABBox2Test
{
	@Test
	public void touchingEdgesCollideAndAGapDoesNot()
	{
		AABBox2 box = new AABBox2(0, 0, 10, 10);

		// These boxes meet only at the corner (10, 10).
		assertTrue(box.isCollideWith(new AABBox2(10, 10, 20, 20)));
		assertFalse(box.isCollideWith(new AABBox2(10.5f, 0, 20, 10)));
		assertTrue(box.isCollideWith(new CGPoint(10, 0)));
		assertFalse(box.isCollideWith(new CGPoint(5, 10.5f)));
	}
}

/*
 * Builds MotionEvents by hand and feeds a start event to initWith and a move 100 ms later to
 * calcGestureType. One finger must read as a pan with its translation and speed. Two spreading
 * fingers must read as a pinch with its scale.
 */
package com.lantenor.utility;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import com.lantenor.Utility.GestureRecognizer;
import com.lantenor.Utility.GestureRecognizer.GESTURE_TYPE;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GestureRecognizerTest
{
	/**
	 * Pointer ids run from 0 in array order. The other obtain arguments are fixed: down time, meta
	 * and button state 0, precision 1, and device, edge flags, source and flags 0.
	 */
	static MotionEvent event(int action, long time, float[][] points)
	{
		int count = points.length;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++)
		{
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = points[i][0];
			coords[i].y = points[i][1];
		}
		return MotionEvent.obtain(0, time, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void oneFingerPans()
	{
		GestureRecognizer recognizer = new GestureRecognizer();
		recognizer.initWith(event(MotionEvent.ACTION_DOWN, 0, new float[][] {{100, 100}}), null);
		GESTURE_TYPE type = recognizer.calcGestureType(event(MotionEvent.ACTION_MOVE, 100, new float[][] {{130, 90}}), null);

		assertEquals(GESTURE_TYPE.GESTURE_TYPE_PAN, type);
		// 130 - 100 = 30 along x, and 30 over 100 ms is the 300 per second expected for the
		// velocity.
		assertEquals(30, recognizer.getPanTransation().x, 0.01f);
		assertEquals(300, recognizer.getPanVelocity().x, 0.01f);
	}

	@Test
	public void twoFingersPinch()
	{
		GestureRecognizer recognizer = new GestureRecognizer();
		// Pointer index 1 is packed into the action's upper bits, marking the second finger going
		// down.
		recognizer.initWith(event(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0,
				new float[][] {{100, 100}, {200, 100}}), null);
		GESTURE_TYPE type = recognizer.calcGestureType(event(MotionEvent.ACTION_MOVE, 100,
				new float[][] {{50, 100}, {250, 100}}), null);

		assertEquals(GESTURE_TYPE.GESTURE_TYPE_PINCH, type);
		// The fingers start 100 apart (100 to 200) and end 200 apart (50 to 250), a scale of 2.
		assertEquals(2.0f, recognizer.getPinchScale(), 0.01f);
	}
}

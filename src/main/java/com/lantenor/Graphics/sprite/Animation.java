package com.lantenor.Graphics.sprite;

import com.lantenor.Utility.Utility;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * One animation of a sprite: its gestures in play order.
 */
public class Animation {
	Vector<Gesture> mGestureArray = new Vector<Gesture>();

	/**
	 * Reads an unsigned byte count, then that many gestures.
	 */
	public void readDataFromFile(DataInputStream dis) throws IOException {
		int count = Utility.readUnsignByte(dis);
		for (int i = 0; i < count; i++) {
			Gesture gesture = new Gesture();
			gesture.addFromRawData(dis);
			mGestureArray.add(gesture);
		}
	}

	public Gesture getGesture(int index) {
		if (index < 0 || index >= mGestureArray.size()) {
			return null;
		}

		return mGestureArray.elementAt(index);
	}

	public int getGestureCount() {
		return mGestureArray.size();
	}

	public void release() {
		mGestureArray.clear();
	}
}

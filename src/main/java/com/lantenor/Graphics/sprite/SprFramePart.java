package com.lantenor.Graphics.sprite;

import com.lantenor.Utility.Utility;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Frames of a sprite, indexed by the gestures' frame index.
 */
public class SprFramePart {
	ArrayList<Frame> mFrameArray = new ArrayList<Frame>();

	/**
	 * Reads an unsigned byte count, then that many frames.
	 */
	public void loadData(DataInputStream dis) throws IOException {
		int count = Utility.readUnsignByte(dis);
		for (int i = 0; i < count; i++) {
			Frame frame = new Frame();
			frame.readDataFromFile(dis);
			mFrameArray.add(frame);
		}
	}

	public Frame getFrame(int index) {
		if (index < 0 || index >= mFrameArray.size()) {
			Utility.debug("SprFramePart getFrame: index out of bound");
			return null;
		}

		return mFrameArray.get(index);
	}

	public int getFrameCount() {
		return mFrameArray.size();
	}

	public void clean() {
		mFrameArray.clear();
	}
}

package com.lantenor.Graphics.sprite;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * One step of an animation: the frame shown and for how long (d shows for d/16 s, see
 * Sprite.nextFrameIndex).
 */
public class Gesture {
	public Byte mFrameIndex;
	public Byte mFrameDuration;

	/**
	 * Record layout is a signed byte frame index, then a signed byte duration.
	 */
	public void addFromRawData(DataInputStream dis) throws IOException {
		mFrameIndex = dis.readByte();
		mFrameDuration = dis.readByte();
	}
}

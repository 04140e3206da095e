package com.lantenor.Graphics.sprite;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * A rectangle (mX, mY, mWidth, mHeight) cut from the texture of its fragment file.
 */
public class Fragment {
	public short mID;
	public short mX;
	public short mY;
	public short mWidth;
	public short mHeight;

	/**
	 * Record layout is a signed byte ID, then signed shorts x, y, width and height.
	 */
	public void addFromRawData(DataInputStream dis) throws IOException {
		mID = dis.readByte();
		mX = dis.readShort();
		mY = dis.readShort();
		mWidth = dis.readShort();
		mHeight = dis.readShort();
	}
}

package com.lantenor.Graphics.sprite;

import com.lantenor.Utility.Utility;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * One fragment placed in a frame: which fragment, its centre relative to the sprite position, and
 * its rotation (radians, as Texture2D.draw takes it), scale, alpha and flip.
 */
public class FragmentInFrame {
	public int mFragmentFileIndex;
	public Byte mFragmentID;
	public float mCenterX;
	public float mCenterY;
	public float mRotate;
	public float mScaleX;
	public float mScaleY;
	public float mAlpha;
	public boolean mFlipX;

	/**
	 * Record layout: unsigned byte fragment index (key of the sprite's fragment part), signed
	 * byte fragment ID, signed shorts centre x, centre y, rotation in degrees, scale x and scale y
	 * in hundredths, then unsigned byte alpha (255 = opaque) and a flip-x byte.
	 */
	public void addFromRawData(DataInputStream dis) throws IOException {
		mFragmentFileIndex = Utility.readUnsignByte(dis);
		mFragmentID = dis.readByte();
		mCenterX = dis.readShort();
		mCenterY = dis.readShort();
		mRotate = (float) Math.toRadians(dis.readShort());
		mScaleX = dis.readShort() / 100.0f;
		mScaleY = dis.readShort() / 100.0f;
		mAlpha = Utility.readUnsignByte(dis) / 255.0f;
		mFlipX = dis.readByte() != 0;
	}
}

/*
 * One attachment-point record, its type given by EMT_ATTACK or EMT_PARTICLE, with a value,
 * position and angle read from a binary stream.
 */
package com.lantenor.Graphics.sprite;

import java.io.DataInputStream;
import java.io.IOException;

public class MountPoint {
	public static final byte EMT_ATTACK = 0;
	public static final byte EMT_PARTICLE = 1;

	public int			  mType;
	public short          mValue;
	public short          mX;
	public short          mY;
	public short          mAngle;

	public MountPoint init() {
		return this;
	}

	/**
	 * Layout: one signed byte, then four big-endian shorts, 9 bytes in all; on an IOException,
	 * fields read so far stay set.
	 */
	public void addFromRawData(DataInputStream dis) {
		try {
			mType = dis.readByte();
			mValue = dis.readShort();
			mX = dis.readShort();
			mY = dis.readShort();
			mAngle = dis.readShort();			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}

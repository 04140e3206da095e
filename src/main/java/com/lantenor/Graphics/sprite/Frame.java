package com.lantenor.Graphics.sprite;

import com.lantenor.Utility.Utility;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * One frame of a sprite: the fragments drawn, in order, plus its collision boxes and mount points.
 */
public class Frame {
	public ArrayList<FragmentInFrame> mFragmentList = new ArrayList<FragmentInFrame>();
	public ArrayList<CollisionBox> mCollisionList = new ArrayList<CollisionBox>();
	public ArrayList<MountPoint> mMountPointList = new ArrayList<MountPoint>();

	/**
	 * Three lists, each an unsigned byte count and its records: fragments, collision boxes, mount
	 * points.
	 */
	public void readDataFromFile(DataInputStream dis) throws IOException {
		int count = Utility.readUnsignByte(dis);
		for (int i = 0; i < count; i++) {
			FragmentInFrame fif = new FragmentInFrame();
			fif.addFromRawData(dis);
			mFragmentList.add(fif);
		}

		count = Utility.readUnsignByte(dis);
		for (int i = 0; i < count; i++) {
			CollisionBox box = new CollisionBox();
			box.addFromRawData(dis);
			mCollisionList.add(box);
		}

		count = Utility.readUnsignByte(dis);
		for (int i = 0; i < count; i++) {
			MountPoint mp = new MountPoint();
			mp.addFromRawData(dis);
			mMountPointList.add(mp);
		}
	}
}

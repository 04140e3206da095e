/*
 * An ordered list of Animation objects read from a stream, read by index and released together in
 * clean.
 */
package com.lantenor.Graphics.sprite;

import com.lantenor.Utility.Utility;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public class SprAnimationPart {

	Vector<Animation> mAnimationArray;
	
	public SprAnimationPart() {
		mAnimationArray = new Vector<Animation>();
	}

	public SprAnimationPart init() {
		return this;
	}

	public void clean() {
		int count = mAnimationArray.size();

		for (int i = 0; i < count; i++) {
			Animation animation = mAnimationArray.elementAt(i);
			if (animation != null) {
				animation.release();
			}
		}
		mAnimationArray.clear();
	}

	public Animation getAnimation(int index) {
		Animation animation = null;

		// Out-of-range indices log a debug message and return null.
		if (index < 0 || index >= mAnimationArray.size()) {
			animation = null;
			Utility.debug("SprAnimationPart getAnimation: index out of bound");
		} else {
			animation = mAnimationArray.elementAt(index);
			if (animation == null) {
				animation = null;
			}
		}

		return animation;
	}

	public int getAnimationCount() {
		return mAnimationArray.size();
	}

	/**
	 * Reads an unsigned byte count, then lets each Animation read itself. Always returns true,
	 * keeping the animations read before any IOException.
	 */
	public boolean loadData(DataInputStream dis) {

		try {
			int animationCount = Utility.readUnsignByte(dis);
			for (int i = 0; i < animationCount; i++) {
				
				Animation animation = new Animation();
				animation.readDataFromFile(dis);
				mAnimationArray.add(animation);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return true;
	}
}

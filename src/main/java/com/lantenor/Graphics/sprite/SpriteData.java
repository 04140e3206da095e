package com.lantenor.Graphics.sprite;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * A parsed .spr file: fragment part, frame part and animation part (layout at SpriteDataManager).
 */
public class SpriteData {
	public SprFragmentPartData mFragmentPart;
	public SprFramePart mFramePart;
	public SprAnimationPart mAnimationPart;

	public SpriteData() {
		mFragmentPart = new SprFragmentPartData();
		mFragmentPart.init();
		mFramePart = new SprFramePart();
		mAnimationPart = new SprAnimationPart();
	}

	/**
	 * Reads the three parts in file order. Loading the fragment part also loads the fragment files
	 * and textures it names.
	 */
	public void loadData(DataInputStream dis) throws IOException {
		mFragmentPart.addFragmentFromRawData(dis);
		mFramePart.loadData(dis);
		mAnimationPart.loadData(dis);
	}
}

package com.lantenor.graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lantenor.Graphics.sprite.Sprite;
import com.lantenor.Graphics.sprite.SpriteData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.Test;

public class SpriteTest
{
	/**
	 * A .spr in the layout documented at SpriteDataManager: no fragment files, three frames
	 * holding 2, 1 and 1 fragments, and two animations of 2 and 3 gestures. Animation 0 shows
	 * frame 0 for 16/16 s, then frame 1 for 32/16 s.
	 */
	static SpriteData parse() throws IOException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeByte(0);					// fragment part
		out.writeByte(3);					// frame part
		int[] fragments = { 2, 1, 1 };
		for (int n : fragments)
		{
			out.writeByte(n);
			for (int i = 0; i < n; i++)
			{
				out.writeByte(0);			// fragment index
				out.writeByte(i);			// fragment id
				out.writeShort(0);			// centre x, y, rotation, scale x, scale y
				out.writeShort(0);
				out.writeShort(0);
				out.writeShort(100);
				out.writeShort(100);
				out.writeByte(255);			// alpha, flip
				out.writeByte(0);
			}
			out.writeByte(1);				// one collision box
			out.writeByte(0);
			out.writeShort(-5);
			out.writeShort(-5);
			out.writeShort(10);
			out.writeShort(10);
			out.writeByte(0);				// no mount point
		}
		out.writeByte(2);					// animation part
		out.writeByte(2);
		out.writeByte(0);
		out.writeByte(16);
		out.writeByte(1);
		out.writeByte(32);
		out.writeByte(3);
		for (int i = 0; i < 3; i++)
		{
			out.writeByte(i);
			out.writeByte(8);
		}

		SpriteData data = new SpriteData();
		data.loadData(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
		return data;
	}

	@Test
	public void sprFileParsesIntoItsAnimationsFramesAndFragments() throws IOException
	{
		SpriteData data = parse();

		assertEquals(2, data.mAnimationPart.getAnimationCount());
		assertEquals(2, data.mAnimationPart.getAnimation(0).getGestureCount());
		assertEquals(3, data.mAnimationPart.getAnimation(1).getGestureCount());
		assertEquals(3, data.mFramePart.getFrameCount());
		assertEquals(2, data.mFramePart.getFrame(0).mFragmentList.size());
		assertEquals(1, data.mFramePart.getFrame(2).mFragmentList.size());
		assertEquals(10.0f, data.mFramePart.getFrame(1).mCollisionList.get(0).mWidth, 0);
	}

	@Test
	public void nonLoopingSpriteStopsAfterItsLastGesture() throws IOException
	{
		Sprite sprite = new Sprite().init();
		sprite.mSpriteData = parse();
		sprite.nextFrameIndex();			// gesture 0, as initWithSprFile does
		sprite.mLoop = false;

		sprite.update(1.0f);				// gesture 0 over, gesture 1 (2 s) starts
		sprite.update(1.5f);
		assertTrue(sprite.isPlaying());
		sprite.update(0.5f);
		assertFalse(sprite.isPlaying());
	}
}

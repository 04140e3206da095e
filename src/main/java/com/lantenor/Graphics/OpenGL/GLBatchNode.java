package com.lantenor.Graphics.OpenGL;

import com.lantenor.Utility.GameColor;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
 * Queue of texture draws (Sprite fragments while Sprite.kUseBatchNode is set). Each entry keeps
 * its blend factors and colour; flush draws them in order. A full queue is flushed on the next
 * add.
 */
public class GLBatchNode {
	int mCapacity;
	ArrayList<Node> mNodeList;

	public GLBatchNode(int capacity) {
		mCapacity = capacity;
		mNodeList = new ArrayList<Node>(capacity);
	}

	public void addNode(GL10 gl, Texture2D texture, int sfactor, int dfactor, int x, int y, float rotation,
			float scaleX, float scaleY, GameColor color, float clipX, float clipY, float clipW, float clipH,
			float hotspotX, float hotspotY, boolean flipX, boolean flipY) {
		if (mNodeList.size() >= mCapacity) {
			flush(gl);
		}

		Node node = new Node();
		node.mTexture = texture;
		node.mSFactor = sfactor;
		node.mDFactor = dfactor;
		node.mX = x;
		node.mY = y;
		node.mRotation = rotation;
		node.mScaleX = scaleX;
		node.mScaleY = scaleY;
		// The caller's colour object is shared (Sprite.mColor), so its values are copied.
		node.mColor = new GameColor(color.r, color.g, color.b, color.a);
		node.mClipX = clipX;
		node.mClipY = clipY;
		node.mClipW = clipW;
		node.mClipH = clipH;
		node.mHotspotX = hotspotX;
		node.mHotspotY = hotspotY;
		node.mFlipX = flipX;
		node.mFlipY = flipY;
		mNodeList.add(node);
	}

	/**
	 * Draws and empties the queue, leaving the colour opaque white.
	 */
	public void flush(GL10 gl) {
		for (Node n : mNodeList) {
			GLHelper.setGLColor(gl, n.mColor.r, n.mColor.g, n.mColor.b, n.mColor.a);
			gl.glBlendFunc(n.mSFactor, n.mDFactor);
			n.mTexture.draw(gl, n.mX, n.mY, n.mRotation, n.mScaleX, n.mScaleY,
					n.mClipX, n.mClipY, n.mClipW, n.mClipH, n.mHotspotX, n.mHotspotY, n.mFlipX, n.mFlipY);
		}
		if (!mNodeList.isEmpty()) {
			GLHelper.setGLColor(gl, 1, 1, 1, 1);
		}
		mNodeList.clear();
	}

	static class Node {
		Texture2D mTexture;
		int mSFactor;
		int mDFactor;
		int mX;
		int mY;
		float mRotation;
		float mScaleX;
		float mScaleY;
		GameColor mColor;
		float mClipX;
		float mClipY;
		float mClipW;
		float mClipH;
		float mHotspotX;
		float mHotspotY;
		boolean mFlipX;
		boolean mFlipY;
	}
}

/*
 * Plays a keyframe animation: each frame holds a texture index, offset, scale, rotation, alpha and
 * a hold time in seconds. Callers load textures with an initWithTextureFile overload, add frames,
 * call play, then call update with the elapsed time and draw on every tick. update adds up time
 * and, once the current frame's hold time has passed, moves on through nextFrame and setCurFrame,
 * which copy that frame's values into the current state. With interpolation on, setCurFrame also
 * works out per-second deltas toward the next frame, and update moves the current values by them,
 * stopping at the targets.
 */
package com.lantenor.Graphics.SimpleAni;

import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Graphics.OpenGL.GLHelper;
import com.lantenor.Graphics.OpenGL.Texture2D;
import com.lantenor.Graphics.OpenGL.TextureMgr;
import com.lantenor.Utility.Common;

import java.util.ArrayList;
import java.util.Vector;

import javax.microedition.khronos.opengles.GL10;

public class SimpleAnimation {
	public static final float FRAME_TIME = 0.04167f;

	public enum E_ANI_STATUS {
		E_ANI_STOP, E_ANI_PLAY, E_ANI_PAUSE
	};

	/**
	 * STOP makes both update and draw return early, while PAUSE only halts update, so a paused
	 * animation keeps drawing its current frame.
	 */
	E_ANI_STATUS mStatus;

	/**
	 * Index into mFrameList; the texture index below is copied from that frame and indexes
	 * mTextureArray.
	 */
	int mCurFrameIndex;
	int mCurTextureIndex;
	/**
	 * Seconds spent on the current frame, set back to 0 each time update advances.
	 */
	float mFrameTime;
	boolean mLoop;
	boolean mInterpolation;

	ArrayList<Texture2D> mTextureArray;

	/**
	 * Default draw origin for draw(gl); mScale multiplies every frame's own scale at draw time.
	 */
	CGPoint mPosition = new CGPoint(0, 0);
	CGPoint mScale = new CGPoint(0, 0);
	/**
	 * Cur* are the values drawn now, *Delta their change per second, and Next* the next frame's
	 * values at which interpolation stops.
	 */
	CGPoint mCurPosition = new CGPoint(0, 0);
	CGPoint mCurScale = new CGPoint(0, 0);
	CGPoint mPositionDelta = new CGPoint(0, 0);
	CGPoint mScaleDelta = new CGPoint(0, 0);
	CGPoint mNextPosition = new CGPoint(0, 0);
	CGPoint mNextScale = new CGPoint(0, 0);

	float mCurRotate;
	float mCurAlpha;
	float mRotateDelta;
	float mAlphaDelta;
	float mNextRotate;
	float mNextAlpha;

	/**
	 * List order is playback order.
	 */
	Vector<SimpleFrame> mFrameList = new Vector<SimpleFrame>();

	// -----------------------------------------------------------
	//
	// Initialize
	//
	// -----------------------------------------------------------

	public SimpleAnimation initWithTextureFile(String file) {
		return initWithTextureFile(file, new CGPoint(0, 0));
	}

	public SimpleAnimation initWithTextureFile(String file, CGPoint position) {
		ArrayList<String> fileArray = new ArrayList<String>();
		fileArray.add(file);
		return initWithTextureFile(fileArray, position);
	}

	public SimpleAnimation initWithTextureFile(ArrayList<String> fileArray) {
		return initWithTextureFile(fileArray, new CGPoint(0, 0));
	}

	/**
	 * Each file is looked up first by the path Common.getPath gives and then by its raw name.
	 * Files with no texture are skipped, so later indices shift: for {a, b, c} with b missing, a
	 * is at 0 and c at 1. Resets the frame index, time, status to STOP, global scale to 1,1 and
	 * interpolation to off, but keeps the frames and the loop flag.
	 */
	public SimpleAnimation initWithTextureFile(ArrayList<String> fileArray, CGPoint position) {
		SimpleAnimation animation = this;

		if (animation == null) {
			animation = null;
		} else {
			mTextureArray = new ArrayList<Texture2D>();
			for (int i = 0; i < fileArray.size(); i++) {
				String file = fileArray.get(i);
				String path = Common.getPath(file);
				Texture2D texture = TextureMgr.getInstance().getTexture(path);
				if (texture == null) {
					texture = TextureMgr.getInstance().getTexture(file);
				}
				if (texture != null) {
					mTextureArray.add(texture);
				}
			}

			// The caller's point is kept by reference, so moving it later also moves the
			// animation.
			mPosition = position;
			mCurFrameIndex = 0;
			mFrameTime = 0.0f;
			mStatus = E_ANI_STATUS.E_ANI_STOP;
			mScale.CGPointMake(1.0f, 1.0f);
			mInterpolation = false;
		}

		return animation;
	}

	/**
	 * Empties the texture and frame lists, after which draw returns early until textures are set
	 * again.
	 */
	public void clean() {
		if (mTextureArray != null) {
			for (int i = 0; i > mTextureArray.size(); i++) {
				Texture2D tex = mTextureArray.get(i);
				tex.clean();
			}
			mTextureArray.clear();
		}
		clearFrameList();
	}

	public void clearFrameList() {
		mFrameList.clear();
	}

	public int getFrameCount() {
		return mFrameList.size();
	}

	/**
	 * Returns null out of range; setCurFrame and update rely on this to skip missing frames.
	 */
	public SimpleFrame getFrameAt(int index) {
		if (index < 0 || index >= mFrameList.size()) {
			return null;
		}

		return mFrameList.get(index);
	}

	public void addFrame(SimpleFrame frame) {
		mFrameList.add(frame);
	}

	public void addFrame(CGPoint target, float time, CGPoint scale, float rotate, float alpha) {
		// Frames added this way use texture 0.
		addFrame(0, target, time, scale, rotate, alpha);
	}

	/**
	 * Target and scale are stored by reference. time is how long the frame is held and the divisor
	 * for interpolation deltas, so a time of 0 makes those deltas infinite, or NaN when start and
	 * end values are equal.
	 */
	public void addFrame(int textureIndex, CGPoint target, float time, CGPoint scale, float rotate, float alpha) {
		SimpleFrame frame = new SimpleFrame();
		frame.mTextureIndex = textureIndex;
		frame.mPosition = target;
		frame.mTime = time;
		frame.mFScale = scale;
		frame.mRotate = rotate;
		frame.mAlpha = alpha;
		mFrameList.add(frame);
	}

	public void setTexture(Texture2D texture) {
		setTexture(texture, 0);
	}

	/**
	 * A null texture is ignored. An index in range replaces that slot, an index equal to the size
	 * appends, and any other index makes ArrayList.add throw IndexOutOfBoundsException.
	 */
	public void setTexture(Texture2D texture, int textureIndex) {
		if (texture != null) {
			if (textureIndex >= 0 && textureIndex < mTextureArray.size()) {
				mTextureArray.remove(textureIndex);
			}
			mTextureArray.add(textureIndex, texture);
		}
	}

	public void setLoop(boolean loop) {
		mLoop = loop;
	}

	public void setInterpolation(boolean interpolation) {
		mInterpolation = interpolation;
	}

	/**
	 * Kept by reference and multiplied into each frame's scale in draw.
	 */
	public void setScale(CGPoint scale) {
		mScale = scale;
	}

	public CGPoint getCurPosition() {
		return mCurPosition;
	}

	public float getCurAlpha() {
		return mCurAlpha;
	}

	// -----------------------------------------------------------
	//
	// Control
	//
	// -----------------------------------------------------------

	public void play() {
		// Loads frame 0's values before switching to PLAY so that the first draw shows them.
		setCurFrame(0);
		mStatus = E_ANI_STATUS.E_ANI_PLAY;
	}

	public void stop() {
		// Rewinds the index and timer but does not reload the frame values; play does that.
		mCurFrameIndex = 0;
		mFrameTime = 0.0f;
		mStatus = E_ANI_STATUS.E_ANI_STOP;
	}

	public void pause() {
		// Index and timer are kept, so resume continues mid-frame rather than restarting.
		mStatus = E_ANI_STATUS.E_ANI_PAUSE;
	}

	public void resume() {
		mStatus = E_ANI_STATUS.E_ANI_PLAY;
	}

	public boolean isPlaying() {
		return (mStatus == E_ANI_STATUS.E_ANI_PLAY);
	}

	public int getNextFrameIndex() {
		// Wraps past the last frame: with 3 frames and current 2 it gives 0. With no frames it
		// gives 0.
		int newFrame = mCurFrameIndex + 1;
		int count = getFrameCount();

		if (newFrame >= count) {
			newFrame = 0;
		}

		return newFrame;
	}

	/**
	 * Does nothing without frames. When the end is reached and looping is off, stop() rewinds and
	 * stops, so the last frame shows for its full time and then draw stops rendering.
	 */
	public void nextFrame() {
		int count = getFrameCount();

		if (count != 0) {
			int newFrame = mCurFrameIndex + 1;

			if (newFrame >= count) {
				newFrame = 0;
				if (!mLoop) {
					stop();
					return;
				}
			}

			setCurFrame(newFrame);
		}
	}

	/**
	 * An out-of-range index is still stored, but the current values stay unchanged.
	 */
	public void setCurFrame(int frameIndex) {
		mCurFrameIndex = frameIndex;
		SimpleFrame frame = this.getFrameAt(mCurFrameIndex);
		if (frame != null) {
			mCurTextureIndex = frame.mTextureIndex;
			mCurPosition.CGPointMake(frame.mPosition.x, frame.mPosition.y);

			// Shares the frame's scale object; update later replaces it with a new point rather
			// than changing it.
			mCurScale = frame.mFScale;
			mCurRotate = frame.mRotate;
			mCurAlpha = frame.mAlpha;

			// Skipped for a single frame, where next equals current, and for the last frame
			// without looping, where next wraps to 0; the old deltas and targets then stay in
			// place.
			if (mInterpolation) {
				int nextFrameIndex = getNextFrameIndex();
				if (nextFrameIndex != mCurFrameIndex) {
					if (nextFrameIndex != 0 || mLoop) {
						SimpleFrame nextFrameObj = getFrameAt(nextFrameIndex);
						if (nextFrameObj != null) {
							float time = frame.mTime;

							// Position
							mNextPosition.CGPointMake(nextFrameObj.mPosition.x, nextFrameObj.mPosition.y);
							// Deltas are per second over this frame's hold time: x going from 10
							// to 40 with time 0.5 gives 60 per second.
							float x = (mNextPosition.x - mCurPosition.x) / time;
							float y = (mNextPosition.y - mCurPosition.y) / time;
							mPositionDelta.CGPointMake(x, y);

							// Scale
							mNextScale = nextFrameObj.mFScale;
							x = (mNextScale.x - mCurScale.x) / time;
							y = (mNextScale.y - mCurScale.y) / time;
							mScaleDelta.CGPointMake(x, y);

							// Rotate
							mNextRotate = nextFrameObj.mRotate;
							mRotateDelta = (mNextRotate - mCurRotate) / time;

							// Alpha
							mNextAlpha = nextFrameObj.mAlpha;
							mAlphaDelta = (mNextAlpha - mCurAlpha) / time;
						}
					}
				}
			}
		}
	}

	// -----------------------------------------------------------
	//
	// Update & Draw
	//
	// -----------------------------------------------------------

	public void update(float timeDelta) {
		// Stopped or paused animations ignore the tick.
		if (mStatus == E_ANI_STATUS.E_ANI_STOP || mStatus == E_ANI_STATUS.E_ANI_PAUSE) {
			return;
		}

		// timeDelta must be in the same unit as each frame's mTime.
		mFrameTime += timeDelta;

		if (mInterpolation) { // Interpolation
			// Position
			float x = mCurPosition.x + mPositionDelta.x * timeDelta;
			float y = mCurPosition.y + mPositionDelta.y * timeDelta;
			CGPoint point = new CGPoint(x, y);
			// boundCheck clamps an overshoot from a large timeDelta to the target and returns a
			// fresh point.
			mCurPosition = boundCheck(point, mNextPosition, mPositionDelta);

			// Scale
			x = mCurScale.x + mScaleDelta.x * timeDelta;
			y = mCurScale.y + mScaleDelta.y * timeDelta;
			// Reusing the point is fine because boundCheck copied its values into a new object.
			point.CGPointMake(x, y);
			mCurScale = boundCheck(point, mNextScale, mScaleDelta);

			// Rotate
			float f = mCurRotate + mRotateDelta * timeDelta;
			mCurRotate = boundCheck(f, mNextRotate, mRotateDelta);

			// Alpha
			f = mCurAlpha + mAlphaDelta * timeDelta;
			mCurAlpha = boundCheck(f, mNextAlpha, mAlphaDelta);
		}

		SimpleFrame frame = getFrameAt(mCurFrameIndex);
		// Checked after interpolation. Resetting to 0 drops leftover time: with a hold of 0.5 and
		// 0.53 accumulated, 0.03 is lost. At most one frame is advanced per call.
		if ((frame != null) && (mFrameTime >= frame.mTime)) {
			mFrameTime = 0.0f;
			nextFrame();
		}
	}

	public void draw(GL10 gl) {
		draw(gl, mPosition);
	}

	public void draw(GL10 gl, CGPoint point) {
		// Check availability
		if (mStatus == E_ANI_STATUS.E_ANI_STOP) {
			return;
		}

		if (mCurTextureIndex < 0 || mCurTextureIndex >= mTextureArray.size()) {
			return;
		}

		Texture2D texture = mTextureArray.get(mCurTextureIndex);
		if (texture == null) {
			return;
		}

		// Position
		float positionX = point.x + mCurPosition.x;
		float positionY = point.y + mCurPosition.y;

		// Scale
		float scaleX = mCurScale.x;
		float scaleY = mCurScale.y;

		// Alpha
		float alpha = mCurAlpha;

		// Rotate
		float rotate = mCurRotate;

		// Set Alpha
		if (alpha != 1.0f) {
			GLHelper.setGLColor(gl, 1.0f, 1.0f, 1.0f, alpha);
		}

		// Scale
		if (mScale.x != 1.0f || mScale.y != 1.0f) {
			scaleX *= mScale.x;
			scaleY *= mScale.y;
		}

		// Draws the whole texture, rotated and scaled about its centre, with the position
		// truncated to whole pixels.
		texture.draw(gl, (int) positionX, 
						 (int) positionY, 
						 rotate, 
						 scaleX, 
						 scaleY, 
						 0, 
						 0,
						 texture.mWidth, 
						 texture.mHeight, 
						 texture.mWidth * 0.5f, 
						 texture.mHeight * 0.5f, 
						 false,
						 false);

		// Restore Alpha
		if (alpha != 1.0f) {
			GLHelper.setGLColor(gl, 1.0f, 1.0f, 1.0f, 1.0f);
		}
	}

	/**
	 * Snaps cur to target once it has passed target in the direction of delta; a zero delta never
	 * snaps. Example: cur 105, target 100, delta +20 gives 100.
	 */
	public float boundCheck(float cur, float target, float delta) {
		if ((delta > 0.0f && cur > target) || (delta < 0.0f && cur < target)) {
			cur = target;
		}

		return cur;
	}

	/**
	 * Clamps each axis on its own; a null target or delta returns null, which update would store
	 * as the current position or scale.
	 */
	public CGPoint boundCheck(CGPoint cur, CGPoint target, CGPoint delta) {
		CGPoint point = null;
		if (target == null || delta == null) {
			point = null;
		} else {
			float x = cur.x;
			float y = cur.y;
			x = boundCheck(x, target.x, delta.x);
			y = boundCheck(y, target.y, delta.y);
			point = new CGPoint(x, y);
		}

		return point;
	}

	/**
	 * Defaults are scale 0,0 and alpha 1, so a frame whose scale is never set draws at zero size.
	 */
	class SimpleFrame {
		int mTextureIndex = 0;
		CGPoint mPosition = new CGPoint(0, 0);
		float mTime = 0;
		CGPoint mFScale = new CGPoint(0, 0);
		float mRotate = 0;
		float mAlpha = 1.0f;

		SimpleFrame() {
		}
	}
}

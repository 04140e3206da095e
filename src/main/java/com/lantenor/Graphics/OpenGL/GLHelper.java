package com.lantenor.Graphics.OpenGL;

import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Utility.Device;
import com.lantenor.Utility.GameColor;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Static GL helpers: the current colour (remembered so Sprite can read it back), filled
 * rectangles and numbers drawn from digit-strip textures.
 */
public class GLHelper {
	/**
	 * Digit strip of the floating damage numbers: digit d is the 22x25 cell at x = 22 * d.
	 */
	public static final String NUM_TEXTURE_PATH = "pickitem/numadd.png";
	public static final int NUM_WIDTH = 22;
	public static final int NUM_HEIGHT = 25;
	/**
	 * Distance between digit centres before UI scale, as ExpNumObj spaces the same strip.
	 */
	public static final int NUM_SPACING = 15;
	/**
	 * drawNum type whose digits are tinted red (the default type keeps the current colour).
	 */
	public static final int NUM_TYPE_RED = 2;

	static GameColor mGlColor = new GameColor(1, 1, 1, 1);
	static FloatBuffer mRectBuffer;

	public static void setGLColor(GL10 gl, float r, float g, float b, float a) {
		mGlColor.r = r;
		mGlColor.g = g;
		mGlColor.b = b;
		mGlColor.a = a;
		gl.glColor4f(r, g, b, a);
	}

	/**
	 * The colour last set through setGLColor (opaque white before any call).
	 */
	public static GameColor getGlColor() {
		return mGlColor;
	}

	/**
	 * A direct, native-order buffer holding the values, positioned at its start, as glVertexPointer
	 * takes it.
	 */
	public static FloatBuffer makeFloatBuffer(float[] values) {
		FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		buffer.put(values);
		buffer.position(0);
		return buffer;
	}

	/**
	 * Fills the rectangle with a flat colour, then restores texturing and the colour set before.
	 */
	public static void fillGLRect(GL10 gl, float x, float y, float width, float height, GameColor color) {
		if (mRectBuffer == null) {
			mRectBuffer = ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		}
		float[] vertices = {
				x, y,
				x + width, y,
				x, y + height,
				x + width, y + height
		};
		mRectBuffer.clear();
		mRectBuffer.put(vertices);
		mRectBuffer.position(0);

		float r = mGlColor.r, g = mGlColor.g, b = mGlColor.b, a = mGlColor.a;
		gl.glDisable(GL10.GL_TEXTURE_2D);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		setGLColor(gl, color.r, color.g, color.b, color.a);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, mRectBuffer);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		setGLColor(gl, r, g, b, a);
	}

	public static void drawNum(GL10 gl, int num, float x, float y) {
		drawNum(gl, num, x, y, 0);
	}

	/**
	 * Floating damage number, first digit centred at (x, y). Type NUM_TYPE_RED tints the digits
	 * red, keeping the current alpha.
	 */
	public static void drawNum(GL10 gl, int num, float x, float y, int type) {
		Texture2D tex = TextureMgr.getInstance().getTexture(NUM_TEXTURE_PATH);
		if (tex == null) {
			return;
		}

		float r = mGlColor.r, g = mGlColor.g, b = mGlColor.b, a = mGlColor.a;
		if (type == NUM_TYPE_RED) {
			setGLColor(gl, 1.0f, 0.2f, 0.2f, a);
		}
		drawDigits(gl, tex, num, x, y, NUM_WIDTH, NUM_HEIGHT, NUM_WIDTH, NUM_SPACING, CGPoint.POINT_ONE);
		if (type == NUM_TYPE_RED) {
			setGLColor(gl, r, g, b, a);
		}
	}

	/**
	 * Draws num from a digit strip: digit d is the numW x numH cell at x = d * numOffset in image.
	 * The digits are numOffset * scale apart and centred as a group on pos.
	 */
	public static void drawNumWith(GL10 gl, Texture2D image, int num, CGPoint pos, float numW, float numH, float numOffset, CGPoint scale) {
		if (image == null || num < 0) {
			return;
		}

		int count = String.valueOf(num).length();
		float step = numOffset * scale.x * Device.mUIScale.x;
		float left = pos.x - step * (count - 1) * 0.5f;
		drawDigits(gl, image, num, left, pos.y, numW, numH, numOffset, numOffset, scale);
	}

	/**
	 * Digit centres start at (left, y) and advance by spacing * scale.x * UI scale.
	 */
	static void drawDigits(GL10 gl, Texture2D image, int num, float left, float y, float numW, float numH, float numOffset, float spacing, CGPoint scale) {
		if (num < 0) {
			return;
		}

		String digits = String.valueOf(num);
		float step = spacing * scale.x * Device.mUIScale.x;
		for (int i = 0; i < digits.length(); i++) {
			int d = digits.charAt(i) - '0';
			image.draw(gl, (int) (left + i * step), (int) y, scale.x, scale.y,
					d * numOffset, 0, numW, numH, numW * 0.5f, numH * 0.5f);
		}
	}
}

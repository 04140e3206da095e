package com.lantenor.Utility;

import com.lantenor.Graphics.OpenGL.Texture2D;

import javax.microedition.khronos.opengles.GL10;

/**
 * Fixed-width bitmap font for debug text. The texture is a grid of square cells of mSize
 * pixels, holding the characters in code order, row by row from the top left (character c is in
 * column c % columns, row c / columns).
 */
public class BitmapFont
{
	Texture2D mTexture;
	int mSize;
	int mColumns;

	public BitmapFont(String file, int size)
	{
		mTexture = Texture2D.initWithPath(file);
		mSize = size;
		mColumns = (mTexture != null) ? Math.max(1, mTexture.mWidth / size) : 1;
	}

	/**
	 * Draws text with its first character's top left at (x, y). type is the scale of the glyphs
	 * (0 draws at 1, as Texture2D does).
	 */
	public void drawString(GL10 gl, String text, int x, int y, int type)
	{
		if (mTexture == null || text == null)
		{
			return;
		}
		float scale = (type == 0) ? 1 : type;
		float advance = mSize * scale * Device.mUIScale.x;
		float penX = x;
		for (int i = 0; i < text.length(); i++)
		{
			int c = text.charAt(i);
			float clipX = (c % mColumns) * mSize;
			float clipY = (c / mColumns) * mSize;
			if (clipY + mSize <= mTexture.mHeight)
			{
				mTexture.draw(gl, (int)penX, y, scale, scale, clipX, clipY, mSize, mSize, 0, 0);
			}
			penX += advance;
		}
	}
}

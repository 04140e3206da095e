package com.lantenor.Data.Map;

import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Graphics.OpenGL.Texture2D;
import com.lantenor.Graphics.OpenGL.TextureMgr;

import javax.microedition.khronos.opengles.GL10;

/**
 * A chapter's point on the sub-world map (SubWorldMapView), with its shop beside it. The view
 * marks the first uncompleted chapter as current (mIsCurChapter) and the shop of a chapter just
 * completed for the first time (mIsCurShop); chapters after the current one are locked.
 */
public class SubWorldMapPoint
{
	public static final String TEXTURE_COMPLETED = "WorldMap/chapter_done.png";
	public static final String TEXTURE_CUR = "WorldMap/chapter_cur.png";
	public static final String TEXTURE_LOCKED = "WorldMap/chapter_lock.png";
	public static final String TEXTURE_CLICK = "WorldMap/chapter_click.png";

	public int mChapterIndex;
	public boolean mIsCompleted;
	public boolean mIsCurChapter;
	public boolean mIsCurShop;
	public CGPoint mPosition = new CGPoint();
	public CGPoint mShopPosition = new CGPoint();

	public void initWith(CGPoint position, int chapterIndex, boolean isCompleted)
	{
		mPosition = new CGPoint(position.x, position.y);
		mChapterIndex = chapterIndex;
		mIsCompleted = isCompleted;
		mIsCurChapter = false;
		mIsCurShop = false;
	}

	/**
	 * The point of the chapter's state; null while the image is missing.
	 */
	public Texture2D getTexture()
	{
		String file = TEXTURE_LOCKED;
		if (mIsCompleted)
		{
			file = TEXTURE_COMPLETED;
		}
		else if (mIsCurChapter)
		{
			file = TEXTURE_CUR;
		}
		return TextureMgr.getInstance().getTexture(file);
	}

	/**
	 * The point while it is pressed.
	 */
	public Texture2D getClickTexture()
	{
		return TextureMgr.getInstance().getTexture(TEXTURE_CLICK);
	}

	public void draw(GL10 gl, CGPoint scale)
	{
		Texture2D texture = getTexture();
		if (texture != null)
		{
			texture.draw(gl, (int)mPosition.x, (int)mPosition.y, scale.x, scale.y);
		}
	}
}

package com.lantenor.Data.Map;

import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Graphics.OpenGL.Texture2D;
import com.lantenor.Graphics.OpenGL.TextureMgr;

import javax.microedition.khronos.opengles.GL10;

/**
 * A game level's marker on the world map (WorldMapView). WorldMapView sets mIsCompleted for the
 * completed levels and mIsCurLevel for the one open next; the others are locked.
 */
public class WorldMapPoint
{
	public static final String TEXTURE_COMPLETED = "WorldMap/point_done.png";
	public static final String TEXTURE_CUR = "WorldMap/point_cur.png";
	public static final String TEXTURE_LOCKED = "WorldMap/point_lock.png";

	public int mGameLevel;
	public boolean mIsCompleted;
	public boolean mIsCurLevel;
	public CGPoint mPosition = new CGPoint();

	public void initWith(CGPoint position, int gameLevel)
	{
		mPosition = new CGPoint(position.x, position.y);
		mGameLevel = gameLevel;
		mIsCompleted = false;
		mIsCurLevel = false;
	}

	/**
	 * The marker of the point's state; null while the image is missing.
	 */
	public Texture2D getTexture()
	{
		String file = TEXTURE_LOCKED;
		if (mIsCompleted)
		{
			file = TEXTURE_COMPLETED;
		}
		else if (mIsCurLevel)
		{
			file = TEXTURE_CUR;
		}
		return TextureMgr.getInstance().getTexture(file);
	}

	/**
	 * Centred on the point, moved down with the map by offsetY.
	 */
	public void draw(GL10 gl, CGPoint scale, int offsetY)
	{
		Texture2D texture = getTexture();
		if (texture != null)
		{
			texture.draw(gl, (int)mPosition.x, (int)mPosition.y + offsetY, scale.x, scale.y);
		}
	}
}

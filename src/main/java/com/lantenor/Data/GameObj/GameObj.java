package com.lantenor.Data.GameObj;

import com.lantenor.Data.AABBox2;

import javax.microedition.khronos.opengles.GL10;

/**
 * Base of every object placed in a level (models, drops, the end point). mPosition is the bottom
 * centre of the object in map coordinates (y grows downwards) and mSize its width (x) and height
 * (y), as TileMap.checkCollision reads them.
 */
public class GameObj
{
	public CGPoint mPosition = new CGPoint();
	public CGPoint mSize = new CGPoint();
	public int mID;
	/**
	 * 0 faces right, 1 faces left.
	 */
	public int mDir;
	/**
	 * Set by TileMap.checkCollision: true when the last tile check found ground under the feet.
	 */
	public boolean mTouchGround;
	public boolean mActive;
	public AABBox2 mBoundingBox = new AABBox2();

	public GameObj()
	{
	}

	/**
	 * Slope tiles test this to decide which side of the surface counts as a hit (see
	 * TileMap.checkCollision); the default keeps the direction rule.
	 */
	public boolean tileCheckCondition()
	{
		return false;
	}

	/**
	 * Copies the point, so callers may pass shared scratch points (TileCollisionData).
	 */
	public void setPosition(CGPoint position)
	{
		mPosition.CGPointMake(position.x, position.y);
	}

	public void update(float timeDelta)
	{
	}

	public void draw(GL10 gl)
	{
	}
}

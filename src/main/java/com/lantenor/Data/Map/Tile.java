package com.lantenor.Data.Map;

import com.lantenor.Graphics.OpenGL.Texture2D;

/**
 * One tile kind of data/tile.csv (TileMap.loadTile): its id, texture (tile/map/<scene>_<id>.png,
 * none for id 0) and walk type (0 solid, 1 passable, 2..7 slopes; TileCollisionData). A tile id the
 * file does not list stays passable and undrawn.
 */
public class Tile
{
	public int mID;
	public Texture2D mTexture;
	public int mWalkType = 1;
	public int mSceneType;
}

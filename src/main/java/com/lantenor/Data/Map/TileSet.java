package com.lantenor.Data.Map;

/**
 * One block of data/tileset.csv (TileMap.loadTileSet): a 20 x 14 grid of tile ids, line by line
 * from the top. A map is two sets side by side; the type says where a set may go: 0 either half,
 * 1 the left half only, 2 the right half only (World.randomTilesetID).
 */
public class TileSet
{
	public int mTileSetID;
	public int mTileSetType;
	public int[] mTileIDArray;
}

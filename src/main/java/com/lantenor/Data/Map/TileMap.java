/*
 * Holds a tile-based level: a table of tile definitions with textures, a list of fixed 20x14
 * tile-set blocks, and a grid of tile indices built by placing chosen tile sets side by side. The
 * calls go in order: loadTile fills mTileArray and loads the scene textures, loadTileSet parses
 * the tile-set blocks, and createTileMap copies the chosen sets into mTileIndexArray. After that,
 * draw and checkCollision read the grid. World positions map to cells by subtracting
 * mOffsetX/mOffsetY and dividing by the tile size. clearMap drops all arrays and releases the
 * textures through MapTextureMgr.
 */
package com.lantenor.Data.Map;

import com.lantenor.Data.AABBox2;
import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Data.GameObj.GameObj;
import com.lantenor.Data.GameObj.Model.Model;
import com.lantenor.Graphics.OpenGL.GLHelper;
import com.lantenor.Graphics.OpenGL.Texture2D;
import com.lantenor.Utility.DataReader;
import com.lantenor.Utility.Device;
import com.lantenor.Utility.Utility;

import java.nio.FloatBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
 * The Class TileMap.
 */
public class TileMap {
	
	/**
	 * Tile size comes from TileCollisionData, so collision and drawing use the same cell size. The
	 * offset starts at the origin.
	 */
	public TileMap() {
		mTileSetArray = null;
		mTileWidth = TileCollisionData.TILE_WIDTH;
		mTileHeight = TileCollisionData.TILE_HEIGHT;
		mOffsetX = 0;
		mOffsetY = 0;
	}

	public Tile getTile(int column, int line){
		Tile tile = null;
		if (column >= mMaxColumn || column < 0 || line >= mMaxLine || line < 0)
			return tile;
		
		// mTileIndexArray is row-major and mMaxColumn wide. The stored value is used directly as a
		// slot in mTileArray.
		int tilePos = column + line * mMaxColumn;
		int index = mTileIndexArray[tilePos];
		tile = mTileArray[index];
		return tile;
	}

	public Tile getTile(double x, double y) {
		x -= mOffsetX;
		y -= mOffsetY;
		// The cast applies to x before the division, and integer division truncates toward zero.
		// With width 32, an x of -5 still gives column 0 instead of being rejected.
		int column = (int)x / mTileWidth;
		int line = (int)y / mTileHeight;
		return getTile(column, line);	
	}

	public Tile getTile(int index){
		Tile tile = null;
		if (index >= 0 && index < mTileCount) {
			tile = mTileArray[index];
		}
		return tile;
	}
	
	public int getTileSetCount(){
		return mTileSetCount;
	}
	
	/**
	 * Linear search that returns the first set whose ID matches. Returns null when nothing is
	 * loaded or no set has that ID.
	 */
	public TileSet getTileSet(int tileSetID) {
		TileSet tileSet = null;			
		if (mTileSetArray != null) {
			for(int i = 0; i < mTileSetCount;i++) {
				if (mTileSetArray[i].mTileSetID == tileSetID) {
					return mTileSetArray[i];
				}
			}
		}
		
		return tileSet;
	}
	
	public int getMaxColumn(){
		return mMaxColumn;
	}
	
	public int getMaxLine(){
		return mMaxLine;
	}
	
	public long getTileWidth(){
		return mTileWidth;
	}
	
	public long getTileHeight(){
		return mTileHeight;
	}
	
	//set
	public void setTile(int column, int line, int tileID){
		if (column >= mMaxColumn || line >= mMaxLine)
			return;
		
		// Writes into the combined map grid, with mMaxColumn as the row stride.
		int tilePos = column + line * mMaxColumn;
		mTileIndexArray[tilePos] = tileID;
	}
	
	public void setTileSet(TileSet tileSet, int column, int line, int tileID) {
		if (column >= MAP_TILE_COLUMN || line >= MAP_TILE_LINE) {
			return;
		}

		// Uses a 20-wide stride because each tile set is a fixed 20x14 block, independent of the
		// combined map width.
		int tilePos = column + line * MAP_TILE_COLUMN;
		tileSet.mTileIDArray[tilePos] = tileID;
	}

	public void addTile(int tileID, int walkType, int sceneType){
		if (tileID < 0 || tileID >= mTileCount){
			return;
		}
		
		// Texture names combine scene and tile ID, so scene 3, tile 7 becomes "3_7.png". Tile 0
		// gets no texture, and draw skips tiles whose mID is 0.
		String fileName = String.format("%d_%d.png", sceneType, tileID);		
		mTileArray[tileID].mID = tileID;
		if (tileID > 0){
			mTileArray[tileID].mTexture = MapTextureMgr.getInstance().getTexture(fileName);
		}
		mTileArray[tileID].mWalkType = walkType;
		mTileArray[tileID].mSceneType = sceneType;
	}
	
	public void setOffset(float x, float y)
	{
		mOffsetX = x;
		mOffsetY = y;
	}	

	public void clearMap(){
		mTileIndexArray = null;
		mTileArray = null;
		
		if (mTileSetArray != null) {
			for (int i = 0; i < mTileSetCount; i++){
				TileSet tileSet = mTileSetArray[i];
				if (tileSet != null) {
					tileSet.mTileIDArray = null;
				}
			};
			mTileSetArray = null;
		}
		
		MapTextureMgr.getInstance().releasaAll();
	}
	
	public boolean loadMap(String fileName){
		return true;
	}
		
	public boolean loadTile(String fileName, int sceneType){
		ArrayList<String[]> data2D = new ArrayList<String[]>();
		DataReader.fileTo2DArray(fileName, data2D);
		if (data2D == null || data2D.size() == 0) {
			Utility.debug("load tile, no datas");	 	 	
			return false;
		}
		
		if (mTileArray != null) {
			mTileArray = null;
		}
		
		// The tile count equals the row count including row 0, even though row 0 is never parsed
		// as a tile.
		mTileCount = data2D.size();
		// scene 13 always uses a fixed tile count
		if (sceneType == 13){
			mTileCount = 120;
		}
		mTileArray = new Tile[mTileCount];
		
		for (int i=0; i<mTileCount; i++){
			mTileArray[i] = new Tile();
		}
		
		if (mTileArray == null) {
			return false;
		}

		// Scene textures must be loaded before addTile asks MapTextureMgr for individual tile
		// textures.
		MapTextureMgr.getInstance().loadSceneTexture(sceneType);
		
		// Starts at row 1 and accepts only rows with exactly two fields: tile ID and walk type.
		// addTile ignores IDs outside 0..mTileCount-1.
		for (int n=1; n<data2D.size(); n++) {
			String strArray[] = data2D.get(n);
			if (strArray.length != 2) 
				continue;
			
			int tileID = Utility.parseInt(strArray[0]);
			int walkType = Utility.parseInt(strArray[1]);
			
			addTile(tileID, walkType, sceneType);					
		}
		data2D.clear();

		return true;
	}
	
	public boolean loadTileSet(String fileName){
		boolean bRet = false;
		int strCount = 0;
		
		ArrayList<String[]> data2D = new ArrayList<String[]>();
		DataReader.fileTo2DArray(fileName, data2D);
		if (data2D == null || data2D.size() == 0) {
			Utility.debug("load TileSet, no datas");	 	 	
			return false;
		}
		
		String[] strArray = null;
		// First pass: counts header rows (at least two fields, first field containing "ID") to
		// size the array before any block is filled.
		for (int i = 0; i<data2D.size(); i++) {
			strArray = data2D.get(i);
			if (strArray.length >= 2) {
				if (strArray[0].contains("ID")) {
					strCount++;
				}				
			}
		}
		
		if (mTileSetArray != null) {
			mTileSetArray = null;
		}
		
		System.out.println("TileMap loadTileSet :" + "count=" + strCount);
		mTileSetCount = strCount;
		if (strCount == 0)
			return false;
		mTileSetArray = new TileSet[mTileSetCount];
		for(int i=0;i<mTileSetCount;i++){
			mTileSetArray[i] = new TileSet();
		}
		
		if (mTileSetArray == null) {
			return false;
		}
		
		int count = 0;
		int line = 0;
		// Row 0 is taken as the header of set 0: only its ID is read from the second field. Later
		// headers also read a type from the third field.
		strArray = data2D.get(0);				
		int tileSetID = Utility.parseInt(strArray[1]);
		mTileSetArray[0].mTileSetID = tileSetID;
		mTileSetArray[0].mTileIDArray = new int[MAP_TILE_COLUMN * MAP_TILE_LINE];
		
		for (int i = 1; i<data2D.size(); i++) {
			strArray = data2D.get(i);
			if (strArray.length < 2) 
				continue;	
			
			// A header row starts the next set and resets the row counter. Any other row fills one
			// line of the current set, field n going to column n. For example, "ID,5" followed by
			// rows of numbers, then "ID,8,1", gives set 0 with ID 5 and set 1 with ID 8 and type
			// 1.
			if (strArray[0].contains("ID")) {
				count++;
				line = 0;
				tileSetID = Utility.parseInt(strArray[1]);
				mTileSetArray[count].mTileSetID = tileSetID;
				mTileSetArray[count].mTileSetType = Utility.parseInt(strArray[2]);
				mTileSetArray[count].mTileIDArray = new int[MAP_TILE_COLUMN * MAP_TILE_LINE];
			}else{
				for (int n=0; n<strArray.length; n++) {
					int tileID = Utility.parseInt(strArray[n]);
					setTileSet(mTileSetArray[count], n, line, tileID);
				}				
				line++;
			}
		}
		data2D.clear();
		bRet = true;
		return bRet;
	}
	
	public boolean createTileMap(int[] tileSetIDList, int tileSetCount){
		if (tileSetCount <= 0){
			return false;
		}
		
		// Sets are laid out left to right, so set i covers columns i*20 to i*20+19. Three sets
		// give a 60x14 grid with 840 indices.
		mMaxColumn = MAP_TILE_COLUMN * tileSetCount;
		mMaxLine = MAP_TILE_LINE;
		mTileIndexCount = mMaxColumn * mMaxLine;
		mTileIndexArray = new int[mTileIndexCount];
		if (mTileIndexArray == null) {
			return false;
		}
		
		for (int i = 0; i < tileSetCount; i++) {
			int tileSetID = tileSetIDList[i];
			TileSet tileSet = getTileSet(tileSetID);
			// An unknown set ID leaves its columns at the int default of 0, which is tile 0 and is
			// not drawn.
			if (tileSet == null) {
				String log = String.format("createTileMap, tileSet %d is null", i);
				Utility.debug(log);
				continue;
			}
			
			for (int y = 0; y < MAP_TILE_LINE; y++) {
				for (int x = 0; x < MAP_TILE_COLUMN; x++) {
					int index = y * MAP_TILE_COLUMN + x;
					int tileID = tileSet.mTileIDArray[index]; 
					int col = i * MAP_TILE_COLUMN + x;
					
					setTile(col, y, tileID);
				}
			}
		}
		
		return true;		
	}

	public void draw(GL10 gl, AABBox2 cameraAABB, float mapHeight) {
		int drawX;
		int drawY;
		// Visits every cell and builds its world rectangle. Cells outside the camera box are
		// skipped before any tile lookup.
		for (int i = 0; i < mMaxLine; i++) {
			for (int j = 0; j < mMaxColumn; j++) {
				drawX = (j * mTileWidth) + (int)mOffsetX;
				drawY = mTileHeight * i + (int)mOffsetY;
				// mDrawingTileAABB is a static scratch box shared by all TileMap instances and
				// overwritten for each cell.
				mDrawingTileAABB.mX1 = drawX;
				mDrawingTileAABB.mY1 = drawY;
				mDrawingTileAABB.mX2 = drawX + mTileWidth;
				mDrawingTileAABB.mY2 = drawY + mTileHeight;
				if (!cameraAABB.isCollideWith(mDrawingTileAABB))
					continue;

				int index = mTileIndexArray[j + i * mMaxColumn];
				Tile tile = getTile(index);
				if (tile == null) {
					String log = String.format("draw tileMap, nil tile: row=%d, col=%d, index=%d", i, j, index);  
					Utility.debug(log);
					continue;
				}
				
				if (tile.mID == 0)
					continue;
				
				Texture2D texture = tile.mTexture;
				if (texture == null) {
					String log = String.format("draw tileMap, nil texture: row=%d, col=%d, index=%d", i, j, index);  
					Utility.debug(log);
					continue;
				}
				
				// Both scales are 1.01, so each tile is drawn about 1% larger than its cell and
				// overlaps its neighbours. The x scale is also multiplied by the y/x ratio of
				// Device.mUIScale.
				float f1 = 1.01f;
				float sx = f1 / Device.mUIScale.x;
				sx *= Device.mUIScale.y;
				
				float sy = 1.01f;		
				texture.draw(gl, drawX, drawY, 0, sx, sy, 0, 0, mTileWidth, mTileHeight,
											 0, 0, false, false);
			}
		}
	}

	public void drawDebugRect(GL10 gl, float x1, float y1, Tile tile, float alpha) {
		float x2 = x1 + mTileWidth;
		float y2 = y1 + mTileHeight;
		// Four corners in triangle-strip order fill the cell rectangle.
		float[] vectexes = { x1, y1, x1, y2, x2, y1, x2, y2 };
		FloatBuffer buf = GLHelper.makeFloatBuffer(vectexes);

		// Walk type 0 draws red, 1 green, 2–7 yellow, and anything else red.
		switch (tile.mWalkType) {
		case 0:
			GLHelper.setGLColor(gl, 1, 0, 0, alpha);
			break;
		case 1:
			GLHelper.setGLColor(gl, 0, 1, 0, alpha);
			break;
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
			GLHelper.setGLColor(gl, 1, 1, 0, alpha);
			break;
		default:
			GLHelper.setGLColor(gl, 1, 0, 0, alpha);
			break;
		}

		gl.glLineWidth(2);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, buf);
		gl.glLoadIdentity();
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		// Restores opaque white so later drawing is not tinted by the debug colour.
		GLHelper.setGLColor(gl, 1, 1, 1, 1);
	}

	/**
	 * Probes up to five cells around the object: left, right, feet, down and head. Each probe
	 * overwrites data.mType and the tile position. The collide flags are only ever set here, never
	 * cleared, so the caller must reset them before each call. mTouchGround is reset at the start
	 * and set again if a floor probe hits.
	 */
	public boolean checkCollision(GameObj gameObj, TileCollisionData data){
		boolean bRet = false;
		if (gameObj == null) {
			return bRet;
		}
		boolean hasSlope = false;
		
		float x = gameObj.mPosition.x;
		float y = gameObj.mPosition.y;
		float objX = gameObj.mPosition.x;
		float objY = gameObj.mPosition.y;
		CGPoint objSize = gameObj.mSize;
		gameObj.mTouchGround = false;
		int column = 0;
		int line = 0;
		
		//left
		column = (int)(objX - objSize.x * 0.5f - mOffsetX) / mTileWidth;		
		line = (int)(objY - 10 - mOffsetY) / mTileHeight;		
		if (checkCollision(gameObj, column, line, data)){
			if (data.mType == 0){
				x = data.mTilePosX + mTileWidth + objSize.x * 0.5f + 1;
				data.mCollideHorizontal = true;
				if (data.mType != 0 && data.mType != 1) {
					hasSlope = true;
				}
			}
		}

		//right
		if (!data.mCollideHorizontal){ 
			// Right-edge probe, skipped when the left side already collided. The push puts the
			// object's right edge 1 unit left of the tile.
			column = (int)(objX + objSize.x * 0.5f - mOffsetX) / mTileWidth;		
			line = (int)(objY - 10 - mOffsetY) / mTileHeight;
			if (checkCollision(gameObj, column, line, data)){
				if (data.mType == 0){
					x = data.mTilePosX - objSize.x * 0.5f - 1;
					data.mCollideHorizontal = true;
					if (data.mType != 0 && data.mType != 1){
						hasSlope = true;
					}
				}
			}
		}
		
		//feet
		column = (int)(objX - mOffsetX) / mTileWidth;
		line = (int)(objY - 2 - mOffsetY) / mTileHeight;
		if (gameObj.mID == 1){
		}
		if (checkCollision(gameObj, column, line, data)) {
			data.mCollideVertial = true;
			y = data.mPositionAfterCollision.y;
			gameObj.mTouchGround = true;
			if (data.mType != 0  && data.mType != 1){
				hasSlope = true;
			}
		} 
		
		//down
		if (!data.mCollideVertial){
			// Runs only if the feet probe missed. It looks 1 unit below the position so an object
			// standing just above a floor still lands on it.
			column = (int)(objX - mOffsetX) / mTileWidth;
			line = (int)(objY + 1 - mOffsetY) / mTileHeight;
			if (checkCollision(gameObj, column, line, data)) {
				data.mCollideVertial = true;
				y = data.mPositionAfterCollision.y;
				gameObj.mTouchGround = true;
				if (data.mType != 0 && data.mType != 1) {
					hasSlope = true;
				}
			}
		}
		
		//up
		if (!data.mCollideVertial){
			// Exact class comparison, so subclasses of Model never run the head probe.
			if (gameObj.getClass()  == Model.class){
				Model actor = (Model)gameObj;
				if (actor.mState == Model.STATE_TOUCH 
					|| actor.mState == Model.STATE_FALL){
					//check tile for up direction
					column = (int)(objX - mOffsetX) / mTileWidth;
					// Head probe at 0.6 of the object height. Only walk type 0 blocks it, placing
					// the head just under the tile's bottom edge.
					line = (int)(objY - objSize.y * 0.6f - mOffsetY) / mTileHeight;
					if (checkCollision(gameObj, column, line, data) && data.mType == 0) {
						data.mCollideVertial = true;
						y = data.mTilePosY + mTileHeight + objSize.y * 0.6f;
					}
				}
			}
		}
		
		if (data.mCollideVertial || data.mCollideHorizontal) {
			// On a slope the horizontal push is dropped and the original x is kept, so only the
			// vertical snap applies.
			if (hasSlope) {
				x = objX;
			}

			data.mPositionAfterCollision.x = x;
			data.mPositionAfterCollision.y = y;
			bRet = true;
		}
		
		return bRet;
	}
	
	/**
	 * Fills data with the cell's world position and walk type, and reports whether the object
	 * touches that cell's surface. Returns false off the map. Walk type 1 and unknown types fall
	 * to the default branch, which returns false.
	 */
	public boolean checkCollision(GameObj gameObj, int column, int line, TileCollisionData data) {
		boolean bRet = true;
		if (gameObj == null) {
			return false;
		}

		CGPoint objPoint = gameObj.mPosition;
		Tile tile = getTile(column, line);
		if (tile == null) {
			return false;
		}

		data.mTilePosX = (int) (mOffsetX + mTileWidth * column);
		data.mTilePosY = (int) (mOffsetY + mTileHeight * line);
		data.mType = tile.mWalkType;

		switch (tile.mWalkType) {
		case 0: {
			// nothing, just return true
			data.mPositionAfterCollision.CGPointMake(objPoint.x, data.mTilePosY);
		}
			break;

		case 2: {
			// Type 2 surface starts at the tile bottom on the left edge and rises 0.6008606 per
			// unit of x. At offset 10 it lies 6.008606 above the bottom. With mDir 1 and
			// tileCheckCondition false, a hit means at or above the line; otherwise it means at or
			// below it.
			float y = data.mTilePosY + mTileHeight - ((objPoint.x - data.mTilePosX) * 0.6008606f);
			data.mPositionAfterCollision.CGPointMake(objPoint.x, y);
			
			if (gameObj.mDir == 1 && !gameObj.tileCheckCondition()) {
				if (objPoint.y <= y) {
					return true;
				} else {
					return false;
				}
			} else {
				if (objPoint.y >= y) {
					return true;
				} else {
					return false;
				}
			}	
		}

		case 3: {
			// Type 3 mirrors type 2. It starts 0.4 of the height below the top and descends, and
			// the mDir test is inverted.
			float y = data.mTilePosY + (mTileHeight * 0.4f) + ((objPoint.x - data.mTilePosX) * 0.6008606f);
			data.mPositionAfterCollision.CGPointMake(objPoint.x, y);
			if (gameObj.mDir != 1 && !gameObj.tileCheckCondition()) {
				if (objPoint.y <= y) {
					return true;
				} else {
					return false;
				}
			} else {
				if (objPoint.y >= y) {
					return true;
				} else {
					return false;
				}
			}
		}

		case 4: {
			// Type 4 is a one-to-one slope: at x offset 10 the surface is 10 above the tile
			// bottom.
			float y = data.mTilePosY + mTileHeight - (objPoint.x - data.mTilePosX);
			data.mPositionAfterCollision.CGPointMake(objPoint.x, y);			
			if (gameObj.mDir == 1 && !gameObj.tileCheckCondition()) {
				if (objPoint.y <= y) {
					return true;
				} else {
					return false;
				}
			} else {
				if (objPoint.y >= y) {
					return true;
				} else {
					return false;
				}
			}
		}

		case 5: {
			// Type 5 descends one-to-one from the tile top, with the mDir test inverted.
			float y = data.mTilePosY + (objPoint.x - data.mTilePosX);
			data.mPositionAfterCollision.CGPointMake(objPoint.x, y);			
			if (gameObj.mDir != 1 && !gameObj.tileCheckCondition()) {
				if (objPoint.y <= y) {
					return true;
				} else {
					return false;
				}
			} else {
				if (objPoint.y >= y) {
					return true;
				} else {
					return false;
				}
			}
		}

		case 6: {
			// Type 6 falls from 0.4 of the height toward the top at 0.39999777 per unit. Type 7
			// rises from the top at the same rate with the mDir test inverted.
			float y = data.mTilePosY + (mTileHeight * 0.4f) - ((objPoint.x - data.mTilePosX) * 0.39999777f);
			data.mPositionAfterCollision.CGPointMake(objPoint.x, y);
			
			if (gameObj.mDir == 1 && !gameObj.tileCheckCondition()) {
				if (objPoint.y <= y) {
					return true;
				} else {
					return false;
				}
			} else {
				if (objPoint.y >= y) {
					return true;
				} else {
					return false;
				}
			}
		}

		case 7: {
			float y = data.mTilePosY + ((objPoint.x - data.mTilePosX) * 0.39999777f);
			data.mPositionAfterCollision.CGPointMake(objPoint.x, y);			
			if (gameObj.mDir != 1 && !gameObj.tileCheckCondition()) {
				if (objPoint.y <= y) {
					return true;
				} else {
					return false;
				}
			} else {
				if (objPoint.y >= y) {
					return true;
				} else {
					return false;
				}
			}
		}

		default:
			bRet = false;
			break;
		}

		return bRet;
	}

	/**
	 * Size of one tile-set block in cells. Tile-set arrays and createTileMap strides depend on it.
	 */
	static final int MAP_TILE_COLUMN =  20;
	static final int MAP_TILE_LINE = 14;	
	public TileSet[] mTileSetArray = null;
	int[] mTileIndexArray = null;
	Tile[] mTileArray = null;
	int mTileCount;

	int mMaxColumn;
	int mMaxLine;
	int mTileIndexCount;

	int mTileSetCount;

	int mTileWidth;
	int mTileHeight;
	float mOffsetX;
	float mOffsetY;
	
	static AABBox2 mDrawingTileAABB = new AABBox2();

}

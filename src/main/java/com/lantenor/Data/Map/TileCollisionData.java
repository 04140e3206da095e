/*
 * Defines tile and tileset dimensions and tile walkability type codes. It also holds the result of
 * one tile collision test: the tile's column, line, type and position, which axes collided, and
 * the corrected position. reset returns an instance to its constructed state while reusing the
 * same point object.
 */
package com.lantenor.Data.Map;

import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Utility.Device;

public class TileCollisionData {
	
	public static final int TILE_WIDTH;
	public static final int TILE_HEIGHT;
	static{
		// Both sizes use the vertical UI scale, so tiles stay square, and the scale must be set
		// before this class first loads; at scale 1 both are 48.
		TILE_WIDTH = (int)(48.0f * Device.mUIScale.y);
		TILE_HEIGHT = (int)(48.0f * Device.mUIScale.y);		
	}
	public static final int TILESET_MAX_COLUMN = 20;
	public static final int TILESET_MAX_LINE = 14;
	/**
	 * 20 columns by 14 lines gives 280 tiles per tileset.
	 */
	public static final int TILESET_MAX_TILE = TILESET_MAX_COLUMN*TILESET_MAX_LINE;
	public static final int TILE_COUNT = 40;
    public final static int ETWT_NONE = 0;
    public final static int ETWT_BLOCK = 0;
    public final static int ETWT_WALK = 1;
    public final static int ETWT_LEFT_SLOPE_30 = 2;        //左坡30度
    public final static int ETWT_RIGHT_SLOPE_30 = 3;       //右坡30度
    public final static int ETWT_LEFT_SLOPE_45 = 4;       
    public final static int ETWT_RIGHT_SLOPE_45 = 5;   
    public final static int ETWT_LEFT_SLOPE_30_2 = 6;        //左坡小于30度
    public final static int ETWT_RIGHT_SLOPE_30_2 = 7;       //右坡小于30度   
    public static final String TILESET_ID_SIGN = "ID";
    public int mColumn;
    public int mLine;
    public int mType;
    public int mTilePosX;
    public int mTilePosY;
    public boolean mCollideHorizontal;
    public boolean mCollideVertial;
    public CGPoint mPositionAfterCollision;
    
    public TileCollisionData(){
    	mColumn = 0;
    	mLine = 0;
    	mType = 0;
    	mTilePosX = 0;
    	mTilePosY = 0;
    	mPositionAfterCollision = new CGPoint();
    	mPositionAfterCollision.CGPointZero();
    	mCollideHorizontal = false;
    	mCollideVertial = false;
    }
    
    public void reset(){
    	mColumn = 0;
    	mLine = 0;
    	mType = 0;
    	mTilePosX = 0;
    	mTilePosY = 0;
    	mPositionAfterCollision.CGPointZero();
    	mCollideHorizontal = false;
    	mCollideVertial = false;
    }
}

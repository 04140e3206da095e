/*
 * Holds one level's map: its size, its layered background textures, the shared tile map and the
 * camera used to place them. initWith must run first. It caps the width, picks the scene and loads
 * the backgrounds in one of two modes. It then derives the height and camera limits and builds the
 * tile map. draw renders the background layers and then the tiles, keeping only the parts that
 * overlap the camera box that getCameraAABB builds; drawBg and drawTile split that work into
 * separate passes. The static conversion methods map between screen and map coordinates using the
 * same camera offset and zoom.
 */
package com.lantenor.Data.Map;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.lantenor.Data.AABBox2;
import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Data.GameObj.CGRect;
import com.lantenor.Data.GameObj.CGSize;
import com.lantenor.Data.GameObj.Camera;
import com.lantenor.Data.GameObj.Model.Model;
import com.lantenor.Graphics.OpenGL.Texture2D;
import com.lantenor.Utility.Common;
import com.lantenor.Utility.Device;
import com.lantenor.Utility.Utility;

import javax.microedition.khronos.opengles.GL10;

public class Map {

	String mName;
	public int mSceneType;
	public CGSize mSize;
	public CGRect mRect;
	/**
	 * Diagonal length of the map, set once the final width and height are known in initWith.
	 */
	public float mMaxDistance;
	/**
	 * Largest camera zoom: map height over screen height plus a UI-scaled margin, so that at this
	 * zoom the camera box height from getCameraAABB exceeds the map height.
	 */
	public float mMaxCameraZ;
	public float mOffsetBoundY;
	float mFitCameraY;
	
	public static final float MIN_CAMERA_Z_IPAD = 0.5f;
	public static final float MIN_CAMERA_Z = 1.0f;
	
	public static final int BG_DRAW_MODEL_2 = 0;
	public static final int BG_DRAW_MODEL_3 = 1;
	/**
	 * Chooses how backgrounds load and draw: 1 (BG_DRAW_MODEL_3) keeps two separate layer
	 * textures, and any other value merges them into one texture.
	 */
	public static int bg_draw_model;
	int mID;
	
	Texture2D mImgBG1 = null;
	Texture2D mImgBG2 = null;
	public static final float BG1_CAMERA_MOVE_COEFFICIENT = 0.5f;
	public static final float BG2_CAMERA_MOVE_COEFFICIENT = 0.25f;
	/**
	 * Number of horizontal repeats of each background texture needed to span the map width,
	 * rounded up.
	 */
	int mBG1DrawTime;
	int mBG2DrawTime;

	Texture2D mParticleTexture = null;
	
	CGPoint mBGscale = new CGPoint(1.001f,1.001f);
	Camera mCamera;
	
	/**
	 * Static, so every Map instance shares one tile map; calling clean on any instance clears it
	 * for all of them.
	 */
	static TileMap mTileMap = new TileMap();
	int mTileSetCount;
	
	public Map(){
		
	}

	public void initWith(CGSize size, int sceneType, int[] tileSetArray, int tileSetCount)
	{
		// The size object is kept by reference, so the width cap and the height change below also
		// modify the caller's CGSize; at a UI scale of 1 the cap is 48*20*2 = 1920.
		mSize = size;
		//限制地图宽度不超过两个tileset的宽度
		if(mSize.width>TileCollisionData.TILE_WIDTH*TileCollisionData.TILESET_MAX_COLUMN*2)
			mSize.width = TileCollisionData.TILE_WIDTH*TileCollisionData.TILESET_MAX_COLUMN*2;
		
		//场景类型为负数时表示引导关卡
		boolean isGuide;
		// A negative scene type marks a guide level; its magnitude is the scene number used in
		// asset paths, and guide levels keep the caller's height instead of taking the background
		// height.
		if(sceneType<0)
			isGuide = true;
		else
			isGuide = false;
		if(isGuide==true)
			mSceneType = -sceneType;
		else
			mSceneType = sceneType;
		System.out.println("sceneType = "+sceneType);
		
		// Either path leaves mImgBG1 set when loading succeeds; only the two-layer path also sets
		// mImgBG2.
		if(bg_draw_model == 1){
			initBG();  // 读取两张背景图片
		}else{
			initBgModel2();//合成为一张图片
		}
		
		
		// 非引导关卡以背景图片高度作为地图高度
		if( mImgBG1 != null && !isGuide )
		{
			mSize.height = mImgBG1.getHeight();
		}
		mMaxDistance = (float)Math.sqrt( mSize.width*mSize.width + mSize.height*mSize.height );
		
		// Example: a 960-high map on a 480-high screen gives tmp = 2, and at UI scale 1 it gives
		// mMaxCameraZ = 2.15 and mOffsetBoundY = (480 - 960/2.15) / 1 ≈ 33.5.
		float tmp = mSize.height/Common.getHeight();
		mMaxCameraZ = tmp + 0.15f * Device.mUIScale.y;
		mOffsetBoundY = ( Common.getHeight() - mSize.height / mMaxCameraZ ) / ( tmp - 1.0f );
		
		mTileSetCount = tileSetCount;
		// The tile map offset is computed from mSize.height, so this call must come after the
		// height update above.
		initTileMap(tileSetArray);
		
		//初始化相机为（0,300）位置
		mCamera = new Camera(0.0f,300.0f,1.0f);
		mFitCameraY = 300.0f;
		// mRect spans the final size from the origin, the same bounds that isInMap checks.
		mRect = new CGRect(0.0f,0.0f,mSize.width,mSize.height);
	}
	
	public void initBG(){
		String filename;

		// Paths are built from the scene number; scene 5, for example, loads tile/map/5_bg1.png
		// and then 5_bg2.png.
		filename = String.format("tile/map/%d_bg1.png", mSceneType);
		mImgBG1 = Texture2D.initWithPath(filename);
		if(mImgBG1==null)
		{
			Utility.debug("init map, bg1 image is nil");
		}else{
			int width = (int)(mSize.width);
			int imgWidth= mImgBG1.getWidth();
			// Ceiling division: a 1920-wide map with an 800-wide image gives 2 + 1 = 3 repeats.
			mBG1DrawTime = width/imgWidth + ((width % imgWidth)>0?1:0);
		
			// The second layer is only tried after the first loads; drawBG2 draws nothing unless
			// both exist.
			filename = String.format("tile/map/%d_bg2.png", mSceneType);
			mImgBG2 = Texture2D.initWithPath(filename);
			if(mImgBG2==null)
			{
				Utility.debug("init map, bg2 image is nil");
			}else{
				imgWidth = mImgBG2.getWidth();
				mBG2DrawTime = width/imgWidth + ((width % imgWidth)>0?1:0);
			}
		}
	}
	
	public void clean(){
		mName = null;
		if(mImgBG1 != null){
			mImgBG1.clean();
			mImgBG1 = null; 
		}
		
		if(mImgBG2 != null){
			mImgBG2.clean();
			mImgBG2 = null; 
		}
		
		// This clears the static tile map that all Map instances share.
		if(mTileMap != null){
			mTileMap.clearMap();
		}
		
		if(mParticleTexture != null){
			mParticleTexture.clean();
			mParticleTexture = null; 
		}
	}
	
	/**
	 * 初始化tileMap
	 * tileMap底部与地图底部对齐。
	 */
    public void initTileMap(int[] tileSetArray){
        //得到tileMap
        mTileMap.createTileMap(tileSetArray, mTileSetCount);
        mTileMap.setOffset(0.0f,mSize.height-TileCollisionData.TILESET_MAX_LINE*mTileMap.getTileHeight());
        
    }
    
    public void initSnowParticle()
    {
    }
	
	/**
	 * 画面显示部分的地图
	 */
    public void draw(GL10 gl, AABBox2 cameraAABB){

        //绘制背景
    	drawBG1(gl, cameraAABB);
    	// drawBG2 returns early when either layer is missing, so in merged mode only the combined
    	// first layer is drawn.
    	drawBG2(gl, cameraAABB);
    	
        mTileMap.draw(gl, cameraAABB, mSize.height);

    }
    
    public void drawBg(GL10 gl, AABBox2 cameraAABB){
    	if(bg_draw_model == 1){
    		drawBG1(gl, cameraAABB);
    		drawBG2(gl, cameraAABB);
    	}else{
    		// In merged mode mImgBG1 already contains both layers.
    		drawBG1(gl, cameraAABB);
    	}
    	
    }
    
    /**
     * 绘画第一层背景
     */
    public void drawBG1(GL10 gl, AABBox2 cameraAABB){
    	if( mImgBG1 == null )
    	{
    		return;
    	}
    	final float imgWidth = mImgBG1.getWidth();
    	final float imgHeight = mImgBG1.getHeight();
    	// Parallax: the layer shifts by half the camera's scaled x, the same factor as
    	// BG1_CAMERA_MOVE_COEFFICIENT, so it moves slower than the tiles.
    	float offsetx = mCamera.mX * mCamera.mZ * 0.5f;
    	float offsety = 0.0f;
    	for(int i = 0 ;i< mBG1DrawTime;i++){
    		// Consecutive copies step by the width minus one pixel, so neighbours overlap by one
    		// pixel; copies whose box misses the camera box are not drawn.
    		float posx = offsetx + (imgWidth-1.0f)*i;
    		float posy = offsety;
    		AABBox2 aabb = new AABBox2(posx,posy,
    							posx+imgWidth,
    							posy+imgHeight);
    		if(aabb.isCollideWith(cameraAABB)){

    			mImgBG1.draw(gl, (int)posx, (int)posy,0, mBGscale.x, mBGscale.y,
    					 0.0f,0.0f,imgWidth,imgHeight,0.f,0.f,false,false);
    		} 		
    	}
    }
    
    /**
     * 绘画第二层背景
     */
    public void drawBG2(GL10 gl, AABBox2 cameraAABB){
    	
    	if( mImgBG1 == null || mImgBG2 == null )
    	{
    		return;
    	}
    	
    	final float imgWidth = mImgBG2.getWidth();
    	final float imgHeight = mImgBG2.getHeight();
    	CGPoint scale =  new CGPoint( 1.001f, 1.001f );
    	// Shifts by a quarter of the camera's scaled x, half the rate of the first layer, matching
    	// BG2_CAMERA_MOVE_COEFFICIENT.
    	float offsetx = mCamera.mX * mCamera.mZ * 0.25f;
    	// Places the second layer so that its bottom lines up with the first layer's bottom.
    	float offsety = mImgBG1.getHeight()- imgHeight;;
    	for(int i = 0 ;i< mBG2DrawTime;i++){
    		float posx = offsetx + (imgWidth-1.0f)*i;
    		float posy = offsety;
    		AABBox2 aabb = new AABBox2(posx,posy,
    							posx+imgWidth,
    							posy+imgHeight);
    		if(aabb.isCollideWith(cameraAABB)){

    			mImgBG2.draw(gl, (int)posx, (int)posy,0, scale.x, scale.y,
    					 0.0f,0.0f,imgWidth,imgHeight,0.f,0.f,false,false);

    		} 		
    	}
    
    }
    
    public void drawTile(GL10 gl, AABBox2 cameraAABB){
    	mTileMap.draw(gl, cameraAABB, mSize.height);
    }
    
    public void drawParticleEffect(){
        
    }
	
	/**
	 * Screen to map: adds the camera offset, then multiplies by the zoom; with mX = 100 and mZ =
	 * 2, screen x 50 gives map x 300.
	 */
	public static CGPoint screenToMapPoint(CGPoint pt, Camera camera){
    	CGPoint point = new CGPoint();
		float x = pt.x;
		float y = pt.y;
    	point.x = (camera.mX + x)*camera.mZ;
    	point.y = (camera.mY + y)*camera.mZ;
    	return point;
    }
    
    /**
     * Inverse of screenToMapPoint: 300/2 - 100 gives back 50.
     */
    public static CGPoint mapToScreenPoint(CGPoint pt, Camera camera){
    	CGPoint point = new CGPoint();
		float x = pt.x;
		float y = pt.y;
    	point.x = x/camera.mZ - camera.mX;
    	point.y = y/camera.mZ - camera.mY;
    	return point;
    }	
	
	/**
	 * The bounds are inclusive, so a model exactly on an edge counts as inside.
	 */
	public boolean isInMap(Model m){
		//如果坐标在地图之外,则失败
		if( m.mPosition.y > mSize.height || m.mPosition.y < 0
			|| m.mPosition.x < 0 || m.mPosition.x > mSize.width )
		{
			return false;
		}
		return true;
	}
	
	public CGRect getMapRect(){
		return mRect;
	}
	
	public void setCamera(Camera camera){
		mCamera = camera;
	}
	
	public AABBox2 getCameraAABB(){
		// The box covers the map points that screenToMapPoint gives for screen corners (0,0) and
		// (width,height).
		float minx = mCamera.mX*mCamera.mZ;
		float miny = mCamera.mY*mCamera.mZ;
		float maxx = minx + Common.getWidth()*mCamera.mZ;
		float maxy = miny + Common.getHeight()*mCamera.mZ;
	
		AABBox2 aabb = new AABBox2(minx,miny,maxx,maxy);
		return aabb;
	}
	
	public static TileMap getTileMap(){
		return mTileMap;
	}

	public static void setBgDrawModel(){
		if(Device.getMaxCpuFreq() < 1024*1024){
			bg_draw_model = BG_DRAW_MODEL_2;
		}else{
			bg_draw_model = BG_DRAW_MODEL_3;
		}
		bg_draw_model = BG_DRAW_MODEL_2;
	}
	
	/**
	 * 将两层背景合成为一张图片。
	 * 除13, 16, 17及8, 9, 19, 25, 26场景外，第一层会缩放到第二层的宽度。
	 */
	public void initBgModel2(){
		String strFilePath = String.format("tile/map/%d_bg1.png", mSceneType);
		Bitmap d1 = Utility.initBitmapWithPath(strFilePath);
		String strFilePath2 = String.format("tile/map/%d_bg2.png", mSceneType);
		Bitmap d2 = Utility.initBitmapWithPath(strFilePath2);
		int w1 = d1.getWidth(); 
		int h1 = d1.getHeight(); 
		int w2 = d2.getWidth(); 
		int h2 = d2.getHeight();
		
		Bitmap d3 = null; 
		int iSceneType = mSceneType;
		// Both special scene groups keep the first layer's width; their two branches do the same
		// work.
		if( iSceneType==13 ||  iSceneType==16 ||  iSceneType==17){
			d3 = Bitmap.createBitmap(w1, h1, Bitmap.Config.RGB_565); 
			Canvas canvas = new Canvas(d3);
			canvas.drawBitmap(d1, 0, 0, null);
			// The second layer is drawn at y = h1 - h2 so its bottom matches the first layer's
			// bottom; the RGB_565 target has no alpha channel.
			canvas.drawBitmap(d2, 0, h1 - h2, null);
 
			canvas.save(Canvas.ALL_SAVE_FLAG); 
			canvas.restore(); 
			// The source bitmaps are recycled once drawn and must not be used afterwards.
			d1.recycle(); 
			d2.recycle();
		}
		else if( iSceneType==8 ||  iSceneType==9  ||  iSceneType==19 ||
				iSceneType==25 ||  iSceneType==26 ){
			d3 = Bitmap.createBitmap(w1, h1, Bitmap.Config.RGB_565); 
			Canvas canvas = new Canvas(d3);
			canvas.drawBitmap(d1, 0, 0, null);
			canvas.drawBitmap(d2, 0, h1 - h2, null);
 
			canvas.save(Canvas.ALL_SAVE_FLAG); 
			canvas.restore(); 
			d1.recycle(); 
			d2.recycle();
		}
		else {
			// Stretches only horizontally, by w2/w1, so the merged bitmap is w2 wide and h1 high.
			d1 = Utility.zoomBitmap(d1, (float)w2/w1, 1.f);
			d3 = Bitmap.createBitmap(w2, h1, Bitmap.Config.RGB_565); 
			Canvas canvas = new Canvas(d3);
			canvas.drawBitmap(d1, 0, 0, null);
			canvas.drawBitmap(d2, 0, h1 - h2, null);
 
			canvas.save(Canvas.ALL_SAVE_FLAG); 
			canvas.restore(); 
			d1.recycle(); 
			d2.recycle();
		}
		
		// The merged bitmap becomes the single first layer, and mImgBG2 stays null.
		mImgBG1 = Texture2D.initWithBitmap(d3);
		
		if(mImgBG1==null)
		{
			Utility.debug("init map, bg1 image is nil");
		}else{
			int width = (int)(mSize.width);
			int imgWidth= mImgBG1.getWidth();
			mBG1DrawTime = width/imgWidth + ((width % imgWidth)>0?1:0);
		}
	}
	
	
	
}

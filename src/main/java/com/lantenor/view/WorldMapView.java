/*
 * Shows the world map screen, combining OpenGL drawing each frame with ordinary Android views laid
 * on top. Six map points, their region overlays and their name textures sit in three parallel
 * lists, where index i always means game level i+1. init builds the lists, the invisible touch
 * buttons, the back and bag buttons, an optional story intro and, once every chapter is done, the
 * challenge swirl. Touches are routed by each view's WORLD_VIEW_TAG to handlers that record the
 * requested transition in mAction. Picking a region only starts the shared world map animation;
 * the draw loop posts the sub-map action once that animation stops. clean releases the textures
 * and nulls the lists that draw reads, so it ends the view's use.
 */
package com.lantenor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Data.GameObj.CGRect;
import com.lantenor.Data.Map.WorldMapPoint;
import com.lantenor.Data.World;
import com.lantenor.Data.chapter.ChallengeMgr;
import com.lantenor.Data.chapter.ChapterMgr;
import com.lantenor.Data.chapter.GameLevelMgr;
import com.lantenor.Delegate.StoryViewDelegate;
import com.lantenor.Graphics.OpenGL.Texture2D;
import com.lantenor.Graphics.SimpleAni.SimpleAniMgr;
import com.lantenor.Graphics.SimpleAni.SimpleAnimation;
import com.lantenor.Utility.Common;
import com.lantenor.Utility.Device;
import com.lantenor.Utility.OutlineLabel;
import com.lantenor.Utility.SoundMgr;
import com.lantenor.Utility.Utility;
import com.lantenor.heroes.R;
import com.lantenor.main.Action;
import com.lantenor.main.GLViewListener;
import com.lantenor.main.MainController;
import com.lantenor.main.UIView;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class WorldMapView extends UIView implements GLViewListener, StoryViewDelegate
{
	/**
	 * Point anchors in base layout units multiplied by Device.mUIScale; being static, they are
	 * computed once at class load, so the scale must already be set by then.
	 */
	public static final CGPoint MAP_POS_1 = new CGPoint(266*Device.mUIScale.x, 92*Device.mUIScale.y);
	public static final CGPoint MAP_POS_2 = new CGPoint(18*Device.mUIScale.x, 99*Device.mUIScale.y);
	public static final CGPoint MAP_POS_3 = new CGPoint(38*Device.mUIScale.x, 205*Device.mUIScale.y);
	public static final CGPoint MAP_POS_4 = new CGPoint(118*Device.mUIScale.x, 297*Device.mUIScale.y);
	public static final CGPoint MAP_POS_5 = new CGPoint(325*Device.mUIScale.x, 285*Device.mUIScale.y);
	public static final CGPoint MAP_POS_6 = new CGPoint(393*Device.mUIScale.x, 128*Device.mUIScale.y);
	/**
	 * Position given to the challenge touch button.
	 */
	public static final CGPoint SWIRL_CENTER = new CGPoint(216*Device.mUIScale.x, 165*Device.mUIScale.y);
	OutlineLabel mMoneyLabel;
	Texture2D mBg;
	Texture2D mMap;
	Texture2D mMapName;
	SimpleAnimation mFingerAni;

	ImageView mSwirlBgAni;
	ImageView mSwirlAni;
	Button mChallengeBut;
	ImageButton mBackButton;
	ImageButton m91Button;
	Button mDebugButton;
	ImageButton mBagButton;
	
	/**
	 * -1 means no region is chosen; otherwise it holds the chosen 1-based game level, which
	 * drawMapAndFinger matches against list index mSelectedIndex-1.
	 */
	public int mSelectedIndex;
	
	ArrayList <WorldMapPoint> mPointArray;
	
	ArrayList <Texture2D> mImageArray;
	ArrayList <Texture2D> mMapNameArray;
	/**
	 * Vertical shift for the base map, header name and points: 28 layout units, e.g. 56 px when
	 * the y scale is 2.
	 */
	int mOffsetY;
	float mSwirlAngle;
	/**
	 * Stored as view tags; the six TAG_GOTO_SUBWORLDMAP_n values stand for game level n in both
	 * setMapButtonTag and getMapButtonGameLevel.
	 */
	public enum WORLD_VIEW_TAG
	{
		TAG_BACK,
		TAG_DEBUG,
		TAG_BAG,
		TAG_CHALLENGE,
		TAG_91,
		TAG_GOTO_SUBWORLDMAP_1,
		TAG_GOTO_SUBWORLDMAP_2,
		TAG_GOTO_SUBWORLDMAP_3,
		TAG_GOTO_SUBWORLDMAP_4,
		TAG_GOTO_SUBWORLDMAP_5,
		TAG_GOTO_SUBWORLDMAP_6,
	}
	/**
	 * Exists only when the story intro flag was set at init; storyViewTouch removes it.
	 */
	StoryView mStoryView;
	
	public WorldMapView(Context context)
	{
		super(context);
		init();
	}

	public void init()
	{
		mPointArray = new ArrayList<WorldMapPoint>();
		mImageArray = new ArrayList<Texture2D>();
		mMapNameArray = new ArrayList<Texture2D>();
		
		// i=0 loads world-map-1.png and the name for region 1, so both lists line up with the
		// point list by index.
		for (int i=0; i<6; i++)
		{
			String path = Common.getPath( String.format("WorldMap/world-map-%d.png", i+1));
			Texture2D image = new Texture2D();
			image = Texture2D.initWithPath(path);
			mImageArray.add( image );
			
			path = Common.getPath( Common.getTextMapPath("world-map-"+(i+1)+"name"), true);
			Texture2D name = new Texture2D();
			name = Texture2D.initWithPath(path);
			mMapNameArray.add( name );
		}
		
		mOffsetY = (int)(28 * Device.mUIScale.y);
		
		// No region is selected when the screen opens.
		mSelectedIndex = -1;
		
		// Points must exist before the buttons, since initMapPointButton returns early on an empty
		// list.
		initWorldMapArray();
		initMapPointButton();
		
		String imgPath;
		imgPath = "UI/SD/bg_map.png";
		mBg = new Texture2D();
		mBg = Texture2D.initWithPath(imgPath);
		
		// Base map drawn underneath the per-region overlays.
		mMap = Texture2D.initWithPath( Common.getPath("WorldMap/world-map-0.png", false) );
		
		imgPath = Common.getPath( Common.getTextOtherPath("wordmapw1.png"), true );
		mMapName = new Texture2D();
		mMapName = Texture2D.initWithPath(imgPath);
		
		mFingerAni = SimpleAniMgr.getInstance().initFingerAni();
		mFingerAni.play();
		
		// The bag button appears only after at least one chapter is completed, so mBagButton stays
		// null otherwise.
		if (ChapterMgr.getInstance().mCompletedChapter > 0)
		{
			mBagButton = ViewHelper.addImageButtonTo(this, onTouchListener, (int)(420*Device.mUIScale.x), 0, Common.upBagBitmap );
			mBagButton.setTag( WORLD_VIEW_TAG.TAG_BAG );
		}
		
		mBackButton = ViewHelper.addImageButtonTo(this, onTouchListener, 0.0f, 0.0f, Common.upBackBitmap );
		mBackButton.setTag( WORLD_VIEW_TAG.TAG_BACK );
		
		// While the intro is shown, drawMapAndFinger hides the finger pointer.
		if (World.getWORLD().mShowStoryIntro)
		{
			mStoryView = new StoryView( MainController.mContext );
			mStoryView.initWithText( Common.getText(R.string.STORY_INTRO) );
			mStoryView.mDelegate = this;
			addView(mStoryView);
		}
		
		// Same all-chapters test as challengeToBarrier, so the swirl only appears when the
		// challenge can be entered.
		if (ChapterMgr.getInstance().mCompletedChapter >= GameLevelMgr.getInstance().getTotalChapterCountInGame())
		{
			initChallengeUI();
		}
	}
	
	/**
	 * Cleans every texture in both lists and the three screen textures, stops the shared selection
	 * animation and clears the story intro flag, so later world map screens open without the
	 * intro.
	 */
	@Override
	public void clean()
	{
		mPointArray.clear();
		for (Texture2D texture : mImageArray)
		{
			if (texture != null) texture.clean();
		}
		for (Texture2D texture : mMapNameArray)
		{
			if (texture != null) texture.clean();
		}
		mImageArray.clear();
		mMapNameArray.clear();
		
		mPointArray = null;
		mImageArray = null;
		mMapNameArray = null;
		
		SimpleAniMgr.getInstance().mWorldMapAni.stop();
		
		if (mBg != null)
		{
			mBg.clean();
			mBg = null;
		}
		if (mMap != null)
		{
			mMap.clean();
			mMap = null;
		}
		if (mMapName != null)
		{
			mMapName.clean();
			mMapName = null;
		}
		if (mFingerAni != null)
		{
			mFingerAni = null;
		}
	    if (World.getWORLD().mShowStoryIntro)
		{
	    	World.getWORLD().mShowStoryIntro = false;
		}
	}

	/**
	 * Stacks the swirl backdrop, an optional glow, the localized name raised 3 px, the rotating
	 * swirl offset 30 units left and down, and an invisible 60 by 80 touch button, then starts the
	 * rotation.
	 */
	public void initChallengeUI()
	{
		float posX = 278*Device.mUIScale.x;
		float posY = 185*Device.mUIScale.y;
		float challengeButOffsetX = 30*Device.mUIScale.x;
		float challengeButOffsetY = 30*Device.mUIScale.y;
		String imgPath;
		
		imgPath = "UI/SD/name_mysticswirl_bg.png";
		Bitmap bitmap = Utility.zoomBitmap(imgPath, Device.mUIScale.x, Device.mUIScale.y);
		ViewHelper.addImageTo(this, bitmap, new CGPoint(posX, posY), true);
		
		// The glow is added only while no challenge has been completed, that is while the count is
		// 0.
		boolean legalChallenge =  (ChallengeMgr.getInstance().mCompletedChallengeCount < 1) ;
		if (legalChallenge)
		{
		    imgPath = "UI/SD/name_mysticswirl_light.png";
		    bitmap = Utility.zoomBitmap(imgPath, Device.mUIScale.x, Device.mUIScale.y);
		    mSwirlBgAni = ViewHelper.addImageTo(this, bitmap, new CGPoint(posX, posY), true);
		}
				
		imgPath = Common.getTextMapPath(Common.getPath("name_mysticswirl.png", true));
		ViewHelper.addImageTo(this, imgPath, new CGPoint(posX, posY-3), true);
		
		imgPath = "UI/SD/swirl1.png";
		// The x scale is passed for both axes, so the swirl is zoomed by the same factor in each
		// direction.
		bitmap = Utility.zoomBitmap(imgPath, Device.mUIScale.x, Device.mUIScale.x);
		mSwirlAni = ViewHelper.addImageTo(this, bitmap, new CGPoint(posX-challengeButOffsetX, posY+challengeButOffsetY), true);
		
		CGPoint tmp = SWIRL_CENTER;
		mChallengeBut = ViewHelper.addActionButtonTo(this, onTouchListener, tmp.x, tmp.y, 60.0f, 80.0f);
		mChallengeBut.setTag( WORLD_VIEW_TAG.TAG_CHALLENGE);
		
		startChallengeAni();
	}
	
	/**
	 * Point n gets game level n and MAP_POS_n; the add order fixes the index-to-level mapping the
	 * other lookups rely on.
	 */
	public void initWorldMapArray()
	{
		WorldMapPoint  Map1 = new WorldMapPoint();
		Map1.initWith(MAP_POS_1,1);
		mPointArray.add(Map1);
		
		WorldMapPoint Map2 = new WorldMapPoint();
		Map2.initWith(MAP_POS_2,2);
		mPointArray.add(Map2);
		
		WorldMapPoint Map3 = new WorldMapPoint();
		Map3.initWith(MAP_POS_3,3);
		mPointArray.add(Map3);
		
		WorldMapPoint Map4 = new WorldMapPoint();
		Map4.initWith(MAP_POS_4,4);
		mPointArray.add(Map4);
		
		WorldMapPoint Map5 = new WorldMapPoint();
		Map5.initWith(MAP_POS_5,5);
		mPointArray.add(Map5);
		
		WorldMapPoint Map6 = new WorldMapPoint();
		Map6.initWith(MAP_POS_6,6);
		mPointArray.add(Map6);
	}
	
	public void initMapPointButton()
	{
		// Nothing to do when init has not built the points.
		if ( mPointArray == null || mPointArray.size()==0 )  return;
	
		for ( int i=0; i< mPointArray.size(); i++)
		{
			WorldMapPoint pt = mPointArray.get(i);
			addMapPointButton(pt, i);			
		}		
	}
	/**
	 * Sets the point's progress state and adds its invisible touch button. With 2 levels
	 * completed, level 3 becomes current, levels 1 and 2 completed, and higher ones neither, so
	 * their overlays are not drawn. Levels above the game's total get no state and no button.
	 */
	public void addMapPointButton(WorldMapPoint pt, int index)
	{
		if ( pt == null)
		{
			return;
		}
		int totalLevelCount = GameLevelMgr.getInstance().getTotalGameLevelCount();
		if (pt.mGameLevel>totalLevelCount)
		{
			return;
		}
		
		int completedLevelCount = GameLevelMgr.getInstance().getCompleteGameLevelCount();
		if (pt.mGameLevel == completedLevelCount+1)
		{
			pt.mIsCurLevel = true;
		}
		else if (pt.mGameLevel<completedLevelCount+1)
		{
			pt.mIsCompleted = true;
		}
		
		Button tmpButton;
		// The rect's origin holds the touch area's center, so half the size is subtracted to get
		// its corner; index 0 at scale 1 gives center (245,115), size 200 by 80, corner (145,75).
		// Sizes are not scaled.
		CGRect rect = getMapButtonRect(index);
		float width = rect.size.width;
		float height = rect.size.height;
		float posX = rect.origin.x-0.5f*width;
		float posY = rect.origin.y-0.5f*height;
		
		tmpButton = ViewHelper.addActionButtonTo(this, onTouchListener, 
				(int)posX, (int)posY, (int)(width), (int)(height) );
		// Tagged by game level rather than list index.
		setMapButtonTag(tmpButton,pt.mGameLevel);
		// Index 3 holds level 4, so this second area under its label also opens level 4.
		if (index == 3)
		{
			// extra touch area for the fourth map's label
			posX = 85*Device.mUIScale.x;
			posY = 288*Device.mUIScale.y;
			width = 100;
			height = 20;
			tmpButton = ViewHelper.addActionButtonTo(this, onTouchListener, 
					(int)posX, (int)posY, (int) width, (int) height );
			tmpButton.setTag(WORLD_VIEW_TAG.TAG_GOTO_SUBWORLDMAP_4);
		}
	}
	
	/**
	 * Levels outside 1 to 6 leave the button untagged, and onTouch then returns false for it.
	 */
	public void setMapButtonTag(Button button, int mapIndex)
	{
		switch (mapIndex)
		{
		case 1:
			button.setTag( WORLD_VIEW_TAG.TAG_GOTO_SUBWORLDMAP_1);
			break;
		case 2:
			button.setTag( WORLD_VIEW_TAG.TAG_GOTO_SUBWORLDMAP_2);
			break;
		case 3:
			button.setTag( WORLD_VIEW_TAG.TAG_GOTO_SUBWORLDMAP_3);
			break;
		case 4:
			button.setTag( WORLD_VIEW_TAG.TAG_GOTO_SUBWORLDMAP_4);
			break;
		case 5:
			button.setTag( WORLD_VIEW_TAG.TAG_GOTO_SUBWORLDMAP_5);
			break;
		case 6:
			button.setTag( WORLD_VIEW_TAG.TAG_GOTO_SUBWORLDMAP_6);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Inverse of setMapButtonTag; every tag other than the six map tags yields -1.
	 */
	public int getMapButtonGameLevel(WORLD_VIEW_TAG subMapTag)
	{
		int value = -1;
		switch (subMapTag)
		{
		case TAG_GOTO_SUBWORLDMAP_1:
			value = 1;
			break;
		case TAG_GOTO_SUBWORLDMAP_2:
			value = 2;
			break;
		case TAG_GOTO_SUBWORLDMAP_3:
			value = 3;
			break;
		case TAG_GOTO_SUBWORLDMAP_4:
			value = 4;
			break;
		case TAG_GOTO_SUBWORLDMAP_5:
			value = 5;
			break;
		case TAG_GOTO_SUBWORLDMAP_6:
			value = 6;
			break;			
		}
		return value;
	}
	
	/**
	 * Center where region i's overlay is drawn, in layout units then scaled; e.g. index 4 at scale
	 * 1.5 gives (532.5, 386.25). Unknown indexes give the origin.
	 */
	public CGPoint getMapCenterPoint(int mapIndex)
	{
		CGPoint point = new CGPoint();
		switch (mapIndex)
		{
		case 0:
			point.x = 265.5f;
			point.y = 127.3f;
			break;
		case 1:
			point.x = 87.5f;
			point.y = 142.8f;
			break;
		case 2:
			point.x = 103.2f;
			point.y = 236.8f;
			break;
		case 3:
			point.x = 148.1f;
			point.y = 262.6f;
			break;
		case 4:
			point.x = 355;
			point.y = 257.5f;
			break;
		case 5:
			point.x = 420.8f;
			point.y = 205.5f;
			break;
		default:
			point.x = 0.0f;
			point.y = 0.0f;
			break;
		}
		point.x *=Device.mUIScale.x;
		point.y *=Device.mUIScale.y;
		return point;
	}
	
	
	
	/**
	 * Center for region i's name texture, scaled like getMapCenterPoint; unknown indexes give the
	 * origin.
	 */
	public CGPoint getMapTextCenterPoint(int mapIndex)
	{
		CGPoint point = new CGPoint();
		switch (mapIndex)
		{
		case 0:
			point.x = 326.0f;
			point.y = 91.0f;			
			break;
		case 1:
			point.x = 90.0f;
			point.y = 100.0f;
			break;
		case 2:
			point.x = 110.0f;
			point.y = 205.0f;
			break;
		case 3:
			point.x = 147.0f;
			point.y = 295.0f;
			break;
		case 4:
			point.x = 395.0f;
			point.y = 284.0f;
			break;
		case 5:
			point.x = 428.0f;
			point.y = 130.0f;
			break;
		default:
			point.x = 0.0f;
			point.y = 0.0f;
			break;
		}
		point.x *=Device.mUIScale.x;
		point.y *=Device.mUIScale.y;
		return point;
	}
	
	/**
	 * Returns a center point plus an unscaled size, not a corner rect; an unknown index gives an
	 * all-zero rect.
	 */
	public CGRect getMapButtonRect(int index)
	{		
		float posX = 0.0f;
		float posY = 0.0f;
		float width = 0.0f;
		float height = 0.0f;
		
		switch (index) 
		{
		case 0:
			posX = 245*Device.mUIScale.x;
			posY = 115*Device.mUIScale.y;
			width = 200;
			height = 80;
			break;
			
		case 1:
			posX = 88*Device.mUIScale.x;
			posY = 148*Device.mUIScale.y;
			width = 110;
			height = 70;
			break;
	
		case 2:
			posX = 70*Device.mUIScale.x;
			posY = 240*Device.mUIScale.y;
			width = 120;
			height = 80;
			break;
	
		case 3:
			posX = 180*Device.mUIScale.x;
			posY = 266*Device.mUIScale.y;
			width = 90;
			height = 80;
			break;
	
		case 4:
			posX = 321*Device.mUIScale.x;
			posY = 256*Device.mUIScale.y;
			width = 90;
			height = 80;
			break;
	
		case 5:
			posX = 416*Device.mUIScale.x;
			posY = 189*Device.mUIScale.y;
			width = 90;
			height = 150;
			break;
	
		default:
			break;
		}
		CGRect rect = new CGRect(posX, posY, width, height);
		return rect;
	}
	
	/**
	 * Draw order per frame: background, base map lowered by mOffsetY, header name at y = mOffsetY,
	 * then points, overlays and finger, and the region names last so they sit on top. Any of the
	 * three screen textures found null is reloaded first.
	 */
	@Override
	public void draw(GL10 gl)
	{
	    // Fixed at 0, so the reload paths name world-map-0.png and wordmapw1.png, the same files
	    // init loads.
	    int mapIndex = 0;
	    int offsetY = 0;
	    CGPoint scale = CGPoint.POINT_ONE;

	    if (mBg == null)
	    {
	    	Utility.debug("bg is nil in WorldMapView, re-init");
	    	String imgPath = "UI/SD/bg_map.png";
		    mBg = Texture2D.initWithPath(imgPath);
	    }
        mBg.draw(gl, Common.getHalfWidth(), Common.getHalfHeight(), scale.x, scale.y);
        
        offsetY = mOffsetY;
        if (mMap == null)
        {
	        String pictureName = "WorldMap/world-map-" + mapIndex + ".png";
	        String imgPath = Common.getPath(pictureName, false);
	        mMap = Texture2D.initWithPath(imgPath);
        }
        mMap.draw(gl, Common.getHalfWidth(), Common.getHalfHeight()+offsetY, scale.x, scale.y);
        
        if (mMapName == null)
        {
	        String pictureName = Common.getTextOtherPath("wordmapw" + (mapIndex+1) + ".png");
	        String imgPath = Common.getPath(pictureName, true);        
	        mMapName = Texture2D.initWithPath(imgPath);
        }
        mMapName.draw(gl, Common.getHalfWidth(), offsetY, scale.x, scale.y);
        
        drawMapAndFinger( gl, scale );
        drawMapText(gl);
	}
	
	/**
	 * For each point: draws its overlay if completed or current, the finger on the current level,
	 * and either the selection animation or the point itself. When the selected point's animation
	 * is no longer playing, it posts ACTION_SUB_WORLD_MAP with the level and clears the selection,
	 * so the screen change waits for the animation to finish.
	 */
	public void drawMapAndFinger(GL10 gl, CGPoint scale)
	{
		for (int i=0; i<mPointArray.size(); i++)
	    {
	    	WorldMapPoint pt = mPointArray.get(i);
	    	CGPoint realPos = getMapCenterPoint(i);

	    	if (pt.mIsCompleted || pt.mIsCurLevel)
	    	{
	    		if (i>=0 && i<mImageArray.size())
	    		{
		    		Texture2D texture = mImageArray.get(i);
					if (texture != null)
		    		{
			        	texture.draw(gl, (int)realPos.x, (int)realPos.y, scale.x, scale.y);
		    		}
	    		}
	    	}
	    	
	    	if (pt.mIsCurLevel && !World.getWORLD().mShowStoryIntro)
	    	{
	    		if (i == 3)
		    	{
		    		// realPos is a fresh object per call, so shifting it 60 units right for index
		    		// 3 affects only this finger draw.
		    		realPos.CGPointMake(realPos.x+60*Device.mUIScale.x, realPos.y);
		    	}
	    		if (mFingerAni == null)
	    		{
	    			// Recreates the finger when it is null, for example after clean dropped it.
	    			mFingerAni = SimpleAniMgr.getInstance().initFingerAni();
	    			mFingerAni.play();
	    		}
		    	
		    	mFingerAni.draw(gl, realPos);
		    	// Advances the finger by the frame time after drawing it.
		    	mFingerAni.update(MainController.mTimeDelta);
	    	}
	    	if (i == mSelectedIndex-1)
	    	{
	    		SimpleAnimation ani = SimpleAniMgr.getInstance().mWorldMapAni;
	    		// The shared animation takes the selected point's texture, and is drawn at the
	    		// point's own position instead of the point.
	    		ani.setTexture(pt.getTexture());
	    		if (!ani.isPlaying())
	    		{
	    			mAction.mID = Action.ActionID.ACTION_SUB_WORLD_MAP;
	    			mAction.mInt0 = mSelectedIndex;
	    			mSelectedIndex = -1;
	    		}
	    		else
	    		{
		    		realPos.CGPointMake(pt.mPosition.x, pt.mPosition.y);
		    		ani.update(MainController.mTimeDelta);
		    		ani.draw(gl, realPos);
	    		}
	        }
	        else
	        {
	        	pt.draw(gl, scale, mOffsetY);
	        }
	    }
	}
	
	public void drawMapText(GL10 gl)
	{
		CGPoint scale = CGPoint.POINT_ONE;
	    for (int i=0; i<mPointArray.size(); i++)
	    {
	    	Texture2D texture;
	    	
	    	CGPoint realPos = getMapTextCenterPoint(i);
	    	// Logs and skips indexes the name list does not cover instead of throwing.
	    	if (i>=mMapNameArray.size())
	    	{
	    		Utility.debug(String.format("drawMapText, mMapNameArray out of bound %d/%d", i, mMapNameArray.size()));	    		
	    		continue;
	    	}
	    	texture = mMapNameArray.get(i);
	    	texture.draw(gl, (int)realPos.x, (int)realPos.y, scale.x, scale.y);
	    }
	}
	
	public void startChallengeAni()
	{
		if (mSwirlAni != null)
		{
			// -3600 degrees over 45000 ms is 10 counterclockwise turns, 80 degrees per second,
			// around the image center and repeated forever.
			RotateAnimation animation1 = new RotateAnimation(0,-3600,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			animation1.setDuration(45000);
			animation1.setRepeatMode(Animation.RESTART);
			animation1.setRepeatCount(-1);
			
			AlphaAnimation animation2 = new AlphaAnimation(1,0);
			animation2.setDuration(3000);
			animation2.setRepeatMode(Animation.REVERSE);
			animation2.setRepeatCount(-1);
			
			AnimationSet set = new AnimationSet(false);
			set.addAnimation(animation1);
			mSwirlAni.startAnimation(animation1);
			
		}
	}

	/**
	 * Adds a pending info view once and brings it to the front; clearing isAddInfoView keeps it
	 * from being added again.
	 */
	@Override
	public void refreshView()
	{
		if (isAddInfoView)
		{
			addView(mInfoView);
			mInfoView.bringToFront();			
			isAddInfoView = false;
		}
		if (mStoryView != null)
		{
			mStoryView.refreshTextView();
		}
	}
	
	/**
	 * Regions up to one past the completed count are open: with 2 completed, levels 1 to 3 start
	 * the animation and level 4 shows MAP_NOT_OPENED. The screen change itself happens later in
	 * drawMapAndFinger.
	 */
	public void gotoSubWorldMap(WORLD_VIEW_TAG subMapTag)
	{
		SoundMgr.getInstance().playSoundWith(1001);
		
		int gameLevel = getMapButtonGameLevel(subMapTag);
		int completedLevelCount = GameLevelMgr.getInstance().getCompleteGameLevelCount();
		if (gameLevel>completedLevelCount+1)
		{
			showInfo(Common.getText(R.string.MAP_NOT_OPENED));
			return;
		}
		
		mSelectedIndex = gameLevel;
		SimpleAniMgr.getInstance().mWorldMapAni.play();
	}

	public void challengeToBarrier()
	{
		SoundMgr.getInstance().playSoundWith(1001);
		
		// Repeats the all-chapters check, so a touch only posts the challenge action when it is
		// allowed.
		if (ChapterMgr.getInstance().mCompletedChapter >= GameLevelMgr.getInstance().getTotalChapterCountInGame())
		{
			mAction.mID = Action.ActionID.ACTION_CHALLENGE_BARRIER;
		}
	}
	
	/**
	 * Like the other handlers, it only plays the click sound and records the requested action in
	 * mAction.
	 */
	public void toBag()
	{
		SoundMgr.getInstance().playSoundWith(1001);
		mAction.mID = Action.ActionID.ACTION_BAG;
	}
	
	public void toShop()
	{
		SoundMgr.getInstance().playSoundWith(1001);
		mAction.mID = Action.ActionID.ACTION_SHOP;
	}

	public void backToTitle()
	{
		SoundMgr.getInstance().playSoundWith(1001);
		mAction.mID = Action.ActionID.ACTION_TO_TITLE;
	}

	@Override
	public void debug()
	{
		SoundMgr.getInstance().playSoundWith(1001);
		mAction.mID = Action.ActionID.ACTION_DEBUG;
	}
	
	/**
	 * The hardware back key behaves like the on-screen back button.
	 */
	@Override
	public void onBackPressed()
	{
		backToTitle();
	}

	/**
	 * On ACTION_DOWN only the back and bag buttons swap to their pressed images; on ACTION_UP the
	 * tag picks the handler and those two get their normal images back. Untagged views return
	 * false so the event is not consumed; other tagged events return true.
	 */
	View.OnTouchListener onTouchListener = new View.OnTouchListener() 
	{	
		@Override
		public boolean onTouch(View view, MotionEvent event)
		{
			boolean ret = true;
			WORLD_VIEW_TAG tagWhich = (WORLD_VIEW_TAG)view.getTag();
			if (tagWhich == null)
	    	{
				ret = false;
	    	}
			else if (event.getAction() == MotionEvent.ACTION_DOWN) 
			{
				switch (tagWhich)
				{
				case TAG_BACK:
					mBackButton.setImageBitmap(Common.onBackBitmap);
					break;
				case TAG_BAG:
					mBagButton.setImageBitmap(Common.onBagBitmap);
					break;
				default:
					break;
				}
			}
			else if (event.getAction() == MotionEvent.ACTION_UP)
			{
				switch (tagWhich)
				{
				case TAG_BACK:
					backToTitle();
					mBackButton.setImageBitmap(Common.upBackBitmap);
					break;
				case TAG_DEBUG:
					debug();
					break;
				case TAG_91:
					break;
				case TAG_BAG:
					toBag();
					mBagButton.setImageBitmap(Common.upBagBitmap);
					break;
				case TAG_CHALLENGE:
					challengeToBarrier();
					break;
				default:
					// Only the six map tags reach this branch, since every other tag has its own
					// case.
					gotoSubWorldMap(tagWhich);
					break;
				}
			}
			
			return ret;
		}
	};

	/**
	 * Dismisses the intro by stopping its timer, removing it and clearing the flag, which lets the
	 * finger show on the current level.
	 */
	@Override
	public void storyViewTouch(StoryView target)
	{
		target.stopTimer();
		removeView(target);
		World.getWORLD().mShowStoryIntro = false;
	}

}

/*
 * Shows the map of one game level: it loads the background, map and map-name textures, places a
 * tap button for each chapter and for each completed chapter's shop, and draws lines, markers and
 * animations each frame in draw(). Taps do not leave the screen at once: gotoChapterOrShop stores
 * the button id in mSelectedIndex and starts the shared SimpleAniMgr click animation. draw()
 * writes ACTION_GOTO_CHAPTER or ACTION_SHOP into mAction only after that animation stops, while
 * back, bag and key presses set mAction directly. Story and hint views are added as children and
 * removed through the delegate callbacks, and draw must not run after clean(), which nulls the
 * point list.
 */
package com.lantenor.view;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.chartboost.sdk.Chartboost;
import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Data.GameObj.CGRect;
import com.lantenor.Data.Map.SubWorldMapDataMgr;
import com.lantenor.Data.Map.SubWorldMapPoint;
import com.lantenor.Data.Record.GameRecordMgr;
import com.lantenor.Data.Record.Record;
import com.lantenor.Data.UnlockDataMgr;
import com.lantenor.Data.World;
import com.lantenor.Data.chapter.Chapter;
import com.lantenor.Data.chapter.ChapterMgr;
import com.lantenor.Data.chapter.GameLevelMgr;
import com.lantenor.Delegate.HintInfoViewDelegate;
import com.lantenor.Delegate.StoryViewDelegate;
import com.lantenor.Graphics.OpenGL.GLHelper;
import com.lantenor.Graphics.OpenGL.Texture2D;
import com.lantenor.Graphics.SimpleAni.SimpleAniMgr;
import com.lantenor.Graphics.SimpleAni.SimpleAnimation;
import com.lantenor.Utility.Common;
import com.lantenor.Utility.Device;
import com.lantenor.Utility.SoundMgr;
import com.lantenor.Utility.Utility;
import com.lantenor.heroes.R;
import com.lantenor.main.Action;
import com.lantenor.main.GLViewListener;
import com.lantenor.main.MainController;
import com.lantenor.main.UIView;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
 * Acts as the delegate for its own story, ending and hint child views, so their taps come back
 * here.
 */
public class SubWorldMapView extends UIView implements GLViewListener,StoryViewDelegate,HintInfoViewDelegate
{
	/**
	 * View ids that the touch listener dispatches on; any other id reaching ACTION_UP is treated
	 * as a chapter button (chapter index) or a shop button (chapter index + 100).
	 */
	public static final int TAG_91 = 1003;
	public static final int TAG_BAG = 1002;
	public static final int TAG_BACK = 1001;
	/**
	 * Has the same value as TAG_BACK, so a view with this id behaves as the back button in the
	 * listener.
	 */
	public static final int TAG_DEBUG = TAG_BACK;
	
	ImageButton m91Button;
	StoryView mStoryView;
	ImageButton mBagButton;
	ImageButton mBackButton;
	Button mDebugButton;
	/**
	 * One listener is shared by every button this view creates, and it tells them apart only by
	 * view id.
	 */
	OnTouchListener onTouchListener=null;
	
	public SubWorldMapView(Context context,int gameLevel) {
		super(context);
		// Built before initWith runs, because initWith and initChapterButton register it on the
		// buttons they create.
		onTouchListener=new OnTouchListener(){
			public boolean onTouch(View v, MotionEvent event) {
				
				// While the ending text is shown, returning false leaves the touch unconsumed, so
				// no button reacts.
				if(mIsShowEndView){
					return false;
				}
				
				int action = event.getAction();
				int id = v.getId();
				
				// A press only swaps in the pressed bitmap; the matching action fires on release.
				if( action == MotionEvent.ACTION_DOWN ){
					switch( id ){
					case TAG_BAG :
						mBagButton.setImageBitmap( Common.onBagBitmap );
						break;
					case TAG_BACK :
						mBackButton.setImageBitmap( Common.onBackBitmap );
						break;
					}
				}else if( action == MotionEvent.ACTION_UP ){
					switch( id ){
					case TAG_BACK:
						mBackButton.setImageBitmap( Common.upBackBitmap );
						actionBack();
						break;
					case TAG_BAG:
						mBagButton.setImageBitmap( Common.upBagBitmap );
						toBag();
						break;
					// Releases on this id are consumed and do nothing.
					case TAG_91:
						break;
					default:
						gotoChapterOrShop( id );
						break;
					}
				}
				
				// Returning true for ACTION_DOWN is what makes Android deliver the later ACTION_UP
				// to this listener.
				return true;
			}
		};
		initWith( gameLevel );
	}
	
	
	/**
	 * Set only when the first-time completion story is shown for game level 3 or higher, other
	 * than level 6; drawCompleteSign then shows one interstitial.
	 */
	boolean mIsChartboostAD;
	/**
	 * Expects gameLevel from 1 to the total level count. Outside that range it returns early with
	 * only the offset, the selection and an empty point list set, and draw then reloads the
	 * background and map itself and draws no points.
	 */
	public void initWith(int gameLevel){
		// Vertical offset used by draw and initChapterButton; chapter and shop points are shifted
		// by twice it, the map image by once.
		mOffsetY = 28 * Device.mUIScale.y;
		// -1 means nothing is selected; draw compares this against each point's chapter index.
		mSelectedIndex = -1;
		mSubMapPointArray = new ArrayList<SubWorldMapPoint>();
		
		GameLevelMgr gameLevelMgr = GameLevelMgr.getInstance();
		if( gameLevel<=0 || gameLevel > gameLevelMgr.getTotalGameLevelCount() ){
			Utility.debug( String.format("Bug, gameLevel count out of bound, %d", gameLevel ) );
			return;
		}
		
		String fileName = "UI/SD/bg_map.png";
		mBg = Texture2D.initWithPath( fileName );
		
		String textFileName = String.format( "WorldMap/map_%d.png", gameLevel );
		String textFileName1 = String.format( "mapw%d.png" , gameLevel );
		// The name image is resolved through the text-map folder, unlike the map image, which is
		// loaded from WorldMap directly.
		String path = Common.getPath(Common.getTextMapPath(textFileName1), true);
		mMap = Texture2D.initWithPath( textFileName );
		mMapName = Texture2D.initWithPath( path );
		
		fileName = "WorldMap/map_line.png";
		mImgLine = Texture2D.initWithPath( fileName );
		fileName = "WorldMap/map-merchant.png";
		mImgShop = Texture2D.initWithPath( fileName );
		fileName = "WorldMap/map-merchantlock.png";
		mImgLockedShop = Texture2D.initWithPath( fileName );
		fileName = "WorldMap/map-merchant2.png";
		mImgShopClick = Texture2D.initWithPath( fileName );
		
		Record record = GameRecordMgr.getInstance().getCurRecord();
		
		// Copied before initChapterButton, which reads it to decide whether to show the shop hint.
		mHasGoToShop = record.mRecordFlag.mHasGoToShop;
		
		initChapterButton( gameLevel );

		
		// The bag button sits at x = 420 scaled on the top edge and exists only once at least one
		// chapter has been completed.
		int px = (int)( 420 * Device.mUIScale.x );
		
		int py = 0;
		
		ChapterMgr chapterMgr = ChapterMgr.getInstance();
		if( chapterMgr.mCompletedChapter > 0  ){
			mBagButton = ViewHelper.addImageButtonTo(this, onTouchListener, px,py, Common.upBagBitmap);
			mBagButton.setId(TAG_BAG);
		}
		
		mBackButton = ViewHelper.addImageButtonTo(this, onTouchListener, 0.0f,0.0f, Common.upBackBitmap);
		mBackButton.setId(TAG_BACK);
		
		mArrowAni = SimpleAniMgr.getInstance().initSubWorldMapAni1();
		mArrowAni.play();
		
		mIsCurShopAni = SimpleAniMgr.getInstance().initIsCurShopAni();
		mIsCurShopAni.play();
		
		
			mImgAllCompleted = null;
			// Tests mCurGameLevel, not the gameLevel argument, when deciding whether to load the
			// completed sign.
			if( gameLevelMgr.isGameLevelComplete(gameLevelMgr.mCurGameLevel) ){
				String filePath = Common.getPath( Common.getTextOtherPath("completed.png"),true);
				mImgAllCompleted = Texture2D.initWithPath(filePath);
			}
			
			// Stays null unless the completion story below creates it, in which case
			// drawCompleteSign draws the static sign at once.
			mAllCompletedAni = null;
		
		
		mIsRating = false;
		mIsChartboostAD = false;
		
		String text = null;
		
		World world = World.getWORLD();
		if( world.mChapterCompletedFirstTime ){
			int textID;
			// Each game level has two consecutive text entries starting at this id
			textID = 2131099868 + gameLevel*2-2;
			text = Common.getText(textID);
			mStoryView = new StoryView( MainController.mContext );
			
			// Level 6 unlocks the post-game content and shows the ending text, which also blocks
			// button touches; it gets no completion animation and no interstitial.
			if( gameLevel == 6 ){
				UnlockDataMgr.getInstance().unlockAfterAllChapterCompleted();
				
				mIsShowEndView = true;
				mStoryView.initEndingText( text );
			}else{
				
				if( gameLevel >=3 ){
					mIsChartboostAD = true;
				}
				
				mIsRating = true;
				
				mStoryView.initWithText(text);
				mAllCompletedAni = SimpleAniMgr.getInstance().initAllSubChapterCompletedAni();
			}

			// The delegate lets storyViewTouch remove this view and start the completion
			// animation.
			mStoryView.mDelegate = this;
			this.addView(mStoryView);
		}
		
		int count = gameLevelMgr.getCompleteChapterCount( gameLevel );
		// No chapter of this level completed yet, so an intro story is shown; if the completion
		// story was also added, both stay as children and mStoryView refers to this later one.
		if( count == 0 ){
			int textID;
			// Same stride of two entries per level as above, from a different base id.
			textID = 2131099876 + gameLevel*2-2;
			text = Common.getText(textID);
			mStoryView = new StoryView( MainController.mContext );
			mStoryView.initWithText( text );
			mStoryView.mDelegate = this;
			this.addView( mStoryView );
		}
		
	}
	
	/**
	 * One-shot guard: true from initWith until drawCompleteSign first draws the static sign, which
	 * clears it.
	 */
	boolean mIsRating;
	
	/**
	 * Refreshes only the story view held in mStoryView.
	 */
	public void refreshView(){
		if( mStoryView != null ){
			mStoryView.refreshTextView();
		}
	}
	
	/**
	 * Releases each texture and animation and nulls the field, so a second call skips them.
	 */
	public void clean(){
		
		if( mSubMapPointArray != null ){
			mSubMapPointArray.clear();
			mSubMapPointArray = null;
		}
		if( mBg != null ){
			mBg.clean();
			mBg=null;
		}
		if( mMap != null ){
			mMap.clean();
			mMap=null;
		}
		
		if( mMapName != null ){
			mMapName.clean();
			mMapName=null;
		}
		
		if( mImgLine != null ){
			mImgLine.clean();
			mImgLine = null;
		}
		
		if( mImgShop != null ){
			mImgShop.clean();
			mImgShop = null;
		}
		
		if( mImgLockedShop != null ){
			mImgLockedShop.clean();
			mImgLockedShop = null;
		}
		
		if( mImgShopClick != null ){
			mImgShopClick.clean();
			mImgShopClick = null;
		}
		
		if( mImgAllCompleted != null ){
			mImgAllCompleted.clean();
			mImgAllCompleted=null;
		}
		
		if( mArrowAni != null ){ 
			mArrowAni.clean();
			mArrowAni = null;
		}
		
		if( mIsCurShopAni != null ){
			mIsCurShopAni.clean();
			mIsCurShopAni = null;
		}
		
		if( mAllCompletedAni != null ){
			mAllCompletedAni.clean();
			mAllCompletedAni = null;
		}
		
		// The shared click animation is stopped but not cleaned, because SimpleAniMgr holds it
		// rather than this view.
		SimpleAniMgr.getInstance().mSubWorldMapAni.stop();
	}
	
	/**
	 * Builds one SubWorldMapPoint per chapter of the level, in chapter order, each with a 50x50
	 * chapter button and, for completed chapters, a shop button. It adds nothing if there are
	 * fewer map points than chapters or if either point list is null.
	 */
	public void initChapterButton( int gameLevel ){
		SubWorldMapDataMgr subWorldMapDataMgr = SubWorldMapDataMgr.getInstance();
		GameLevelMgr gameLevelMgr = GameLevelMgr.getInstance(); 
		int completedChapterCount = gameLevelMgr.getCompleteChapterCount( gameLevel );
		ArrayList<Integer> chapterIndexArray = gameLevelMgr.getChapterIndexArray( gameLevel );
		int chapter_count = chapterIndexArray.size();
		
		int point_count = subWorldMapDataMgr.getPointCount( gameLevel );
		
		if(  point_count < chapter_count  ){
			Utility.debug( String.format( "initChapterButton, not enough point(%d/%d), gameLevel = %d", point_count, chapter_count, gameLevel ) );
			return;
		}
		
		CGPoint pos_array[] = subWorldMapDataMgr.getPointList(gameLevel);
		if( pos_array == null ){
			Utility.debug( String.format( "initChapterButton, pointList is nil, gameLevel = %d", gameLevel ) );
			return;
		}
		
		CGPoint shopPositionArray[] = subWorldMapDataMgr.getShopPointList(gameLevel);
		if( shopPositionArray == null ){
			Utility.debug( String.format( "initChapterButton, shopPointList is nil, gameLevel = %d", gameLevel ) );
			return;
		}
		
		float w = 50;
		float h = 50;
		int x = 0;
		int y = 0;
		
		// Index i selects the chapter and its entries in both position arrays; a chapter with no
		// data gets no point, so draw joins its neighbours with one line.
		for(int i=0;i<chapter_count;i++){

			
			int chapter_index = chapterIndexArray.get(i);
			Chapter chapter = ChapterMgr.getInstance().getChapterData(chapter_index);
			
			if( chapter == null ){
				continue;
			}
			
			float px = pos_array[i].x;
			float py = pos_array[i].y + mOffsetY * 2;
			// Centres the button on the point; with UI scale 1, a map point (200,100) gives py =
			// 100 + 56 = 156 and a button at (175,131).
			x = (int)( px - 0.5f * w );
			y = (int)( py - 0.5f * h );
			Button button = ViewHelper.addActionButtonTo(this,onTouchListener,x,y,(int)w,(int)h);
			button.setId( chapter.mChapterIndex );
			
			
			boolean isCompleted = false;
			// Chapters count as completed in order, so the first completedChapterCount points are
			// done and the one right after is current; when all are done, no point is current.
			if( i < completedChapterCount ){
				isCompleted = true;
			}
			SubWorldMapPoint point = new SubWorldMapPoint();
			point.initWith(new CGPoint(px,py), chapter.mChapterIndex, isCompleted);
			if( completedChapterCount == i ){
				point.mIsCurChapter = true;
			}
			
			px = shopPositionArray[i].x;
			py = shopPositionArray[i].y + mOffsetY * 2;
			// Only completed chapters get a tappable shop; locked shops are drawn but have no
			// button.
			if( point.mIsCompleted ){
				x = (int)( px - 0.5f * w );
				y = (int)( py - 0.5f * h );
				button = ViewHelper.addActionButtonTo(this,onTouchListener,x,y,(int)w,(int)h);
				// Shop buttons use the chapter index offset by 100
				button.setId( chapter.mChapterIndex + 100 );
			}
			
			point.mShopPosition = new CGPoint( px , py ); 
			
			int id = World.getWORLD().mChapterFirstComplete;
			if( id == chapter_index ){
				point.mIsCurShop = true;
				// Reset to -1 so that the pulsing "new shop" marker appears only on the first
				// build after the completion.
				World.getWORLD().mChapterFirstComplete = -1;
			}
			
			// initHintInfoView sets mHasGoToShop to 1, so at most one shop hint is created per
			// build.
			if( (mHasGoToShop == 0) && ( point.mIsCurShop )  ){ 
					initHintInfoView( point.mShopPosition );
			}else{
				Utility.debug( "mHasGoToShop = " + mHasGoToShop + 
						"subMapPoint.mIsCurShop = " + point.mIsCurShop );
			}
			
			mSubMapPointArray.add( point );

		}
		
	}

	public int mSelectedIndex;
	/**
	 * The id is matched in draw against a point's chapter index or chapter index + 100, and the
	 * action is issued only when the click animation finishes.
	 */
	public void gotoChapterOrShop( int buttonID ){
		
		mSelectedIndex = buttonID;
		SimpleAniMgr.getInstance().mSubWorldMapAni.play();
		
		SoundMgr.getInstance().playSoundWith( 1001 );
	}

	public void actionBack(){
		SoundMgr.getInstance().playSoundWith( 1001 );
		mAction.mID = Action.ActionID.ACTION_TO_WORLD_MAP;
	}
	
	public void toBag(){
		SoundMgr.getInstance().playSoundWith( 1001 );
		mAction.mID = Action.ActionID.ACTION_BAG;
	}
	
	public void toShop(){
		SoundMgr.getInstance().playSoundWith( 1001 );
		mAction.mID = Action.ActionID.ACTION_SHOP;
	}
	
	public void backToTitle(){
		SoundMgr.getInstance().playSoundWith( 1001 );
		mAction.mID = Action.ActionID.ACTION_TO_TITLE;
	}
	
    /**
     * Unlike the other navigation methods, this plays no sound.
     */
    public void debug(){
    	mAction.mID = Action.ActionID.ACTION_DEBUG;
    }
	
    HintInfoView mHintGotoBagInfoView;
    HintInfoView mHintGotoShopInfoView;
    int mHasGoToShop;
	/**
	 * Shows the shop hint at p and, if the bag hint has never been shown, a second hint near the
	 * bag button at (430, 44) scaled. Both flags are written to the current record so the hints
	 * are not shown again.
	 */
	public void initHintInfoView( CGPoint p ){

		CGPoint pos = new CGPoint( p.x, p.y + 0 );
		int anchorPoint = 0;
		String text = Common.getText( R.string.HINT_GO_TO_SHOP );
		int fontSize = 15;
		mHintGotoShopInfoView = new HintInfoView( MainController.mContext );
		mHintGotoShopInfoView.initWithText( text ,pos,anchorPoint,false,false,fontSize);
		addView(mHintGotoShopInfoView);
		mHintGotoShopInfoView.delegate = this;
		
		// Updated both here and in the record, so a later pass of initChapterButton's loop does
		// not add a second hint.
		mHasGoToShop = 1;
		Record record = GameRecordMgr.getInstance().getCurRecord();
		record.mRecordFlag.mHasGoToShop = 1;

		mHintGotoBagInfoView = null;
		
		if( record.mRecordFlag.mHasGotoBag == 0 ){
			pos.CGPointMake( 430 * Device.mUIScale.x, 44 * Device.mUIScale.y );
			text = Common.getText( R.string.HINT_GO_TO_BAG );
			anchorPoint = 1;
			mHintGotoBagInfoView = new HintInfoView( MainController.mContext );
			mHintGotoBagInfoView.initWithText1( text ,pos,anchorPoint,true);
			addView(mHintGotoBagInfoView);
			mHintGotoBagInfoView.delegate = this;
			record.mRecordFlag.mHasGotoBag = 1;
		}
	}
	
	/**
	 * Held in chapter order; draw joins each entry to the next with a line.
	 */
	ArrayList<SubWorldMapPoint> mSubMapPointArray;
	Texture2D mBg;
	Texture2D mMap;
	Texture2D mMapName;
	Texture2D mImgLine;
	Texture2D mImgShop;
	Texture2D mImgLockedShop;
	Texture2D mImgShopClick;
	Texture2D mImgAllCompleted;
	float mOffsetY;

	
	public boolean mIsShowEndView = false;
	
	SimpleAnimation mArrowAni;
	SimpleAnimation mIsCurShopAni;
	SimpleAnimation mAllCompletedAni;
	
	/**
	 * Draws the layers in back-to-front order each frame: background, map, level name, completed
	 * sign, connecting lines, then points, shops and animations. Missing background, map or name
	 * textures are reloaded using mCurGameLevel.
	 */
	public void draw(GL10 gl){
		
		float delta = MainController.mTimeDelta;
		CGPoint scale = new CGPoint(1,1);
		
		
		if( mBg == null ){
			Utility.debug( "bg is nil in subWorldMapView, re-init" );
			mBg = Texture2D.initWithPath( "UI/SD/bg_map.png" );
		}
		
		mBg.draw(gl, Common.getHalfWidth(), Common.getHalfHeight(), scale.x, scale.y);
		
		int dy =(int)( mOffsetY );
		
		if( mMap == null ){
			mMap = Texture2D.initWithPath( 
					String.format( "WorldMap/map_%d.png", GameLevelMgr.getInstance().mCurGameLevel ) );
		}
		mMap.draw(gl, Common.getHalfWidth(), Common.getHalfHeight() + dy, scale.x, scale.y);
		
		if( mMapName == null ){
			mMapName = Texture2D.initWithPath( 
					Common.getPath( Common.getTextMapPath(
							String.format( "mapw%d.png", GameLevelMgr.getInstance().mCurGameLevel ) ), true ) );
		}
		
		mMapName.draw(gl, Common.getHalfWidth(), dy, scale.x, scale.y);
		
		drawCompleteSign(gl,scale,delta);
		
		int i;
		int count = mSubMapPointArray.size();
		// Draws count - 1 lines, so an empty list or a single point draws none.
		for( i = 0; i < count - 1; i ++ ){
			SubWorldMapPoint p1 = mSubMapPointArray.get(i);
			SubWorldMapPoint p2 = mSubMapPointArray.get(i + 1);
			drawLine( gl , p1.mPosition , p2.mPosition , scale );
		}

		for( i = 0; i < count ; i ++ ){
			SubWorldMapPoint point = mSubMapPointArray.get(i);
			point.draw(gl,scale);
			
			
			// A completed shop is drawn plainly unless it is the newly opened one, and an
			// uncompleted shop uses the locked image.
			if( point.mIsCompleted && !point.mIsCurShop ){
				mImgShop.draw(gl, (int)point.mShopPosition.x, (int)point.mShopPosition.y, scale.x, scale.y);
			}else if( !point.mIsCompleted ){
				mImgLockedShop.draw(gl, (int)point.mShopPosition.x, (int)point.mShopPosition.y, scale.x, scale.y);
			}
			
			if( point.mIsCurShop ){
				if( mIsCurShopAni == null ){
					mIsCurShopAni = SimpleAniMgr.getInstance().initIsCurShopAni();
					mIsCurShopAni.play();
				}
				
				// The shop image becomes more opaque as the pulse fades, and the colour is reset
				// to opaque afterwards so that later draws are not tinted.
				float alpha = 1 - mIsCurShopAni.getCurAlpha();
				GLHelper.setGLColor(gl,1,1,1,alpha);
				mImgShop.draw(gl, (int)point.mShopPosition.x, (int)point.mShopPosition.y, scale.x, scale.y);
				GLHelper.setGLColor(gl,1,1,1,1);
				
				mIsCurShopAni.update(delta);
				mIsCurShopAni.draw(gl, point.mShopPosition);
			}
			
			// The arrow floats 13 units, unscaled, above the current chapter.
			if( point.mIsCurChapter && mArrowAni != null ){
				int offsetY = 13;
				mArrowAni.update(delta);
				mArrowAni.draw(gl, new CGPoint(point.mPosition.x,point.mPosition.y - offsetY));
			}
			
			if( point.mChapterIndex == mSelectedIndex ){
				SimpleAnimation ani = SimpleAniMgr.getInstance().mSubWorldMapAni;
				ani.setTexture(point.getTexture(),0);
				ani.setTexture(point.getClickTexture(),1);
				
				// Once the click animation stops, the chapter index goes to mAction and the
				// selection is cleared, so the action is issued only once.
				if( ani.isPlaying() == false ){
					mAction.mID = Action.ActionID.ACTION_GOTO_CHAPTER;
					mAction.mInt0 = mSelectedIndex;
					mSelectedIndex = -1;
				}else{
					ani.update(delta);
					ani.draw( gl, point.mPosition);
				}
			}else if( point.mChapterIndex == mSelectedIndex - 100 ){
				SimpleAnimation ani = SimpleAniMgr.getInstance().mSubWorldMapAni;
				ani.setTexture( mImgShop , 0);
				ani.setTexture( mImgShopClick , 1);
				
				if( ani.isPlaying() == false ){
					mAction.mID = Action.ActionID.ACTION_SHOP;
					mAction.mInt0 = mSelectedIndex - 100;
					mSelectedIndex = -1;
				}else{
					ani.update(delta);
					ani.draw( gl, point.mShopPosition);
				}
			}
			
		}
		
	}
	
	/**
	 * Draws the completion animation near the top-right corner, offset 80 by 60 scaled from the
	 * width and height. Once the animation has finished, or if it never existed, it draws the
	 * static sign there every frame and, on the first such frame, may show the interstitial.
	 */
	public void drawCompleteSign(GL10 gl, CGPoint scale, float delta ){
		if( mImgAllCompleted != null ){
			if( mAllCompletedAni != null ){
				float xOffset = 80 * Device.mUIScale.x;
				float yOffset = 60 * Device.mUIScale.y;
				mAllCompletedAni.update(delta);
				mAllCompletedAni.draw(gl, new CGPoint(Common.getWidth() - xOffset , Common.getHeight() - yOffset));
			}

			
			// Reduces to "no animation, or the animation has stopped".
			if( mAllCompletedAni == null
					|| ( mAllCompletedAni != null 
					&& mAllCompletedAni.isPlaying() == false ) 
					){
				

				
				if( mIsRating ){
					boolean hasPopupPage = false;
					// Cleared before the interstitial call, so it runs at most once per view.
					mIsRating = false;
					
					if( mIsChartboostAD && hasPopupPage == false ){
						onLoadInterstitial();
					}
				}


				
				float xOffset = 80 * Device.mUIScale.x;
				float yOffset = 60 * Device.mUIScale.y;
				
				mImgAllCompleted.draw(gl, 
						(int)( Common.getWidth() - xOffset ), 
						(int)(Common.getHeight() - yOffset), 
						scale.x, scale.y);
				
			}

		}
	}
	

	/**
	 * Logs whether an interstitial for the "Leaderboard" location is already cached, then asks the
	 * Chartboost SDK to show it.
	 */
	public void onLoadInterstitial(){
		String message = "Loading Interstitial";
		if (Chartboost.hasInterstitial("Leaderboard")) message = "Loading Interstitial From Cache";
		Log.i("ChartBoost", message);
		Chartboost.showInterstitial("Leaderboard");
	}
	
	/**
	 * Stretches the line texture between two points: it is centred at their midpoint, scaled
	 * vertically by distance divided by texture height, and rotated by atan2 plus a quarter turn,
	 * because the texture runs vertically. For p1 (0,0), p2 (30,40) and a 10-pixel texture, sy = 5
	 * and the angle is about 2.50 radians.
	 */
	public void drawLine( GL10 gl, CGPoint p1, CGPoint p2, CGPoint scale ){
		float centerX =  (p2.x+p1.x) * 0.5f ;
		float centerY =  (p2.y+p1.y) * 0.5f ;
		CGPoint center = new CGPoint(centerX,centerY);
		float dx = p2.x - p1.x;
		float dy = p2.y - p1.y;
		double h = Math.sqrt( dx*dx + dy*dy );
		
		// Reloaded here because clean() nulls it.
		if( mImgLine == null ){
			String fileName = "WorldMap/map_line.png";
			mImgLine = Texture2D.initWithPath( fileName );
		}
		
		int height = mImgLine.getHeight();
		
		float sy = (float)( h/height);
		
		float angle = (float)(Math.PI*0.5f + Math.atan2(dy,dx) );
		scale = new CGPoint( scale.x, scale.y * sy );
		
		CGRect srcRect = new CGRect(0,0,mImgLine.getWidth(),mImgLine.getHeight());
		mImgLine.draw2( gl, (int)center.x, (int)center.y, 
				angle , 
				scale.x, scale.y, 
				srcRect.origin.x, srcRect.origin.y, srcRect.size.width, srcRect.size.height ,
				srcRect.size.width * 0.5f , srcRect.size.height * 0.5f,
				false,false );
	}
	
	

	public void initConfirmFacebookLike() {
		
	}


	/**
	 * Same navigation as the back button, without the click sound.
	 */
	@Override
	public void onBackPressed() {
		mAction.mID = Action.ActionID.ACTION_TO_WORLD_MAP;
	}
	
	
	/**
	 * Removes the tapped story. Only after the first-time completion story does it clear the flag
	 * and then either add the ending view (level 6 with a completed chapter) or start the
	 * completion animation and sound; the intro story is simply removed.
	 */
	@Override
	public void storyViewTouch(StoryView target) {
		target.stopTimer();
		this.removeView(target);
		
		World world = World.getWORLD();
		if( world.mChapterCompletedFirstTime ){
			world.mChapterCompletedFirstTime = false;
			
			GameLevelMgr gameLevelMgr = GameLevelMgr.getInstance();
			// Uses mCurGameLevel rather than the level passed to the constructor.
			int gameLevel = gameLevelMgr.mCurGameLevel;
			if( gameLevel == 6 ){
				GameLevelMgr gameLevelMgr1 = GameLevelMgr.getInstance();
				int count = gameLevelMgr1.getCompleteChapterCount( gameLevel );
				   if( count != 0 ){
					   EndingView endingView = new EndingView( MainController.mContext );
					   endingView.mDelegate = this;
					   addView(endingView);
				   }
			}else{
				mAllCompletedAni.play();
				SoundMgr.getInstance().playSoundWith( 1004 );
			}

		}
	}

	/**
	 * Closing and tapping a hint both just remove it; the record flags were already set when it
	 * was created.
	 */
	@Override
	public void hintClose(HintInfoView hintInfoView) {
		removeView(hintInfoView);
		
	}

	@Override
	public void hintTouched(HintInfoView hintInfoView) {
		removeView(hintInfoView);
	}
}

/*
 * Game screen that layers Android widgets (money, chapter label, experience bar, boss HP,
 * challenge clock, tutorial hints, menus) over the OpenGL scene, sends touches to either model
 * dragging or camera pan and pinch, and draws the world plus effect animations on each GL frame.
 * Gestures and timed glides edit the static mCameraBuffer; updateCamera copies its values into
 * mCamera and hands that to the GL view. The "to..." methods and several public flags only record
 * a request, and refreshView later performs the view change and clears the flag. init must run
 * before any touch or draw, because it creates the camera buffer and the points those paths write
 * into.
 */
package com.lantenor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.lantenor.Data.AABBox2;
import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Data.GameObj.CGRect;
import com.lantenor.Data.GameObj.Camera;
import com.lantenor.Data.GameObj.Model.Model;
import com.lantenor.Data.LevelDataMgr;
import com.lantenor.Data.Map.Map;
import com.lantenor.Data.Record.GameRecordMgr;
import com.lantenor.Data.Record.Record;
import com.lantenor.Data.World;
import com.lantenor.Data.chapter.ChallengeMgr;
import com.lantenor.Data.chapter.ChapterMgr;
import com.lantenor.Data.chapter.GameLevelMgr;
import com.lantenor.Delegate.ConfirmViewDelegate;
import com.lantenor.Graphics.Helper;
import com.lantenor.Graphics.OpenGL.Texture2D;
import com.lantenor.Graphics.SimpleAni.SimpleAniMgr;
import com.lantenor.Graphics.SimpleAni.SimpleAnimation;
import com.lantenor.IAP.IAPMgr;
import com.lantenor.Stage.GameStage;
import com.lantenor.Utility.Common;
import com.lantenor.Utility.Device;
import com.lantenor.Utility.GestureRecognizer;
import com.lantenor.Utility.GuideMgr;
import com.lantenor.Utility.ModelTouchMgr;
import com.lantenor.Utility.OutlineLabel;
import com.lantenor.Utility.SoundMgr;
import com.lantenor.Utility.Utility;
import com.lantenor.heroes.R;
import com.lantenor.main.Action;
import com.lantenor.main.GLViewListener;
import com.lantenor.main.MainController;
import com.lantenor.main.Stage;
import com.lantenor.main.UIView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.microedition.khronos.opengles.GL10;

public class GameView extends UIView implements GLViewListener, ConfirmViewDelegate{
	
	public static final CGPoint DRAG_ANI_DEFAULT_VELOCITY = new CGPoint(230.0f, -150.0f);
	public static final CGPoint DRAG_ANI_DEFAULT_ACCELERATION = new CGPoint(-85.0f, 55.0f);
	/**
	 * Screen-scaled y at which draw places both drag-target animations while mDragGuide is set;
	 * the x comes from GuideMgr.mDragTargetPositionX.
	 */
	public static final float GUIDE_TARGET_POSITION_AT_DRAG_WAIT_Y = 544 * Device.mUIScale.y;
	public static final float GUIDE_TARGET_DISTANCE = 405 * Device.mUIScale.x;
	/**
	 * Start point of the finger image: showDragAni puts it here, and updateDragAni's arc ends when
	 * y comes back down to DRAG_ANI_INIT_Y.
	 */
	public static final int DRAG_ANI_INIT_X = (int) (120 * Device.mUIScale.x);
	public static final int DRAG_ANI_INIT_Y = (int) (230 * Device.mUIScale.y);
	/**
	 * Momentum glide after a pan is released; draw runs this or mCameraMovingToPosition, never
	 * both in one frame, and this one takes priority.
	 */
	boolean mCameraMovingByVelocity;
	/**
	 * Timed glide toward mTargetCameraPosition, started by moveCameraTo and cleared by
	 * moveCameraToPosition once both velocity components are zero.
	 */
	public boolean mCameraMovingToPosition;
	/**
	 * mCameraVelocity is shared by both glide modes, so starting one mode overwrites the other's
	 * speed.
	 */
	CGPoint mCameraVelocity, mAcceleration;
	/**
	 * Camera buffer values captured when a map gesture begins; pan and pinch are applied relative
	 * to these, not to the running buffer.
	 */
	float mOriginalCameraX, mOriginalCameraY, mOriginalCameraZ;
	GestureRecognizer mRecognizer;
	public Camera mCamera = new Camera();
	/**
	 * Static working camera that gestures, glides and resetCamera edit; init replaces it with a
	 * new Camera, and the GL view only sees it after updateCamera copies it into mCamera.
	 */
	public static Camera mCameraBuffer;
	public CGPoint mTargetCameraPosition;
	/**
	 * Map-space point under the screen centre at gesture start; pinch keeps this point
	 * horizontally centred while the zoom changes.
	 */
	CGPoint mMapPoint;
	Bitmap bossHP;
	ImageView mHPBar;
	float mHPBarWidth;
	ImageView mHPBgBar;
	OutlineLabel mMoneyLabel;
	OutlineLabel mMemoryView;
	public GuideInfoView mCurrentGuideInfoView;
	public SimpleAnimation mVictoryAni0;
	public Texture2D mStatusViewTex;
	public SimpleAnimation mDefeatAni0;
	SimpleAnimation mLevelAni, mVictoryAni1, mDefeatAni1;
	ImageView mSelectAni, mSelectAni2, mReviveHintAni, mMpTipAni;
	public float mSelectAni2X, mSelectAni2Y;
	int mGuideAlphaDir;
	boolean mMPTipScaleFlag;
	ImageView mBossHeadImg;
	OutlineLabel mFPSTextView;
	public final static String fpsTestString = "FPS=";
	public boolean toShowSelectAni = false;
	public boolean isShowSelectAni = false;
	public boolean isToShowItemInfo = false;
	public boolean isToHideItemInfo = false;
	View.OnClickListener clickListener = null;
	public StatusView mStatusView; //关卡的状态栏
	/**
	 * Raw action and coordinates of the most recent touch, overwritten at the start of every
	 * onTouchEvent.
	 */
	int touchAction = -1;
	float xPos = -1, yPos = -1;
	public boolean isToInitMenuView = false;
	boolean isWithResume = false;
	String mMenuInfo = null;
	WorldMenuView mWorldMenuView;
	/**
	 * Alpha levels that the pulse methods step between 0 and 255; all three pulses steer by the
	 * single mGuideAlphaDir field.
	 */
	int reviveHintAni_alpha = 255;
	int mpTipAni_alpha = 255;
	int selectAni_alpha = 255;
	public boolean isToDrawRankView;
	boolean isToRank;
	ChallengeRankView mChallengeRankView;
	float mChallengeRemainTime;
	OutlineLabel mClockLabel;
	boolean isToBackToWorldMap = false;
	boolean isRefreshMoneyLabel = false;
	public boolean isToCaptureStatusView = false;
	
	/**
	 * Values last shown on screen; refresh methods compare them with World and redraw only on
	 * change, and init seeds exp and level with -100 so the first updateExpBar always redraws.
	 */
	int mDisplayMoney, mDisplayExp, mDisplayLevel;
	OutlineLabel mExpLabel;
	Bitmap imageExp;
	ImageView mExpBar;
	CGRect mExpBar_frame;
	MonsterHintView mMonsterHintView;
	
	boolean mDragGuide; //是否在拖放
	/**
	 * Seconds elapsed for the finger animations; updateDragAni and updateDragScreenAni both add to
	 * it, and showDragAni and showDragScreenAni reset it to zero.
	 */
	float mTimerCounter;
	SimpleAnimation mDragTargetAni1, mDragTargetAni2;
	ImageView mArrowForward, mDragScreenAni;
	ImageView mDragAni; //拖放动画
	float mGuideRemaintime;
	
	public GameView(Context context) {
		super(context);
		
		//在OpenGL的上面添加一个透明的UIView用来触发事件
		UIView uiView = new UIView(MainController.mContext);
		// Color.alpha(0) is 0, so the overlay's background is fully transparent and the GL scene
		// stays visible beneath it.
		uiView.setBackgroundColor(Color.alpha(0)); //设置颜色透明
		//构造UIView的容器以布局
		AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(Common.getWidth(), Common.getHeight(), 0, 0);
		// The overlay covers the whole screen from the origin, so it is the layer on which touch
		// events arrive.
		this.addView(uiView, lp);
		
		init();
	}

	//游戏界面加载的UI
	public void init(){
		//状态栏的UI上层显示
		int statusHeight = 52;
		mStatusView = new StatusView(MainController.mContext);
		mStatusView.mDelegate = this;
		mStatusView.init();
		// The status bar is statusHeight pixels tall and sits flush with the bottom edge; draw
		// later places its captured texture at half that height above the bottom.
		this.addView(mStatusView, new AbsoluteLayout.LayoutParams(Common.getWidth(), statusHeight, 0, Common.getHeight() - statusHeight));
		
		mRecognizer = null;
		
		String path = "UI/SD/icon_gold.png";
		ViewHelper.addImageTo(this, path, new CGPoint(0.0f, 0.0f), false);
				
		// Money label box starts at x 25, to the right of the gold icon placed at the origin.
		CGRect rect = new CGRect(25, 0, 300, 20);
		int fontSize = 16;
		// Seeding mDisplayMoney from World means refreshMoneyLabel only rewrites the text after
		// the money actually changes.
		mDisplayMoney = World.getWORLD().mMoney;
		String string = String.format("%d", mDisplayMoney);
		int fillColor = Color.argb(255, 255, 250, 243);
		int outlineColor = Color.argb(255, 64, 38, 13);
		mMoneyLabel = ViewHelper.addOutLineLabelTo(this,
				string, 
				Paint.Align.LEFT,
				rect,
				fontSize,
				6.0f,
				fillColor,
				outlineColor,
				"font/MAFT____.TTF");
		mMoneyLabel.mDrawOutlineText = true;

		//状态栏的难度显示
		GameLevelMgr gameLevelmrg = GameLevelMgr.getInstance();		
		// Chapter label text is chosen in priority order: the guide label while in the guide, then
		// the challenge label, otherwise the chapter text from GameLevelMgr.
		if(GuideMgr.getInstance().isInGuide()){	
			string = Common.getText(R.string.GUIDE_LABEL);
		}else if(World.getWORLD().mIsChallengeMode) {
			string = Common.getText(R.string.CHALLENGE_CHAPTER_LABEL);
		}else{
			string = gameLevelmrg.getChapterText();
		}
		
		float width = 100;
		float higth = 20;
		// Right-aligned box whose right edge is 10 pixels in from the screen edge, shifted by
		// gStatusBarWidth; for a width of 800 and a shift of 0 it spans x 690 to 790.
		float x = Common.getWidth() - width - 10 + Common.gStatusBarWidth;
		float y = 0;
		CGRect rect1 = new CGRect(x, y, width, higth);
		ViewHelper.addOutLineLabelTo(this, 
				string, 
				Paint.Align.RIGHT, 
				rect1, 
				fontSize, 
				3.0f, 
				Color.rgb(255, 250, 242), 
				Color.rgb(64, 38, 13), 
				"font/MAFT____.TTF");
		
		int drawY = (int)(265 * Device.mUIScale.y); //drawY为经验条的位置
		path = "UI/SD/bar_exp_1.png";
		ViewHelper.addImageTo(this, path, new CGPoint(2, drawY), false);
				
		path = "UI/SD/bar_exp_2.png";
		// Full-length fill bitmap kept in imageExp; updateExpBar crops every new bar from it, so
		// it has to stay alive until clean recycles it.
		imageExp = Utility.initBitmapWithPath(Common.getPath(path));
		mExpBar = new ImageView(MainController.mContext); //经验条
		mExpBar.setImageBitmap(imageExp);
		mExpBar.setScaleType(ImageView.ScaleType.FIT_START);
		// Bar is 332 by 10 pixels at x 1, and 332 is also the full width updateExpBar scales
		// experience against.
		this.addView(mExpBar, new AbsoluteLayout.LayoutParams(332, 10, 1 , drawY));
		
		fillColor = Color.argb(255, 252, 252, 252);
		outlineColor = Color.argb(255, 44, 24, 0);
		rect = new CGRect(5, drawY - 10, 200, 15);

		// At MAX_LEVEL there is no next requirement to show; otherwise the denominator is the
		// experience required for the next level.
		if(World.getWORLD().mLevel == LevelDataMgr.MAX_LEVEL){
			string = "EXP max/max";
		}else{
			string = String.format("Lv.%d EXP %d/%d", 
					World.getWORLD().mLevel,
					World.getWORLD().mExp,
					LevelDataMgr.getInstance().getReqExp(World.getWORLD().mLevel + 1));
		}
		int labelX = (int)rect.origin.x;
		int labelY = (int)rect.origin.y;
		int labelWidth = (int)rect.size.width;
		int labelHeight = (int)rect.size.height;
		mExpLabel = new OutlineLabel(MainController.mContext, 
				labelX, 
				labelY, 
				labelWidth,
				labelHeight,
				string, 
				Paint.Align.LEFT, 
				15, 
				fillColor, 
				outlineColor, 
				1.0f, 
				"font/MAFT____.TTF");
		
		AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(labelWidth, labelHeight, labelX, labelY);
		this.addView(mExpLabel, lp);
		
		mCameraMovingToPosition = false;
		mCameraVelocity = new CGPoint();
		mTargetCameraPosition = new CGPoint(); //将camera移动的坐标归0
		mMapPoint = new CGPoint(); //运动的坐标归0
		mCameraBuffer = new Camera();
		
		mDisplayExp = -100;
		mDisplayLevel = -100; //使首次刷新时更新经验显示
		
		//载入BOSS血条
		if((!World.getWORLD().mIsChallengeMode) && ChapterMgr.getInstance().isBossSubChapter() && ChapterMgr.getInstance().isBossChapter()){
			initBossHeadImg();
			initBossHPBar();
		}
		
		//初始化LevelUp,胜利,失败动画
		mLevelAni = SimpleAniMgr.getInstance().mLevelAni;
		mVictoryAni0 = SimpleAniMgr.getInstance().mVictoryAni0;
		mVictoryAni1 = SimpleAniMgr.getInstance().mVictoryAni1;
		mDefeatAni0 = SimpleAniMgr.getInstance().mDefeatAni0;
		mDefeatAni1 = SimpleAniMgr.getInstance().mDefeatAni1;
		
		//初始化复活提示的动画
		Record curRecord = GameRecordMgr.getInstance().getCurRecord();
		// The revive hint is built only when a record exists and it has not used a revive;
		// otherwise mReviveHintAni stays null and the revive-hint methods do nothing.
		if(curRecord != null){
			if(curRecord.mRecordFlag.mHasRevive == 0){ //还没有复活过
				initReviveHintUI();
			}
		}
		
		//初始化Guide的引导图片
		mSelectAni = null;
		mSelectAni2 = null;
		mDragAni = null;
		mDragTargetAni1 = null;
		mDragTargetAni2 = null;
		if(GuideMgr.getInstance().isInGuide()){
			initGuideUI();
		}
		
		if(World.getWORLD().mIsChallengeMode){
			initChallengeUI();
		}
		
		mMonsterHintView = null;

		// Created up front but only added to the screen by initMenuViewWithResumeButton, which
		// also gives it its delegate.
		mWorldMenuView = new WorldMenuView(MainController.mContext);		
	}

	/**
	 * Shows the selected challenge chapter's time limit centred at the top and seeds
	 * mChallengeRemainTime, which refreshChallengeClockLabel counts down from.
	 */
	private void initChallengeUI() {
		ChallengeMgr challengeMgr = ChallengeMgr.getInstance();
		int chapterID = challengeMgr.mSelectedChallengeChapter;
		ChallengeMgr.ChallengeData data = challengeMgr.getChallengeData(chapterID);
		
		//显示限制的时间
		int time = data.mTimeLimit;
		mChallengeRemainTime = time;
		String string = Common.getTimeTextWithoutSuffix(time);
		
		float width = 120 * Device.mUIScale.x;
		// Centres the clock box horizontally; with a half width of 400 and a UI scale of 1 the box
		// is 120 wide at x 340.
		float x = Common.getHalfWidth() - width * 0.5f;
		float y = 5;
		CGRect rect = new CGRect(x, y, width, 30 * Device.mUIScale.y);
		float fontSize = Device.mUIScale.x * 14;
		int outlineWidth = 2;
		int fillColor = Color.argb(255, 255, 250, 243);
		int outlineColor = Color.argb(255, 64, 38, 13);

		mClockLabel = ViewHelper.addOutLineLabelTo(this, 
				string, 
				Paint.Align.CENTER, 
				rect, 
				fontSize, 
				outlineWidth, 
				fillColor, 
				outlineColor, 
				"font/MAFT____.TTF");
	}

	/**
	 * Boss face image path is built from the current game level number, and the image is added
	 * only the first time.
	 */
	private void initBossHeadImg() {
		int bossID = GameLevelMgr.getInstance().mCurGameLevel;
		String format = "boss/bossface%d.png";
		String path = String.format(format, bossID);
	
		if(mBossHeadImg == null){
			float x = 85 * Device.mUIScale.x;
			float y = 20 * Device.mUIScale.y;
			mBossHeadImg = ViewHelper.addImageTo(this, path, new CGPoint(x, y), false);
		}
	}

	/**
	 * Background and fill are added at the same point; mHPBarWidth records the fill bitmap's full
	 * width, which updateBossHPBar treats as 100 percent.
	 */
	private void initBossHPBar() {
		String path = "boss/boss_hpbar.png";
		float offset = 30 * Device.mUIScale.x;
		float x = Common.getWidth() * 0.5f + offset;
		float y = 30 * Device.mUIScale.y;
		
		mHPBgBar = ViewHelper.addImageTo(this, path, new CGPoint(x, y), true);
		
		path = "boss/boss_hp.png";
		bossHP = Utility.initBitmapWithPath(path);
		mHPBarWidth = bossHP.getWidth();
	
		mHPBar = ViewHelper.addImageTo(this, bossHP, new CGPoint(x, y), true);
		mHPBar.setScaleType(ImageView.ScaleType.FIT_START);
		// Sizes the fill to the boss's current HP right away instead of waiting for the next
		// refreshView.
		updateBossHPBar();
	}

	@Override
	public void clean(){
		if(mLevelAni != null){
			mLevelAni.stop();
		}if(mVictoryAni0 != null){
			mVictoryAni0.stop();
		}if(mVictoryAni1 != null){
			mVictoryAni1.stop();
		}if(mDefeatAni0 != null){
			mDefeatAni0.stop();
		}if(mDefeatAni1 != null){
			mDefeatAni1.stop();
		}if(mDragTargetAni1 != null){
			mDragTargetAni1.stop();
		}if(mDragTargetAni2 != null){
			mDragTargetAni2.stop();
		}
		
		if(mStatusView != null){
			mStatusView.clean();
		}if(imageExp != null){
			// After recycling, Bitmap.createBitmap on imageExp in updateExpBar would throw, so no
			// refresh may run after clean.
			imageExp.recycle();
		}
		
		if(mStatusViewTex != null){
			mStatusViewTex.clean();
		}
	}
	
	/**
	 * Builds the revive hint hidden; showReviveHintAni later moves it next to a model and toggles
	 * its visibility, and updateReviveHintAni pulses its alpha.
	 */
	private void initReviveHintUI() {
		String path = "other/help_select.png";
		Bitmap bitmap = Utility.initBitmapWithPath(path);
		bitmap = Utility.zoomBitmap(bitmap, 95, 33);
		
		mReviveHintAni = ViewHelper.addImageTo(this, bitmap, new CGPoint(0.0f, 0.0f), false);
		mSelectFlag = true;
	
		mReviveHintAni.setVisibility(View.INVISIBLE);
	}

	

	/**
	 * Registers this view with GuideMgr, which later calls back through mView (for example
	 * showDragAni), then creates every tutorial image hidden so that the show methods can reveal
	 * them.
	 */
	public void initGuideUI() {
		//初始化
		GuideMgr.getInstance().mView = this; //新手引导的界面
		GuideMgr.getInstance().initGuideUIInSpecialStep();
		GuideMgr.getInstance().loadGuidePureTextView();
		
		String path = "UI/SD/selected.png";
		Bitmap bitmap = Utility.initBitmapWithPath(path);
		float x = 0;
		// Anchors the selection highlight at the bottom-left corner, aligned with the status bar.
		float y = Common.getHeight() - bitmap.getHeight();
		mSelectAni = ViewHelper.addImageTo(this, bitmap, new CGPoint(x, y), false);
		mSelectFlag = true;
		mSelectScale = 1.2f;
		mSelectAni.setVisibility(View.INVISIBLE);
		
		path = "other/help_arrow.png";
		x = Device.mUIScale.x * 5;
		y = 240 * Device.mUIScale.y;
		// Arrow start is stored because updateSelectAni moves mSelectAni2Y by 2 pixels per call
		// and re-applies the layout from these fields.
		mSelectAni2X = x;
		mSelectAni2Y = y;
		mSelectAni2 = ViewHelper.addImageTo(this, path, new CGPoint(x, y), false);
		
		mSelectAni2.setVisibility(View.INVISIBLE);
		
		bitmap = Utility.initBitmapWithPath("other/hint-hp.png");
		// Scale factor that brings the tip image to a width of 86; a 172-pixel-wide image gives
		// 0.5.
		float scale = 86f / bitmap.getWidth();
		bitmap = Utility.zoomBitmap(bitmap, scale, 1);
		x = 97;
		y = 291 * Device.mUIScale.y;
		mMpTipAni = ViewHelper.addImageTo(this, bitmap, new CGPoint(x, y), true);
		mMpTipAni.setVisibility(View.INVISIBLE);
		
		mGuideRemaintime = 0.0f;
		
		mDragGuide = false;
		path = "other/finger.png";
		x = 95 * Device.mUIScale.x;
		y = 215 * Device.mUIScale.y;
		mDragAni = ViewHelper.addImageTo(this, path, new CGPoint(x, y), false);
		mDragAni.setVisibility(View.INVISIBLE);
		
		//拖屏的引导UI
		path = "other/arrow_forward.png";
		mArrowForward = ViewHelper.addImageTo(this, path, new CGPoint(0.0f, 0.0f), false);
		mArrowForward.setFocusable(false);
		
		mArrowForward.setVisibility(View.INVISIBLE);
		
		//拖屏的动作界面
		path = "other/finger4.png"; 
		mDragScreenAni = ViewHelper.addImageTo(this, path, new CGPoint(0.0f, 0.0f), false);
		mDragScreenAni.setVisibility(View.INVISIBLE);
		mDragScreenAni.setFocusable(false);
		
		// The drag-target animations come from SimpleAniMgr here; startDragAni and stopDragAni
		// call them directly, so those need initGuideUI to have run.
		mDragTargetAni1 = SimpleAniMgr.getInstance().initDragTargetAni1();
		mDragTargetAni2 = SimpleAniMgr.getInstance().initDragTargetAni2();
	}

	/**
	 * Once set, touch moves are ignored and both map-bound getters return -1.
	 */
	public void nextSubChapter(){
		World.getWORLD().mSubChapterCompleted = true;
	}
	
	@Override
	public void draw(GL10 gl) {
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		
		if(mCameraMovingByVelocity) moveCameraByVelocity();
		else if(mCameraMovingToPosition) moveCameraToPosition();
		
		//开始绘制界面
		World.getWORLD().draw(gl);
		drawAni(gl);//绘制动画
		
		//绘制StatusView材质
		if(mStatusViewTex != null){			
			// y = height - 26 is the vertical middle of the 52-pixel status bar laid out in init,
			// so the texture lands where the live bar was.
			int x = Common.getHalfWidth();
			int y = Common.getHeight() - 26;
			// Multiplying by camera Z and dividing by the UI scale keeps the texture at its
			// on-screen size once it is drawn in map space.
			CGPoint scale = new CGPoint(1.0f * mCameraBuffer.mZ/Device.mUIScale.x, 1.0f * mCameraBuffer.mZ/Device.mUIScale.y);
			CGPoint point = Map.screenToMapPoint(new CGPoint(x, y), mCameraBuffer);
			Utility.debug("gameView draw : draw mStatusViewTex point.x = " + point.x + " point.y =" + point.y);
			mStatusViewTex.draw(gl, point, scale);
			
			//结算是关卡的阶段2
			GameStage.mStageEndStep = GameStage.GAME_STAGE_END_STEP_DRAWED;
		}

		if(mDragGuide){
			float x = GuideMgr.getInstance().mDragTargetPositionX;
			float y = GUIDE_TARGET_POSITION_AT_DRAG_WAIT_Y;
			CGPoint point = new CGPoint(x, y);
			CGPoint scale = CGPoint.POINT_ONE;
			
			if(mDragTargetAni1 != null){
				mDragTargetAni1.setScale(scale);
				mDragTargetAni1.draw(gl, point);
			}
			if(mDragTargetAni2 != null){
				// The second target animation is drawn with additive blending; standard alpha
				// blending is restored afterwards because the later draws rely on it.
				gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE);
				mDragTargetAni2.setScale(scale);
				mDragTargetAni2.draw(gl, point);
				gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
			}
		}
		
		if(isToDrawRankView && mChallengeRankView != null){
			mChallengeRankView.draw(gl);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		touchAction = event.getAction();
		xPos = event.getX();
		yPos = event.getY();
		
		// Masking removes the pointer index, so a second finger's down and up events reach the
		// same cases as the first finger's.
		switch(event.getAction() & MotionEvent.ACTION_MASK){
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			// A model drag starts only when no map gesture is in progress and the guide allows
			// dragging.
			if ((mRecognizer == null) && GuideMgr.getInstance().canDragModel())
			{
				modelTouchesBegan(event);
			}
			// The map gesture starts only if the model touch did not claim this touch.
			if (!ModelTouchMgr.getInstatce().hasTouched() && GuideMgr.getInstance().canMoveCamera()){
				mapTouchesBegan(event);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			// Both end handlers run; each checks its own state, so only the active one does any
			// work.
			modelTouchesEnded(event);
			mapTouchesEnded(event);
			break;
		case MotionEvent.ACTION_MOVE:
			if(!World.getWORLD().isGamePause() && (!World.getWORLD().mSubChapterCompleted)){
				modelTouchesMoved(event);
				mapTouchesMoved(event);
			} else {
				// Returning false while paused or after the sub-chapter is completed leaves those
				// moves unconsumed.
				return false;
			}
			break;
		}
		
		return true;
	}
	
	/**
	 * Starts a new gesture and records the camera at that moment; pan and pinch in mapTouchesMoved
	 * measure from these saved values.
	 */
	public void mapTouchesBegan(MotionEvent event) {
		GestureRecognizer currentRecognizer = new GestureRecognizer();
		currentRecognizer.initWith(event, this);
		mRecognizer = currentRecognizer;
		mOriginalCameraX = mCameraBuffer.mX;
		mOriginalCameraY = mCameraBuffer.mY;
		mOriginalCameraZ = mCameraBuffer.mZ; //分别记录运动的初始值
		// Resetting velocity to zero here means a touch that lands during a momentum glide stops
		// it.
		mCameraVelocity = new CGPoint(0.0f, 0.0f); //移动的速度
		
		float cameraX = Common.getHalfWidth();
		float cameraY = Common.getHalfHeight();
		
		// Map coordinate of the screen centre: (camera X + half width) × Z; with X 100, half width
		// 400 and Z 2 it is 1000.
		float x = (mOriginalCameraX + cameraX) * mOriginalCameraZ;
		float y = (mOriginalCameraY + cameraY) * mOriginalCameraZ;
		mMapPoint.CGPointMake(x, y);
	}

	/**
	 * Pan moves the camera horizontally only; pinch changes the zoom and then recomputes X so the
	 * point saved at gesture start stays centred, with Y pinned to the lowest bound.
	 */
	public void mapTouchesMoved(MotionEvent event) {
		if ((mRecognizer != null) && (!World.getWORLD().mSubChapterCompleted))	{
			GestureRecognizer.GESTURE_TYPE type = mRecognizer.calcGestureType(event, this);
			
			if (type == GestureRecognizer.GESTURE_TYPE.GESTURE_TYPE_PAN){
				CGPoint trans = mRecognizer.getPanTransation();
				
				// Screen distance is divided by Z to get camera units: a 60-pixel pan at Z 1.5
				// moves X by 40.
				float offsetX = trans.x / mCameraBuffer.mZ;
			
				mCameraBuffer.mX = mOriginalCameraX - offsetX;
				
				cameraBoundCheck();
			}else if (type == GestureRecognizer.GESTURE_TYPE.GESTURE_TYPE_PINCH && GuideMgr.getInstance().canPinch()){
				float scale = mRecognizer.getPinchScale();
				// Spreading the fingers (scale above 1) lowers Z; Z is then clamped to the range 1
				// to the map's mMaxCameraZ.
				mCameraBuffer.mZ = mOriginalCameraZ / scale;
				float MAX_CAMERA_Z = World.getWORLD().mMap.mMaxCameraZ;
				float MIN_CAMERA_Z = 1;
				
				if(mCameraBuffer.mZ < MIN_CAMERA_Z) {
					mCameraBuffer.mZ = MIN_CAMERA_Z;
				}else if(mCameraBuffer.mZ > MAX_CAMERA_Z) {
					mCameraBuffer.mZ = MAX_CAMERA_Z;
				}

				float cameraX = Common.getHalfWidth();

				// With mMapPoint.x 1000, Z 2.5 and half width 400, X becomes 1000 / 2.5 - 400 = 0.
				mCameraBuffer.mX = mMapPoint.x / mCameraBuffer.mZ - cameraX;

				mCameraBuffer.mY = getMapBoundHeight();
				cameraBoundCheck();
			}
		}
	}

	/**
	 * A released pan keeps 40 percent of its horizontal velocity and none of its vertical velocity
	 * as momentum; clearing mRecognizer lets the next down event begin a new gesture.
	 */
	public void mapTouchesEnded(MotionEvent event){
		if (mRecognizer != null){
			if (mRecognizer.type == GestureRecognizer.GESTURE_TYPE.GESTURE_TYPE_PAN){
				mCameraVelocity = mRecognizer.getPanVelocity();
				mCameraVelocity.CGPointMake(mCameraVelocity.x * 0.4f, 0.0f); //拖动地图的Y轴速度设0
				mCameraMovingByVelocity = true;
			}
			mRecognizer = null;
		}
	}
	
	/**
	 * Each frame the velocity is damped by 0.98 and subtracted (divided by Z) from the camera, so
	 * the view keeps drifting in the direction of the drag.
	 */
	public void moveCameraByVelocity(){
		float timeDelta = MainController.mTimeDelta;
		float friction = 0.98f;
		mCameraVelocity.x *= friction;
		mCameraVelocity.y *= friction;
		mCameraBuffer.mX -= (mCameraVelocity.x * timeDelta) / mCameraBuffer.mZ;
		mCameraBuffer.mY -= (mCameraVelocity.y * timeDelta) / mCameraBuffer.mZ;

		float bound = getMapBoundWidth();
		
		// Hitting an edge clamps the camera and zeroes that axis; the glide flag clears only once
		// both components are exactly zero.
		if (mCameraBuffer.mX < 0){
			mCameraBuffer.mX = 0; //到边缘时camera停止
			mCameraVelocity.x = 0;
		}else if(mCameraBuffer.mX > bound){
			mCameraBuffer.mX = bound; //到达边缘时camera停止
			mCameraVelocity.x = 0;
		}
	
		bound = getMapBoundHeight();
		if (mCameraBuffer.mY < 0){
			mCameraBuffer.mY = 0;
			mCameraVelocity.y = 0;
		}else if(mCameraBuffer.mY > bound){
			mCameraBuffer.mY = bound;
			mCameraVelocity.y = 0;
		}
		if (mCameraVelocity.x == 0.0f && mCameraVelocity.y == 0.0f){
			mCameraMovingByVelocity = false;
		}
	}
	
	/**
	 * Adds velocity × dt / Z each frame; moveCameraTo pre-multiplies the speed by Z, so the
	 * division leaves plain camera units per second.
	 */
	public void moveCameraToPosition(){
		float dt = MainController.mTimeDelta;
		mCameraBuffer.mX += (mCameraVelocity.x * dt) / mCameraBuffer.mZ;
		mCameraBuffer.mY += (mCameraVelocity.y * dt) / mCameraBuffer.mZ;
		
		float boundValue = getMapBoundWidth();
		if (mCameraBuffer.mX < 0){
			mCameraBuffer.mX = 0; //到边缘时camera停止
			mCameraVelocity.x = 0;
		}else if(mCameraBuffer.mX > boundValue){
			mCameraBuffer.mX = boundValue; //到达边缘时camera停止
			mCameraVelocity.x = 0;
		}
		
		boundValue = getMapBoundHeight();
		if (mCameraBuffer.mY < 0){
			mCameraBuffer.mY = 0; //到边缘时camera停止
			mCameraVelocity.y = 0;
		}else if(mCameraBuffer.mY > boundValue){
			mCameraBuffer.mY = boundValue; //到达边缘时camera停止
			mCameraVelocity.y = 0;
		}
		
		// Overshooting the target on an axis, judged by the sign of that axis's velocity, snaps
		// the axis onto the target and stops it.
		if (mCameraVelocity.x > 0 && mCameraBuffer.mX >= mTargetCameraPosition.x){
			
			mCameraVelocity.x = 0;
			mCameraBuffer.mX = mTargetCameraPosition.x;
		}
		if (mCameraVelocity.x < 0 && mCameraBuffer.mX <= mTargetCameraPosition.x){
			mCameraVelocity.x = 0;
			mCameraBuffer.mX = mTargetCameraPosition.x;
		}
		
		if (mCameraVelocity.y > 0 && mCameraBuffer.mY >= mTargetCameraPosition.y){
			mCameraVelocity.y = 0;
			mCameraBuffer.mY = mTargetCameraPosition.y;
		}
		if (mCameraVelocity.y < 0 && mCameraBuffer.mY <= mTargetCameraPosition.y){
			mCameraVelocity.y = 0;
			mCameraBuffer.mY = mTargetCameraPosition.y; 
		}
		
		// The glide ends once both axes have stopped, either at the target or at a map edge.
		if (mCameraVelocity.x == 0.0f && mCameraVelocity.y == 0.0f)	{
			mCameraMovingToPosition = false;
		}
	}
	
	/**
	 * Clamps the buffer into the range 0 to the current map bounds after a pan or pinch has moved
	 * it.
	 */
	public void cameraBoundCheck(){
		float boundWidth = getMapBoundWidth();
		if(mCameraBuffer.mX < 0){
			mCameraBuffer.mX = 0;
		}else if(mCameraBuffer.mX > boundWidth){
			mCameraBuffer.mX = boundWidth;
		}
		
		float boundHeight = getMapBoundHeight();
		if(mCameraBuffer.mY < 0){
			mCameraBuffer.mY = 0;
		}else if(mCameraBuffer.mY > boundHeight){
			mCameraBuffer.mY = boundHeight;
		}
	}
	
	/**
	 * Largest camera X: map width / Z minus screen width; a 4000-wide map at Z 2 on an 800-wide
	 * screen gives 1200. Returns -1 once the sub-chapter is completed or there is no map size.
	 */
	public float getMapBoundWidth(){
		float boundX = -1;
		
		if((!World.getWORLD().mSubChapterCompleted) 
			&& World.getWORLD().mMap != null 
			&& World.getWORLD().mMap.mSize != null)	{
			boundX = World.getWORLD().mMap.mSize.width / mCameraBuffer.mZ - Common.getWidth();
		}
		
		return boundX;
	}
	
	public float getMapBoundHeight(){
		float boundY = -1.0f;
		if((!World.getWORLD().mSubChapterCompleted) 
			&& World.getWORLD().mMap != null
			&& World.getWORLD().mMap.mSize != null){
			// With height 1200, Z 1.5, screen 480 and mOffsetBoundY 20 the bound is 800 - 480 + 20
			// × 0.5 = 330; at Z 1 the offset term adds nothing.
			boundY = (World.getWORLD().mMap.mSize.height / mCameraBuffer.mZ) - Common.getHeight();
			boundY += World.getWORLD().mMap.mOffsetBoundY * (mCameraBuffer.mZ - 1);
		}
		
		return boundY;
	}
	
	/**
	 * Sets the zoom first, because getMapBoundHeight depends on Z, then puts the camera at the
	 * left edge and the lowest bound.
	 */
	public void resetCamera(){
		GameLevelMgr gameLevelmrg = GameLevelMgr.getInstance();
		int gameLevel = gameLevelmrg.mCurGameLevel;
		int subChapter = gameLevelmrg.getCurChapterInGameLevel();
		
		// Only this one boss sub-chapter condition starts at the map's maximum zoom; every other
		// level starts at 1.695.
		if(gameLevel == 6 && subChapter == gameLevelmrg.getChapterCount(gameLevel) && ChapterMgr.getInstance().isBossSubChapter()){
			mCameraBuffer.mZ = World.getWORLD().mMap.mMaxCameraZ;
		}else{
			mCameraBuffer.mZ = 1.695f;
		}
	
		mCameraBuffer.mX = 0.0f;
		mCameraBuffer.mY = getMapBoundHeight();
	}
	
	public void setCameraBufferX(float x){
		mCameraBuffer.mX = x;
	}
	
	public Camera getCameraBuffer() {
		return mCameraBuffer;
	}
	
	/**
	 * Copies the values, not the reference, so buffer edits made after this call stay invisible to
	 * the GL view until it is called again.
	 */
	public void updateCamera(){
		mCamera.mX = mCameraBuffer.mX;
		mCamera.mY = mCameraBuffer.mY;
		mCamera.mZ = mCameraBuffer.mZ;
		MainController.mGLView.mCamera = mCamera;
	}
	
	/**
	 * Default glide lasts 0.3 seconds.
	 */
	public void moveCameraTo(CGPoint position){
		moveCameraTo(position, 0.3f);
	}
	
	/**
	 * Aims to centre the given map point on screen, clamped to the map bounds; start point and
	 * zoom come from the committed mCamera, not the buffer.
	 */
	public void moveCameraTo(CGPoint position, float arrivalTime){
		float targetX = position.x / mCamera.mZ - Common.getWidth()/2;
		float boundX = getMapBoundWidth();
		targetX = Helper.limitRangeFloat(0.0f, boundX, targetX);
		
		float targetY = position.y / mCamera.mZ - Common.getHeight()/2;
		float boundY = getMapBoundHeight();
		targetY = Helper.limitRangeFloat(0.0f, boundY, targetY);
		
		mTargetCameraPosition.CGPointMake(targetX, targetY);
		
		mCameraMovingByVelocity = false;
		mCameraMovingToPosition = true; //将引导移动改成到达目标的移动
		
		float distanceX = targetX - mCamera.mX;
		float distanceY = targetY - mCamera.mY;
		
		float scale = mCamera.mZ;
		
		// Example: position.x 1600, Z 2, width 800 gives target 400; from X 100 the distance is
		// 300, speed is 2 × 300 / 0.3 = 2000, and moveCameraToPosition moves 2000 × dt / 2 per
		// frame, covering 300 in 0.3 seconds.
		float speedX = scale * distanceX / arrivalTime;
		float speedY = scale * distanceY / arrivalTime;
		
		mCameraVelocity.CGPointMake(speedX, speedY);
	}
	
	/**
	 * Model touches are forwarded to ModelTouchMgr; the moved, ended and cancelled handlers act
	 * only while it reports a touched model.
	 */
	public void modelTouchesBegan(MotionEvent event) {
		ModelTouchMgr.getInstatce().handleModelTouchBegan(event, this);
	}

	public void modelTouchesMoved(MotionEvent event) {
		if (ModelTouchMgr.getInstatce().hasTouched()) {
			ModelTouchMgr.getInstatce().handleModelTouchMoved(event, this);
		}	
	}

	public void modelTouchesEnded(MotionEvent event) {
		if (ModelTouchMgr.getInstatce().hasTouched()) {
			ModelTouchMgr.getInstatce().handleModelTouchEnded(event);
		}
	}

	public void modelTouchesCancelled(MotionEvent event) {
		if (ModelTouchMgr.getInstatce().hasTouched()) {
			ModelTouchMgr.getInstatce().handleModelTouchCanceled(event);
		}		
	}

	/**
	 * Scans every model in World and returns the last one in HashMap iteration order whose sprite
	 * box, widened by 10 on each side, contains the point and that has type 0, is alive and is not
	 * a root; during the guide only ID 1 qualifies. Returns null when none match.
	 */
	public Model getTouchedModel(CGPoint point){
		World world = World.getWORLD();
		HashMap<Integer, Model> modelList = world.getAllModel();
		Iterator<Model> iterator = modelList.values().iterator();
		Model selectedModel = null;
		
		while (iterator.hasNext()){
			Model model = null;
			model = iterator.next();
			
			if (model != null){
				if (model.mSprite != null){
					float threshold = 10;
					AABBox2 boundingBox = model.mSprite.mBoundingBox;

					//点在包围盒(含阈值)外
					boolean selectedFlag = ((point.x < boundingBox.mX1 - threshold) ? true : false) ||
							((point.y < boundingBox.mY1 - threshold) ? true : false) ||
							((point.x > boundingBox.mX2 + threshold) ? true : false) ||
							((point.y > boundingBox.mY2 + threshold) ? true : false);
						
					if((selectedFlag != true) 
						&& (model.mModelType == 0)
						&& (model.isDie() == false)
						&& (model.mRoot != true)
						&& ((GuideMgr.getInstance().isInGuide() == false) 
							|| (model.mID == 1)))				
					{
						selectedModel = model;
					}
				}
			}
		}

		return selectedModel;
	}

	@Override
	public void debug(){
		mAction.mID = Action.ActionID.ACTION_DEBUG;
	}
	
	/**
	 * Centres the hint horizontally on the position, with the top edge 40 percent of its height
	 * above it; getWidth and getHeight are 0 until the image has been laid out.
	 */
	public void showReviveHintAni(boolean isShow, CGPoint position){
		if(mReviveHintAni != null){
			int width = mReviveHintAni.getWidth();
			int height = mReviveHintAni.getHeight();
			
			AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(width, height, (int)(position.x - width * 0.5f), (int)(position.y - height * 0.4f));
			mReviveHintAni.setLayoutParams(lp);
			
			if(isShow == true){
				mReviveHintAni.setVisibility(View.VISIBLE);
			}
			else{
				mReviveHintAni.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	/**
	 * If money is short, the game pauses and a menu is queued: without a resume button when every
	 * player is dead, otherwise with resume and the purchase hint text.
	 */
	public void revivePlayer(Model model){
		int reviveOneMoney = World.getWORLD().getReviveOneMoney();
		
		if(reviveOneMoney > World.getWORLD().mMoney)
		{
			//金币不足
			World.getWORLD().pauseGame(World.PAUSE_STATE.PAUSE_STATE_NORMAL);
			
			if(World.getWORLD().mIsAllPlayerDie == true){
				toInitMenuViewWithResumeButton(false, null);
			}else{
				String menuInfo = Common.getText(R.string.REVIVE_IAP_INFO);
				toInitMenuViewWithResumeButton(true, menuInfo);
			}
		}else{
			World.getWORLD().revivePlayer(model);
		}
	}
	
	public void toBag(){
		
	}
	
	public void backToWorldMap(){
		// Only sets mAction.mID; the transition itself is not carried out here.
		mAction.mID = Action.ActionID.ACTION_OPEN_MENU_VIEW;
	}

	/**
	 * Glides the camera so the given player is centred, over the default 0.3 seconds.
	 */
	public void togglePlayer(Model playerModel){
		if(playerModel != null){
			moveCameraTo(playerModel.mPosition);
		}
	}
	
	@Override
	public void refreshView(){
		//更新血量
		if((!World.getWORLD().mIsChallengeMode) && ChapterMgr.getInstance().isBossSubChapter() && ChapterMgr.getInstance().isBossChapter()){
			updateBossHPBar();
		}
		
		if(World.getWORLD().mIsChallengeMode && (!World.getWORLD().mIsChallengeFail)){
			refreshChallengeClockLabel();
		}
		
		// Capturing clears its flag, so the status bar is snapshotted once per request.
		if(isToCaptureStatusView){
			captureStatusView();
			isToCaptureStatusView = false;
		}
		
		// The rank view is added to the screen here and only drawn by draw after isToDrawRankView
		// is set.
		if(isToRank){
			isToRank = false;
			Utility.debug("GameView refreshView: add mChallengeRankView");
			this.addView(mChallengeRankView);
			isToDrawRankView = true;
		}
		
		int updateMoney = World.getWORLD().mMoney;
		int updateLevel = World.getWORLD().mLevel;

		if(mStatusView != null){
			mStatusView.refreshView();
			
			// This has to run before refreshMoneyLabel and updateExpBar update the displayed
			// values below; after them, the difference would never be seen.
			if((mDisplayMoney != updateMoney) || 
				(updateLevel != mDisplayLevel)){
				mStatusView.refreshRevivePrice();
			}
		}
		
		//新手引导中的界面更新
		if(GuideMgr.getInstance().isInGuide()){			
			// GuideMgr raises these flags; the web views are removed here, and removing the third
			// one swaps in the plain text guide view.
			if(GuideMgr.getInstance().isToRemoveWebView2){
				GuideMgr.getInstance().mGuideInWebView2.clearAnimation();
				removeView(GuideMgr.getInstance().mGuideInWebView2);
				GuideMgr.getInstance().isToRemoveWebView2 = false;
			}
			if(GuideMgr.getInstance().isToRemoveWebView3){				
				GuideMgr.getInstance().mGuideInWebView3.clearAnimation();
				removeView(GuideMgr.getInstance().mGuideInWebView3);
				removeView(mCurrentGuideInfoView);//释放webview引导图片
				
				addView(GuideMgr.getInstance().mGuidePureTextView);
				
				GuideMgr.getInstance().isToRemoveWebView3 = false;
			}
			
			//拖屏移动屏幕
			if(GuideMgr.getInstance().isToDragScreen == true){
				updateDragScreenAni();
			
				GuideMgr.getInstance().mTimeCounter += MainController.mTimeDelta;
				if(GuideMgr.getInstance().mTimeCounter >= 3f){ //3秒后重置动画
					GuideMgr.getInstance().mTimeCounter = 0.0f;
					showDragScreenAni();
				}
			}
			
			// After 4 seconds of waiting the finger drag hint is shown and the counter restarts;
			// this shares mTimeCounter with the drag-screen timer above.
			if(GuideMgr.getInstance().isToShowDragWait == true){			
				GuideMgr.getInstance().mTimeCounter += MainController.mTimeDelta;
				if(GuideMgr.getInstance().mTimeCounter >= 4f){ //4秒后显示拖拽界面的动画
					GuideMgr.getInstance().mTimeCounter = 0.0f;
					GuideMgr.getInstance().mView.showDragAni(true);
				}
			}
		}
		
		//更新cashLabel
		refreshMoneyLabel();
		
		//doHintLogic
		((GameStage)mStage).doHintLogic();
		
		//更新经验条
		updateExpBar();
		
		// A failed challenge waits until the defeat animation finishes, then pauses and opens the
		// menu without a resume button; the menu's delegate check keeps it from being added twice.
		if(World.getWORLD().mIsChallengeMode){
			if(World.getWORLD().mIsChallengeFail){
				if(mDefeatAni0.isPlaying() == false){
					Common.getText(R.string.CHALLENGE_BARRIER_FAIL);
					World.getWORLD().pauseGame(World.PAUSE_STATE.PAUSE_STATE_NORMAL);
					initMenuViewWithResumeButton(false, null);
				}
			}
		}
		
		//更新GuideMgr
		if(GuideMgr.getInstance().isInGuide()){
			// A finished guide step advances once, and clearing isDone stops it advancing again on
			// the next refresh.
			if(GuideMgr.getInstance().isDone == true){
				GuideMgr.getInstance().nextStep();
				GuideMgr.getInstance().isDone = false;
			}
			
			//更新引导动画
			updateSelectAni();
			updateMpTipAni();
			updateDragAni(MainController.mTimeDelta);
		}
		
		// The deferred requests below each clear their flag before acting, so each request is
		// handled once.
		if(toShowSelectAni == true){
			showSelectAni(isShowSelectAni);
			toShowSelectAni = false;
		}
		
		if(isToInitMenuView == true)
		{
			isToInitMenuView = false;
			initMenuViewWithResumeButton(isWithResume, mMenuInfo);
		}
		
		if(isToBackToWorldMap == true)
		{
			isToBackToWorldMap = false;
			actionBackToWorldMap();
		}
		
		if(isToShowItemInfo == true)
		{
			isToShowItemInfo = false;
			addView(((GameStage)mStage).mItemIntroView);
		}
		
		if(isToHideItemInfo == true)
		{
			isToHideItemInfo = false;
			
			removeView(((GameStage)mStage).mItemIntroView);
			((GameStage)mStage).mItemIntroView = null;
		}
		
		//游戏应该返回菜单，则初始化菜单
		if(World.getWORLD().mPauseState == World.PAUSE_STATE.PAUSE_STATE_EXIT
				&& GuideMgr.getInstance().isInGuide() == false)
		{
			initMenuViewWithResumeButton(true, null);
			World.getWORLD().pauseGame(World.PAUSE_STATE.PAUSE_STATE_NORMAL);
		}
	}
	
	/**
	 * Rewrites the label only when World's money differs from the value shown.
	 */
	public void refreshMoneyLabel(){
		if(mDisplayMoney != World.getWORLD().mMoney){
			mDisplayMoney = World.getWORLD().mMoney;
			mMoneyLabel.setText(String.format("%d", mDisplayMoney));
		}
	}
	
	public void refreshWorldMenuView(){
		mWorldMenuView.refresh();
	}
	
	/**
	 * Stores the arguments for refreshView, which builds the menu later.
	 */
	public void toInitMenuViewWithResumeButton(boolean isWithResume, String info){
		isToInitMenuView = true;
		this.isWithResume = isWithResume;
		this.mMenuInfo = info;
	}

	/**
	 * Asks IAPMgr for products if none have been fetched, then builds and adds the menu only while
	 * it has no delegate, so repeated calls add it once.
	 */
	public void initMenuViewWithResumeButton(boolean isWithResume, String info){
		if(IAPMgr.getIntance().mHasGotProductList == false){
			IAPMgr.getIntance().requestProductFromAppStore();
		}
		
		ArrayList<String> productList = IAPMgr.getIntance().mProductList;
		if(mWorldMenuView.mDelegate == null){
			mWorldMenuView.initWithProductList(productList, isWithResume, info);
			mWorldMenuView.mDelegate = this;
			addView(mWorldMenuView);
		}
	}
	
	public void updateMonsterHintView(){
		
	}
	
	/**
	 * Pulses alpha by 25 per call between 0 and 255: from 255 it falls 230 … 5, clamps -20 to 0,
	 * then rises again.
	 */
	public void updateReviveHintAni(){
		if(mReviveHintAni != null){
			if(reviveHintAni_alpha >= 255){
				mGuideAlphaDir = -1;
			}
			else if(reviveHintAni_alpha <= 0){
				mGuideAlphaDir = 1;
			}
			
			int alphaDelta = 25;
			reviveHintAni_alpha += mGuideAlphaDir * alphaDelta;
			
			if(reviveHintAni_alpha < 0){
				reviveHintAni_alpha = 0;
			}else if(reviveHintAni_alpha > 255){
				reviveHintAni_alpha = 255;
			}
			
			mReviveHintAni.setAlpha(reviveHintAni_alpha);
		}
	}
	
	/**
	 * Rebuilds the bar and label only when experience or level changed, cropping imageExp to exp ×
	 * 332 / required, with at least 1 pixel.
	 */
	public void updateExpBar(){
		int updateExp = World.getWORLD().mExp;
		int updateLevel = World.getWORLD().mLevel;
		
		if((mDisplayExp != updateExp) ||
				(updateLevel != mDisplayLevel)){
			mDisplayExp = updateExp;
			mDisplayLevel = updateLevel;
			
			int reqExp = LevelDataMgr.getInstance().getReqExp(World.getWORLD().mLevel + 1);
			int exp = World.getWORLD().mExp;
			if(World.getWORLD().mLevel == LevelDataMgr.MAX_LEVEL){
				// At max level the requirement equals current experience, so the bar is full; if
				// experience is 0 both are 0, the division is skipped and the width becomes 1.
				reqExp = exp;
			}
			
			int width = 0;
			
			if(reqExp != 0){
				// Example: 150 of 600 gives 83 pixels. The product exp × 332 is int arithmetic and
				// leaves int range once exp passes about 6.46 million.
				width = (exp * 332) / reqExp;
			}
			
			if(width < 1){
				width = 1;
			}
			
			Bitmap temp = Bitmap.createBitmap(imageExp, 0, 0, width, 10);
			mExpBar.setImageBitmap(temp);
			
			//更新经验值文字
			String expText;
			
			if(World.getWORLD().mLevel == LevelDataMgr.MAX_LEVEL){
				expText = String.format("Lv.%d EXP max/max", World.getWORLD().mLevel);
			}else{
				expText = String.format("Lv.%d EXP %d/%d", 
						World.getWORLD().mLevel,
						World.getWORLD().mExp,
						LevelDataMgr.getInstance().getReqExp(World.getWORLD().mLevel + 1));	
			}

			Utility.debug("GameView refreshView: Exp text is " + expText);
			
			mExpLabel.setText(expText);
		}
	}
	
	/**
	 * Hides the boss UI once HP reaches 0; otherwise scales the fill to HP / max HP, clamped
	 * between 1 pixel and the full width.
	 */
	public void updateBossHPBar(){
		if(!World.getWORLD().mIsChallengeMode){
			Model bossModel = World.getWORLD().mBossMonster;
			
			if(bossModel != null && (!World.getWORLD().mIsChallengeMode)){
				if(bossModel.mHP <= 0){
					hiddenBossHPBar();
				}else if(mHPBar != null && mHPBar.getVisibility() == View.INVISIBLE){
					// Once hidden, the bar stays hidden even while a boss with HP remains.
					return;
				}else{
					float hpPercent = (float) bossModel.mHP / bossModel.getValue(Model.VALUE_HP);
					// Example: full width 200 and 300 of 1200 HP gives 50 pixels.
					float currentWidth = mHPBarWidth * hpPercent;
					
					if(currentWidth < 1) currentWidth = 1;
					else if(currentWidth >= mHPBarWidth){
						currentWidth = mHPBarWidth;
					}
					
					if(bossHP != null){
						// Crops the bitmap currently held in bossHP to that width and stores the
						// result back in bossHP.
						bossHP = Bitmap.createBitmap(bossHP, 0, 0, (int)currentWidth, bossHP.getHeight());
					}
					if(mHPBar != null){
						mHPBar.setImageBitmap(bossHP);
					}
				}
			}
		}
	}
	
	/**
	 * Hides the fill, background and face; each may be null when boss UI was never built.
	 */
	private void hiddenBossHPBar() {
		if(mHPBar != null){
			mHPBar.setVisibility(View.INVISIBLE);
		}
		if(mHPBgBar != null){
			mHPBgBar.setVisibility(View.INVISIBLE);
		}
		if(mBossHeadImg != null){
			mBossHeadImg.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Runs only while the tip is visible: one scale step, then one alpha step.
	 */
	public void updateMpTipAni(){
		if(mMpTipAni == null || mMpTipAni.getVisibility() == View.INVISIBLE){
			return;
		}
		
		updateMPTipScaleOnce();
		updateMPTipAlpha();
	}

	/**
	 * Alpha moves by 10 with no clamp; from 255 it goes 245 … 5, -5, then reverses to 5, so the
	 * value can briefly be below 0.
	 */
	private void updateMPTipAlpha() {
		if(mpTipAni_alpha >= 255){
			mGuideAlphaDir = -1;
		}
		else if(mpTipAni_alpha <= 0){
			mGuideAlphaDir = 1;
		}
		
		int alphaDelta = 10;
		mpTipAni_alpha += mGuideAlphaDir * alphaDelta;
		
		mMpTipAni.setAlpha(mpTipAni_alpha);
	}
	
	/**
	 * Lowers mSelectScale by 0.05 per call until it reaches 0.73, about ten calls from 1.2 or six
	 * from 1.0; showMpTipAni re-arms it by clearing the flag.
	 */
	private void updateMPTipScaleOnce() {
		if(mMPTipScaleFlag == false){
			float scaleDelta = -0.05f;
			mSelectScale += scaleDelta;
			if(mSelectScale <= 0.73f){
				mMPTipScaleFlag = true;
			}
		}
	}

	/**
	 * While drag guidance is on, advances both target animations and moves the finger on a
	 * throw-like arc that is hidden once it lands back at its start height.
	 */
	public void updateDragAni(float dt){
		if(mDragGuide){
			if(mDragTargetAni1 != null){
				mDragTargetAni1.update(dt);
			}
			if(mDragTargetAni2 != null){
				mDragTargetAni2.update(dt);
			}
				
			if(mDragAni.getVisibility() == View.INVISIBLE){
				return;
			}
	
			float velocityX = 120 * Device.mUIScale.x;
			float velocityY = -200 * Device.mUIScale.y;
			float gravity = 180;
			
			mTimerCounter += dt;
			
			int initx = DRAG_ANI_INIT_X;
			int inity = DRAG_ANI_INIT_Y;
			float x = initx + mTimerCounter * velocityX;
			// y = start + t × vy + 90 t²; with vy -200 at UI scale 1 it returns to the start after
			// about 2.22 seconds, having moved x about 267 pixels.
			float y = inity + mTimerCounter * velocityY + 0.5f * gravity * mTimerCounter * mTimerCounter;
			int targety = DRAG_ANI_INIT_Y;
			
			// Clamping keeps the finger from dropping below its start, so it makes a single
			// up-and-down pass.
			if(y >= inity){ //只有一次往返动作
				y = inity;
			}
		
			AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(mDragAni.getWidth(), mDragAni.getHeight(), (int)x, (int)y);
			mDragAni.setLayoutParams(lp);
			
			if(y == targety){
				mDragAni.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Selection scale and flag that the guide init paths and the MP tip methods set.
	 */
	float mSelectScale;
	boolean mSelectFlag;
	/**
	 * Pulses the highlight alpha by 25 per call and bobs the arrow 2 pixels per call, moving down
	 * while alpha rises and up while it falls; does nothing outside the guide or when both images
	 * are hidden.
	 */
	public void updateSelectAni(){
		if(mSelectAni == null || mSelectAni2 == null){
			return;
		}
		if((mSelectAni.getVisibility() == View.INVISIBLE) &&
				(mSelectAni2.getVisibility() == View.INVISIBLE)){
			return;
		}
		
		if(GuideMgr.getInstance().isInGuide() == false){
			return;
		}

		if(selectAni_alpha >= 255){
			mGuideAlphaDir = -1;
		}
		else if(selectAni_alpha <= 0){
			mGuideAlphaDir = 1;
		}
		
		if(mGuideAlphaDir == 1) {
			mSelectAni2Y += 2;
		} else {
			mSelectAni2Y -= 2;
		}
		
		int alphaDelta = 25;
		selectAni_alpha += mGuideAlphaDir * alphaDelta;
		
		if(selectAni_alpha < 0){
			selectAni_alpha = 0;
		}else if(selectAni_alpha > 255){
			selectAni_alpha = 255;
		}	
		
		mSelectAni.setAlpha(selectAni_alpha);	
		
			// The arrow is re-laid out at a fixed 46 by 54 from the stored x and y each call.
			AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(46, 54, (int)mSelectAni2X, (int)mSelectAni2Y);
			mSelectAni2.setLayoutParams(lp);
	}
	
	public void retreat(){
		mAction.mID = Action.ActionID.ACTION_BACK_TO_TITLE;
	}
	
	public void toRefreshMoneyLabel()
	{
		isRefreshMoneyLabel = true;
	}
	
	public void toBackToWorldMap(){
		isToBackToWorldMap = true;
	}
	
	/**
	 * Confirm dialog id 0 is how confirmTouched recognises this back-to-map dialog.
	 */
	private void actionBackToWorldMap(){
		String string = Common.getText(R.string.CON_BACK_WORLD_MAP);
		ConfirmView confirmView = new ConfirmView(MainController.mContext);
		confirmView.initWith(string);
		confirmView.delegate = this;
		confirmView.setId(0);
		addView(confirmView);
	}
	
	public void actionReplay(){
		mAction.mID = Action.ActionID.ACTION_CHALLENGE_REPLAY;
	}
	
	public void actionBackToChallengeView(){
		mAction.mID = Action.ActionID.ACTION_CHALLENGE_BARRIER;
	}
	
	@Override
	public void confirmTouched(int buttonIndex, ConfirmView confirmView) {
		SoundMgr.getInstance().playSoundWith(1001);
		
		if(confirmView.getId() == 0){
			if(buttonIndex == 0){
				removeView(confirmView);
			}else if(buttonIndex == 1){
				removeView(confirmView);
				stopAllEffAni();
				World.getWORLD().resumeGame();
				
				if(World.getWORLD().mIsChallengeMode){
					World.getWORLD().mIsChallengeMode = false;
					mStage.nextStage = Stage.StageID.STAGE_CHALLENGE;
				}else{
					mStage.nextStage = Stage.StageID.STAGE_SUB_WORLD_MAP;
				}
			}
		}
	}

	/**
	 * Fades the current guide view in over one second; when the fade ends, animationDidStop starts
	 * the slide to the top-left corner.
	 */
	public void startAlphaAnimationForGuide(){
	    //渐现动画   
		Animation ainmation = new AlphaAnimation(0.1f, 1.0f);
		ainmation.setDuration(1000);
		mCurrentGuideInfoView.startAnimation(ainmation);
		
		ainmation.setAnimationListener(new Animation.AnimationListener(){
	    	public void onAnimationEnd(Animation a){
	    		animationDidStop();
	        }
			public void onAnimationRepeat(Animation arg0) {
				
			}
			public void onAnimationStart(Animation arg0) {
				
			}
	    }); 
	}
	
	/**
	 * Same fade as above for any view, chained to that view's slide.
	 */
	public void startAlphaAnimationForGuide(final UIView view){
	    //渐现动画   
		Animation ainmation = new AlphaAnimation(0.1f, 1.0f);
		ainmation.setDuration(1000);
		view.startAnimation(ainmation);
		
		ainmation.setAnimationListener(new Animation.AnimationListener(){
	    	public void onAnimationEnd(Animation a){
	    		startFrameAnimationForGuide(view);
	        }
			public void onAnimationRepeat(Animation arg0) {
				
			}
			public void onAnimationStart(Animation arg0) {
				
			}
	    }); 
	}
	
	/**
	 * Slides the guide view by minus its left and top offsets, to the origin, over one second;
	 * view animations do not move the layout, so the end handler clears the animation and sets the
	 * layout to (0, 0) to keep it there.
	 */
	public void startFrameAnimationForGuide(){
		float offsetX = mCurrentGuideInfoView.getLeft();
		float offsetY = mCurrentGuideInfoView.getTop();
		
		Utility.debug("GameView startFrameAnimationForGuide : x =" + offsetX + "  y = " + offsetY);
		
		Animation ainmation = new TranslateAnimation(0, -offsetX, 0, -offsetY);
		ainmation.setDuration(1000);
		mCurrentGuideInfoView.startAnimation(ainmation);
		
		ainmation.setAnimationListener(new Animation.AnimationListener(){
	    	public void onAnimationEnd(Animation a){
				mCurrentGuideInfoView.clearAnimation();
				mCurrentGuideInfoView.setLayoutParams(new AbsoluteLayout.LayoutParams(mCurrentGuideInfoView.getWidth(), mCurrentGuideInfoView.getHeight(), 0 , 0));
	        }
	    	public void onAnimationRepeat(Animation a){
	        }
	    	public void onAnimationStart(Animation a){
	        }
	    }); 
	}
	
	/**
	 * Same slide to the origin for any view, with the same layout update at the end.
	 */
	public void startFrameAnimationForGuide(final UIView view){
		float offsetX = view.getLeft();
		float offsetY = view.getTop();
		
		Utility.debug("GameView startFrameAnimationForGuide : x =" + offsetX + "  y = " + offsetY);
		
		Animation ainmation = new TranslateAnimation(0, -offsetX, 0, -offsetY);
		ainmation.setDuration(1000);
		view.startAnimation(ainmation);
		
		ainmation.setAnimationListener(new Animation.AnimationListener(){
	    	public void onAnimationEnd(Animation a){			
				view.clearAnimation();
				view.setLayoutParams(new AbsoluteLayout.LayoutParams(view.getWidth(), view.getHeight(), 0 , 0));
	        }
	    	public void onAnimationRepeat(Animation a){
	        }
	    	public void onAnimationStart(Animation a){
	        }
	    }); 
	}
	
	//引导的动画结束后的反响响应
	public void animationDidStop(){		
		//框动画
		startFrameAnimationForGuide();
	}

	/**
	 * Showing resets the arc timer, puts the finger back at its start with wrap-content size, and
	 * passes player 1 to World.setLastTouchedModel before making it visible.
	 */
	public void showDragAni(boolean isShow){
		if(isShow == true){
			mTimerCounter = 0.0f;
			int initx = DRAG_ANI_INIT_X;
			int inity = DRAG_ANI_INIT_Y;
			
			AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(-2, -2, initx, inity);
			mDragAni.setLayoutParams(lp);
			
			Model lastTouchedModel = World.getWORLD().mPlayer1;
			World.getWORLD().setLastTouchedModel(lastTouchedModel, true, 2.0f);
		}
		
		if(isShow == true){
			mDragAni.setVisibility(View.VISIBLE);
		}else{
			mDragAni.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * The timer advances even while hidden; each call shifts the finger left from its current
	 * position by 15 t², hiding both hints and resetting the timer once it passes 20 percent of
	 * the width (160 on an 800-wide screen).
	 */
	public void updateDragScreenAni(){
		mTimerCounter += MainController.mTimeDelta;
		
		if(mDragScreenAni.getVisibility() == View.INVISIBLE){
			return;
		}
		
		float accelerationX = -30f;
		float offsetX = 0.5f * accelerationX * mTimerCounter * mTimerCounter;
		CGPoint fingerPosition = new CGPoint(mDragScreenAni.getLeft(), mDragScreenAni.getTop());
		
		fingerPosition.x += offsetX;
		if(fingerPosition.x < Common.getWidth() * 0.2f){
			hiddenDragScreenAni();
			mTimerCounter = 0.0f;
		}
		
		AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(mDragScreenAni.getWidth(), mDragScreenAni.getHeight(), (int)fingerPosition.x, (int)fingerPosition.y);
		mDragScreenAni.setLayoutParams(lp);
	}
	
	/**
	 * Places the finger at two thirds of the width and the arrow at the centre, both 40 pixels
	 * above the middle; on 800 by 480 the finger goes to (533, 200).
	 */
	public void showDragScreenAni(){
		mTimerCounter = 0.0f;
		float orginalCoverY = Common.getHeight() * 0.5f;
		float offset = 40;
		float x = Common.getWidth() * 0.667f;
		float y = orginalCoverY - offset;
		
		AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(mDragScreenAni.getWidth(), mDragScreenAni.getHeight(), (int)x, (int)y);
		mDragScreenAni.setLayoutParams(lp);
		mDragScreenAni.setVisibility(View.VISIBLE);
		
		x = (Common.getWidth() - mArrowForward.getWidth()) * 0.5f;
		y = (Common.getHeight() - mArrowForward.getHeight()) * 0.5f - offset;
		lp = new AbsoluteLayout.LayoutParams(mArrowForward.getWidth(), mArrowForward.getHeight(), (int)x, (int)y);
		mArrowForward.setLayoutParams(lp);
		mArrowForward.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Visibility follows the isShowSelectAni field, the same value refreshView passes in.
	 */
	public void showSelectAni(boolean isShow) {
		mSelectScale = 1.0f;
		
		if(isShowSelectAni == true){
			mSelectAni.setVisibility(View.VISIBLE);
			mSelectAni2.setVisibility(View.VISIBLE);
		}else{
			mSelectAni.setVisibility(View.INVISIBLE);
			mSelectAni2.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Replaces both selection images with new ones at the second-step positions, re-storing the
	 * arrow's start for updateSelectAni's bobbing.
	 */
	public void showSelectAni2(boolean isShow) {
		//移除mSelectAni, mSelectAni2
		removeView(mSelectAni);
		removeView(mSelectAni2);
		
		//新增mSelectAni, mSelectAni2
		String path = "other/help_select.png";
		Bitmap bitmap = Utility.initBitmapWithPath(path);
		bitmap = Utility.zoomBitmap(bitmap, 93, 31);
		float x = 50;
		float y = Common.getHeight() - bitmap.getHeight();
		mSelectAni = ViewHelper.addImageTo(this, bitmap, new CGPoint(x, y + 3), false);
		mSelectFlag = true;
		mSelectAni.setVisibility(View.INVISIBLE);
		
		path = "other/help_arrow.png";
		bitmap = Utility.initBitmapWithPath(path);
		x = 76 * Device.mUIScale.x;
		y = 240 * Device.mUIScale.y;
		mSelectAni2X = x;
		mSelectAni2Y = y;
		mSelectAni2 = ViewHelper.addImageTo(this, bitmap, new CGPoint(x, y), false);
		
		if(isShow == true){
			mSelectAni.setVisibility(View.VISIBLE);
			mSelectAni2.setVisibility(View.VISIBLE);
		}else{
			mSelectAni.setVisibility(View.INVISIBLE);
			mSelectAni2.setVisibility(View.INVISIBLE);
		}
	}
	
	public void hiddenMpTipAni(){
		mMpTipAni.setVisibility(View.INVISIBLE);
	}

	/**
	 * When shown, resets the guide timer, sets the text and centres the view; on 800 by 480 a 300
	 * by 200 view goes to (250, 140).
	 */
	public void showGuideInfo(boolean isShow, String string) {
		if(isShow == true){
			mCurrentGuideInfoView.setVisibility(View.VISIBLE);
		}
		else{
			mCurrentGuideInfoView.setVisibility(View.INVISIBLE);
		}
		
		if(mCurrentGuideInfoView != null){
			if(mCurrentGuideInfoView.mWebView != null)
			{
				mCurrentGuideInfoView.mWebView.setAlpha(0);
			}
			
			if(isShow){
				resetGuideRemainTime();
				mCurrentGuideInfoView.setText(string);
				float width = mCurrentGuideInfoView.mWidth;
				float height = mCurrentGuideInfoView.mHeight;
				Utility.debug("GameView showGuideInfo: mCurrentGuideInfoView w = " + width + " h = " + height);
				mCurrentGuideInfoView.setPoint(new CGPoint(Common.getHalfWidth() - width * 0.5f, Common.getHalfHeight() - height * 0.5f));
			}			
		}
	}
	
	public void hideGuideInfo(){
		if(mCurrentGuideInfoView != null){
			mCurrentGuideInfoView.setVisibility(View.INVISIBLE);
		}
	}
	
	public void resetGuideRemainTime(){
		mGuideRemaintime = 0.0f;
	}
	
	/**
	 * Re-arms the one-time scale shrink and starts the alpha pulse rising.
	 */
	public void showMpTipAni() {
		mGuideAlphaDir = 1;
		mMPTipScaleFlag = false;
		
		mMpTipAni.setVisibility(View.VISIBLE);
	}
	
	public void showPlayer2UI(boolean canShow){
		if(mStatusView != null){
			mStatusView.showPlayer2UIForGuide(canShow);	
		}
	}

	/**
	 * Turns on drag guidance, which draw and updateDragAni check; needs initGuideUI to have
	 * created both target animations.
	 */
	public void startDragAni(){
		mDragGuide = true;

		mDragTargetAni1.play();
		mDragTargetAni2.play();
		showDragAni(true);
	}

	public void stopDragAni(){
		mDragGuide = false;

		mDragTargetAni1.stop();
		mDragTargetAni2.stop();
		showDragAni(false);
	}

	public void showPlayer3UI(boolean canShow){
		if(mStatusView != null){
			mStatusView.showPlayer3UIForGuide(canShow);			
		}
	}
	
	public void hiddenDragScreenAni(){
		mDragScreenAni.setVisibility(View.INVISIBLE);
		mArrowForward.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * No victory effects during the guide.
	 */
	public void playWinAni(){
		if(GuideMgr.getInstance().isInGuide()){
			return;
		}
		
		if(mVictoryAni1 != null){
			mVictoryAni1.play();
		}
		
		if(mVictoryAni0 != null){
			mVictoryAni0.play();
		}
	}

	public void playLoseAni(){
		if(mDefeatAni1 != null){
			mDefeatAni1.play();
		}
		if(mDefeatAni0 != null){
			mDefeatAni0.play();
		}
	}
	
	/**
	 * Advances all five effect animations by the frame time; the drag-target animations are
	 * advanced in updateDragAni instead.
	 */
	public void updateAni(float timeDelta){
		if(mLevelAni != null){
			mLevelAni.update(timeDelta);
		}
		
		if(mVictoryAni0 != null){
			mVictoryAni0.update(timeDelta);
		}
		if(mVictoryAni1 != null){
			mVictoryAni1.update(timeDelta);
		}
		
		if(mDefeatAni0 != null){
			mDefeatAni0.update(timeDelta);
		}
		if(mDefeatAni1 != null){
			mDefeatAni1.update(timeDelta);
		}
	}
	
	public void playLevelupAni()
	{
		if(mVictoryAni1 != null)
		{
			mVictoryAni1.play();
		}
		if(mLevelAni != null)
		{
			mLevelAni.play();
		}
	}
	
	/**
	 * Each playing effect is drawn at the map point under the screen centre, (half width + X) × Z,
	 * and scaled by Z to keep its screen size; with half width 400, X 100 and Z 2 that is 1000.
	 * Scale is reset to 1 because the instances are shared.
	 */
	public void drawAni(GL10 gl){
		CGPoint position;
		
		SimpleAnimation ani = mVictoryAni1;
		if(ani != null && ani.isPlaying()){
			position = new CGPoint((Common.getHalfWidth() + mCamera.mX) * mCamera.mZ, (Common.getHalfHeight() + mCamera.mY) * mCamera.mZ);
			ani.setScale(new CGPoint(mCamera.mZ, mCamera.mZ));
			ani.draw(gl, position);
			ani.setScale(new CGPoint(1.0f, 1.0f));
		}
		
		ani = mLevelAni;
		if(ani != null && ani.isPlaying()){
			position = new CGPoint((Common.getHalfWidth() + mCamera.mX) * mCamera.mZ, (Common.getHalfHeight() + mCamera.mY) * mCamera.mZ);
			ani.setScale(new CGPoint(mCamera.mZ, mCamera.mZ));
			ani.draw(gl, position);
			ani.setScale(new CGPoint(1.0f, 1.0f));
		}		
		
		ani = mVictoryAni0;
		if(ani != null && ani.isPlaying()){
			position = new CGPoint((Common.getHalfWidth() + mCamera.mX) * mCamera.mZ, (Common.getHalfHeight() + mCamera.mY) * mCamera.mZ);
			ani.setScale(new CGPoint(mCamera.mZ, mCamera.mZ));
			ani.draw(gl, position);
			ani.setScale(new CGPoint(1.0f, 1.0f));
		}
		
		ani = mDefeatAni1;
		if(ani != null && ani.isPlaying()){
			position = new CGPoint((Common.getHalfWidth() + mCamera.mX) * mCamera.mZ, (Common.getHalfHeight() + mCamera.mY) * mCamera.mZ);
			ani.setScale(new CGPoint(mCamera.mZ, mCamera.mZ));
			ani.draw(gl, position);
			ani.setScale(new CGPoint(1.0f, 1.0f));
		}
		
		ani = mDefeatAni0;
		if(ani != null && ani.isPlaying()){
			position = new CGPoint((Common.getHalfWidth() + mCamera.mX) * mCamera.mZ, (Common.getHalfHeight() + mCamera.mY) * mCamera.mZ);
			ani.setScale(new CGPoint(mCamera.mZ, mCamera.mZ));
			ani.draw(gl, position);
			ani.setScale(new CGPoint(1.0f, 1.0f));
		}
	}
	
	public void stopAllEffAni(){
		if(mVictoryAni0 != null){
			mVictoryAni0.stop();
		}
		if(mVictoryAni1 != null){
			mVictoryAni1.stop();
		}
		if(mDefeatAni0 != null){
			mDefeatAni0.stop();
		}
		if(mDefeatAni1 != null){
			mDefeatAni1.stop();
		}
		if(mLevelAni != null){
			mLevelAni.stop();
		}
	}

	public void initMonsterHintView(String string, int fileID){
		mMonsterHintView = new MonsterHintView(MainController.mContext);
		mMonsterHintView.initWithString(string, fileID);
		addView(mMonsterHintView);
	}
	
	@Override
	public void onBackPressed(){
		if(!GuideMgr.getInstance().isInGuide()){
			mAction.mID = Action.ActionID.ACTION_OPEN_MENU_VIEW;
		}
	}
	
	/**
	 * Counts down only while enemies remain and the game is not paused; at zero it marks the
	 * challenge failed and starts the lose animation, which refreshView then waits on.
	 */
	public void refreshChallengeClockLabel(){
		//提示剩余时间
		if((World.getWORLD().mIsAllEnemyDie == true) || (World.getWORLD().isGamePause() == true))
		{//敌人全部死亡或者游戏暂停
			return;
		}
		
		float timeDelta = MainController.mTimeDelta;
		float lastChallengeRemainTime = mChallengeRemainTime;
		mChallengeRemainTime -= timeDelta;
		
		if(mChallengeRemainTime <= 0){
			World.getWORLD().mIsChallengeFail = true;
			World.getWORLD().mIsLoseAni = true;
		}else if(Math.abs((int)mChallengeRemainTime - (int)lastChallengeRemainTime) >= 1){
			mClockLabel.setText(Common.getTimeTextWithoutSuffix((int)mChallengeRemainTime));
		}
	}
	
	/**
	 * Pauses in the rank state, opens the next chapter, and builds the rank view from the
	 * remaining time; refreshView adds it on its next pass.
	 */
	public void rank(){
		ChallengeMgr challengeMgr = ChallengeMgr.getInstance();
		
		World.getWORLD().pauseGame(World.PAUSE_STATE.PAUSE_STATE_CHALLENGE_RANK);
		challengeMgr.openNextChapter();
		
		float userData = challengeMgr.rank(mChallengeRemainTime);
		int currentChapter = challengeMgr.mSelectedChallengeChapter;
		mChallengeRankView = new ChallengeRankView(MainController.mContext);
		mChallengeRankView.initWith(null, currentChapter + 1, mChallengeRemainTime, userData, this);
		
		isToRank = true;
	}
	
	/**
	 * Snapshots the status bar into a texture for draw; if either the snapshot or the texture is
	 * null, the end step is marked as drawn at once so ending the stage can go on without it.
	 */
	public void captureStatusView(){
		if(mStatusView != null){
			mStatusView.setDrawingCacheEnabled(true);
			Bitmap bitmap = mStatusView.getDrawingCache();
			
			if(bitmap == null){
				GameStage.mStageEndStep = GameStage.GAME_STAGE_END_STEP_DRAWED;
			}else{
				mStatusViewTex = Texture2D.initWithBitmap(bitmap);
				mStatusView.setDrawingCacheEnabled(false);
				
				if(mStatusViewTex == null){
					GameStage.mStageEndStep = GameStage.GAME_STAGE_END_STEP_DRAWED;
				}
			}
		}
	}
}

/*
 * Runs the hero selection screen: three columns, each showing one of World's three player models
 * with its job name, weapon and unlock offer, drawn with OpenGL every frame while Android buttons
 * laid over the same columns take the touches. init loads textures and bitmaps, then creates the
 * overlay buttons, unlock buttons, price labels and the rating hint box. draw paints the
 * background, the rating frame, weapons, players, the start control and the unlock animations, in
 * that order. One shared touch listener dispatches by view id to job cycling, job info popups,
 * purchase launches or the done action. State is shared with World's player models,
 * UnlockDataMgr's unlock records, and the owning stage through mAction and mStage.
 */
package com.lantenor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Data.GameObj.CGRect;
import com.lantenor.Data.GameObj.Model.Icon;
import com.lantenor.Data.GameObj.Model.Model;
import com.lantenor.Data.ModelSprite;
import com.lantenor.Data.UnlockDataMgr;
import com.lantenor.Data.World;
import com.lantenor.Graphics.Helper;
import com.lantenor.Graphics.OpenGL.Texture2D;
import com.lantenor.Graphics.SimpleAni.SimpleAniMgr;
import com.lantenor.Graphics.SimpleAni.SimpleAnimation;
import com.lantenor.IAP.IAPMgr;
import com.lantenor.Stage.SelectPlayerStage;
import com.lantenor.Utility.Common;
import com.lantenor.Utility.Device;
import com.lantenor.Utility.OutlineLabel;
import com.lantenor.Utility.SoundMgr;
import com.lantenor.Utility.Utility;
import com.lantenor.heroes.MainActivity;
import com.lantenor.heroes.R;
import com.lantenor.main.Action;
import com.lantenor.main.GLViewListener;
import com.lantenor.main.MainController;
import com.lantenor.main.UIView;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class SelectPlayerView extends UIView implements GLViewListener {
	
	/**
	 * Ids given to the three unlock buttons; the touch listener and buyUnlockIAP map them back to
	 * columns 1 to 3.
	 */
	public static final int SELECT_VIEW_TAG_PLAYER1_UNLOCK=200;
	public static final int SELECT_VIEW_TAG_PLAYER2_UNLOCK=201;
	public static final int SELECT_VIEW_TAG_PLAYER3_UNLOCK=202;
	
	/**
	 * Ids of the job buttons, used both as view ids and as the action ids that action() switches
	 * on.
	 */
	public static final int SELECT_VIEW_TAG_PLAYER1_JOB=100;
	public static final int SELECT_VIEW_TAG_PLAYER2_JOB=101;
	public static final int SELECT_VIEW_TAG_PLAYER3_JOB=102;

	/**
	 * Ids of the weapon overlay buttons; the touch listener has no case for them, so touches on
	 * them fall to its default branch.
	 */
	public static final int SELECT_VIEW_TAG_PLAYER1_WEAPON=103;
	public static final int SELECT_VIEW_TAG_PLAYER2_WEAPON=104;
	public static final int SELECT_VIEW_TAG_PLAYER3_WEAPON=105;
	
	
	public static final int WEAPON_BUTTON_HEIGHT=62;
	public static final int WEAPON_BUTTON_WIDTH=160;
	
	public static final int WEAPON_BUTTON_HEIGHT_IPAD=150;
	public static final int WEAPON_BUTTON_WIDTH_IPAD=342;
	
	/**
	 * Computed once when the class loads, so Device.mUIScale must already hold its final value by
	 * then; at a scale of (2, 1) the second column sits at (480, 210). These are the anchors that
	 * getPositionInViewByModel hands to players.
	 */
	public static final CGPoint POSITION_PLAYER1=new CGPoint(80*Device.mUIScale.x,210*Device.mUIScale.y);
	public static final CGPoint POSITION_PLAYER2=new CGPoint(240*Device.mUIScale.x,210*Device.mUIScale.y);
	public static final CGPoint POSITION_PLAYER3=new CGPoint(400*Device.mUIScale.x,210*Device.mUIScale.y);
	
	public static final CGPoint POSITION_PLAYER1_IPAD=new CGPoint(170.72f,516.0f);
	public static final CGPoint POSITION_PLAYER2_IPAD=new CGPoint(512.16f,516.0f);
	public static final CGPoint POSITION_PLAYER3_IPAD=new CGPoint(853.6f,516.0f);
	
	/**
	 * Size of a job or weapon overlay button, also fixed at class load from the UI scale, for
	 * example 320 by 175 at scale (2, 1).
	 */
	public static final int PLAYER_BUTTON_WIDTH=(int) (160*Device.mUIScale.x);
	public static final int PLAYER_BUTTON_HEIGHT=(int) (175*Device.mUIScale.y);
	
	public static final int PLAYER_BUTTON_WIDTH_IPAD=342;
	public static final int PLAYER_BUTTON_HEIGHT_IPAD=420;
	
	/**
	 * Request code and product ids that buyUnlockIAP passes to launchPurchaseFlow; jobs 3, 4 and 5
	 * map to the first, second and third id in turn.
	 */
	static final int RC_REQUEST = 10001;
	static final String SKU_PRIEST = "com.gameislive.herosway.unlock1";
	static final String SKU_MERCENARY = "com.gameislive.herosway.unlock2";
	static final String SKU_DEMONHUNTER = "com.gameislive.herosway.unlock3";
	static final String STR_PAYLOAD = "DEVELOPER_PAYLOAD_PLACEHOLDER";

	/**
	 * Checked and cleared by refreshView, which then adds the stage's hint view once.
	 */
	public boolean isToAddHint = false;//是否要加提示视图
	
	SelectPlayerView mSelectPlayerView = this;
	
	//强化建议，显示图片+强化建议文字,windows居中显示
	Texture2D mRatingRectangle;
	/**
	 * Animation for the rating frame; draw shows it while it plays and shows the static
	 * mRatingRectangle once it has stopped.
	 */
	SimpleAnimation mRatingRectangleAni;
	/**
	 * Last rating index applied through refreshRatingUI; it starts at 0, which matches the
	 * rating_0 icon loaded in initRatingUI.
	 */
	int mCurRatingStringIndex;
	UIView mRatingBgView;
	/**
	 * While true, action() ignores every job change request.
	 */
	public boolean mSelectGuide;
	ImageView mRatingImageView;
	/**
	 * When false, draw skips the rating frame; refreshRatingUI clears it for a negative index.
	 */
	boolean mHasDrawRectangle;
	
	Texture2D mLabelBg;
	
	Button actionButton1;
	Button actionButton2;
	Button actionButton3;
	
	Button weaponButton1;
	Button weaponButton2;
	Button weaponButton3;
	Button doneButton;
	
	Button mUnlockButton1;
	Button mUnlockButton2;
	Button mUnlockButton3;
	
	OutlineLabel mPriceLabel1;
	OutlineLabel mPriceLabel2;
	OutlineLabel mPriceLabel3;
	
	OutlineLabel mRatingLabel;
	
	ImageButton infoButton1;
	ImageButton infoButton2;
	ImageButton infoButton3;
	
	/**
	 * Gates drawUnlockAni inside draw; init sets it to false.
	 */
	public boolean mNeedDrawUnlockAni;
	
	Texture2D mBg;
	Texture2D mImgPlayerShadow;
	Texture2D mImgPlayerArrow;
	Texture2D mImgWeaponArrow;
	Texture2D mImgStart;
	Texture2D mImgUnknownCharacter;
	
	/**
	 * Bobbing sword animation drawn behind the start text, built in initImage.
	 */
	public SimpleAnimation mStartAni;
	
	/**
	 * A single unlock animation shared by all three columns in drawUnlockAni, so the columns stay
	 * in step.
	 */
	SimpleAnimation mUnlockAni1;
	
	
	/**
	 * Weapon images, indexed by weapon type plus one (see getWeaponImg).
	 */
	ArrayList<Texture2D> mWeaponImgList;
	/**
	 * Job name images, indexed by job id (see getJobImg).
	 */
	ArrayList<Texture2D> mJobNameImgList;
	
	/**
	 * Info button faces: info is the resting image and info2 the pressed one, swapped by the touch
	 * listener.
	 */
	Bitmap info;
	Bitmap info2;
	
	
	/**
	 * Everything is built eagerly here, so the view is complete as soon as it is constructed.
	 */
	public SelectPlayerView(Context context) {
		super(context);
		
		init();
	}
	
	
	@Override
	public void draw(GL10 gl) {
		// Identity scale passed to every static texture draw in this frame.
		CGPoint scale = new CGPoint(1f,1f);
		
		
		//draw bg
		
		if (mBg == null)
		{
			// Reloads the background from the same path initImage uses if the texture has been
			// released.
			Utility.error("null bg in selectPlayerView, re-init!");
			mBg = Texture2D.initWithPath("UI/SD/bg_selectplayer.png");
		}
		// Drawn first and centered on screen. Every later draw in this method paints over it, so
		// the order of the calls below decides what lies on top.
		mBg.draw(gl, new CGPoint((float)(Common.getHalfWidth()), (float)(Common.getHalfHeight())), scale);
		
		
		//draw rating
		if (mHasDrawRectangle)
		{
			// The frame is centered horizontally and sits 10 scaled units above the vertical
			// center.
			int posy = (int)(Common.getHalfHeight() - 10f*Device.mUIScale.y);
			// The animation advances by the frame delta only while it plays; once it has finished,
			// the static texture takes its place.
			if (mRatingRectangleAni.isPlaying())
			{
				float deltaTime = MainController.mTimeDelta;
				mRatingRectangleAni.update(deltaTime);
				mRatingRectangleAni.draw(gl, new CGPoint((float)(Common.getHalfWidth()), posy));
			}
			else
			{
				mRatingRectangle.draw(gl, new CGPoint((float)(Common.getHalfWidth()), posy), scale);
			}
		}
		
		//draw Weapon
		drawWeapon(gl, scale);
		
		//draw Player
		drawPlayer(gl, scale);
		
		//draw Start
		drawStartButton(gl, scale);
		
		//draw unlock ani
		if (mNeedDrawUnlockAni)
		{
			// Drawn last, so the unlock markers lie above the players and weapons.
			drawUnlockAni(gl, scale);
		}
	}

	/**
	 * The order matters. initImage creates the texture lists, and initBitmap must load info before
	 * initButton hands it to the info buttons. initUnlockButton and initRatingUI add their views
	 * after the column buttons, so those views lie above them.
	 */
	public void init(){
		
		initImage();
		
		// Started here, but it only advances inside drawUnlockAni.
		mUnlockAni1 = null;
		mUnlockAni1 = SimpleAniMgr.getInstance().initUnlockAni();
		mUnlockAni1.play();
		
		String labelBgName = "other/labelBg.png";
		mLabelBg = Texture2D.initWithPath(labelBgName);
		
		initBitmap();
		initButton();
		
		initUnlockButton();
		
		//强化建议
		initRatingUI();
		
		// Guide mode starts on, so the job buttons do nothing until mSelectGuide is set to false.
		mSelectGuide = true;
		
		mNeedDrawUnlockAni = false;
	}


	
	
	@Override
	public void clean(){
		// Recycles the info bitmaps and empties both texture lists. After this, getJobImg returns
		// null for every job, and the info bitmaps must not be shown again.
		recycleBitmap();
		
		mWeaponImgList.clear();
		mJobNameImgList.clear();
	}
	
	

	
	/**
	 * Sets up the rating hint: a frame texture drawn in GL, plus an Android view holding a
	 * blinking background, a rating icon and an outlined text label.
	 */
	public void initRatingUI(){
		String tex = "selectPlayer/rectangle.png";
		mRatingRectangle = Texture2D.initWithPath(tex);
		mHasDrawRectangle = true;
		mRatingRectangleAni = SimpleAniMgr.getInstance().initRectangleAni();
		
		
		// Both hint frames are scaled by the UI scale, and the view takes the first frame's size.
		Bitmap image0 = Utility.zoomBitmap("selectPlayer/popbox_hint_1.png", Device.mUIScale.x, Device.mUIScale.y);
		Bitmap image1 = Utility.zoomBitmap("selectPlayer/popbox_hint_2.png", Device.mUIScale.x, Device.mUIScale.y);
		
		mRatingBgView= new UIView(MainController.mContext);
		mRatingBgView.setLayoutParams(new AbsoluteLayout.LayoutParams(image0.getWidth(), image0.getHeight(), 0, 0));
		BitmapDrawable dd0 = new BitmapDrawable(image0);
		BitmapDrawable dd1 = new BitmapDrawable(image1);
		// Two 250 ms frames on a loop swap the background every quarter second, completing a full
		// cycle every half second.
		AnimationDrawable softKeyBoardAnim = new AnimationDrawable();
		softKeyBoardAnim.addFrame(dd0, 250);
		softKeyBoardAnim.addFrame(dd1, 250);
		softKeyBoardAnim.setOneShot(false);
		softKeyBoardAnim.start();
		
		
		mRatingBgView.setBackgroundDrawable(softKeyBoardAnim);
		addView(mRatingBgView);
		
		CGPoint pos = new CGPoint(5*Device.mUIScale.x,10*Device.mUIScale.y);
		Bitmap image = Utility.zoomBitmap("selectPlayer/rating_0.png", Device.mUIScale.x, Device.mUIScale.y);
		mRatingImageView = ViewHelper.addImageTo(mRatingBgView, image, pos, false);
		
		
		int fontsize = 16;
		int textColor = Color.argb(0xFF, 242, 212, 136);
		int strokeColor = Color.argb(0xFF, 36, 15, 2);
		float strokeLineWidth = 2.0f;
		// The label starts right of the icon: its x is the icon's x plus the icon's width, so at
		// scale 1 a 30 pixel wide icon puts it at 35. Its y, width and height stay unscaled.
		CGRect rect = new CGRect(pos.x + image.getWidth(),10,75,25);
		
		
		
		mRatingLabel = ViewHelper.addOutLineLabelTo(mRatingBgView, null, Paint.Align.LEFT, rect, fontsize, strokeLineWidth, textColor, strokeColor,"font/MAFT____.TTF");
	}
	
	
	//重新设置强化建议
	public void refreshRatingUI(int index){
		// Does nothing until initRatingUI has created the label and the icon.
		if (mRatingLabel != null && mRatingImageView != null)
		{
			// A negative index hides both the GL frame and the Android hint view.
			if (index < 0)
			{
				mHasDrawRectangle = false;
				mRatingBgView.setVisibility(View.INVISIBLE);
			}
			else
			{
				mHasDrawRectangle = true;
				if (mRatingBgView.getVisibility() == View.INVISIBLE)
				{
					mRatingBgView.setVisibility(View.VISIBLE);
				}
				
				// Resource ids are reached by offset, so RATING_STRING_0 and its successors must
				// be consecutive in R. Index 2 reads RATING_STRING_0 + 2 and loads
				// selectPlayer/rating_2.png.
				int txt = R.string.RATING_STRING_0;
				txt += index;
				String str = Common.getText(txt);
				mRatingLabel.mText = str;
				// mText is assigned directly, so invalidate is needed to repaint the label.
				mRatingLabel.invalidate();
				
			
				String image = String.format("selectPlayer/rating_%d.png", index);
				Bitmap bitmap = Utility.zoomBitmap(image, Device.mUIScale.x, Device.mUIScale.y);
				mRatingImageView.setImageBitmap(bitmap);
			}
		}
	}
	
	
	
	
	/**
	 * Lays three columns of hit areas over the GL drawing. At scale 1 the columns start at x 0,
	 * 160 and 320, the job button sits at y 55 and the weapon button at 55 + 195 = 250. buttonY is
	 * stepped back up before each new column.
	 */
	public void initButton(){
		
		int buttonX  = 0;
		int buttonY  = (int) (55*Device.mUIScale.y);
		int width  = PLAYER_BUTTON_WIDTH;
		int height  = PLAYER_BUTTON_HEIGHT;
		
		int buttonSpan  = (int) (160*Device.mUIScale.x);
		
		
		int buttonYOffset = (int) (195*Device.mUIScale.y);
		
		
		
		float infoOffsetX = 47*Device.mUIScale.x;
		float infoOffsetY = 15*Device.mUIScale.y;
		
		
		
		// The return value is discarded; only the call is made.
		Model.getJobText(World.getWORLD().mPlayer1.mJob);
		actionButton1 = ViewHelper.addActionButtonTo(this, onTouchListener, buttonX, buttonY, width, height);
		actionButton1.setId(SELECT_VIEW_TAG_PLAYER1_JOB);
		
		// The info button sits 47 scaled units in from the job button's left edge and 15 above its
		// bottom edge. Ids 1 to 3 tell the touch listener which column was touched.
		infoButton1 = ViewHelper.addImageButtonTo(this, onTouchListener,buttonX+infoOffsetX, buttonY+height-infoOffsetY,info);
		infoButton1.setId(1);
		
		buttonY+=buttonYOffset;
		
		weaponButton1 = ViewHelper.addActionButtonTo(this, onTouchListener, buttonX, buttonY, width, height);
		weaponButton1.setId(SELECT_VIEW_TAG_PLAYER1_WEAPON);
		
		
		
		buttonX+=buttonSpan;
		buttonY-=buttonYOffset;
		
		
		Model.getJobText(World.getWORLD().mPlayer2.mJob);
		actionButton2 = ViewHelper.addActionButtonTo(this, onTouchListener, buttonX, buttonY, width, height);
		actionButton2.setId(SELECT_VIEW_TAG_PLAYER2_JOB);
		
		infoButton2 = ViewHelper.addImageButtonTo(this, onTouchListener,buttonX+infoOffsetX, buttonY+height-infoOffsetY,info);
		infoButton2.setId(2);
		
		buttonY+=buttonYOffset;
		
		weaponButton2 = ViewHelper.addActionButtonTo(this, onTouchListener, buttonX, buttonY, width, height);
		weaponButton2.setId(SELECT_VIEW_TAG_PLAYER2_WEAPON);
		
		
		
		buttonX+=buttonSpan;
		buttonY-=buttonYOffset;
		
		Model.getJobText(World.getWORLD().mPlayer3.mJob);
		actionButton3 = ViewHelper.addActionButtonTo(this, onTouchListener, buttonX, buttonY, width, height);
		actionButton3.setId(SELECT_VIEW_TAG_PLAYER3_JOB);
		
		infoButton3 = ViewHelper.addImageButtonTo(this, onTouchListener,buttonX+infoOffsetX, buttonY+height-infoOffsetY,info);
		infoButton3.setId(3);
		
		buttonY+=buttonYOffset;
		
		weaponButton3 = ViewHelper.addActionButtonTo(this, onTouchListener, buttonX, buttonY, width, height);
		weaponButton3.setId(SELECT_VIEW_TAG_PLAYER3_WEAPON);
		
		
		// Done button: x is scaled, but y, width and height are not. Its id 1000 leads to
		// actionDone.
		buttonX  = (int) (400*Device.mUIScale.x);
		buttonY  = 0;
		width  = 80;
		height  = 57;
		
		doneButton = ViewHelper.addActionButtonTo(this, onTouchListener, buttonX, buttonY, width, height);
		doneButton.setId(1000);
	}
	

	
	public void initImage(){
		
	mWeaponImgList = new ArrayList<Texture2D>();
		
		
		mBg = Texture2D.initWithPath("UI/SD/bg_selectplayer.png");
		float posX = Common.getHalfWidth();
		float posY = 27*Device.mUIScale.y;
		
		String selectText = "hero_select.png";
		// The image name passes through three path lookups before the hero_select image is added
		// as a centered view near the top.
		selectText = Common.getPath(selectText, true);
		selectText = Common.getTextOtherPath(selectText);
		String uri = Common.getPath(selectText);
		ViewHelper.addImageTo(this, uri, new CGPoint(posX, posY), true);
		
		mImgPlayerArrow = Texture2D.initWithPath("UI/SD/arrowselect.png");
		mImgPlayerShadow = Texture2D.initWithPath("UI/SD/shadow.png");
		
		String start1 = "start1.png";
		start1 = Common.getPath(start1,true);
		start1 = Common.getTextButtonPath(start1);
		mImgStart = Texture2D.initWithPath(start1);
		
		mImgUnknownCharacter = Texture2D.initWithPath("UI/SD/unknowcharacter.png");
		
		posX = 445*Device.mUIScale.x;
		posY = 31*Device.mUIScale.y;
		// The start sword moves between its rest position and 4 units up, 0.4 s per leg,
		// interpolated and looping.
		int moveLen = 4;
		String res = "UI/SD/sword_start.png";
		mStartAni = new SimpleAnimation();
		mStartAni.initWithTextureFile(res, new CGPoint(posX,posY));
		mStartAni.addFrame(new CGPoint(0,0), 0.4f, new CGPoint(1.0f,1.0f), 0.f, 1.0f);
		mStartAni.addFrame(new CGPoint(0,-moveLen), 0.4f, new CGPoint(1.0f,1.0f), 0.f, 1.0f);
		mStartAni.setInterpolation(true);
		mStartAni.setLoop(true);
		mStartAni.play();
		
		mImgWeaponArrow = Texture2D.initWithPath("UI/SD/but_weaponarrow.png");
		
		// Loads eight weapon images, but_weapon0 to but_weapon7; getWeaponImg uses index 0 for the
		// coming soon job and for a weapon type of -1.
		for (int i = 0; i < 8; ++i)
		{
			Texture2D tex = Texture2D.initWithPath(String.format("UI/SD/but_weapon%d.png", i));
			mWeaponImgList.add(tex);
		}
		
		mJobNameImgList = new ArrayList<Texture2D>();
		
		
		// Job names are added in job id order because getJobImg uses the job id as the index. A
		// texture that fails to load is skipped, which moves every later name one index earlier.
		Texture2D tex = Texture2D.initWithPath(Common.getTextOtherPath(Common.getPath("name-warrior.png", true)));
		if (tex != null)
		{
			mJobNameImgList.add(tex);
		}

		tex = Texture2D.initWithPath(Common.getTextOtherPath(Common.getPath("name-thief.png", true)));
		if (tex != null)
		{
			mJobNameImgList.add(tex);
		}
		tex = Texture2D.initWithPath(Common.getTextOtherPath(Common.getPath("name-master.png", true)));
		if (tex != null)
		{
			mJobNameImgList.add(tex);
		}
		tex = Texture2D.initWithPath(Common.getTextOtherPath(Common.getPath("name-priest.png", true)));
		if (tex != null)
		{
			mJobNameImgList.add(tex);
		}
		tex = Texture2D.initWithPath(Common.getTextOtherPath(Common.getPath("name-warrior2.png", true)));
		if (tex != null)
		{
			mJobNameImgList.add(tex);
		}
		tex = Texture2D.initWithPath(Common.getTextOtherPath(Common.getPath("name-thief2.png", true)));
		if (tex != null)
		{
			mJobNameImgList.add(tex);
		}
		tex = Texture2D.initWithPath(Common.getTextOtherPath(Common.getPath("comingsoon.png", true)));
		if (tex != null)
		{
			mJobNameImgList.add(tex);
		}
		
	}
	

	
	/**
	 * For each column, places an unlock button with a price label, hides both when the column's
	 * job is already unlocked, and may pop an unlock hint. At scale 1 the buttons sit at x 45, 205
	 * and 365 and y 125, with the label 52 units lower.
	 */
	public void initUnlockButton(){
		
		
		int unlock1BtnX  = (int) (45*Device.mUIScale.x);
		int unlock1BtnY  = (int) (125*Device.mUIScale.y);
		
		int buttonSpan  = (int) (160*Device.mUIScale.x);
		
		
		int unlockBtnWidth  = (int) (70*Device.mUIScale.x);
		int unlockBtnHeight  = 75;
		
		int unlockLabelYOffset = (int) (52 * Device.mUIScale.y);
		int unlockLabelHeight = 20; 
		int fontsize = 13; 
		int textColor = Color.argb(0xFF, 255, 255, 255);
		int strokeColor = Color.argb(0xFF, 64, 46, 31);
		
		UnlockDataMgr unlockMgr = UnlockDataMgr.getInstance();
		
		// Starts the product list request here if it has not been fetched yet; nothing in this
		// method waits for it.
		if( !IAPMgr.getIntance().mHasGotProductList ){
			IAPMgr.getIntance().requestProductFromAppStore();
		}
		
		//创建购买按钮
		mUnlockButton1 = ViewHelper.addActionButtonTo(this, onTouchListener,unlock1BtnX, unlock1BtnY, unlockBtnWidth, unlockBtnHeight);
		mUnlockButton1.setId(SELECT_VIEW_TAG_PLAYER1_UNLOCK);
		
		String str = getPriceStringByJob(World.getWORLD().mPlayer1.mJob);
		mPriceLabel1 = ViewHelper.addOutLineLabelTo(this, str, Paint.Align.CENTER, new CGRect(unlock1BtnX,unlock1BtnY+unlockLabelYOffset,unlockBtnWidth,unlockLabelHeight), fontsize, 4, textColor, strokeColor,"font/MAFT____.TTF");
		if( unlockMgr.isJobUnlocked(World.getWORLD().mPlayer1.mJob)  )
		{
			mUnlockButton1.setVisibility(View.INVISIBLE);
			mPriceLabel1.setVisibility(View.INVISIBLE);
		}
		
		// The hint index is the column, not the job id.
		if( unlockMgr.checkNeedShowUnlockHint(World.getWORLD().mPlayer1.mJob) ){
			initUnlockJobInfoView(0);
		}
		
		
		unlock1BtnX += buttonSpan;
		
		//创建购买按钮
		mUnlockButton2 = ViewHelper.addActionButtonTo(this, onTouchListener,unlock1BtnX, unlock1BtnY, unlockBtnWidth, unlockBtnHeight);
		mUnlockButton2.setId(SELECT_VIEW_TAG_PLAYER2_UNLOCK);
		
		str = getPriceStringByJob(World.getWORLD().mPlayer2.mJob);
		mPriceLabel2 = ViewHelper.addOutLineLabelTo(this, str, Paint.Align.CENTER, new CGRect(unlock1BtnX,unlock1BtnY+unlockLabelYOffset,unlockBtnWidth,unlockLabelHeight), fontsize, 4, textColor, strokeColor,"font/MAFT____.TTF");
		if( unlockMgr.isJobUnlocked(World.getWORLD().mPlayer2.mJob)  )
		{
			mUnlockButton2.setVisibility(View.INVISIBLE);
			mPriceLabel2.setVisibility(View.INVISIBLE);
		}
		
		if( unlockMgr.checkNeedShowUnlockHint(World.getWORLD().mPlayer2.mJob) ){
			initUnlockJobInfoView(1);
		}
		
		
		unlock1BtnX += buttonSpan;
		
		//创建购买按钮
		mUnlockButton3 = ViewHelper.addActionButtonTo(this, onTouchListener,unlock1BtnX, unlock1BtnY, unlockBtnWidth, unlockBtnHeight);
		mUnlockButton3.setId(SELECT_VIEW_TAG_PLAYER3_UNLOCK);
		
		str = getPriceStringByJob(World.getWORLD().mPlayer3.mJob);
		mPriceLabel3 = ViewHelper.addOutLineLabelTo(this, str, Paint.Align.CENTER, new CGRect(unlock1BtnX,unlock1BtnY+unlockLabelYOffset,unlockBtnWidth,unlockLabelHeight), fontsize, 4, textColor, strokeColor,"font/MAFT____.TTF");
		
		if( unlockMgr.isJobUnlocked(World.getWORLD().mPlayer3.mJob)  )
		{
			mUnlockButton3.setVisibility(View.INVISIBLE);
			mPriceLabel3.setVisibility(View.INVISIBLE);
		}
		
		if( unlockMgr.checkNeedShowUnlockHint(World.getWORLD().mPlayer3.mJob) ){
			initUnlockJobInfoView(2);
		}
	}
	
	/**
	 * Only hides controls: every column whose current job equals jobID loses its unlock button and
	 * label, so two columns showing the same job are both updated.
	 */
	public void refreshUnlockUI(int jobID ){
		if( World.getWORLD().mPlayer1.mJob == jobID  )
		{
			mUnlockButton1.setVisibility(View.INVISIBLE);
			mPriceLabel1.setVisibility(View.INVISIBLE);
		}
		
		if( World.getWORLD().mPlayer2.mJob == jobID  )
		{
			mUnlockButton2.setVisibility(View.INVISIBLE);
			mPriceLabel2.setVisibility(View.INVISIBLE);
		}
		
		if( World.getWORLD().mPlayer3.mJob == jobID  )
		{
			mUnlockButton3.setVisibility(View.INVISIBLE);
			mPriceLabel3.setVisibility(View.INVISIBLE);
		}
		
	}
	
	
	/**
	 * Unlike refreshUnlockUI, sets visibility both ways from UnlockDataMgr and refreshes the price
	 * text of locked columns.
	 */
	public void refresh(){
		UnlockDataMgr unlockMgr = UnlockDataMgr.getInstance();
		
		if( unlockMgr.isJobUnlocked(World.getWORLD().mPlayer1.mJob)  )
		{
			mUnlockButton1.setVisibility(View.INVISIBLE);
			mPriceLabel1.setVisibility(View.INVISIBLE);
		}
		else
		{
			mUnlockButton1.setVisibility(View.VISIBLE);
			mPriceLabel1.setVisibility(View.VISIBLE);
			
			mPriceLabel1.mText = getPriceStringByJob(World.getWORLD().mPlayer1.mJob);
		}
		
		if( unlockMgr.isJobUnlocked(World.getWORLD().mPlayer2.mJob)  )
		{
			mUnlockButton2.setVisibility(View.INVISIBLE);
			mPriceLabel2.setVisibility(View.INVISIBLE);
		}
		else
		{
			mUnlockButton2.setVisibility(View.VISIBLE);
			mPriceLabel2.setVisibility(View.VISIBLE);
			
			mPriceLabel2.mText = getPriceStringByJob(World.getWORLD().mPlayer2.mJob);
		}
		
		if( unlockMgr.isJobUnlocked(World.getWORLD().mPlayer3.mJob)  )
		{
			mUnlockButton3.setVisibility(View.INVISIBLE);
			mPriceLabel3.setVisibility(View.INVISIBLE);
		}
		else
		{
			mUnlockButton3.setVisibility(View.VISIBLE);
			mPriceLabel3.setVisibility(View.VISIBLE);
			
			mPriceLabel3.mText = getPriceStringByJob(World.getWORLD().mPlayer3.mJob);
		}
	}
	
	
	/**
	 * Updates the text only; visibility is left unchanged.
	 */
	public void refreshUnlockLabel(){
		mPriceLabel1.mText = getPriceStringByJob(World.getWORLD().mPlayer1.mJob);
		mPriceLabel2.mText = getPriceStringByJob(World.getWORLD().mPlayer2.mJob);
		mPriceLabel3.mText = getPriceStringByJob(World.getWORLD().mPlayer3.mJob);
	}
	
	
	/**
	 * Pops the unlock hint above a column, where jobIndex is the column 0 to 2. At scale 1, column
	 * 2 starts at x = -5 + 160 * 2 = 315, y 60.
	 */
	public  void initUnlockJobInfoView(int jobIndex) {
		
		/////设置信息显示点
		int y  = (int) (60*Device.mUIScale.y);
		int xSapn =(int) (160*Device.mUIScale.x); 
		int xStart = -5;
		
		int x = xStart + xSapn * jobIndex; 
		
		CGPoint start = new CGPoint( x, y );
		String str = Common.getText(R.string.UNLOCK_JOB_HINT);
		UnlockJobInfoView unlockJobInfoView = new UnlockJobInfoView(MainController.mContext);
		unlockJobInfoView.initWithPoint(start, str , this);
		addView(unlockJobInfoView);
	}
	
	/**
	 * Returns null for a null player or an out-of-range type; the coming soon job always gets
	 * index 0.
	 */
	public Texture2D getWeaponImg(Model player){
		//get typ
		Texture2D ret = null;
		if (player != null)
		{
			if (player.mJob == SelectPlayerStage.JOB_COMING_SOON)
			{
				ret = mWeaponImgList.get(0);
			}
			else
			{
				int typ = ModelSprite.getWeaponType(player.mIcon.mWeapon);
				// Shifts by one, so type 0 reads index 1 and a type of -1 lands on index 0.
				typ++;//1为基础，0为未知
				if (typ >= 0 && typ < mWeaponImgList.size())
				{
					ret = mWeaponImgList.get(typ);
				}
			}
		}
		
		return ret;
	}
	
	/**
	 * Uses the job id directly as the index and returns null when the id falls outside the list.
	 */
	public Texture2D getJobImg(Model player){
		Texture2D ret = null;
		if (player != null)
		{
			int typ = player.mJob;
			if (typ >= 0 && typ < mJobNameImgList.size())
			{
				ret = mJobNameImgList.get(typ);
			}
		}
		
		return ret;
	}
	
	
	/**
	 * Stores the job. For any job other than coming soon, it wraps ids past coming soon back to 0,
	 * then rebuilds the icon, sprite and position from the new job. The coming soon job keeps the
	 * old icon and sprite, which drawPlayer does not draw for that job.
	 */
	public void setJob(Model player, int job){
		player.setJob(job);
		if (player.mJob != SelectPlayerStage.JOB_COMING_SOON)
		{
			// Wrap: nextJob from coming soon gives JOB_COMING_SOON + 1, which resets to job 0.
			if (player.mJob > SelectPlayerStage.JOB_COMING_SOON)
			{
				player.setJob(0);
			}
			
			Icon icon = ModelSprite.getDefaultIconByJob(player.mJob);
			player.mIcon = icon;
			ModelSprite sp = new ModelSprite();
			sp.initWith(player.mJob, player.mIcon);
			player.mSprite = sp;
			
			CGPoint pos = getPositionInViewByModel(player);
			player.setPosition(pos);
		}
	}
	
	
	/**
	 * Advances the job id by one; setJob handles the wrap.
	 */
	public void nextJob(Model player){
		int job = player.mJob + 1;
		setJob(player, job);
	}
	
	
	public void randomJob(Model player){
		// The random job goes through setJob, so the same wrap rule applies.
		int typ = Helper.randomInt(0, 6);
		setJob(player, typ);
	}
	
	
	/**
	 * Only jobs 0 and 1 have weapon choices. Job 0 cycles sword, axe, spear and back to sword; job
	 * 1 toggles between bow and crossbow; an unrecognised current weapon resets to the first
	 * choice. Other jobs return with no sound and no sprite change.
	 */
	public void nextWeapon(Model player){
		if (player.mJob == 0)
		{
			SoundMgr.getInstance().playSoundWith(1001);
			if(player.mIcon.mWeapon == ModelSprite.ICON_WARRIOR_SWROD.mWeapon)
			{
				player.mIcon = ModelSprite.ICON_WARRIOR_AXE;
			}
			else if(player.mIcon.mWeapon == ModelSprite.ICON_WARRIOR_AXE.mWeapon)
			{
				player.mIcon = ModelSprite.ICON_WARRIOR_SPEAR;
			}
			else
			{
				player.mIcon = ModelSprite.ICON_WARRIOR_SWROD;
			}
		}
		else if (player.mJob == 1)
		{
			SoundMgr.getInstance().playSoundWith(1001);
			if (player.mIcon.mWeapon == ModelSprite.ICON_THIER_BOW.mWeapon)
			{
				player.mIcon = ModelSprite.ICON_THIER_CROSS_BOW;
			}
			else
			{
				player.mIcon = ModelSprite.ICON_THIER_BOW;
			}
		}
		else
		{
			return;
		}
		
		// The sprite is rebuilt so the new icon shows on the next draw.
		ModelSprite sp = new ModelSprite();
		sp.initWith(player.mJob, player.mIcon);
		player.mSprite = sp;
	}
	
	
	
	/**
	 * Draws each column's weapon image at x 80, 240 and 400, y 280 at scale 1, skipping any column
	 * with no image.
	 */
	public void drawWeapon(GL10 gl, CGPoint scale){

		float posX = 80*Device.mUIScale.x;
		float posY = 280*Device.mUIScale.y;
		float stepX = 160*Device.mUIScale.x;
		

		Texture2D tex = getWeaponImg(World.getWORLD().mPlayer1);
		if (tex != null)
		{
			tex.draw(gl, new CGPoint(posX, posY), scale);
		}
		
		posX += stepX;
		tex = getWeaponImg(World.getWORLD().mPlayer2);
		if (tex != null)
		{
			tex.draw(gl, new CGPoint(posX, posY), scale);
		}
		
		posX += stepX;
		tex = getWeaponImg(World.getWORLD().mPlayer3);
		if (tex != null)
		{
			tex.draw(gl, new CGPoint(posX, posY), scale);
		}
		
	}
	
	
	/**
	 * For each column, draws in this order: shadow, then the model or the unknown figure, then the
	 * arrow, then the job name. At scale 1 the shadow is at y 212, the arrow and the unknown
	 * figure at 212 - 65 = 147, and the name at 212 - 140 = 72.
	 */
	public void drawPlayer(GL10 gl, CGPoint scale){
		
		float posX = 80*Device.mUIScale.x;
		float posY = 212*Device.mUIScale.y;
		float stepX = 160*Device.mUIScale.x;
		
		float stepShadow = 140*Device.mUIScale.y;
		float stepArrow = 65*Device.mUIScale.y;
		float playerScale = 1.25f;
		
		// Reloads the shadow if it has been released, as draw does for the background.
		if (mImgPlayerShadow == null)
		{
			mImgPlayerShadow = Texture2D.initWithPath("UI/SD/shadow.png");
		}
		mImgPlayerShadow.draw(gl, new CGPoint(posX, posY), scale);
		Model player = World.getWORLD().mPlayer1;
		if (player.mJob == SelectPlayerStage.JOB_COMING_SOON)
		{
			mImgUnknownCharacter.draw(gl, new CGPoint(posX, posY - stepArrow), scale);
		}
		else
		{
			// The sprite scale is raised to 1.25 only for this draw and set back to 1 afterwards,
			// so the model is not left enlarged.
			player.mSprite.mScale.CGPointMake(playerScale, playerScale);
			player.draw(gl);
			player.mSprite.mScale = new CGPoint(1.0f,1.0f);
		}
		mImgPlayerArrow.draw(gl, new CGPoint(posX, posY - stepArrow), scale);
		Texture2D tex = getJobImg(World.getWORLD().mPlayer1);
		if (tex != null)
		{
			tex.draw(gl, new CGPoint(posX, posY - stepShadow), scale);
		}
		
		
		posX += stepX;
		
		mImgPlayerShadow.draw(gl, new CGPoint(posX, posY), scale);
		player = World.getWORLD().mPlayer2;
		if (player.mJob == SelectPlayerStage.JOB_COMING_SOON)
		{
			mImgUnknownCharacter.draw(gl, new CGPoint(posX, posY - stepArrow), scale);
		}
		else
		{
			player.mSprite.mScale.CGPointMake(playerScale, playerScale);
			player.draw(gl);
			player.mSprite.mScale = new CGPoint(1.0f,1.0f);
		}
		mImgPlayerArrow.draw(gl, new CGPoint(posX, posY - stepArrow), scale);
		tex = getJobImg(World.getWORLD().mPlayer2);
		if (tex != null)
		{
			tex.draw(gl, new CGPoint(posX, posY - stepShadow), scale);
		}
		
		
		posX += stepX;
		
		mImgPlayerShadow.draw(gl, new CGPoint(posX, posY), scale);
		player = World.getWORLD().mPlayer3;
		if (player.mJob == SelectPlayerStage.JOB_COMING_SOON)
		{
			mImgUnknownCharacter.draw(gl, new CGPoint(posX, posY - stepArrow), scale);
		}
		else
		{
			player.mSprite.mScale.CGPointMake(playerScale, playerScale);
			player.draw(gl);
			player.mSprite.mScale.CGPointMake(1, 1);
		}
		mImgPlayerArrow.draw(gl, new CGPoint(posX, posY - stepArrow), scale);
		tex = getJobImg(World.getWORLD().mPlayer3);
		if (tex != null)
		{
			tex.draw(gl, new CGPoint(posX, posY - stepShadow), scale);
		}
				
		
	}
	
	
	
	/**
	 * The sword animation is drawn first, so the start text at scaled (443, 46) lies over it.
	 */
	public void drawStartButton(GL10 gl, CGPoint scale){
		float posX = 443*Device.mUIScale.x;
		float posY = 46*Device.mUIScale.y;

		
		
		mStartAni.draw(gl);
		mImgStart.draw(gl, new CGPoint(posX, posY), scale);
	}
	
	
	/**
	 * Draws the shared unlock animation, with a label background 40 scaled units lower, in each
	 * column whose job is still locked. At scale 1 the columns are at x 80, 240 and 400, y 150.
	 */
	public void drawUnlockAni(GL10 gl, CGPoint scale){
		
		int aniX = (int) (80*Device.mUIScale.x);
		int aniY = (int) (150*Device.mUIScale.y);
		
		int span = (int) (160*Device.mUIScale.x);
		int labelSpan = (int) (40*Device.mUIScale.y);
		
		float dt = MainController.mTimeDelta;
		// Updated once here rather than per column, so drawing it up to three times does not
		// advance it three times.
		mUnlockAni1.update(dt);
		UnlockDataMgr unlockMgr = UnlockDataMgr.getInstance();
		
		if( !unlockMgr.isJobUnlocked(World.getWORLD().mPlayer1.mJob)  )
		{
		mUnlockAni1.draw(gl, new CGPoint(aniX,aniY));
		mLabelBg.draw(gl, new CGPoint(aniX,aniY+labelSpan), scale);
		}
		
		aniX += span;
		
		if( !unlockMgr.isJobUnlocked(World.getWORLD().mPlayer2.mJob)  )
		{
		mUnlockAni1.draw(gl, new CGPoint(aniX,aniY));
		
		{
		mLabelBg.draw(gl, new CGPoint(aniX,aniY+labelSpan), scale);
		}
		}
		aniX += span;
		
		if( !unlockMgr.isJobUnlocked(World.getWORLD().mPlayer3.mJob)  )
		{
		mUnlockAni1.draw(gl, new CGPoint(aniX,aniY));
		
		{
			mLabelBg.draw(gl, new CGPoint(aniX,aniY+labelSpan), scale);
		}
		}
		
	}
	
	/**
	 * jobID is not read; every column gets the same unlock button caption.
	 */
	public String getPriceStringByJob( int jobID ){
		String str = Common.getText(R.string.UNLOCK_BUTTON_NAME);
		
		return str;
	}
	
	
	/**
	 * Cycles a column's job, resets its position, shows or hides its unlock controls by lock
	 * state, and may show the unlock hint. Returns at once while mSelectGuide is true.
	 */
	public void action(int actionId){
		
		{
			if (mSelectGuide)
			{
				return;
			}
		}
		
		
		UnlockDataMgr mgr = UnlockDataMgr.getInstance();
		switch (actionId) {
		case SELECT_VIEW_TAG_PLAYER1_JOB:
			SoundMgr.getInstance().playSoundWith(1001);
			nextJob(World.getWORLD().mPlayer1);
			// Sets the position again from the column's constant after nextJob.
			World.getWORLD().mPlayer1.setPosition(POSITION_PLAYER1);
			
			//判断当前滚动主角是否锁住
			if( mgr.isJobUnlocked(World.getWORLD().mPlayer1.mJob)  )
			{
				mUnlockButton1.setVisibility(View.INVISIBLE);
				mPriceLabel1.setVisibility(View.INVISIBLE);
			}
			else
			{
				mUnlockButton1.setVisibility(View.VISIBLE);
				mPriceLabel1.setVisibility(View.VISIBLE);
				
				mPriceLabel1.mText = getPriceStringByJob(World.getWORLD().mPlayer1.mJob);
			}
			

			// checkNeedShowUnlockHint decides per job whether another hint view is added; this
			// hint goes to column 0.
			if( mgr.checkNeedShowUnlockHint(World.getWORLD().mPlayer1.mJob) ){
				initUnlockJobInfoView(0);
			}

			break;
		case SELECT_VIEW_TAG_PLAYER2_JOB:
			SoundMgr.getInstance().playSoundWith(1001);
			
			nextJob(World.getWORLD().mPlayer2);
			World.getWORLD().mPlayer2.setPosition(POSITION_PLAYER2);
			
			//判断当前滚动主角是否锁住
			if( mgr.isJobUnlocked(World.getWORLD().mPlayer2.mJob)  )
			{
				mUnlockButton2.setVisibility(View.INVISIBLE);
				mPriceLabel2.setVisibility(View.INVISIBLE);
			}
			else
			{
				mUnlockButton2.setVisibility(View.VISIBLE);
				mPriceLabel2.setVisibility(View.VISIBLE);
				
				mPriceLabel2.mText = getPriceStringByJob(World.getWORLD().mPlayer2.mJob);
			}
			

			if( mgr.checkNeedShowUnlockHint(World.getWORLD().mPlayer2.mJob) ){
				initUnlockJobInfoView(1);
			}
			
			
			break;
		case SELECT_VIEW_TAG_PLAYER3_JOB:
			SoundMgr.getInstance().playSoundWith(1001);
			nextJob(World.getWORLD().mPlayer3);
			World.getWORLD().mPlayer3.setPosition(POSITION_PLAYER3);
			
			//判断当前滚动主角是否锁住
			if( mgr.isJobUnlocked(World.getWORLD().mPlayer3.mJob)  )
			{
				mUnlockButton3.setVisibility(View.INVISIBLE);
				mPriceLabel3.setVisibility(View.INVISIBLE);
			}
			else
			{
				mUnlockButton3.setVisibility(View.VISIBLE);
				mPriceLabel3.setVisibility(View.VISIBLE);
				
				mPriceLabel3.mText = getPriceStringByJob(World.getWORLD().mPlayer3.mJob);
			}
			

			if( mgr.checkNeedShowUnlockHint(World.getWORLD().mPlayer3.mJob) ){
				initUnlockJobInfoView(2);
			}
			
			
			
			break;

		default:
			break;
		}
	}
	
	/**
	 * Only records ACTION_DONE in mAction; nothing here takes the view off the screen.
	 */
	public void actionDone(){
		SoundMgr.getInstance().playSoundWith(1001);
		mAction.mID = Action.ActionID.ACTION_DONE;
	}
	
	public void actionBack(){
		SoundMgr.getInstance().playSoundWith(1001);
		mAction.mID = Action.ActionID.ACTION_BACK_TO_TITLE;
	}
	
	//购买对应角色
	public void buyUnlockIAP(int unlockID){
		// The action id and the job in mInt0 are set before the connection check, so they remain
		// set even when only the toast is shown.
		mAction.mID = Action.ActionID.ACTION_IAP_BUY;
		
		
		if( unlockID == SELECT_VIEW_TAG_PLAYER1_UNLOCK  )
		{
			mAction.mInt0 = World.getWORLD().mPlayer1.mJob;
			
			if( MainActivity.mHelper != null && MainActivity.IABconnectFlag ){
				
				// Only jobs 3, 4 and 5 have product ids; any other job starts no purchase flow.
				if( World.getWORLD().mPlayer1.mJob == 3 ){
					MainActivity.mHelper.launchPurchaseFlow(MainActivity.getActivity(), SKU_PRIEST,RC_REQUEST,MainActivity.mPurchaseFinishedListener,STR_PAYLOAD );
				}else if( World.getWORLD().mPlayer1.mJob == 4 ){
					MainActivity.mHelper.launchPurchaseFlow(MainActivity.getActivity(), SKU_MERCENARY,RC_REQUEST,MainActivity.mPurchaseFinishedListener,STR_PAYLOAD );
				}else if( World.getWORLD().mPlayer1.mJob == 5 ){
					MainActivity.mHelper.launchPurchaseFlow(MainActivity.getActivity(), SKU_DEMONHUNTER,RC_REQUEST,MainActivity.mPurchaseFinishedListener,STR_PAYLOAD );
				}
			}else{
				
				// Without a connected billing helper, the user gets a long toast centered on
				// screen instead.
				Toast toast = Toast.makeText(MainActivity.getActivity(), "购买角色需要网络和谷歌服务", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
			
		}else if( unlockID == SELECT_VIEW_TAG_PLAYER2_UNLOCK  ){
			
			mAction.mInt0 = World.getWORLD().mPlayer2.mJob;
			
			if( MainActivity.mHelper != null && MainActivity.IABconnectFlag ){
				
				if( World.getWORLD().mPlayer2.mJob == 3 ){
					MainActivity.mHelper.launchPurchaseFlow(MainActivity.getActivity(), SKU_PRIEST,RC_REQUEST,MainActivity.mPurchaseFinishedListener,STR_PAYLOAD );
				}else if( World.getWORLD().mPlayer2.mJob == 4 ){
					MainActivity.mHelper.launchPurchaseFlow(MainActivity.getActivity(), SKU_MERCENARY,RC_REQUEST,MainActivity.mPurchaseFinishedListener,STR_PAYLOAD );
				}else if( World.getWORLD().mPlayer2.mJob == 5 ){
					MainActivity.mHelper.launchPurchaseFlow(MainActivity.getActivity(), SKU_DEMONHUNTER,RC_REQUEST,MainActivity.mPurchaseFinishedListener,STR_PAYLOAD );
				}
			}else{
				
				Toast toast = Toast.makeText(MainActivity.getActivity(), "购买角色需要网络和谷歌服务", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
			
			
		}else if( unlockID == SELECT_VIEW_TAG_PLAYER3_UNLOCK  ){
			
			mAction.mInt0 = World.getWORLD().mPlayer3.mJob;
			
			if( MainActivity.mHelper != null && MainActivity.IABconnectFlag ){
				
				if( World.getWORLD().mPlayer3.mJob == 3 ){
					MainActivity.mHelper.launchPurchaseFlow(MainActivity.getActivity(), SKU_PRIEST,RC_REQUEST,MainActivity.mPurchaseFinishedListener,STR_PAYLOAD );
				}else if( World.getWORLD().mPlayer3.mJob == 4 ){
					MainActivity.mHelper.launchPurchaseFlow(MainActivity.getActivity(), SKU_MERCENARY,RC_REQUEST,MainActivity.mPurchaseFinishedListener,STR_PAYLOAD );
				}else if( World.getWORLD().mPlayer3.mJob == 5 ){
					MainActivity.mHelper.launchPurchaseFlow(MainActivity.getActivity(), SKU_DEMONHUNTER,RC_REQUEST,MainActivity.mPurchaseFinishedListener,STR_PAYLOAD );
				}
			}else{
				
				Toast toast = Toast.makeText(MainActivity.getActivity(), "购买角色需要网络和谷歌服务", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		}
		
	}
	
	
	/**
	 * Loads the info button's resting image (info) and pressed image (info2); initButton needs
	 * info, so this must run first.
	 */
	public void initBitmap(){
		String fileName = Common.getPath("info.png", true);
		fileName = Common.getTextButtonPath(fileName);
		info = Utility.initBitmapWithPath(fileName);
		fileName = Common.getPath("info2.png", true);
		fileName = Common.getTextButtonPath(fileName);
		info2 = Utility.initBitmapWithPath(fileName);
	}
	
	/**
	 * Frees both bitmaps; the info buttons must not show them afterwards.
	 */
	public void recycleBitmap(){
		info2.recycle();
		info.recycle();
	}
	
	/**
	 * Opens a job description popup over column playerIdx. Values 1 and 2 pick their own columns,
	 * and any other value is treated as column 3. At scale 1, column 2 shows at (167, 225).
	 */
	public void showJobInfo(int playerIdx){
		
		
		SoundMgr.getInstance().playSoundWith(1001);
		
		CGPoint pos = new CGPoint(7*Device.mUIScale.x, 225*Device.mUIScale.y);
		int posSpan = (int) (160*Device.mUIScale.x);
		
		int job;
		
		
		if (playerIdx == 1)
		{
			job = World.getWORLD().mPlayer1.mJob;
		}
		else
		{
			if (playerIdx == 2)
			{
				job = World.getWORLD().mPlayer2.mJob;
				pos.x += posSpan;
			}
			else
			{
				job = World.getWORLD().mPlayer3.mJob;
				pos.x += 2*posSpan;
			}
		}
		// The description string id is Job_Info_string_0 plus the job id, so those resources must
		// be consecutive.
		int txt = R.string.Job_Info_string_0;
		txt += job;
		String str = Common.getText(txt);
		JobInfoView jobInfo = new JobInfoView(MainController.mContext);
		jobInfo.initWithText(str, pos, this);
		addView(jobInfo);
	}
	
	
	@Override
	public void refreshView() {
		// Adds the pending info view, held in inherited state, and brings it to the front once,
		// then clears the flag.
		if (isAddInfoView == true) {
            addView(mInfoView);
            mInfoView.bringToFront();
            isAddInfoView = false;
    }
		if( isToAddHint )
		{
			// The flag is cleared before the view is added, so the stage's hint view is added only
			// once per request.
			isToAddHint = false;
			
			{
				addView ( (( SelectPlayerStage )mStage).mHintInfoView );
			}
		}
		
		// Re-applies the rating only when the stage's index changes, which avoids reloading a
		// bitmap on every refresh.
		if (mCurRatingStringIndex != ((SelectPlayerStage)mStage).getRatingStringIndex())
		{
			mCurRatingStringIndex = ((SelectPlayerStage)mStage).getRatingStringIndex();
			refreshRatingUI(mCurRatingStringIndex);
		}
	}
	
	/**
	 * Matches by identity against the three world players; a null model or any other model gets
	 * (-1, -1). The shared static constant itself is returned, not a copy.
	 */
	public CGPoint getPositionInViewByModel(Model model){
		CGPoint ret = new CGPoint(-1f,-1f);
		if (model == null)
		{
			return ret;
		}
		if (model == World.getWORLD().mPlayer1)
		{
			ret = POSITION_PLAYER1;
		}
		else if (model == World.getWORLD().mPlayer2)
		{
			ret = POSITION_PLAYER2;
		}
		else if (model == World.getWORLD().mPlayer3)
		{
			ret = POSITION_PLAYER3;
		}
		return ret;
	}
	
	
	/**
	 * For each column whose job is 3, 4 or 5, reports the matching product id to MainController as
	 * purchased; the touch listener calls this for id 1001.
	 */
	public void iapTest(){
		
		
		if( World.getWORLD().mPlayer1.mJob == 3 ){
			MainController.instance.purchaseProductOK("hw_unlock1_new");
		}else if( World.getWORLD().mPlayer1.mJob == 4 ){
			MainController.instance.purchaseProductOK("hw_unlock2_new");
		}else if( World.getWORLD().mPlayer1.mJob == 5 ){
			MainController.instance.purchaseProductOK("hw_unlock3_new");
		}
		
		
		if( World.getWORLD().mPlayer2.mJob == 3 ){
			MainController.instance.purchaseProductOK("hw_unlock1_new");
		}else if( World.getWORLD().mPlayer2.mJob == 4 ){
			MainController.instance.purchaseProductOK("hw_unlock2_new");
		}else if( World.getWORLD().mPlayer2.mJob == 5 ){
			MainController.instance.purchaseProductOK("hw_unlock3_new");
			
		}


		if( World.getWORLD().mPlayer3.mJob == 3 ){
			MainController.instance.purchaseProductOK("hw_unlock1_new");
			
		}else if( World.getWORLD().mPlayer3.mJob == 4 ){
			MainController.instance.purchaseProductOK("hw_unlock2_new");
			
		}else if( World.getWORLD().mPlayer3.mJob == 5 ){
			MainController.instance.purchaseProductOK("hw_unlock3_new");
			
		}
		
	}
	
	
	
	/**
	 * One listener serves every overlay button, keyed by view id. A press swaps an info button to
	 * info2; the release swaps it back and dispatches the action.
	 */
	View.OnTouchListener onTouchListener = new View.OnTouchListener(){

		@Override
		public boolean onTouch(View v, MotionEvent event)		
		{
			int id = v.getId();
			
	        if (event.getAction() == MotionEvent.ACTION_DOWN) {
	        	switch (id)
				{
				case 1:
					infoButton1.setImageBitmap(info2);
	        		break;
	        	case 2:
	        		infoButton2.setImageBitmap(info2);
	        		break;
	        	case 3:
	        		infoButton3.setImageBitmap(info2);
	        		break;
	        	default:
	        		break;
				}
	            // Returning false lets the button's own touch handling run, and since buttons are
	            // clickable they still receive the release.
	            return false;
	        } else if (event.getAction() == MotionEvent.ACTION_UP) {
	        	switch (id) {
	        	case 1:
	        		infoButton1.setImageBitmap(info);
	        		showJobInfo(1);
	        		break;
	        	case 2:
	        		infoButton2.setImageBitmap(info);
	        		showJobInfo(2);
	        		break;
	        	case 3:
	        		infoButton3.setImageBitmap(info);
	        		showJobInfo(3);
	        		break;
	        	// Job buttons route through action, which ignores them while mSelectGuide is true.
	        	case 100:
	        		SoundMgr.getInstance().playSoundWith(1001);
	        		action(SELECT_VIEW_TAG_PLAYER1_JOB);
	        		break;
	        	case 101:
	        		SoundMgr.getInstance().playSoundWith(1001);
	        		action(SELECT_VIEW_TAG_PLAYER2_JOB);
	        		break;
	        	case 102:
	        		SoundMgr.getInstance().playSoundWith(1001);
	        		action(SELECT_VIEW_TAG_PLAYER3_JOB);
	        		break;
	        		
	        		
	        	case SELECT_VIEW_TAG_PLAYER1_UNLOCK:
	        		SoundMgr.getInstance().playSoundWith(1001);
	        		buyUnlockIAP(SELECT_VIEW_TAG_PLAYER1_UNLOCK);
	        		break;
	        	case SELECT_VIEW_TAG_PLAYER2_UNLOCK:
	        		SoundMgr.getInstance().playSoundWith(1001);
	        		buyUnlockIAP(SELECT_VIEW_TAG_PLAYER2_UNLOCK);
	        		break;
	        	case SELECT_VIEW_TAG_PLAYER3_UNLOCK:
	        		SoundMgr.getInstance().playSoundWith(1001);
	        		buyUnlockIAP(SELECT_VIEW_TAG_PLAYER3_UNLOCK);
	        		break;

	        		
	        	case 1000:
	        		SoundMgr.getInstance().playSoundWith(1001);
	        		actionDone();
	        		break;
	        	case 1001:
	        		iapTest();
	        		break;
	        	default:
	        		break;
				}
	        }
	       
	        
	        return false;
		}
		
	};
	
}

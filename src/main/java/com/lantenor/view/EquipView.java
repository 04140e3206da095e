/*
 * Builds and runs the equipment and bag screen for one of three party members, drawing a
 * background and the character sprite through GL while stats, item slots, buttons and hints are
 * Android child views. init creates every widget in a fixed order, and draw repaints the GL layer
 * each frame. refreshView runs once per frame: it first runs any rebuilds requested through the
 * to* flag setters, then steps the arrow, move, money, and stat-point animations. Equip, unequip,
 * drop, sell, gem and back requests do not change items here; they only fill mAction with an ID
 * and its objects for whatever consumes that action. Newbie hints wait in a queue and are shown
 * one at a time, each touch advancing to the next.
 */
package com.lantenor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Data.GameObj.CGRect;
import com.lantenor.Data.GameObj.Model.Model;
import com.lantenor.Data.Item.Item;
import com.lantenor.Data.LevelDataMgr;
import com.lantenor.Data.ModelSprite;
import com.lantenor.Data.Record.GameRecordMgr;
import com.lantenor.Data.Record.Record;
import com.lantenor.Data.World;
import com.lantenor.Delegate.ConfirmViewDelegate;
import com.lantenor.Delegate.HintInfoViewDelegate;
import com.lantenor.Graphics.OpenGL.Texture2D;
import com.lantenor.Graphics.OpenGL.TextureMgr;
import com.lantenor.Utility.Common;
import com.lantenor.Utility.Device;
import com.lantenor.Utility.LanguageMgr;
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

/**
 * Implements GLViewListener so draw(GL10) paints the GL layer, ConfirmViewDelegate for the sell
 * dialog answer, and HintInfoViewDelegate for taps on queued hints.
 */
public class EquipView extends UIView implements GLViewListener,ConfirmViewDelegate,HintInfoViewDelegate
{
	/**
	 * Values are attached to buttons with setTag and read back in onTouchListener to choose the
	 * action; a view with a null tag makes the listener return false.
	 */
	static public enum TAG_EQUIP
	{
		TAG_DROP,TAG_BAG_NEXT,TAG_BAG_BACK,TAG_TOGGLE1,TAG_TOGGLE2,TAG_TOGGLE3,TAG_ITEM_INFO,
		TAG_ADD_STR,TAG_ADD_MAG,TAG_ADD_DEX,TAG_BACK,TAG_BAG,TAG_BUY,TAG_SELL,TAG_GET_IAP_COINS,
		TAG_OPEN_PANDORA,TAG_SHOW_HINT
	};
	public static final int MAX_PAGE = 2;
	
	/**
	 * setSelectedRect picks MIN_SELECT_SCALE1 as the base scale, or MIN_SELECT_SCALE2 for a gem
	 * that sits outside the bag slot range.
	 */
	public static final float MIN_SELECT_SCALE1 = 1.0f;
	public static final float MAX_SELECT_SCALE1 = 1.15f;
	public static final float MIN_SELECT_SCALE2 = 0.8f;
	public static final float MAX_SELECT_SCALE2 = 0.9f;
	
	Texture2D mBg;
	Texture2D mSpriteBg;
	/**
	 * Set while the sell ConfirmView is open; onTouchListener ignores every button until
	 * confirmTouched clears it.
	 */
	boolean mSellFlag = false;
	float mAniTotalTime;
	
	ModelSprite mSprite; 
	/**
	 * Set when a touch-down lands inside DRAW_SPRITE_RECT; further downs are refused until
	 * hideInfo clears it along with the job intro view.
	 */
	boolean mIsTouchSprite;
	/**
	 * Amount of money still to be counted off on the label; updateMoneyLabelChange steps it toward
	 * 0 and shows world money minus what remains.
	 */
	public float mMoneyChange;
	
	/**
	 * Holds the current player's equipment views plus their gem views; cleared and refilled by
	 * initEquipItem.
	 */
	ArrayList<DragItemView> mEquipItemViewArray; 
	/**
	 * Holds only the occupied slots of the current bag page, rebuilt by initBagItem.
	 */
	ArrayList<DragItemView> mBagItemViewArray;
	/**
	 * Every view initValueLabel adds goes in here so the next call can remove it; a view added
	 * there without being stored would stay on screen twice after a rebuild.
	 */
	ArrayList<View> mValueLabelViewArray;
	ArrayList<Bitmap> mImageArray;
	/**
	 * Queue of pending hints; only the head is in the layout, and handleHintViewArray pops it and
	 * shows the next.
	 */
	ArrayList<HintInfoView> mHintViewArray; // 有些需要用“HintInfoView”的阐述约束
	
	ItemInfoView mItemInfoView;
	JobIntroView mJobIntroView;
	
	/**
	 * These four flags defer rebuilds to the next refreshView, which runs each requested rebuild
	 * once and resets its flag.
	 */
	boolean isInitBagItem = false;
	boolean isInitEquipItem = false;
	boolean isInitValueLabel = false;
	boolean isRefreshHPBar = false;
	
	/**
	 * Clamped to 0 or 1 by bagBack and bagNext; each page covers 16 bag slots.
	 */
	int mPage; // 当前包裹页面 0 开始
	
	OutlineLabel mMoneyLabel;
	OutlineLabel mLevelLabel;
	OutlineLabel mStrLabel;
	OutlineLabel mMagLabel;
	OutlineLabel mDexLabel;
	OutlineLabel mAttLabel;
	OutlineLabel mDefLabel;
	OutlineLabel mHPLabel;
	OutlineLabel mExpLabel;
	OutlineLabel mSPLabel;
	
	ImageView mHPBar;
	ImageView mExpBar;
	
	ImageButton mBackBut;
	ImageButton mDropBut;
	ImageButton mBagBackBut;
	ImageButton mNextBagBut;
	ImageView mPageView;
	
	ImageButton mPlayerButton1;
	ImageButton mPlayerButton2;
	ImageButton mPlayerButton3;
	
	ImageView mHidePlayer1;
	ImageView mHidePlayer2;
	ImageView mHidePlayer3;
	
	ImageView mUpView1;
	ImageView mUpView2;
	ImageView mUpView3;
	
	ImageView mDownView1;
	ImageView mDownView2;
	ImageView mDownView3;
	
	/**
	 * mArrowTime drives the bounce cycle in updateArrow; mArrowY is the resting top of all six
	 * arrow icons, set in initPlayerIcon.
	 */
	float mArrowTime;
	float mArrowY;
	
	Model mPlayer;
	/**
	 * Highlight frame placed over the picked item by setSelectedRect; mSelectedTime and mMinScale
	 * feed updateSelectedView.
	 */
	ImageView mSelectedView;
	float mSelectedTime;
	float mMinScale;
	
	/**
	 * Each flag stays true until its view's updateMoving reports the end; startMoving refuses to
	 * start while either is set.
	 */
	public boolean mMoving1;
	public boolean mMoving2;
	DragItemView mMoveView1;
	DragItemView mMoveView2;
	
	HintInfoView mHntInfoView;
	
	// newbie guide
	ImageView mAddPointHintAni1;
	ImageView mAddPointHintAni2;
	int mHasShowAddPointHint; // player has shown add point hint ?
	int mHasGem; // player has shown gem hint ?
	
	public static final int WIDTH_HP_BAR_IPAD = 130;
	public static final int HEIGHT_HP_BAR_IPAD = 5;
	
	/**
	 * Static finals are evaluated once when the class is first initialized, so these two widths
	 * use whatever Device.mUIScale holds at that moment.
	 */
	public static final int WIDTH_HP_BAR = (int)(61.0f * Device.mUIScale.x);
	public static final int HEIGHT_HP_BAR = (int)(2.0f * Device.mUIScale.y);
	public static final int WIDTH_EXP_BAR = 60;
	public static final int HEIGHT_EXP_BAR = 2;
	/**
	 * Hit area for the touch on the character sprite in onTouchEvent, compared against raw touch
	 * coordinates without UI scaling.
	 */
	public static final CGRect DRAW_SPRITE_RECT = new CGRect(0,60,105,150);
	public static final CGRect DRAW_SPRITE_IPAD_RECT = new CGRect(0,140,220,370);
	
	Bitmap imageHP;
	Bitmap imageExp;
	float mSPColorTime; // blink timer of the sp label
	
	ImageButton mItemInfoButton;
	
	Bitmap icon_drop_1;
	Bitmap icon_drop_2;
	
	
	
	/**
	 * A full-screen transparent view is added before init, so it sits under every widget init
	 * creates; init adds a second one at the end on top of them all.
	 */
	public EquipView(Context context) 
	{
		super(context);
		UIView test = new UIView(MainController.mContext);
		test.setBackgroundColor(Color.alpha(0));
		addView(test, new AbsoluteLayout.LayoutParams(Common.getWidth(),Common.getHeight(),0,0));
		init();
	}
	
	/**
	 * Relies on init having loaded mSpriteBg; only mBg has a reload fallback. The sprite is
	 * advanced by the frame delta before it is drawn, and the selection timer is updated only
	 * while a sprite exists.
	 */
	@Override
	public void draw(GL10 gl)
	{
		float dt = MainController.mTimeDelta;
		int x = (int)(54.0f * Device.mUIScale.x);
		int y = (int)(136.0f * Device.mUIScale.y);
	
		CGPoint scale = CGPoint.POINT_ONE;
		
		if (mBg == null)
		{
			Utility.debug("bg is nil in EquipView, re-init");
			String file1 = "UI/SD/bg_bag.png";
			mBg = TextureMgr.getInstance().getTexture(file1);
		}
		mBg.draw(gl, Common.getHalfWidth(), Common.getHalfHeight(), scale.x, scale.y);
		mSpriteBg.draw(gl, x, y, scale.x, scale.y);
		
		if (mSprite != null)
		{
			mSprite.update(dt);
			mSprite.draw(gl);
		
			updateSelectedView();
		}
		
	}
	
	
	/**
	 * Call order matters: initBitmap must precede initButton and initValueLabel, which use the
	 * loaded button bitmaps, and mPlayer must be set before initPlayerIcon compares each party
	 * member to it. The selection frame is added after the item views so it draws above them,
	 * since later children draw on top.
	 */
	public void init()
	{
		mIsTouchSprite = false;
		mAniTotalTime = 0;
		mItemInfoView = null; // 显示点中道具 info
		
		// The screen opens on the first party member; the toggle buttons switch mPlayer later.
		mPlayer = World.getWORLD().mPlayer1; // 默认第一个
		
		mEquipItemViewArray = new ArrayList<DragItemView>();
		mBagItemViewArray = new ArrayList<DragItemView>();
		mValueLabelViewArray = new ArrayList<View>();
		mImageArray = new ArrayList<Bitmap>();
		mHintViewArray = new ArrayList<HintInfoView>();
		mPage = 0;
		
		initBackground();
		int textColor = Color.argb(255, 255,250,243);
		int borderColor = Color.argb(255, 64,38,13);
		
		// string 
		String str = String.format("%d" , World.getWORLD().mMoney);
		CGRect rect = new CGRect(290.0f * Device.mUIScale.x,30.0f * Device.mUIScale.y,80,22);
		int fontSize = 14;
		mMoneyLabel = ViewHelper.addOutLineLabelTo(this,str,Paint.Align.LEFT,rect,fontSize,3,textColor,borderColor,"font/MAFT____.TTF");
	
		str = String.format("LV %d", World.getWORLD().mLevel);
		rect.CGRectMake(12.0f * Device.mUIScale.x,192.0f * Device.mUIScale.y,80,20);
		fontSize = 14;
		mLevelLabel = ViewHelper.addOutLineLabelTo(this,str,Paint.Align.LEFT,rect,fontSize,3,textColor,borderColor,"font/MAFT____.TTF");
		
		mAddPointHintAni1 = null;
		mAddPointHintAni2 = null;
		// Record flags decide which one-time hints are queued; mHasGem is cached so showInfo can
		// test it without reading the record again.
		Record record = GameRecordMgr.getInstance().getCurRecord();
		mHasGem = record.mRecordFlag.mHasGem;
		
		
		initBitmap(); // bitmaps, need to recycle
		
		initButton();
		initPlayerIcon();
		initStatHintButton();
		initValueLabel();
		
		initHpExpBar();
		
		// init bag item;
		World.getWORLD().mBag.sortItem();
		initBagItem();
		
		initEquipItem();
	
		// blit bitmap
		String f1 = "UI/SD/bg_bag.png";
		String f2 = "UI/SD/bag_player_bg.png";
		mBg = TextureMgr.getInstance().getTexture(f1);
		mSpriteBg = TextureMgr.getInstance().getTexture(f2);
		
		
		initSprite();
		
		///// init selected view
		Bitmap bitmap = null;
		// Stays invisible until setSelectedRect moves it over a picked item.
		bitmap = Utility.zoomBitmap("UI/SD/selected.png",Device.mUIScale.x,Device.mUIScale.y);
		mSelectedView = ViewHelper.addImageTo(this, bitmap, new CGPoint(0,0), false);
		mSelectedView.setVisibility(View.INVISIBLE);
		mSelectedTime = 0;
		
		// The HP and exp bar widths are first computed by the next refreshView, not here.
		toRefreshHPBar();
		
		mMoving1 = false;
		mMoving2 = false;
		mMoveView1 = null;
		mMoveView2 = null;
		
		// guide
		mHasShowAddPointHint = record.mRecordFlag.mHasAddPoint;
		// Queued only when the record says the hint was never shown and the player has stat points
		// to spend.
		if (mHasShowAddPointHint == 0 && mPlayer.mSP > 0){ // not shown yet
			initAddPointHintText(); // show hint string
		}
		
		
		// Each of these flags is written to 1 as soon as its hint is queued, before the player has
		// seen it.
		int hasSelected = record.mRecordFlag.mHasSelceted;
		if (hasSelected == 0){
		
			
			initChangeCharacterHint();
			record.mRecordFlag.mHasSelceted = 1;
		}
		int hasShowTrade = record.mRecordFlag.mHasTrade;
		if (hasShowTrade  == 0 && World.getWORLD().mBag.getBagItemCount() > 0){
			initSellHint();
			record.mRecordFlag.mHasTrade= 1;
		}
		
		
		// Puts the head of the queue on screen; the rest wait until hintTouched pops it.
		showHintViewAtFirstIndex();
	
		// transparent full-screen overlay
		UIView test = new UIView(MainController.mContext);
		test.setBackgroundColor(Color.alpha(0));
		addView(test, new AbsoluteLayout.LayoutParams(Common.getWidth(),Common.getHeight(),0,0));
	
	}
	
	/**
	 * Recycles the button bitmaps and drops the view lists to null, so none of the list-walking
	 * methods such as initBagItem or initEquipItem may run again until init rebuilds the lists.
	 */
	@Override
	public void clean()
	{
		bitmapRecycle();
		
		// clear item
		if (mEquipItemViewArray != null){
			mEquipItemViewArray.clear();
			mEquipItemViewArray = null;
		}
		
		if (mBagItemViewArray != null){
			mBagItemViewArray.clear();
			mBagItemViewArray = null;
		}
		
		if (mValueLabelViewArray != null){
			mValueLabelViewArray.clear();
			mValueLabelViewArray = null;
		}
		
		if (mImageArray != null){
			mImageArray.clear();
			mImageArray = null;
		}
		
		if (mImageArray != null){
			mImageArray.clear();
			mImageArray = null;
		}
		
	}
	
	/**
	 * Uses bitmaps loaded by initBitmap, so initBitmap has to run first; the page indicator starts
	 * on the first page image.
	 */
	public void initButton()
	{
		//
		mBackBut = ViewHelper.addBackButtonTo(this,onTouchListener);
		mBackBut.setTag(TAG_EQUIP.TAG_BACK);
		
		// drop
		mDropBut = ViewHelper.addImageButtonTo(this,onTouchListener,(int)(301.0f * Device.mUIScale.x), (int)(271.0f * Device.mUIScale.y),icon_drop_1);
		mDropBut.setTag(TAG_EQUIP.TAG_DROP);
		
		// next and back
		mBagBackBut = ViewHelper.addImageButtonTo(this,onTouchListener,(int)(358.0f * Device.mUIScale.x),(int)(Device.mUIScale.y * 275),but__back1);
		mBagBackBut.setTag(TAG_EQUIP.TAG_BAG_BACK);
		
		mNextBagBut = ViewHelper.addImageButtonTo(this,onTouchListener,(int)(437.0f * Device.mUIScale.x),(int)(Device.mUIScale.y * 275),but__next1);
		mNextBagBut.setTag(TAG_EQUIP.TAG_BAG_NEXT);
	
		// page
		mPageView = ViewHelper.addImageTo(this,"UI/SD/page1.png", new CGPoint((int)(401.0f  * Device.mUIScale.x),(int)(282  * Device.mUIScale.y)), false);
		
	}
	
	Button strButton,magButton,dexButton; 
	/**
	 * Three touch areas under the stat values, 88 scaled units apart; the ids 0, 1 and 2 set here
	 * tell showStatHint which hint text and x position to use.
	 */
	public void initStatHintButton()
	{
		// stat
		float x = 2.0f * Device.mUIScale.x;
		float y = 243.0f * Device.mUIScale.y;
		
		float offsetX = 88.0f *  Device.mUIScale.x;
		float w = 50;
		float h = 31;
		strButton = ViewHelper.addActionButtonTo(this, onTouchListener, x, y, w, h);
		strButton.setTag(TAG_EQUIP.TAG_SHOW_HINT);
		strButton.setId(0);
		
		x += offsetX;
		magButton = ViewHelper.addActionButtonTo(this, onTouchListener, x, y, w, h);
		magButton.setTag(TAG_EQUIP.TAG_SHOW_HINT);
		magButton.setId(1);
		
		x += offsetX;
		dexButton = ViewHelper.addActionButtonTo(this, onTouchListener, x, y, w, h);
		dexButton.setTag(TAG_EQUIP.TAG_SHOW_HINT);
		dexButton.setId(2);
	}
	
	/**
	 * Lays out three head icons 65 units apart, each with a toggle button, a dimming overlay shown
	 * unless that member is mPlayer, and hidden up and down arrows at one shared baseline. The
	 * arrows are shown later by setUpDownSign and made to bounce by updateArrow.
	 */
	public void initPlayerIcon()
	{
		// bar bg
		String bg = Common.getPath("UI/SD/player_bar.png");
		ViewHelper.addImageTo(this, bg, new CGPoint(65.0f * Device.mUIScale.x, 2.0f * Device.mUIScale.y), false);
		
		float x1 = 67.0f * Device.mUIScale.x;
		float y1 = 7.0f * Device.mUIScale.y;
		float xd = 30.0f;
		float yd = 20.0f;
		
		// Shared resting top for all six arrows; updateOneArrow places each arrow at this value
		// minus the bounce offset.
		mArrowY = y1 +  yd;
		
		///// player 1
		// bg
		bg = Common.getPath("UI/SD/player_head_bg1.png");
		ViewHelper.addImageTo(this, bg, new CGPoint(x1,y1), false);
		
		// button 1
		String jobIconName = Common.getPath(Model.getHeadImageFile(World.getWORLD().mPlayer1.mJob));
		mPlayerButton1 = ViewHelper.addImageButtonTo(this, onTouchListener, (int)x1,(int)y1 + 2, jobIconName);
		mPlayerButton1.setTag(TAG_EQUIP.TAG_TOGGLE1);
		
		// hide player
		bg = Common.getPath("UI/SD/player_head_bg_dead.png");
		mHidePlayer1 = ViewHelper.addImageTo(this, bg, new CGPoint(x1,y1), false);
		mHidePlayer1.setFocusable(false);
		mHidePlayer1.setVisibility(View.INVISIBLE);
		// The overlay is shown on every head except the one matching mPlayer; the toggle methods
		// reset all three.
		if (mPlayer != World.getWORLD().mPlayer1){ // not the selected player
			mHidePlayer1.setVisibility(View.VISIBLE);
		}
		
		// up icon 
		bg = Common.getPath("UI/SD/icon_arrowup.png");
		mUpView1 = ViewHelper.addImageTo(this, bg, new CGPoint(x1+xd,mArrowY), false);
		mUpView1.setFocusable(false);
		
		// down icon
		bg = Common.getPath("UI/SD/icon_arrowdown.png");
		mDownView1 = ViewHelper.addImageTo(this, bg, new CGPoint(x1+xd,mArrowY), false);
		mDownView1.setFocusable(false);
		
		///// player 2
		x1 += 65.0f;
		//  bg
		bg = Common.getPath("UI/SD/player_head_bg2.png");
		ViewHelper.addImageTo(this, bg, new CGPoint(x1,y1), false);
		
		// button
		jobIconName = Common.getPath(Model.getHeadImageFile(World.getWORLD().mPlayer2.mJob));
		mPlayerButton2 = ViewHelper.addImageButtonTo(this, onTouchListener, (int)x1,(int)(y1+2), jobIconName);
		mPlayerButton2.setTag(TAG_EQUIP.TAG_TOGGLE2);
		
		// hide
		bg = Common.getPath("UI/SD/player_head_bg_dead.png");
		mHidePlayer2 = ViewHelper.addImageTo(this, bg, new CGPoint((int)x1,(int)y1), false);
		mHidePlayer2.setFocusable(false);
		mHidePlayer2.setVisibility(View.INVISIBLE);
		if (mPlayer != World.getWORLD().mPlayer2){ // not the selected player
			mHidePlayer2.setVisibility(View.VISIBLE);
		}
		
		//  up icon
		bg = Common.getPath("UI/SD/icon_arrowup.png");
		mUpView2 = ViewHelper.addImageTo(this, bg, new CGPoint(x1+xd,mArrowY), false);
		mUpView2.setFocusable(false);
		
		//  down icon
		bg = Common.getPath("UI/SD/icon_arrowdown.png");
		mDownView2 = ViewHelper.addImageTo(this, bg, new CGPoint(x1+xd,mArrowY), false);
		mDownView2.setFocusable(false);
		
		///// player 3
		x1 += 65.0f;
		// bg
		bg = Common.getPath("UI/SD/player_head_bg3.png");
		ViewHelper.addImageTo(this, bg, new CGPoint(x1,y1), false);
		
		// button
		jobIconName = Common.getPath(Model.getHeadImageFile(World.getWORLD().mPlayer3.mJob));
		mPlayerButton3 = ViewHelper.addImageButtonTo(this, onTouchListener, (int)x1,(int)(y1+2), jobIconName);
		mPlayerButton3.setTag(TAG_EQUIP.TAG_TOGGLE3);
		
		// hide
		bg = Common.getPath("UI/SD/player_head_bg_dead.png");
		mHidePlayer3 = ViewHelper.addImageTo(this, bg, new CGPoint(x1,y1), false);
		mHidePlayer3.setFocusable(false);
		mHidePlayer3.setVisibility(View.INVISIBLE);
		
		if (mPlayer != World.getWORLD().mPlayer3){ // not the selected player
			mHidePlayer3.setVisibility(View.VISIBLE);
		}
		
		// up
		bg = Common.getPath("UI/SD/icon_arrowup.png");
		mUpView3 = ViewHelper.addImageTo(this, bg, new CGPoint(x1+xd,mArrowY), false);
		mUpView3.setFocusable(false);
		
		// down
		bg = Common.getPath("UI/SD/icon_arrowdown.png");
		mDownView3 = ViewHelper.addImageTo(this, bg, new CGPoint(x1+xd,mArrowY), false);
		mDownView3.setFocusable(false);	
		
		// All arrows start hidden until an item is picked.
		hideUpDownSign();
	
	}
	
	/**
	 * Keeps the full-size HP and exp bitmaps in imageHP and imageExp as the sources refreshHPBar
	 * scales from each time; the bar widths set here are replaced on the first refresh.
	 */
	public void initHpExpBar()
	{
		// hp bar
		imageHP = Utility.initBitmapWithPath("UI/SD/bag_bar_hp1.png");
		
		int x = (int)(192.0f *  Device.mUIScale.x);
		int y = (int)(295.0f * Device.mUIScale.y);
		int yy = (int)(12.0f * Device.mUIScale.x);
		int fontSize = 10;
		int yd = (int)(17.0f * Device.mUIScale.y);
		int w = 100;
		int h = 10;
		int barWidth = WIDTH_HP_BAR;
		int barheight = HEIGHT_HP_BAR;
		int borderWeight = 2;
		
		// image hp
		mHPBar = new ImageView(MainController.mContext);
		mHPBar.setImageBitmap(imageHP);
		mHPBar.setScaleType(ImageView.ScaleType.FIT_START);
		addView(mHPBar,new AbsoluteLayout.LayoutParams(barWidth,barheight,x,y));
		
		//  hp  string label
		int textColor = Color.argb(255, 255,250,243);
		int borderColor = Color.argb(255, 64,38,13);
		// getValue(Model.VALUE_HP) is the max HP, the same value refreshHPBar uses.
		String hpStr = String.format("%d/%d",mPlayer.mHP,mPlayer.getValue(Model.VALUE_HP));
		mHPLabel = ViewHelper.addOutLineLabelTo(this,hpStr,Paint.Align.LEFT,new CGRect(x,y - yy,w,h),fontSize,borderWeight,textColor,borderColor,"font/MAFT____.TTF");
		
		// exp
		imageExp = Utility.initBitmapWithPath("UI/SD/bag_bar_exp_2.png");
		y += yd;
		mExpBar = new ImageView(MainController.mContext);
		mExpBar.setImageBitmap(imageExp);
		mExpBar.setScaleType(ImageView.ScaleType.FIT_START);
		addView(mExpBar,new AbsoluteLayout.LayoutParams(barWidth,barheight,x,y));
		
		// exp label
		String expStr = null;
		// At the level cap there is no next requirement to show, so the label reads max/max.
		if (World.getWORLD().mLevel == LevelDataMgr.MAX_LEVEL){
			expStr = String.format("max/max");
		}
		else{
			expStr = String.format("%d/%d",World.getWORLD().mExp,LevelDataMgr.getInstance().getReqExp(World.getWORLD().mLevel + 1));
		}
		mExpLabel = ViewHelper.addOutLineLabelTo(this, expStr, Paint.Align.LEFT,new CGRect(x,y - yy,w,h),fontSize,borderWeight,textColor,borderColor,"font/MAFT____.TTF");
		
	}
	
	/**
	 * Rebuilds the whole stat block for mPlayer: stat points, add buttons, str, mag and dex
	 * values, and attack and defence. It first removes every view from the previous call, so it
	 * can run again after each point spent or player switch. A null player leaves the block empty.
	 */
	public void initValueLabel()
	{
		// clear all before
		for (int i=0;i < mValueLabelViewArray.size() ; i++){
			View tmpView = mValueLabelViewArray.get(i);
			removeView(tmpView);
		}
		mValueLabelViewArray.clear();
		
		
		if (mPlayer == null){
			Utility.error("initValueLabel, mPlayer is nil");
			return;
		}
		String str = null;
		
		int textColor = Color.argb(255, 255,250,243);
		int borderColor = Color.argb(255, 64,38,13);
		
		// sp
		int fontSize = 14;
		CGRect rect = new CGRect(5.0f * Device.mUIScale.x, 220.0f * Device.mUIScale.y,250,20);
		// The stat points text is a localized format string filled with the current point count.
		str = String.format(Common.getText(R.string.STAT_POINTS),mPlayer.mSP);
		
		mSPLabel = ViewHelper.addOutLineLabelTo(this, str, Paint.Align.LEFT, rect, fontSize,4.0f,textColor,borderColor,"font/MAFT____.TTF");
		mValueLabelViewArray.add(mSPLabel);
		// reset color time
		mSPColorTime = 0;
		
		// add str
		int xx = (int)(52.0f * Device.mUIScale.x);
		int yy = (int)(242.0f * Device.mUIScale.y);
		
		// add bg
		ImageView imageView = ViewHelper.addImageTo(this, "UI/SD/but_add0.png", new CGPoint(xx,yy) ,false);
		mValueLabelViewArray.add(imageView);
		
		if (mPlayer.mSP > 0){ // player sp > 0 显示“加”按钮
			mAddStrButton = ViewHelper.addImageButtonTo(this, onTouchListener, xx, yy, but_add1);
			mAddStrButton.setTag(TAG_EQUIP.TAG_ADD_STR);
			mValueLabelViewArray.add(mAddStrButton);
		}
		
		// add mag
		xx = (int)(138.0f * Device.mUIScale.x);
		imageView = ViewHelper.addImageTo(this, "UI/SD/but_add0.png", new CGPoint(xx,yy) , false);
		mValueLabelViewArray.add(imageView);
	
		if (mPlayer.mSP > 0){
			mAddMagButton = ViewHelper.addImageButtonTo(this, onTouchListener, xx, yy, but_add1);
			mAddMagButton.setTag(TAG_EQUIP.TAG_ADD_MAG);
			mValueLabelViewArray.add(mAddMagButton);
		}
		
		//  add dex 
		xx = (int)(225.0f * Device.mUIScale.x);
		imageView = ViewHelper.addImageTo(this, "UI/SD/but_add0.png", new CGPoint(xx,yy) ,false);
		mValueLabelViewArray.add(imageView);
		
		if (mPlayer.mSP > 0){
			mAddDexButton = ViewHelper.addImageButtonTo(this, onTouchListener, xx, yy, but_add1);
			mAddDexButton.setTag(TAG_EQUIP.TAG_ADD_DEX);
			mValueLabelViewArray.add(mAddDexButton);
		}
		
		// value
		float labelX = 35.0f * Device.mUIScale.x;
		float labelY = 252.0f * Device.mUIScale.y;
		float w = 30;
		float h = 15;
		fontSize = 14;
		float delta = 85.0f * Device.mUIScale.x;
				
		// str
		str = String.format("%d",mPlayer.getValue(Model.VALUE_STR));
		mStrLabel = ViewHelper.addOutLineLabelTo(this, str, Paint.Align.LEFT,new CGRect(labelX,labelY,w,h),fontSize,4,textColor,borderColor,"font/MAFT____.TTF" );
		mValueLabelViewArray.add(mStrLabel);
		
		//  mag 
		labelX += delta;
		str = String.format("%d", mPlayer.getValue(Model.VALUE_MAG));
		mStrLabel = ViewHelper.addOutLineLabelTo(this, str, Paint.Align.LEFT,new CGRect(labelX,labelY,w,h),fontSize,4,textColor,borderColor,"font/MAFT____.TTF" );
		mValueLabelViewArray.add(mStrLabel);
		
		// dex
		labelX += delta;
		str = String.format("%d",mPlayer.getValue(Model.VALUE_DEX));
		mStrLabel = ViewHelper.addOutLineLabelTo(this, str, Paint.Align.LEFT,new CGRect(labelX,labelY,w,h),fontSize,4,textColor,borderColor,"font/MAFT____.TTF" );
		mValueLabelViewArray.add(mStrLabel);
		

		// With the aura present, attack and defence move up to y 287, and aura percentages from
		// the bag are shown beneath them at y 302 in a light blue; otherwise the two values sit on
		// one line at y 294.
		boolean hasAura = World.getWORLD().hasPriest();
		if (hasAura) 
		{
			int textColor1 = Color.argb(255, 130,217, 237);
			/* Att */
			str = String.format("%d-%d", mPlayer.getValue(Model.VALUE_ATT_MIN),mPlayer.getValue(Model.VALUE_ATT_MAX));
			rect = new CGRect(36.0f * Device.mUIScale.x,287.0f * Device.mUIScale.y,55,15);
			mAttLabel = ViewHelper.addOutLineLabelTo(this, str, Paint.Align.LEFT,rect,fontSize,4,textColor,borderColor,"font/MAFT____.TTF" );
			mValueLabelViewArray.add(mAttLabel);
			
			/* Aura att */
			str = String.format("(+%d攻击)", World.getWORLD().getTotalAuraAtkPercentInBag());
			rect = new CGRect(36.0f * Device.mUIScale.x,302.0f * Device.mUIScale.y,55,15);
			OutlineLabel auraAttLabel = ViewHelper.addOutLineLabelTo(this, str, Paint.Align.LEFT,rect,fontSize,4,textColor1,borderColor,"font/MAFT____.TTF" );
			mValueLabelViewArray.add(auraAttLabel);
			
			/* Def */
			str = String.format("%d", mPlayer.getValue(Model.VALUE_DEF));
			rect = new CGRect(119.0f * Device.mUIScale.x,287.0f * Device.mUIScale.y,55,15);
			mDefLabel = ViewHelper.addOutLineLabelTo(this, str, Paint.Align.LEFT,rect,fontSize,4,textColor,borderColor,"font/MAFT____.TTF" );
			mValueLabelViewArray.add(mDefLabel);
			
			/* Aura Def */
			str = String.format("(+%d防御)", World.getWORLD().getTotalAuraDefPercentInBag());
			rect = new CGRect(119.0f * Device.mUIScale.x,302.0f * Device.mUIScale.y,55,15);
			auraAttLabel = ViewHelper.addOutLineLabelTo(this, str, Paint.Align.LEFT,rect,fontSize,4,textColor1,borderColor,"font/MAFT____.TTF" );
			mValueLabelViewArray.add(auraAttLabel);
		} 
		else 
		{
			str = String.format("%d-%d", mPlayer.getValue(Model.VALUE_ATT_MIN),mPlayer.getValue(Model.VALUE_ATT_MAX));
			rect = new CGRect(36.0f * Device.mUIScale.x,294.0f * Device.mUIScale.y,55,15);
			mAttLabel = ViewHelper.addOutLineLabelTo(this, str, Paint.Align.LEFT,rect,fontSize,4,textColor,borderColor,"font/MAFT____.TTF" );
			mValueLabelViewArray.add(mAttLabel);
			
			/* Def */
			str = String.format("%d", mPlayer.getValue(Model.VALUE_DEF));
			rect = new CGRect(119.0f * Device.mUIScale.x,294.0f * Device.mUIScale.y,40,15);
			mDefLabel = ViewHelper.addOutLineLabelTo(this, str, Paint.Align.LEFT,rect,fontSize,4,textColor,borderColor,"font/MAFT____.TTF" );
			mValueLabelViewArray.add(mDefLabel);
		}
	
	}
	
	/**
	 * Sets a flag only; refreshView rebuilds on its next pass, so several requests in one frame
	 * cause a single rebuild.
	 */
	public void toInitValueLabel()
	{
		isInitValueLabel = true;
	}
	
	public void toInitBagItem()
	{
		isInitBagItem = true;
	}
	
	public void toRefreshHPBar()
	{
		isRefreshHPBar = true;
	}
	
	/**
	 * Page p covers slots p*16 to p*16+15, so page 1 reads slots 16 to 31. Empty slots are
	 * skipped, which leaves the list holding occupied slots only. It ends by recomputing the
	 * can-equip marks for the new views.
	 */
	public void initBagItem()
	{
		clearBagItemView();
		
		if (World.getWORLD().mBag == null){
			Utility.error("initBagItem, bag is nil");
			return;
		}
	
		int start = mPage * 16;
		int end = start + 16;
		for (int i=start;i< end;i++){
			Item itm = World.getWORLD().mBag.getItemBySlot(i);
			if (itm != null){
				addDrawItemView(itm,false);
			}
		}
		
		// can equip  
		refreshCanEquipSign();	
	}
	
	/**
	 * Adds a view for the weapon, helmet and armor when present, each followed by up to two gem
	 * views. The gem slot codes are weapon 111/112, armor 121/122 and helmet 131/132, and gemItem
	 * maps these back.
	 */
	public void initEquipItem()
	{
		clearEquipItemView();
		
		if (mPlayer == null){
			Utility.error("initEquipItem, player is nil");
			return;
		}
		if (mPlayer.mEquip == null){
			Utility.error("initEquipItem, player equip is nil");
			return;
		}
		
		Item itm = mPlayer.mEquip.mWeapon;
		if (itm != null){
			addDrawItemView(itm,true);
			// A gem ID of 0 means the socket is empty, and addDrawItemViewGem skips it.
			addDrawItemViewGem(itm.mAttachItemID1, 111); // 111 表示 slot
			addDrawItemViewGem(itm.mAttachItemID2, 112);
		}
		
		itm = mPlayer.mEquip.mHelmet;
		if (itm != null){
			addDrawItemView(itm,true);
			addDrawItemViewGem(itm.mAttachItemID1, 131);
			addDrawItemViewGem(itm.mAttachItemID2, 132);
		}
		
		itm = mPlayer.mEquip.mArmor;
		if (itm != null){
			addDrawItemView(itm,true);
			addDrawItemViewGem(itm.mAttachItemID1, 121);
			addDrawItemViewGem(itm.mAttachItemID2, 122);
		}
	}
	
	public void toInitEquipItem()
	{
		isInitEquipItem = true;
	}
	
	/**
	 * Builds a new sprite for the current job and icon on each call, replacing the previous one
	 * that draw used.
	 */
	public void initSprite()
	{
		if (mPlayer != null){
			
			ModelSprite spr = new ModelSprite();
			
			spr.initWith(mPlayer.mJob, mPlayer.mIcon);
			mSprite = spr;
			mSprite.updateSprite(mPlayer.mIcon);
			
			float gx = 50.0f * Device.mUIScale.x;
			float gy = 190.0f * Device.mUIScale.y;
			// Job 4 sits 10 scaled units further right than the others.
			if (mPlayer.mJob == 4){ // shift the sprite
				gx += 10.0f * Device.mUIScale.x;
			}
			
			mSprite.mPosition = new CGPoint(gx,gy);
		}
	}
	
	/**
	 * Removes the views from the layout and then empties the list, so the next initBagItem starts
	 * from nothing.
	 */
	public void clearBagItemView()
	{
		for (int i=0;i< mBagItemViewArray.size() ; i++){
			UIView tmpView = mBagItemViewArray.get(i);
			removeView(tmpView);
		}
		mBagItemViewArray.clear();
	}
	
	public void clearEquipItemView()
	{
		for (int i=0;i< mEquipItemViewArray.size() ; i++){
			UIView tmpView = mEquipItemViewArray.get(i);
			removeView(tmpView);
		}
		mEquipItemViewArray.clear();
	}
	
	/**
	 * The view is added to the layout and given this screen as parent before initWithItem runs.
	 * isEquiped picks which list owns it, and so which rebuild will remove it.
	 */
	public void addDrawItemView(Item item, boolean isEquiped)
	{
		if (item != null){
			
			DragItemView itmView = new DragItemView(MainController.mContext);
			addView(itmView);
			itmView.mParent = this;
			itmView.initWithItem(item, isEquiped);
			
			if (isEquiped)
				mEquipItemViewArray.add(itmView);
			else
				mBagItemViewArray.add(itmView);
			
		}
	}
	
	/**
	 * Gem views always go into the equipment list so initEquipItem clears them with their
	 * equipment.
	 */
	public void addDrawItemViewGem(int equipID, int slot)
	{
		if (equipID != 0){
			
			DragItemView itmView = new DragItemView(MainController.mContext);
			addView(itmView);
			itmView.mParent = this;
			itmView.initWithEquipGemID(equipID, slot);
			
			mEquipItemViewArray.add(itmView);
		}
	}

	/**
	 * Deferred rebuilds run in a fixed order: equipment, bag, stat labels, then HP bar, each
	 * resetting its flag. After that the per-frame animations run. A rebuild requested by
	 * updateMoving during this pass is handled on the next call.
	 */
	@Override
	public void refreshView()
	{
		if (isInitEquipItem){
			initEquipItem();
			isInitEquipItem = false;
		}
		if (isInitBagItem){
			initBagItem();
			isInitBagItem = false;
		}
		if (isInitValueLabel){
			initValueLabel();
			isInitValueLabel = false;
		}
		if (isRefreshHPBar){
			refreshHPBar();
			isRefreshHPBar = false;
		}
		// An info view flagged for adding is attached and raised above the other children.
		if (isAddInfoView){
			addView(mInfoView);
			mInfoView.bringToFront();
			isAddInfoView = false;
		}
		
		updateArrow();
		updateMoving();
		updateMoneyLabelChange();
		updateAddStatPointAni();
		updateSPLabelColor();
		
	}
	
	/**
	 * Requests the HP bar, bag and equipment rebuilds for the next refreshView; stat labels are
	 * left alone.
	 */
	public void refresh()
	{
		toRefreshHPBar();
		toInitBagItem();
		toInitEquipItem();
	}
	
	/**
	 * Current HP is clamped to 0 to max. The width is WIDTH_HP_BAR times cur/max, or full when max
	 * is 0, then clamped to between 1 and the bitmap width. With max 200, cur 50 and a width of
	 * 61, w is 15.25, and the bar is zoomed to 15 times the UI scale pixels.
	 */
	public void refreshHPBar()
	{
		float maxHP = mPlayer.getValue(Model.VALUE_HP);
		float curHP = mPlayer.mHP;
		if (curHP > maxHP){
			curHP = maxHP;
		}
		else if (curHP < 0){
			curHP = 0;
		}
		
		float w = maxHP == 0 ? 
				WIDTH_HP_BAR: WIDTH_HP_BAR * curHP/maxHP;
		Utility.debug("width =" + w);
		// 
		if (w < 1.0f)
			w = 1;
		else if (w > imageHP.getWidth())
			w = imageHP.getWidth();
	
		// image hp
		Bitmap bitmap = Utility.zoomBitmap(imageHP, (int)(w * Device.mUIScale.x), imageExp.getHeight());
		mHPBar.setImageBitmap(bitmap);
	
		// label 
		String hpStr = String.format("%d/%d", (int)curHP,(int)maxHP);
		mHPLabel.mText = hpStr;
		mHPLabel.invalidate();
		
		// exp
		float reqExp = LevelDataMgr.getInstance().getReqExp(World.getWORLD().mLevel + 1);
		float exp = World.getWORLD().mExp;
		if(World.getWORLD().mLevel == LevelDataMgr.MAX_LEVEL){
			reqExp = exp;
		}
		
		
		// The exp bar uses the HP bar width as its base: exp 30 of 120 gives 61 * 0.25 = 15.25
		// before clamping.
		w = WIDTH_HP_BAR *  exp / reqExp;
		
		if (w < 1){
			w = 1;
		}
		else if (w > imageExp.getWidth()){
			w = imageExp.getWidth();
		}
		
		bitmap = Utility.zoomBitmap(imageExp, (int)(w * Device.mUIScale.x), imageExp.getHeight());
		mExpBar.setImageBitmap(bitmap);
		
	}
	
	
	/**
	 * Slots 0 to 99 count as bag slots; a gem outside that range gets the smaller base scale. A
	 * 250 ms shrink from 1.2 to 1.0 around the view centre plays, and then the frame is given the
	 * item's size and position.
	 */
	public void setSelectedRect(CGRect rect, Item item)
	{
		mMinScale = MIN_SELECT_SCALE1; 
		int slot = item.mSlot;
		boolean isBagItem = slot >= 0 && slot < 100;
		if (!isBagItem && item.isGem()){
			mMinScale = MIN_SELECT_SCALE2; 
		}
		
		Animation gAnim = new ScaleAnimation(1.2f,1.0f,1.2f,1.0f,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
		gAnim.setDuration(250);
		mSelectedView.startAnimation(gAnim);
	
		mSelectedView.setVisibility(View.VISIBLE);
		
		// set size, pos
		mSelectedView.setLayoutParams(new AbsoluteLayout.LayoutParams((int)rect.size.width,(int)rect.size.height,(int)rect.origin.x,(int)rect.origin.y));
		
		mSelectedView.setVisibility(View.VISIBLE);
	}
	

	
	/**
	 * Closes any info first. The text is looked up from a base number that depends on whether the
	 * job is 3, plus the button id 0 to 2 from initStatHintButton.
	 */
	public void showStatHint(View view)
	{
		hideInfo();
		int id = view.getId();
		
		// hint text per job and stat button
		String str = null;
		if (mPlayer.mJob == 3)
		{
			str = Common.getText(2131099734 + id);
		}
		else
		{
			str = Common.getText(2131099737 + id);
		}
		
		// With a UI scale of 1, button id 2 gives x = 25 + 83 * 2 = 191.
		float xx = 25.0f + 83.0f * Device.mUIScale.x * id;
		CGPoint point = new CGPoint(xx, 255.0f * Device.mUIScale.y);
		int direction = 2; 
		mHntInfoView = new HintInfoView(MainController.mContext);
		mHntInfoView.initWithText(str, point, direction);
		mHntInfoView.delegate = this;
		
		this.addView(mHntInfoView);
		Utility.debug("EquiView, showStatHint: ========= button id = " + id);	
	}
	
	/**
	 * The job number is added to a fixed base to pick the intro text. The panel is a fixed 185 by
	 * 200 placed at scaled (80, 55), and hideInfo removes it.
	 */
	public void showJobHint()
	{
		hideInfo();
		int job = mPlayer.mJob;
		String str = Common.getText(2131099807  + job );
		mJobIntroView = new JobIntroView(MainController.mContext);
		mJobIntroView.initWithText(str);
		
		mJobIntroView.setLayoutParams(new AbsoluteLayout.LayoutParams(185, 200, (int)(80*Device.mUIScale.x),(int)(55*Device.mUIScale.y)));
		addView(mJobIntroView);
	}
	
	
	/**
	 * Removes any previous info panel before showing a new one. The first gem ever picked takes
	 * the gem-hint path and sets the record flag instead of opening a panel. Other items get a
	 * panel whose equip button appears only when the item isn't equipped and canEquip returns
	 * non-zero.
	 */
	public void showInfo(Item itm)
	{
		super.refreshView();
		
		if (mItemInfoView != null){
			removeView(mItemInfoView);
			mItemInfoView = null;
		}
		if (mItemInfoButton != null){
			removeView(mItemInfoButton);
			mItemInfoButton = null;
		}
	
		if (itm != null){
		
			// 第一次拿到宝石，显示“镶嵌”新手guide.
			if (itm.isGem() && mHasGem  == 0){
				int slot = itm.mSlot;
				initGemHint(slot);
				
				Record record = GameRecordMgr.getInstance().getCurRecord();
				record.mRecordFlag.mHasGem = 1;
				mHasGem = 1;
			}
			else{
				
				boolean showButton = !itm.isEquiped() && mPlayer.canEquip(itm) != 0;
				mItemInfoView = new ItemInfoView(MainController.mContext);
				mItemInfoView.mEquipView = this;
				mItemInfoView.initWithItem(itm, showButton, 1);
				this.addView(mItemInfoView);
				
			}
		}
		
	}
	
	/**
	 * Records the request in mAction with the item and current player; nothing is equipped here. A
	 * null item still closes the info.
	 */
	public void equip(Item itm)
	{
		hideInfo();
		if (itm != null){
			mAction.mID = Action.ActionID.ACTION_ITEM_EQUIP;
			mAction.mObject0 = itm;
			mAction.mObject1 = mPlayer;
		}
	}
	
	public void unEquip(Item itm)
	{
		hideInfo();
		if (itm != null){
			mAction.mID = Action.ActionID.ACTION_ITEM_UNEQUIP;
			mAction.mObject0 = itm;
			mAction.mObject1 = mPlayer;
		}
	}
	
	public void dropItem(Item itm)
	{
		hideInfo();
		if (itm != null){
			mAction.mID = Action.ActionID.ACTION_ITEM_DROP;
			mAction.mObject0 = itm; 
		}
	}
	
	/**
	 * Turns a gem socket code into an equipment slot and socket index, for example 122 into slot
	 * 102 and index 2. Any code outside the six cases leaves both at -1, so only an error is
	 * logged and no action is set.
	 */
	public void gemItem(int slot, Item gemItem)
	{
		hideInfo();
		if (gemItem != null)
		{
			int slot1 = -1;
			int gemSlot1 = -1;
			// map gem slot to equipment slot and attach index
			switch(slot)
			{
			case 111:
				slot1 = 101;
				gemSlot1 = 1;
				break;
				
			case 112:
				slot1 = 101;
				gemSlot1 = 2;
				
				break;
				
			case 121:
				slot1 = 102;
				gemSlot1 = 1;
				
				break;
				
			case 122:
				slot1 = 102;
				gemSlot1 = 2;
				
				break;
				
			case 131:
				slot1 = 103;
				gemSlot1 = 1;
				
				break;
				
			case 132:
				slot1 = 103;
				gemSlot1 = 2;
				
				break;
			}
			
			if (slot1 >= 0 && gemSlot1 >= 0)
			{
				mAction.mID = Action.ActionID.ACTION_ITEM_GEM;
				mAction.mObject0 = gemItem;
				mAction.mObject1 = mPlayer;
				mAction.mInt0 = slot1;
				mAction.mInt1 = gemSlot1;
				
			}
			else
			{
				Utility.error(String.format("gemItem, attachSlot wrong = %d", slot));
				
			}
		}
	}
	
	/**
	 * Closes every transient overlay: arrows, the job intro (which also re-enables the sprite
	 * touch), the info button and the info panel. The selection frame is hidden only when an info
	 * panel was open.
	 */
	public void hideInfo()
	{
		hideUpDownSign();
		
		if (mJobIntroView != null){
			mJobIntroView.stopTimer();
			removeView(mJobIntroView);
			mJobIntroView = null;
			mIsTouchSprite = false;
		}
		
		if (mItemInfoButton != null){
			this.mItemInfoView.removeView(mItemInfoButton);
			mItemInfoButton = null;
		}
		
		if (mItemInfoView != null){
			removeView(mItemInfoView);
			mItemInfoView = null;
			mSelectedView.setVisibility(View.INVISIBLE);
		}
	}
	
	public void hideUpDownSign()
	{
		mUpView1.setVisibility(View.INVISIBLE);
		mUpView2.setVisibility(View.INVISIBLE);
		mUpView3.setVisibility(View.INVISIBLE);
		mDownView1.setVisibility(View.INVISIBLE);
		mDownView2.setVisibility(View.INVISIBLE);
		mDownView3.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * The offset rises from 0 to 10 over the first 0.2 s as t*50, falls back over the next 0.2 s,
	 * and the timer resets after 0.4 s. At t = 0.3 the offset is (0.2 - 0.1) * 50 = 5. Since
	 * updateOneArrow subtracts it, the arrows bounce upward.
	 */
	public void updateArrow() 
	{
		float dt = MainController.mTimeDelta;

		mArrowTime += dt;
		float freq = 0.2f;
		float y = 0;
		if (mArrowTime > 0 && mArrowTime <= freq) {
			y = mArrowTime * 50f;
			
		} else if (mArrowTime > freq && mArrowTime <= 2 * freq) {
			
			y = (freq - (mArrowTime - freq)) * 50f;
		} else if (mArrowTime > freq) {
		
			mArrowTime = 0;
		}
		
		updateOneArrow(mUpView1, y);
		updateOneArrow(mUpView2, y);
		updateOneArrow(mUpView3, y);
		
		updateOneArrow(mDownView1, y);
		updateOneArrow(mDownView2, y);
		updateOneArrow(mDownView3, y);
	}
	
	/**
	 * Keeps the arrow's current size and left edge and changes only its top, so it relies on the
	 * view already having been laid out.
	 */
	public void updateOneArrow(ImageView view,float delta)
	{
		view.setLayoutParams(new AbsoluteLayout.LayoutParams(view.getWidth(),view.getHeight(),view.getLeft(),(int)(mArrowY - delta)));
	}
	
	/**
	 * Counts mSelectedTime down by the frame delta to no lower than 0. The scale runs from
	 * mMinScale + 0.15 at 0.25 s left to mMinScale at 0; for example, 0.125 s left with base 1.0
	 * gives 1.075.
	 */
	public void updateSelectedView()
	{
		if( mSelectedView != null && mSelectedTime > 0){ 
			float dt = MainController.mTimeDelta;
			mSelectedTime -= dt;
			if (mSelectedTime < 0){
				mSelectedTime = 0;
			}
			
			float scale = mMinScale + (mSelectedTime/0.25f) * 0.15f;
		}
	}
	
	// 刷新“绿色勾”标记， 该设为隐藏 还是 显示
	public void refreshCanEquipSign()
	{
		for (DragItemView dragItemView : mBagItemViewArray)
		{
			Item item = dragItemView.mItem;
			if (item.isGem())
			{
				dragItemView.setHide(true);
			}
			else
			{
				boolean canEquip = mPlayer.canEquip(item) >= 1;
				if (canEquip)
				{
					dragItemView.setHide(true);
				}
				else
				{
					dragItemView.setHide(false);
				}
			}
		}
	}
	
	/**
	 * The step size grows with what is left: up to 5 steps by 0.5, up to 10 by 1, up to 50 by 10,
	 * and above that by a fifth. A change of 100 runs 80, 64, 51.2, 40.96, 30.96, 20.96, 10.96,
	 * 0.96, and is then zeroed because it is under 1. The label therefore counts toward the final
	 * world money.
	 */
	public void updateMoneyLabelChange()
	{
		if (mMoneyChange != 0){
		
			float maxChange = Math.abs(mMoneyChange); 
			float delta = 0;
			if (maxChange <= 5){
				delta = 0.5f;
			}
			else if (maxChange <= 10){
				delta = 1;
			}
			else if (maxChange <= 50){
				delta = 10;
			}
			else{
				delta = maxChange/5;
			}
			
			if (mMoneyChange > 0){
				mMoneyChange -= delta;
			}
			else{
				mMoneyChange += delta;
			}
			
			if (Math.abs(mMoneyChange) < 1){
				mMoneyChange = 0;
			}
			
			int money = World.getWORLD().mMoney - (int)mMoneyChange;
			String str = String.format("%d", money);
			mMoneyLabel.mText = str;
			mMoneyLabel.invalidate();
		}
	}
	
	// 装备和物品交换 moving2
	public void startMoving(int equipSlot,int equipSlot2,int bagSlot, int bagSlot2)
	{
		if (mMoving1 || mMoving2){
			return;
		}
		
		mMoving1 = true;
		mMoving2 = true;
		mMoveView1 = null;
		mMoveView2 = null;
		
		CGPoint equipPos = DragItemView.getPositionBySlot(equipSlot2, true);
		CGPoint bagPos = DragItemView.getPositionBySlot(bagSlot2, false);
		
		
		for (int i=0;i< mEquipItemViewArray.size();i++){
			DragItemView itmView = mEquipItemViewArray.get(i);
			if (itmView.mItem.mSlot == equipSlot){
				mMoveView1 = itmView;
				break;
			}
		}
		
		for (int i=0;i< mBagItemViewArray.size();i++){
			DragItemView itmView = mBagItemViewArray.get(i);
			if (itmView.mItem.mSlot == bagSlot){
				mMoveView2 = itmView;
				break;
			}
		}
		
		mMoveView1.moveTo(bagPos, new CGPoint(mMoveView1.getLeft(),mMoveView1.getTop()));
		mMoveView2.moveTo(equipPos, mMoveView2.mCurPosition);
	}
	
	/**
	 * Each view is stepped on its own. When the equipment view lands, the equipment list is
	 * rebuilt; when the bag view lands, the bag list is rebuilt. Both rebuilds are deferred to the
	 * next refreshView.
	 */
	public void updateMoving()
	{
		if (mMoving1 && mMoveView1 != null){
			boolean isEnd = mMoveView1.updateMoving();
			if (isEnd){
				mMoving1 = false;
				mMoveView1.isMoving = false;
			
				toInitEquipItem();
			}
		}
	
		if (mMoving2 && mMoveView2 != null){
			boolean isEnd = mMoveView2.updateMoving();
			if (isEnd){
				mMoving2 = false;
				mMoveView2.isMoving = false;
				
				toInitBagItem();
			}
		}
	}
	
	Bitmap but_buy1,but_buy2;
	Bitmap but_add0,but_add1,but_add2;
	ImageButton mAddStrButton;
	ImageButton mAddMagButton;
	ImageButton mAddDexButton;
	Bitmap but__back1,but__next1;
	
	// 底部背景
	public void initBackground()
	{
		String file = "UI/SD/bar_coin.png";
		Bitmap bitmap = Utility.zoomBitmap(file,Device.mUIScale.x,Device.mUIScale.y);
		ViewHelper.addImageTo(this, bitmap, new CGPoint(259.0f * Device.mUIScale.x, 28.0f * Device.mUIScale.y), false);
		
		file = "UI/SD/bg_bag_Properties.png";
		bitmap = Utility.zoomBitmap(file,Device.mUIScale.x,Device.mUIScale.y);
		ViewHelper.addImageTo(this, bitmap, new CGPoint(0, 281.0f * Device.mUIScale.y), false);
		
		file = "UI/SD/bar_statp.png";
		bitmap = Utility.zoomBitmap(file,Device.mUIScale.x,Device.mUIScale.y);
		ViewHelper.addImageTo(this, bitmap, new CGPoint(0, 240.0f * Device.mUIScale.y), false);
				
		// bag 
		file = "UI/SD/bg_bag_bag.png";
		bitmap = Utility.zoomBitmap(file,Device.mUIScale.x,Device.mUIScale.y);
		ViewHelper.addImageTo(this, bitmap, new CGPoint(265.0f * Device.mUIScale.x, 60.0f * Device.mUIScale.y), false);
				
	
		// eq
		file = "UI/SD/bg_bag_eq.png";
		bitmap = Utility.zoomBitmap(file,Device.mUIScale.x,Device.mUIScale.y);
		ViewHelper.addImageTo(this, bitmap, new CGPoint(105.0f * Device.mUIScale.x, 55.0f * Device.mUIScale.y), false);
		
	}
	
	public void initAddPointHintAni()
	{
	}

	/**
	 * Only queued; showHintViewAtFirstIndex puts it on screen once it reaches the head.
	 */
	public void initAddPointHintText()
	{
		String str = Common.getText(R.string.HINT_INFO_5);
			
		CGPoint point = new CGPoint(60.0f * Device.mUIScale.x,130.0f * Device.mUIScale.y);
		HintInfoView hint = new HintInfoView(MainController.mContext);
		hint.initAddStatPointHintView(str, point);
		hint.delegate = this;
		
		mHintViewArray.add(hint);
		
	}
	
	public void setAddPointHintPos()
	{
	}
	
	public void updateAddStatPointAni()
	{
	}
	
	public void hideAddStatPointAni()
	{
	}
	
	/**
	 * Queued behind any earlier hint and shown near the head icons.
	 */
	public void initChangeCharacterHint()
	{
		String str = Common.getText(R.string.HINT_INFO_3);
		
		CGPoint point = new CGPoint(172.0f * Device.mUIScale.x,50.0f * Device.mUIScale.y);
		int dir = 0;
		HintInfoView hint = new HintInfoView(MainController.mContext);
		hint.initWithText1(str, point, dir,true);
		hint.delegate = this;
		mHintViewArray.add(hint);
		
		
	}
	
	public void initSortHint(){
	}
	
	/**
	 * Queued; shown near the lower right when its turn comes.
	 */
	public void initSellHint()
	{
		String str = Common.getText(R.string.HINT_INFO_2);
				
		CGPoint point = new CGPoint(320.0f * Device.mUIScale.x,285.0f * Device.mUIScale.y);
		int dir = 3;
		HintInfoView hint = new HintInfoView(MainController.mContext);
		hint.initWithText1(str, point, dir,true);
		hint.delegate = this;

		mHintViewArray.add(hint);
	}
	
	public void initGemHint(int index)
	{
	}
	
	/**
	 * Adds the current head of the queue to the layout; an empty queue does nothing.
	 */
	public void showHintViewAtFirstIndex()
	{
		if (mHintViewArray.size() != 0){
			HintInfoView view = mHintViewArray.get(0);
			addView(view);
		}
	}
	
	/**
	 * Pops the head, which hintTouched has already removed from the layout, then shows the new
	 * head if one is left.
	 */
	public void handleHintViewArray()
	{
		if (mHintViewArray.size() != 0){
			HintInfoView view = mHintViewArray.get(0);
			
			mHintViewArray.remove(view);
			
			showHintViewAtFirstIndex();
		}
	}
	
	/**
	 * Runs only while points remain. Over a 0.6 s period the label is orange for the first half
	 * and off-white for the second, so at t = 0.4 it is off-white. Once points reach 0, the
	 * rebuilt label keeps its default color.
	 */
	public void updateSPLabelColor()
	{
		if (mPlayer.mSP > 0){
			
			float dt = MainController.mTimeDelta;
			mSPColorTime += dt;
			float maxTime = 0.6f; // total color time
			
			if (mSPColorTime > maxTime){
				mSPColorTime = 0;
			}
		
			int color = 0;
			
			if (mSPColorTime < maxTime * 0.5f){
				color = Color.argb(255, 246,167, 65);
			}
			else{
				color = Color.argb(255, 255,250,242);
			}
			
			mSPLabel.mTextColor = color;
			mSPLabel.invalidate();
		}
	}
	
	/**
	 * For each party member that can equip the item (canEquip of 1 or more), getUpDownSign
	 * returning 1 shows the up arrow and 2 shows the down arrow; any other value leaves both
	 * hidden.
	 */
	public void setUpDownSign(Item item)
	{
		hideUpDownSign();
		
		World world = World.getWORLD();
		boolean canEquip = world.mPlayer1.canEquip(item) >= 1;
		if (canEquip){
			int ret = world.mPlayer1.getUpDownSign(item);
			if (ret == 1){
				mUpView1.setVisibility(View.VISIBLE);
			}
			else if (ret == 2){
				mDownView1.setVisibility(View.VISIBLE);
			}
		}
		
		canEquip = world.mPlayer2.canEquip(item) >= 1;
		if (canEquip){
			int ret = world.mPlayer2.getUpDownSign(item);
			if (ret == 1){
				mUpView2.setVisibility(View.VISIBLE);
			}
			else if (ret == 2){
				mDownView2.setVisibility(View.VISIBLE);
			}
		}
		
		canEquip = world.mPlayer3.canEquip(item) >= 1;
		
		if (canEquip){
			int ret = world.mPlayer3.getUpDownSign(item);
			if (ret == 1){
				mUpView3.setVisibility(View.VISIBLE);
			}
			else if (ret == 2){
				mDownView3.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Touch-down gives feedback: a pressed image, a scale pulse or a stat hint. Touch-up restores
	 * the image and runs the action, so player toggles only fire on up. Returning true for handled
	 * tags keeps the gesture coming, so the up event arrives; other actions such as moves fall
	 * through with true.
	 */
	View.OnTouchListener onTouchListener = new View.OnTouchListener(){
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			
			boolean ret = true;
			TAG_EQUIP tag = (TAG_EQUIP)v.getTag();
			
			if (tag == null){
				return false;
			}
			
			if (mSellFlag){ // 出售对话限制
				return false;
			}
			
			if (event.getAction() == MotionEvent.ACTION_DOWN)
			{
				switch (tag) 
				{
				case TAG_DROP:
					mDropBut.setImageBitmap(icon_drop_2);
					break;
				
				// bag back and next
				case TAG_BAG_NEXT:
				case TAG_BAG_BACK:
					scaleView(v);
					break;
					
				case TAG_BACK:
					mBackBut.setImageBitmap(Common.onBackBitmap);
					break;
				case TAG_ITEM_INFO:
					mItemInfoButton.setImageBitmap(but_buy2);
					break;
				case TAG_ADD_STR:
					mAddStrButton.setImageBitmap(but_add2);
					break;
				case TAG_ADD_MAG:
					mAddMagButton.setImageBitmap(but_add2);
					break;
				case TAG_ADD_DEX:
					mAddDexButton.setImageBitmap(but_add2);
					break;
					
				// The stat hint opens on touch-down and has no touch-up case.
				case TAG_SHOW_HINT:
					showStatHint(v);
					
					break;
				}
			}
			
			else if (event.getAction() == MotionEvent.ACTION_UP)
			{
				switch (tag) 
				{
				case TAG_DROP:
					mDropBut.setImageBitmap(icon_drop_1);
					drop();
					break;
				case TAG_BACK:
					mBackBut.setImageBitmap(Common.upBackBitmap);
					actionBack();
					break;
					
				case TAG_BAG_NEXT:
					v.clearAnimation();
					bagNext();
					break;
				case TAG_BAG_BACK:
					v.clearAnimation();
					bagBack();
					break;
					
				case TAG_TOGGLE1:
					togglePlayer1();
					break;
				case TAG_TOGGLE2:
					togglePlayer2();
					break;
				case TAG_TOGGLE3:
					togglePlayer3();
					break;
				case TAG_ITEM_INFO:
					mItemInfoButton.setImageBitmap(but_buy1);
				
					equipButtonAction(mItemInfoButton);
					break;
				case TAG_ADD_STR:
					mAddStrButton.setImageBitmap(but_add1);
					addStr();
					break;
				case TAG_ADD_MAG:
					mAddMagButton.setImageBitmap(but_add1);
					addMag();
					break;
				case TAG_ADD_DEX:
					mAddDexButton.setImageBitmap(but_add1);
					addDex();
					break;
				}
			}
			
			return ret;
		}
		
	};
	
	/**
	 * Only plays the sound and closes info here; no drop action is set.
	 */
	public void drop(){
		
		SoundMgr.getInstance().playSoundWith(1001);
		hideInfo();
	}
	
	/**
	 * Asks the action consumer to return to the game.
	 */
	public void actionBack(){
		
		SoundMgr.getInstance().playSoundWith(1001);
		mAction.mID = Action.ActionID.ACTION_BACK_TO_GAME;
	}
	
	/**
	 * Clamps the page at 0 and shows page image mPage + 1, so page 0 uses page1.png. The bag is
	 * rebuilt at once rather than deferred.
	 */
	public void bagBack(){
		
		SoundMgr.getInstance().playSoundWith(1001);
		mPage --;
		if (mPage < 0){
			mPage = 0;
		}
		
		String page = String.format("UI/SD/page%d.png",mPage + 1);
		Bitmap bitmap = Utility.initBitmapWithPath(Common.getPath(page));
		mPageView.setImageBitmap(bitmap);
		
		initBagItem();
		hideInfo();
	}
	
	/**
	 * Clamps the page at 1, so pressing next on page 1 reloads page2.png and the same 16 slots.
	 */
	public void bagNext(){
		
		SoundMgr.getInstance().playSoundWith(1001);
		mPage ++;
		if (mPage >= 1){
			mPage = 1;
		}
		
		String page = String.format("UI/SD/page%d.png",mPage + 1);
		Bitmap bitmap = Utility.initBitmapWithPath(Common.getPath(page));
		mPageView.setImageBitmap(bitmap);
		
		initBagItem();
		hideInfo();
	}
	
	
	/**
	 * mPlayer has to change before the sprite, stat labels and equipment are rebuilt, because each
	 * reads it. The bag list isn't rebuilt, but its can-equip marks are recomputed for the new
	 * member.
	 */
	public void togglePlayer1(){
		
		SoundMgr.getInstance().playSoundWith(1001);
		hideInfo();
		mPlayer = World.getWORLD().mPlayer1;
		
		initSprite();
		
		initValueLabel();
		initEquipItem();
		
		mHidePlayer1.setVisibility(View.INVISIBLE);
		mHidePlayer2.setVisibility(View.VISIBLE);
		mHidePlayer3.setVisibility(View.VISIBLE);
		
		refreshHPBar();
		
		refreshCanEquipSign();
	}
	
	/**
	 * Same sequence as togglePlayer1, for the second member.
	 */
	public void togglePlayer2(){
		
		SoundMgr.getInstance().playSoundWith(1001);
		hideInfo();
		
		mPlayer = World.getWORLD().mPlayer2;
		
		initSprite();
		
		initValueLabel();
		initEquipItem();
		
		mHidePlayer1.setVisibility(View.VISIBLE);
		mHidePlayer2.setVisibility(View.INVISIBLE);
		mHidePlayer3.setVisibility(View.VISIBLE);
		
		refreshHPBar();
		
		refreshCanEquipSign();
	}
	
	/**
	 * Same sequence as togglePlayer1, for the third member.
	 */
	public void togglePlayer3(){
		
		SoundMgr.getInstance().playSoundWith(1001);
		hideInfo();
		
		mPlayer = World.getWORLD().mPlayer3;
		
		initSprite();
		
		initValueLabel();
		initEquipItem();
		
		mHidePlayer1.setVisibility(View.VISIBLE);
		mHidePlayer2.setVisibility(View.VISIBLE);
		mHidePlayer3.setVisibility(View.INVISIBLE);
		
		refreshHPBar();
		
		refreshCanEquipSign();
	}
	
	/**
	 * Does nothing when no points are left. The first point ever spent sets the record flag.
	 * refreshHPBar re-reads getValue(Model.VALUE_HP) after the stat change.
	 */
	public void addStr(){
		
		SoundMgr.getInstance().playSoundWith(1001);
		hideInfo();
		
		if (mPlayer.mSP == 0){
			return;
		}
		
		if (mHasShowAddPointHint == 0){ // 新手first add point
			
			Record record = GameRecordMgr.getInstance().getCurRecord();
			record.mRecordFlag.mHasAddPoint = 1;
			mHasShowAddPointHint = 1;
			
			hideAddStatPointAni();
			
		}
	
		// Spends one point; when none are left, all three add buttons are hidden, and
		// initValueLabel then rebuilds the block without them.
		mPlayer.mStr ++;
		mPlayer.mSP --; 
		if (mPlayer.mSP <= 0){
			mAddStrButton.setVisibility(View.INVISIBLE);
			mAddDexButton.setVisibility(View.INVISIBLE);
			mAddMagButton.setVisibility(View.INVISIBLE);
		}
		initValueLabel();
		
		refreshHPBar();
	}
	
	/**
	 * Same flow as addStr, but raises magic.
	 */
	public void addMag(){
		
		SoundMgr.getInstance().playSoundWith(1001);
		hideInfo();
		
		if (mPlayer.mSP == 0){
			return;
		}
		
		if (mHasShowAddPointHint == 0){ // 新手first add point
			
			Record record = GameRecordMgr.getInstance().getCurRecord();
			record.mRecordFlag.mHasAddPoint = 1;
			mHasShowAddPointHint = 1;
			
			hideAddStatPointAni();
			
		}
		// Spends one point; when none are left, all three add buttons are hidden, and
		// initValueLabel then rebuilds the block without them.
		mPlayer.mMag ++;
		mPlayer.mSP --;
		if (mPlayer.mSP <= 0){
			mAddStrButton.setVisibility(View.INVISIBLE);
			mAddDexButton.setVisibility(View.INVISIBLE);
			mAddMagButton.setVisibility(View.INVISIBLE);
		}
		
		initValueLabel();
		
		refreshHPBar();
	}
	
	/**
	 * Same flow as addStr, but raises dexterity.
	 */
	public void addDex(){
		
		SoundMgr.getInstance().playSoundWith(1001);
		hideInfo();
		
		if (mPlayer.mSP == 0){
			return;
		}
		
		if (mHasShowAddPointHint == 0){ // 新手first add point
			
			Record record = GameRecordMgr.getInstance().getCurRecord();
			record.mRecordFlag.mHasAddPoint = 1;
			mHasShowAddPointHint = 1;
			
			hideAddStatPointAni();
		}
		
		
		mPlayer.mDex ++;
		mPlayer.mSP --;
		if (mPlayer.mSP <= 0){
			mAddStrButton.setVisibility(View.INVISIBLE);
			mAddDexButton.setVisibility(View.INVISIBLE);
			mAddMagButton.setVisibility(View.INVISIBLE);
		}
		
		
		initValueLabel();
		
		refreshHPBar();
	}
	
	/**
	 * The info button's id is read as a bag slot, and the item found there is passed to equip,
	 * which does nothing beyond closing info when the slot is empty.
	 */
	public void equipButtonAction(ImageButton view){
		
		int slot = view.getId();
		Item item = World.getWORLD().mBag.getItemBySlot(slot);
	
		SoundMgr.getInstance().playSoundWith(1001);
		equip(item);
	}
	
	
	/**
	 * Records a sell request for the action consumer; confirmTouched calls this after the player
	 * agrees.
	 */
	public void sellItem(Item itm)
	{
		mAction.mID = Action.ActionID.ACTION_ITEM_SELL;
		mAction.mObject0 = itm;
	}
	
	Item mCurItem;
	/**
	 * Opens a yes/no dialog and blocks the buttons through mSellFlag until it closes. The quoted
	 * price is mPrice / 4 in integer division, so 150 shows 37. Name and price swap places for one
	 * language to match its format string, and the item is kept in mCurItem for confirmTouched.
	 */
	public void confirmSellItem(Item itm)  {
		
		hideInfo();
		
		if (itm == null){
			return;
		}
		mSellFlag = true; // stop response
		
		String str = null;
		mCurItem = itm;
		
		if (LanguageMgr.getInstance().getGameLanguage() == LanguageMgr.E_LAN_KR) // price before name in this language
		{
			str = String.format(Common.getText(R.string.SELL_ITEM_MESSAGE), itm.getDesc(),itm.mPrice / 4,itm.mName);
		}
		else
		{
			str = String.format(Common.getText(R.string.SELL_ITEM_MESSAGE), itm.getDesc(),itm.mName,itm.mPrice / 4);
		}
		
		
		ConfirmView confSell = new ConfirmView(MainController.mContext);
		confSell.initWith(str);
		addView(confSell);
		confSell.delegate = this;
		confSell.setId(0);
	}
	
	/**
	 * Index 0 closes the dialog, and index 1 closes it and sells mCurItem; any other index leaves
	 * the dialog up and the buttons blocked.
	 */
	@Override
	public void confirmTouched(int index, ConfirmView view) {

		if (index == 0){ // no
			mSellFlag = false;
			this.removeView(view);
		}
		else if (index == 1)
		{
			mSellFlag = false;
			removeView(view);
			sellItem(mCurItem);
		}
	}
	
	
	/**
	 * A touch-down inside the sprite area opens the job intro, and the flag refuses further downs
	 * until hideInfo runs. A touch-up anywhere calls hideInfo, so the intro stays up only while
	 * the finger is down.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		boolean ret = true;
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			if (mIsTouchSprite){
				return false;
			}
			
			CGPoint point = new CGPoint(event.getX(),event.getY());
			if (CGRect.CGRectContainsPoint(DRAW_SPRITE_RECT, point)  )
			{
				mIsTouchSprite = true;
				showJobHint();
			}
		}
		else if (event.getAction() == MotionEvent.ACTION_UP)
		{
			hideInfo();
		}
		
		return ret;
	}
	
	/**
	 * Recycles the nine bitmaps loaded by initBitmap; buttons still showing them must not be drawn
	 * after this.
	 */
	public void bitmapRecycle()
	{
		icon_drop_1.recycle();
		icon_drop_2.recycle();
		
		but__back1.recycle();
		but__next1.recycle();
	
		but_buy1.recycle();
		but_buy2.recycle();
		
		but_add0.recycle();
		but_add1.recycle();
		but_add2.recycle();
	}
	
	public void initBitmap()
	{
		String file = "UI/SD/icon_drop_1.png";
		icon_drop_1 = Utility.initBitmapWithPath(file);
		
		file = "UI/SD/icon_drop_2.png";
		icon_drop_2 = Utility.initBitmapWithPath(file);
		
		file = "UI/SD/but__back1.png";
		but__back1 = Utility.initBitmapWithPath(file);
		
		file = "UI/SD/but__next1.png";
		but__next1 = Utility.initBitmapWithPath(file);
		
		file = "UI/SD/but_buy1.png";
		but_buy1 = Utility.initBitmapWithPath(file);
		
		file = "UI/SD/but_buy2.png";
		but_buy2 = Utility.initBitmapWithPath(file);
		
		file = "UI/SD/but_add0.png";
		but_add0 = Utility.initBitmapWithPath(file);
		
		file = "UI/SD/but_add1.png";
		but_add1 = Utility.initBitmapWithPath(file);
		
		file = "UI/SD/but_add2.png";
		but_add2 = Utility.initBitmapWithPath(file);
		
	}
	
	/**
	 * Sets the same action as actionBack, without the click sound.
	 */
	@Override
	public void onBackPressed()
	{
		mAction.mID = Action.ActionID.ACTION_BACK_TO_GAME;
	}
	

	// HintInfoView Delegate
	@Override
	public void hintClose(HintInfoView view) {
		
	}

	/**
	 * Assumes the touched hint is the head of the queue; it is removed from the layout and the
	 * queue moves on.
	 */
	@Override
	public void hintTouched(HintInfoView view) {
		removeView(view);
		handleHintViewArray();
	}
	
	/**
	 * fillAfter keeps the view at its final scale; the touch-up handler clears the animation
	 * before paging.
	 */
	public void scaleView(View view) 
	{	
		Animation gAnim = new ScaleAnimation(1.2f,1.0f,1.2f,1.0f,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
		gAnim.setDuration(250);
		gAnim.setFillAfter(true);
		view.startAnimation(gAnim);
	}
	
	
}

/*
 * Draws the battle status strip for a three-player party and turns taps on it into game actions.
 * Each player gets a column, 140 UI-scaled pixels from the previous one, holding a head button, an
 * auto-move toggle, HP and MP bars, and a death panel with a revive countdown, revive button and
 * price. init builds every view once, loading the shared bitmaps first. refreshView is then called
 * each frame to copy HP, MP and death state from World's three players into the views, animating
 * bar width changes. Taps reach one OnTouchListener that reads each button's STATUS_VIEW_TAG and
 * calls the matching action, and most actions forward to the GameView delegate. In guide mode the
 * player 2 and 3 widgets start hidden and are kept in lists so the guide can reveal them later.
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
import android.widget.ImageButton;
import android.widget.ImageView;

import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Data.GameObj.CGRect;
import com.lantenor.Data.GameObj.Model.Model;
import com.lantenor.Data.Record.GameRecordMgr;
import com.lantenor.Data.Record.Record;
import com.lantenor.Data.World;
import com.lantenor.Utility.Common;
import com.lantenor.Utility.Device;
import com.lantenor.Utility.GuideMgr;
import com.lantenor.Utility.OutlineLabel;
import com.lantenor.Utility.SoundMgr;
import com.lantenor.Utility.Utility;
import com.lantenor.main.MainController;
import com.lantenor.main.UIView;

import java.util.ArrayList;

/**
 * mDelegate must be set before a player's death state changes or a revive button is tapped, since
 * the death, revive and button paths call it without a null check.
 */
public class StatusView extends UIView
{	
	/**
	 * Bar sizes are in pixels. initBitmap scales the HP and MP images to exactly 82 by 2, so an x
	 * scale of 1.0 equals 82 pixels, and a width in pixels divided by 82 gives the scale used by
	 * startBarAnimation.
	 */
	public static final int STATUS_VIEW_WIDTH_HP_BAR = 82;
	
	public static final int STATUS_VIEW_HEIGHT_HP_BAR = 2;
	
	public static final int STATUS_VIEW_WIDTH_MP_BAR = 82;
	
	public static final int STATUS_VIEW_HEIGHT_MP_BAR = 2;

	public static final int STATUS_VIEW_WIDTH_EXP_BAR = 332;
	
	public static final int STATUS_VIEW_HEIGHT_EXP_BAR = 10;
	
	/**ImageView**/
	ImageView mHPMP1, mHPMP2, mHPMP3;
	/**
	 * Death panel widgets for each column. All start invisible and are switched by
	 * displayPlayerNDie and showReviveButtonN.
	 */
	ImageView mPlayerDieBg1, mPlayerDieBg2, mPlayerDieBg3;
	ImageButton mPlayerButton1, mPlayerButton2, mPlayerButton3;
	/**
	 * Overlays placed exactly over each revive button. refreshReviveButton gives all three the
	 * same alpha to make them pulse.
	 */
	ImageView mReviveButtonAni1, mReviveButtonAni2, mReviveButtonAni3;
	ImageView mMoneyIcon1, mMoneyIcon2, mMoneyIcon3;
	OutlineLabel mMoneyLabel1, mMoneyLabel2, mMoneyLabel3;
	ImageView mHPBar1, mHPBar2, mHPBar3;
	ImageView mMPBar1, mMPBar2, mMPBar3;
	/**wait time**/
	OutlineLabel mWaitTimeLabel1, mWaitTimeLabel2, mWaitTimeLabel3;
	
	/**
	 * Bitmaps loaded by initBitmap and recycled by clean. The numbered pairs are the normal and
	 * pressed images that onTouch swaps, and but_auto and but_stop show a player's auto-move
	 * state.
	 */
	Bitmap icon_retreat1, icon_retreat2, but_auto, but_stop,
			but_revive_0, but_revive_1, but_revive_2;
	ImageButton retreat, mAutoButton1, mAutoButton2, mAutoButton3, mReviveButton1, mReviveButton2, mReviveButton3;
	
	/**
	 * Bar fills scaled to the bar size. Their width of 82 is the divisor that turns a pixel width
	 * into a ScaleAnimation factor.
	 */
	Bitmap imageHP, imageMP;
	
	/**
	 * HP value last drawn for each player. init sets -1 so that the first visible refresh differs
	 * from the real HP and draws the bar.
	 */
	int mDisplayHP1, mDisplayHP2, mDisplayHP3;
	/**
	 * MP value last drawn for each player. A value of 0 is also written when an extra-attack
	 * display fills the bar.
	 */
	int mDisplayMP1, mDisplayMP2, mDisplayMP3;
	
	/**
	 * Death state last shown. refreshView compares it with isDie() so that the layout switches
	 * only when the state changes.
	 */
	boolean mDisplayPlayer1Die, mDisplayPlayer2Die, mDisplayPlayer3Die;
	//player's "Die" wait time
	public static final int PLAYER_REVIVE_WAITING_TIME = 6;
	/**
	 * Seconds left before a dead player's revive button appears. refreshWaitTimeLable counts it
	 * down from PLAYER_REVIVE_WAITING_TIME.
	 */
	float mPlayerReviveWaitTime1, mPlayerReviveWaitTime2, mPlayerReviveWaitTime3;
	//for revive button animation
	float mTotalTime;
	/**
	 * Alpha from 0 to 255 shared by the three revive overlays. mTotalTime, in seconds, drives its
	 * pulse cycle.
	 */
	int displayAlpha = 0;
	
	/**
	 * Bar widths in pixels at the end of the last animation. The next animation starts from this
	 * width, so a bar moves from its old value to its new one instead of jumping. initBitmap sets
	 * them to the full 82.
	 */
	float hp1LastWidth, hp2LastWidth, hp3LastWidth;
	float mp1LastWidth, mp2LastWidth, mp3LastWidth;
	
	Bitmap but_skip1, but_skip2;
	/**
	 * Created only during a guide that is not the first one; otherwise it stays null.
	 */
	ImageButton mSkipButton;
	
	/**
	 * True once any revive has happened. It is read from the record in init and saved there by
	 * revivePlayerN. While it is false, each shown revive button also asks the delegate for a hint
	 * animation.
	 */
	boolean mHasShowReviveHint;
	/**
	 * Guide state is sampled once in init, and every guide branch in this class reads this copy.
	 */
	boolean mIsGuide;
	//for guide
	ArrayList<View> mPlayer2UIArray, mPlayer3UIArray;
	
	/**callback**/
	public GameView mDelegate;
	
	/**
	 * Only passes the context up. No child views exist until init is called.
	 */
	public StatusView(Context context)
	{
		super(context);
	}
	
	/**
	 * Builds the whole strip. initBitmap must run first because buttons and bars use its bitmaps,
	 * and the guide lists must exist before the init helpers add to them. Views are added in
	 * drawing order, so later ones sit on top: the death panel comes before the head buttons, so
	 * the heads draw over it, and the wait labels come last. showReviveButtonInNewChapter runs
	 * after every view exists because it reveals views for players who are already dead.
	 */
	public void init()
	{
		//init button graph resources
		initBitmap();
		
		Record record = GameRecordMgr.getInstance().getCurRecord();
		// A stored 1 means the player has revived before, which turns off the revive hint for this
		// view.
		mHasShowReviveHint = (record.mRecordFlag.mHasRevive == 1);
		mIsGuide = GuideMgr.getInstance().isInGuide();
		
		mPlayer2UIArray = null;
		mPlayer3UIArray = null;
		
		// The lists are created only in guide mode. Outside it they stay null, and
		// showPlayer2UIForGuide and showPlayer3UIForGuide do nothing.
		if (mIsGuide)
		{
			mPlayer2UIArray = new ArrayList<View>();
			mPlayer3UIArray = new ArrayList<View>();
		}
		
		String imagePath = "UI/SD/bg_bar_1.png";
		Bitmap bg = Utility.zoomBitmap(imagePath, Device.mUIScale.x, Device.mUIScale.y);
		if (bg != null)
		{
			ViewHelper.addImageTo(this, bg, new CGPoint(0, 0), false);
		}
		
		// The retreat button position is scaled by the UI scale. It is hidden during a guide so
		// the player cannot leave the tutorial fight.
		float buttonPosX = 425*Device.mUIScale.x;
		float buttonPosY = 8*Device.mUIScale.y;
		
		retreat = ViewHelper.addImageButtonTo(this, onTouchListener, buttonPosX, buttonPosY, icon_retreat1);
		retreat.setTag(STATUS_VIEW_TAG.TAG_RETREAT);
		
		if (mIsGuide)
			retreat.setVisibility(View.INVISIBLE);		
		
		mDisplayHP1 = -1;
		mDisplayHP2 = -1;
		mDisplayHP3 = -1;
		
		mDisplayMP1 = -1;
		mDisplayMP2 = -1;
		mDisplayMP3 = -1;
		
		mDisplayPlayer1Die = false;
		mDisplayPlayer2Die = false;
		mDisplayPlayer3Die = false;
		
		initHPMPBar();
		initRevive();
		initPlayerIcon();
		initAutoButton();
		
		initWaitTimeLabel();
		showReviveButtonInNewChapter();
		
		addSkipButton();
	}
	
	/**
	 * Frees the bitmaps this view loaded. The buttons and bars still point at them afterwards, so
	 * the view must not be drawn, touched or refreshed after clean.
	 */
	@Override
	public void clean(){
		icon_retreat1.recycle();
		icon_retreat2.recycle();
		but_auto.recycle();
		but_stop.recycle();
		but_revive_1.recycle();
		but_revive_2.recycle();
		imageHP.recycle();
		imageMP.recycle();
		imageHP.recycle();
		imageMP.recycle();
		but_skip1.recycle();
		but_skip2.recycle();
	}
	
	/**
	 * Adds the skip button only during a guide that is not the first one. It sits 5 pixels in from
	 * the right of Common.getWidth(), at y 8. In every other case mSkipButton stays null, and only
	 * touches carrying its own tag use it.
	 */
	public void addSkipButton()
	{
		if (mIsGuide)
		{
			boolean isFirstGuide = GuideMgr.getInstance().isFristGuide();
			
			if (!isFirstGuide)
			{
				float posX = Common.getWidth()-but_skip1.getWidth()-5;
				float posY = 8;
				
				mSkipButton = ViewHelper.addImageButtonTo(this, onTouchListener, posX, posY, but_skip1);
				mSkipButton.setTag(STATUS_VIEW_TAG.TAG_SKIP);
			}
		}
	}
	
	/**
	 * Each column stacks a head background, a head button whose image comes from the player's job,
	 * and a number badge offset 40 by 30 from the head's corner. In guide mode the player 2 and 3
	 * pieces are hidden and added to their lists, while player 1 is always shown.
	 */
	public void initPlayerIcon()
	{
		float posX = 0;
		float posY = 10;
		
		float headW = 40;
		float headH = 30;
		
		float offSet = 140*Device.mUIScale.x;
		
		ViewHelper.addImageTo(this, Common.getPath("UI/SD/player_head_bg1.png"), new CGPoint(posX, posY), false);
		
		String imagePath = Model.getHeadImageFile(World.getWORLD().mPlayer1.mJob);
		mPlayerButton1 = ViewHelper.addImageButtonTo(this, onTouchListener, posX, posY, Common.getPath(imagePath));
		mPlayerButton1.setTag(STATUS_VIEW_TAG.TAG_PLAY1);
		
		ViewHelper.addImageTo(this, Common.getPath("UI/SD/num_p1.png"), new CGPoint(posX+headW, posY+headH), false);
		
		posX += offSet;
		
		ImageView v11 = ViewHelper.addImageTo(this, Common.getPath("UI/SD/player_head_bg2.png"), new CGPoint(posX, posY), false);
		
		imagePath = Model.getHeadImageFile(World.getWORLD().mPlayer2.mJob);
		mPlayerButton2 = ViewHelper.addImageButtonTo(this, onTouchListener, posX, posY, Common.getPath(imagePath));
		mPlayerButton2.setTag(STATUS_VIEW_TAG.TAG_PLAY2);
		
		ImageView v12 = ViewHelper.addImageTo(this, Common.getPath("UI/SD/num_p2.png"), new CGPoint(posX+headW, posY+headH), false);
		
		// Each created view is null-checked before it is hidden and listed, so the guide lists
		// hold only views that exist.
		if (mIsGuide)
		{
			if (v11 != null)
			{
				v11.setVisibility(View.INVISIBLE);
				mPlayer2UIArray.add(v11);
			}
				
			if (mPlayerButton2 != null)
			{
				mPlayerButton2.setVisibility(View.INVISIBLE);
				mPlayer2UIArray.add(mPlayerButton2);
			}
				
			if (v12 != null)
			{
				v12.setVisibility(View.INVISIBLE);
				mPlayer2UIArray.add(v12);
			}
		}
		
		posX += offSet;
		
		ImageView v21 = ViewHelper.addImageTo(this, Common.getPath("UI/SD/player_head_bg3.png"), new CGPoint(posX, posY), false);
		
		imagePath = Model.getHeadImageFile(World.getWORLD().mPlayer3.mJob);
		mPlayerButton3 = ViewHelper.addImageButtonTo(this, onTouchListener, posX, posY, Common.getPath(imagePath));
		mPlayerButton3.setTag(STATUS_VIEW_TAG.TAG_PLAY3);
		
		ImageView v22 = ViewHelper.addImageTo(this, Common.getPath("UI/SD/num_p3.png"), new CGPoint(posX+headW, posY+headH), false);
		
		if (mIsGuide)
		{
			if (v21 != null)
			{
				v21.setVisibility(View.INVISIBLE);
				mPlayer3UIArray.add(v21);
			}
				
			if (mPlayerButton3 != null)
			{
				mPlayerButton3.setVisibility(View.INVISIBLE);
				mPlayer3UIArray.add(mPlayerButton3);
			}
				
			if (v22 != null)
			{
				v22.setVisibility(View.INVISIBLE);
				mPlayer3UIArray.add(v22);
			}
		}
	}
	
	/**
	 * Each button starts with the image that matches the player's current mIsAutoMove, so a state
	 * carried over from World shows correctly. auto1 to auto3 keep the image in step after each
	 * tap.
	 */
	public void initAutoButton()
	{
		float posX = 54;
		float posY = 25;
		float offSet = 140*Device.mUIScale.x;

		Bitmap auto = World.getWORLD().mPlayer1.mIsAutoMove ? but_auto : but_stop;
		mAutoButton1 = ViewHelper.addImageButtonTo(this, onTouchListener, posX, posY, 
				auto);
		mAutoButton1.setTag(STATUS_VIEW_TAG.TAG_AUTO1);
		
		posX += offSet;
		
		auto = World.getWORLD().mPlayer2.mIsAutoMove ? but_auto : but_stop;
		mAutoButton2 = ViewHelper.addImageButtonTo(this, onTouchListener, posX, posY, 
				auto);
		mAutoButton2.setTag(STATUS_VIEW_TAG.TAG_AUTO2);
		
		posX += offSet;
		
		auto = World.getWORLD().mPlayer3.mIsAutoMove ? but_auto : but_stop;
		mAutoButton3 = ViewHelper.addImageButtonTo(this, onTouchListener, posX, posY, 
				auto);
		mAutoButton3.setTag(STATUS_VIEW_TAG.TAG_AUTO3);
		
		if (mIsGuide)
		{
			mAutoButton2.setVisibility(View.INVISIBLE);
			mAutoButton3.setVisibility(View.INVISIBLE);
			
			mPlayer2UIArray.add(mAutoButton2);
			mPlayer3UIArray.add(mAutoButton3);
		}
	}
	
	/**
	 * Places one bar background per column, with the HP bar at y 13 and the MP bar at y 20, each 2
	 * pixels in from the background's left edge. FIT_START anchors the image to the left, and
	 * startBarAnimation pivots at the left edge, so a bar shrinks toward its start. The MP bars
	 * begin scaled to 0 because they show MP spent, not MP left.
	 */
	public void initHPMPBar()
	{
		int posX = 54;
		int posY = 8;
		
		int BarMargin = 2;
		
		// The column step is truncated to whole pixels here, while the other init helpers keep it
		// as a float.
		int dx = (int)(140 * Device.mUIScale.x);
		
		String img = "UI/SD/bar_hpmp.png";
		//HP-MP bar bg
		mHPMP1 = ViewHelper.addImageTo(this, img, new CGPoint(posX, posY), false);
		
		//HP bar
		mHPBar1 = new ImageView(MainController.mContext);
		mHPBar1.setImageBitmap(imageHP);
		mHPBar1.setScaleType(ImageView.ScaleType.FIT_START);
		
		AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(STATUS_VIEW_WIDTH_HP_BAR, STATUS_VIEW_HEIGHT_HP_BAR, 
				posX+BarMargin, 13);
		addView(mHPBar1, params);
		
		mMPBar1 = new ImageView(MainController.mContext);
		mMPBar1.setImageBitmap(imageMP);
		mMPBar1.setScaleType(ImageView.ScaleType.FIT_START);
		
		// Collapses the MP bar to zero width before it is added, so it first appears empty.
		startBarAnimation(mMPBar1, 0, 0);
		params = new AbsoluteLayout.LayoutParams(STATUS_VIEW_WIDTH_MP_BAR, STATUS_VIEW_HEIGHT_MP_BAR, 
				posX+BarMargin, 20);
		addView(mMPBar1, params);
		
		posX += dx;
		
		mHPMP2 = ViewHelper.addImageTo(this, img, new CGPoint(posX, posY), false);
		mHPBar2 = new ImageView(MainController.mContext);
		mHPBar2.setImageBitmap(imageHP);
		mHPBar2.setScaleType(ImageView.ScaleType.FIT_START);
		
		params = new AbsoluteLayout.LayoutParams(STATUS_VIEW_WIDTH_HP_BAR, STATUS_VIEW_HEIGHT_HP_BAR, 
				posX+BarMargin, 13);
		addView(mHPBar2, params);
		
		mMPBar2 = new ImageView(MainController.mContext);
		mMPBar2.setImageBitmap(imageMP);
		mMPBar2.setScaleType(ImageView.ScaleType.FIT_START);
		
		startBarAnimation(mMPBar2, 0, 0);
		params = new AbsoluteLayout.LayoutParams(STATUS_VIEW_WIDTH_MP_BAR, STATUS_VIEW_HEIGHT_MP_BAR, 
				posX+BarMargin, 20);
		addView(mMPBar2, params);
		
		posX += dx;
		
		mHPMP3 = ViewHelper.addImageTo(this, img, new CGPoint(posX, posY), false);
		mHPBar3 = new ImageView(MainController.mContext);
		mHPBar3.setImageBitmap(imageHP);
		mHPBar3.setScaleType(ImageView.ScaleType.FIT_START);
		
		params = new AbsoluteLayout.LayoutParams(STATUS_VIEW_WIDTH_HP_BAR, STATUS_VIEW_HEIGHT_HP_BAR, 
				posX+BarMargin, 13);
		addView(mHPBar3, params);
		
		mMPBar3 = new ImageView(MainController.mContext);
		mMPBar3.setImageBitmap(imageMP);
		mMPBar3.setScaleType(ImageView.ScaleType.FIT_START);
		
		startBarAnimation(mMPBar3, 0, 0);
		params = new AbsoluteLayout.LayoutParams(STATUS_VIEW_WIDTH_MP_BAR, STATUS_VIEW_HEIGHT_MP_BAR, 
				posX+BarMargin, 20);
		addView(mMPBar3, params);
		
		// Hides the player 2 and 3 bars for the guide and lists them so they can be revealed
		// later. The two guide MP bars are also given image alpha 0.
		if (mIsGuide)
		{
			mHPMP2.setVisibility(View.INVISIBLE);
			mHPBar2.setVisibility(View.INVISIBLE);
			mMPBar2.setVisibility(View.INVISIBLE);
			
			mPlayer2UIArray.add(mHPMP2);
			mPlayer2UIArray.add(mHPBar2);
			mPlayer2UIArray.add(mMPBar2);
			
			mPlayer3UIArray.add(mHPMP3);
			mPlayer3UIArray.add(mHPBar3);
			mPlayer3UIArray.add(mMPBar3);
			
			mHPMP3.setVisibility(View.INVISIBLE);
			mHPBar3.setVisibility(View.INVISIBLE);
			mMPBar3.setVisibility(View.INVISIBLE);
			mMPBar2.setAlpha(0);
			mMPBar3.setAlpha(0);
		}
	}
	
	/**
	 * Creates each column's death panel: a dead background over the head slot, a revive button 53
	 * by 18 from it with a pulsing overlay at the same spot, and a gold icon with a price label to
	 * its right. Everything starts hidden, and displayPlayerNDie and showReviveButtonN reveal the
	 * pieces.
	 */
	public void initRevive()
	{
		int labelColor =  Color.argb(255, 252, 252, 252);
		int labelOutlineColor = Color.argb(255, 43, 23, 0);
		
		int labelFontSize = 12;
		int labelWidth = 70;
		int labelHeight = 20;
		
		float posX = 0;
		float posY = 10;
		
		float dReviveButtonX, dReviveButtonY;
		dReviveButtonX = 53;
		dReviveButtonY = 18;
		
		float dIconX = 78;
		
		float offSet = 140*Device.mUIScale.x;
		
		String img = Common.getPath("UI/SD/player_status_dead.png");
		
		String imgAni = Common.getPath(Common.getTextButtonPath("but_revive_0.png"), true);
				
		mPlayerDieBg1 = ViewHelper.addImageTo(this, img, new CGPoint(posX, posY), false);
		if (mPlayerDieBg1 != null)
			mPlayerDieBg1.setVisibility(View.INVISIBLE);
		
		mReviveButton1 = ViewHelper.addImageButtonTo(this, onTouchListener, posX+dReviveButtonX, posY+dReviveButtonY, but_revive_1);
		if (mReviveButton1 != null)
		{
			mReviveButton1.setVisibility(View.INVISIBLE);
			mReviveButton1.setTag(STATUS_VIEW_TAG.TAG_REVIVE1);
		}
		
		mReviveButtonAni1 = ViewHelper.addImageTo(this, imgAni, new CGPoint(posX+dReviveButtonX, posY+dReviveButtonY), false);
		if (mReviveButtonAni1 != null)
			mReviveButtonAni1.setVisibility(View.INVISIBLE);
		
		mMoneyIcon1 = ViewHelper.addImageTo(this, Common.getPath("UI/SD/icon_gold.png"), new CGPoint(posX+dReviveButtonX, posY), false);
		if (mMoneyIcon1 != null)
			mMoneyIcon1.setVisibility(View.INVISIBLE);
		
		// The price label starts empty. showReviveButtonN and refreshRevivePrice fill it from
		// World.getReviveOneMoney().
		mMoneyLabel1 = ViewHelper.addOutLineLabelTo(this, "",  Paint.Align.LEFT, 
				new CGRect(posX+dIconX,posY, labelWidth, labelHeight), labelFontSize, 3,
				labelColor, labelOutlineColor,
				"font/MAFT____.TTF");
		if (mMoneyLabel1 != null)
			mMoneyLabel1.setVisibility(View.INVISIBLE);
		
		posX += offSet;
		
		mPlayerDieBg2 = ViewHelper.addImageTo(this, img, new CGPoint(posX, posY), false);
		if (mPlayerDieBg2 != null)
			mPlayerDieBg2.setVisibility(View.INVISIBLE);
		
		mReviveButton2 = ViewHelper.addImageButtonTo(this, onTouchListener, posX+dReviveButtonX, posY+dReviveButtonY, but_revive_1);
		if (mReviveButton2 != null)
		{
			mReviveButton2.setVisibility(View.INVISIBLE);
			mReviveButton2.setTag(STATUS_VIEW_TAG.TAG_REVIVE2);
		}
		
		mReviveButtonAni2 = ViewHelper.addImageTo(this, imgAni, new CGPoint(posX+dReviveButtonX, posY+dReviveButtonY), false);
		if (mReviveButtonAni2 != null)
			mReviveButtonAni2.setVisibility(View.INVISIBLE);
		
		mMoneyIcon2 = ViewHelper.addImageTo(this, Common.getPath("UI/SD/icon_gold.png"), new CGPoint(posX+dReviveButtonX, posY), false);
		if (mMoneyIcon2 != null)
			mMoneyIcon2.setVisibility(View.INVISIBLE);
		
		mMoneyLabel2 = ViewHelper.addOutLineLabelTo(this, "",  Paint.Align.LEFT, 
				new CGRect(posX+dIconX,posY, labelWidth, labelHeight), labelFontSize, 3,
				labelColor, labelOutlineColor,
				"font/MAFT____.TTF");
		if (mMoneyLabel2 != null)
			mMoneyLabel2.setVisibility(View.INVISIBLE);
		
		posX += offSet;
		
		mPlayerDieBg3 = ViewHelper.addImageTo(this, img, new CGPoint(posX, posY), false);
		if (mPlayerDieBg3 != null)
			mPlayerDieBg3.setVisibility(View.INVISIBLE);
		
		mReviveButton3 = ViewHelper.addImageButtonTo(this, onTouchListener, posX+dReviveButtonX, posY+dReviveButtonY, but_revive_1);
		if (mReviveButton3 != null)
		{
			mReviveButton3.setVisibility(View.INVISIBLE);
			mReviveButton3.setTag(STATUS_VIEW_TAG.TAG_REVIVE3);
		}
		
		mReviveButtonAni3 = ViewHelper.addImageTo(this, imgAni, new CGPoint(posX+dReviveButtonX, posY+dReviveButtonY), false);
		if (mReviveButtonAni3 != null)
			mReviveButtonAni3.setVisibility(View.INVISIBLE);
		
		mMoneyIcon3 = ViewHelper.addImageTo(this, Common.getPath("UI/SD/icon_gold.png"), new CGPoint(posX+dReviveButtonX, posY), false);
		if (mMoneyIcon3 != null)
			mMoneyIcon3.setVisibility(View.INVISIBLE);
		
		mMoneyLabel3 = ViewHelper.addOutLineLabelTo(this, "",  Paint.Align.LEFT, 
				new CGRect(posX+dIconX,posY, labelWidth, labelHeight), labelFontSize, 3,
				labelColor, labelOutlineColor,
				"font/MAFT____.TTF");
		if (mMoneyLabel3 != null)
			mMoneyLabel3.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Creates the countdown labels over each column's head slot, scaled by the UI scale. They
	 * start hidden, with each timer set to the full PLAYER_REVIVE_WAITING_TIME.
	 */
	public void initWaitTimeLabel()
	{
		float posX = 65*Device.mUIScale.x;
		float posY = 10*Device.mUIScale.y;
		float labelWidth = 70;
		float labelHeight = 40;
		
		float offSet = 140*Device.mUIScale.x;
		
		int textSize = 24;
		int textColor = Color.argb(255,  252, 252, 252);
		int textOutlineColor = Color.argb(255, 43, 23, 0);
		mWaitTimeLabel1 = ViewHelper.addOutLineLabelTo(this, "", Paint.Align.LEFT, 
				new CGRect(posX, posY, labelWidth, labelHeight), textSize, 3,
				textColor, textOutlineColor, 
				"font/MAFT____.TTF");
		mWaitTimeLabel1.setVisibility(View.INVISIBLE);
		mPlayerReviveWaitTime1 = PLAYER_REVIVE_WAITING_TIME;
		
		posX += offSet;
		
		mWaitTimeLabel2 = ViewHelper.addOutLineLabelTo(this, "", Paint.Align.LEFT, 
				new CGRect(posX, posY, labelWidth, labelHeight), textSize, 3,
				textColor, textOutlineColor, 
				"font/MAFT____.TTF");
		mWaitTimeLabel2.setVisibility(View.INVISIBLE);
		mPlayerReviveWaitTime2 = PLAYER_REVIVE_WAITING_TIME;
		
		posX += offSet;
		
		mWaitTimeLabel3 = ViewHelper.addOutLineLabelTo(this, "", Paint.Align.LEFT, 
				new CGRect(posX, posY, labelWidth, labelHeight), textSize, 3,
				textColor, textOutlineColor, 
				"font/MAFT____.TTF");
		mWaitTimeLabel3.setVisibility(View.INVISIBLE);
		mPlayerReviveWaitTime3 = PLAYER_REVIVE_WAITING_TIME;
	}
		
	/**
	 * Restores the death layout for players who are already dead when the view is built. Setting
	 * the flag first makes refreshView see no change, so it does not run displayPlayerNDie again.
	 * Calling showReviveButtonN afterwards shows the button at once and hides any countdown label
	 * that displayPlayerNDie may have started.
	 */
	public void showReviveButtonInNewChapter()
	{
		if (World.getWORLD().mPlayer1.isDie())
		{
			mDisplayPlayer1Die = true;
			displayPlayer1Die(mDisplayPlayer1Die);
			showReviveButton1();
		}	
		
		if (World.getWORLD().mPlayer2.isDie())
		{
			mDisplayPlayer2Die = true;
			displayPlayer2Die(mDisplayPlayer2Die);
			showReviveButton2();
		}	
		
		if (World.getWORLD().mPlayer3.isDie())
		{
			mDisplayPlayer3Die = true;
			displayPlayer3Die(mDisplayPlayer3Die);
			showReviveButton3();
		}	
	}

	/**
	 * Per-frame update. The revive timers and the overlay pulse run first, then each player's
	 * bars. HP and MP are redrawn only when the value differs from the one last drawn and the bar
	 * is visible, so changes while a player is dead are picked up once the bars reappear. Player 2
	 * is checked only when player 1 is non-null, player 3 only when player 2 is, and the death
	 * checks run only inside player 3's block.
	 */
	@Override
	public void refreshView()
	{
		//delay showing revive button by "wait" params(in seconds)
		refreshWaitTimeLable();
		//revive button used by player who has died in fight.
		refreshReviveButton();
	
		if (World.getWORLD().mPlayer1 != null)
		{
			int displayHP = World.getWORLD().mPlayer1.mHP;
			if (mDisplayHP1 != displayHP && mHPBar1.getVisibility() == View.VISIBLE)
			{						
				mDisplayHP1 = displayHP;
				int attHP = World.getWORLD().mPlayer1.getValue(Model.VALUE_HP);
				// A zero max HP ends the whole refresh for this frame, skipping MP, the other
				// players and the death checks. mDisplayHP1 is already updated, so this happens
				// again only after the HP changes.
				if (attHP == 0)
					return;
				
				// The math is done in integers before the result becomes a float. HP 50 of 200
				// gives 50*82/200 = 20 pixels, so a2 = 20/82 ≈ 0.24 is the new x scale, animated
				// from the last width's scale.
				float barDisplayWidth = displayHP*STATUS_VIEW_WIDTH_HP_BAR/attHP;
				float a1 = hp1LastWidth/imageHP.getWidth();
				float a2 = barDisplayWidth/imageHP.getWidth();
				
				startBarAnimation(mHPBar1, a1, a2);
						
				hp1LastWidth = barDisplayWidth;			
			}
			
			// The extra-attack flag is consumed here once. It is cleared even when the bar is
			// hidden, and when the bar is visible the bar animates to full width and mDisplayMP1
			// becomes 0.
			if (World.getWORLD().mPlayer1.mIsExtraAttackDisplay)
			{
				World.getWORLD().mPlayer1.mIsExtraAttackDisplay = false;
				
				float barDisplayWidth = STATUS_VIEW_WIDTH_MP_BAR;
				float a1 = mp1LastWidth/imageMP.getWidth();
				float a2 = barDisplayWidth/imageMP.getWidth();
				if (mMPBar1.getVisibility() == View.VISIBLE)
				{
					startBarAnimation(mMPBar1, a1, a2);
					mp1LastWidth = barDisplayWidth;
					mDisplayMP1 = 0;
				}
			}
			else
			{
				int displayMP = World.getWORLD().mPlayer1.mMP;
				// When the last drawn MP is 0, the bar's view id is 1 and the bar is visible, MP
				// changes are ignored and the bar keeps its last drawn width.
				boolean isAAMPBarDraw = (mDisplayMP1 == 0 && 
						mMPBar1.getId() == 1 && mMPBar1.getVisibility() == View.VISIBLE);
				
				if (mDisplayMP1 != displayMP && !isAAMPBarDraw)
				{					
					mDisplayMP1 = displayMP;
					int attMP = World.getWORLD().mPlayer1.mAttProp.mMP; 
					// The bar shows MP spent. With 25 left of 100, expendMP is 75, and 75*82/100 =
					// 61 pixels, a scale of about 0.74. At full MP the bar is empty.
					int expendMP = attMP-displayMP;
					float barDisplayWidth;
					// A zero max MP draws an empty bar instead of dividing by zero.
					if (attMP == 0)
					{
						barDisplayWidth = 0;
					}
					else
					{
						barDisplayWidth = expendMP*STATUS_VIEW_WIDTH_MP_BAR/attMP;
					}
					
					float a1 = mp1LastWidth/imageMP.getWidth();
					float a2 = barDisplayWidth/imageMP.getWidth();
					mp1LastWidth = barDisplayWidth;
					
					startBarAnimation(mMPBar1, a1, a2);
				}
			}
		
			if (World.getWORLD().mPlayer2 != null)
			{
				displayHP = World.getWORLD().mPlayer2.mHP;
				if (mDisplayHP2 != displayHP && mHPBar2.getVisibility() == View.VISIBLE)
				{						
					mDisplayHP2 = displayHP;
					int attHP = World.getWORLD().mPlayer2.getValue(Model.VALUE_HP);
					// Here a zero max HP draws an empty bar, unlike player 1's branch, which
					// returns.
					float barDisplayWidth = (attHP == 0) ? 0 : displayHP*STATUS_VIEW_WIDTH_HP_BAR/attHP;
					float a1 = hp2LastWidth/imageHP.getWidth();
					float a2 = barDisplayWidth/imageHP.getWidth();
					
					startBarAnimation(mHPBar2, a1, a2);
					
					hp2LastWidth = barDisplayWidth;	
				}
				
				if (World.getWORLD().mPlayer2.mIsExtraAttackDisplay)
				{
					World.getWORLD().mPlayer2.mIsExtraAttackDisplay = false;
					
					float barDisplayWidth = STATUS_VIEW_WIDTH_MP_BAR;
					float a1 = mp2LastWidth/imageMP.getWidth();
					float a2 = barDisplayWidth/imageMP.getWidth();
					if (mMPBar2.getVisibility() == View.VISIBLE)
					{
						startBarAnimation(mMPBar2, a1, a2);
						mp2LastWidth = barDisplayWidth;
						mDisplayMP2 = 0;
					}
				}
				else
				{
					int displayMP = World.getWORLD().mPlayer2.mMP;
					boolean isAAMPBarDraw = (mDisplayMP2 == 0 && 
							mMPBar2.getId() == 1 && mMPBar2.getVisibility() == View.VISIBLE);
					
					if (mDisplayMP2 != displayMP && !isAAMPBarDraw)
					{					
						mDisplayMP2 = displayMP;
						int attMP = World.getWORLD().mPlayer2.mAttProp.mMP; 
						int expendMP = attMP-displayMP;
						float barDisplayWidth;
						if (attMP == 0)
						{
							barDisplayWidth = 0;
						}
						else
						{
							barDisplayWidth = expendMP*STATUS_VIEW_WIDTH_MP_BAR/attMP;
						}
						
						float a1 = mp2LastWidth/imageMP.getWidth();
						float a2 = barDisplayWidth/imageMP.getWidth();
						mp2LastWidth = barDisplayWidth;
						
						startBarAnimation(mMPBar2, a1, a2);
					}
				}
			
				if (World.getWORLD().mPlayer3 != null)
				{
					displayHP = World.getWORLD().mPlayer3.mHP;
					if (mDisplayHP3 != displayHP && mHPBar3.getVisibility() == View.VISIBLE)
					{						
						mDisplayHP3 = displayHP;
						int attHP = World.getWORLD().mPlayer3.getValue(Model.VALUE_HP);
						float barDisplayWidth = (attHP == 0) ? 0 : displayHP*STATUS_VIEW_WIDTH_HP_BAR/attHP;
						float a1 = hp3LastWidth/imageHP.getWidth();
						float a2 = barDisplayWidth/imageHP.getWidth();
						
						startBarAnimation(mHPBar3, a1, a2);
						
						hp3LastWidth = barDisplayWidth;	
					}
					
					if (World.getWORLD().mPlayer3.mIsExtraAttackDisplay)
					{
						World.getWORLD().mPlayer3.mIsExtraAttackDisplay = false;
						
						float barDisplayWidth = STATUS_VIEW_WIDTH_MP_BAR;
						float a1 = mp3LastWidth/imageMP.getWidth();
						float a2 = barDisplayWidth/imageMP.getWidth();
						if (mMPBar3.getVisibility() == View.VISIBLE)
						{
							startBarAnimation(mMPBar3, a1, a2);
							mp3LastWidth = barDisplayWidth;
							mDisplayMP3 = 0;
						}
					}
					else
					{
						int displayMP = World.getWORLD().mPlayer3.mMP;
						boolean isAAMPBarDraw = (mDisplayMP3 == 0 && 
								mMPBar3.getId() == 1 && mMPBar3.getVisibility() == View.VISIBLE);
						
						if (mDisplayMP3 != displayMP && !isAAMPBarDraw)
						{					
							mDisplayMP3 = displayMP;
							int attMP = World.getWORLD().mPlayer3.mAttProp.mMP; 
							int expendMP = attMP-displayMP;
							float barDisplayWidth;
							if (attMP == 0)
							{
								barDisplayWidth = 0;
							}
							else
							{
								barDisplayWidth = expendMP*STATUS_VIEW_WIDTH_MP_BAR/attMP;
							}
							
							float a1 = mp3LastWidth/imageMP.getWidth();
							float a2 = barDisplayWidth/imageMP.getWidth();
							mp3LastWidth = barDisplayWidth;
							
							startBarAnimation(mMPBar3, a1, a2);
						}
					}
					
					//if player has been died
					boolean isDie = World.getWORLD().mPlayer1.isDie();
					// A change in death state swaps the column between its living and dead
					// layouts. Players who stay dead are left alone, so their countdowns keep
					// running.
					if (mDisplayPlayer1Die != isDie)
					{
						mDisplayPlayer1Die = isDie;
						displayPlayer1Die(mDisplayPlayer1Die);
					}
					
					isDie = World.getWORLD().mPlayer2.isDie();
					if (mDisplayPlayer2Die != isDie)
					{
						mDisplayPlayer2Die = isDie;
						displayPlayer2Die(mDisplayPlayer2Die);
					}
					
					isDie = World.getWORLD().mPlayer3.isDie();
					if (mDisplayPlayer3Die != isDie)
					{
						mDisplayPlayer3Die = isDie;
						displayPlayer3Die(mDisplayPlayer3Die);
					}
				}
			}
		}
	}
	
	/**
	 * On death, hides the auto button and bars, collapses the MP bar so it is empty when shown
	 * again, and shows the dead background. Above world level 10 the revive button waits for a
	 * PLAYER_REVIVE_WAITING_TIME countdown; at level 10 or below it appears at once. On revival,
	 * restores the living layout, hides every death widget and tells the delegate to hide the
	 * revive hint.
	 */
	public void displayPlayer1Die(boolean isDie)
	{
		if (isDie)
		{
			mAutoButton1.setVisibility(View.INVISIBLE);
			mHPBar1.setVisibility(View.INVISIBLE);
			
			startBarAnimation(mMPBar1, 0, 0);
			
			mMPBar1.setVisibility(View.INVISIBLE);
			mHPMP1.setVisibility(View.INVISIBLE);
			mPlayerDieBg1.setVisibility(View.VISIBLE);
			
			if (World.getWORLD().mLevel > 10)
			{
				//start wait
				mPlayerReviveWaitTime1 = PLAYER_REVIVE_WAITING_TIME;
				mWaitTimeLabel1.setVisibility(View.VISIBLE);
				// The label must hold the starting number as text, because refreshWaitTimeLable
				// parses it back each frame to decide when to step down.
				mWaitTimeLabel1.mText = String.format("%d", PLAYER_REVIVE_WAITING_TIME);
				mWaitTimeLabel1.invalidate();
			}
			else
			{
				showReviveButton1();
			}
		}
		else
		{
			mAutoButton1.setVisibility(View.VISIBLE);
			mHPBar1.setVisibility(View.VISIBLE);
			mMPBar1.setVisibility(View.VISIBLE);
			mHPMP1.setVisibility(View.VISIBLE);
			mPlayerDieBg1.setVisibility(View.INVISIBLE);
			mReviveButton1.setVisibility(View.INVISIBLE);
			mMoneyIcon1.setVisibility(View.INVISIBLE);
			mMoneyLabel1.setVisibility(View.INVISIBLE);
			mReviveButtonAni1.setVisibility(View.INVISIBLE);
			
			CGPoint pos = new CGPoint(0,0);
			// The position is unused when hiding. Any revival hides the shared hint, whichever
			// column showed it.
			mDelegate.showReviveHintAni(false, pos);
		}
	}
	
	/**
	 * Same death and revival switch as displayPlayer1Die, for column 2. Its label text is set
	 * through setText.
	 */
	public void displayPlayer2Die(boolean isDie)
	{
		if (isDie)
		{
			mAutoButton2.setVisibility(View.INVISIBLE);
			mHPBar2.setVisibility(View.INVISIBLE);
			
			startBarAnimation(mMPBar2, 0, 0);
			
			mMPBar2.setVisibility(View.INVISIBLE);
			mHPMP2.setVisibility(View.INVISIBLE);
			mPlayerDieBg2.setVisibility(View.VISIBLE);
			
			if (World.getWORLD().mLevel > 10)
			{
				//start wait
				mPlayerReviveWaitTime2 = PLAYER_REVIVE_WAITING_TIME;
				mWaitTimeLabel2.setVisibility(View.VISIBLE);
				mWaitTimeLabel2.setText(String.format("%d", PLAYER_REVIVE_WAITING_TIME));
			}
			else
			{
				showReviveButton2();
			}
		}
		else
		{
			mAutoButton2.setVisibility(View.VISIBLE);
			mHPBar2.setVisibility(View.VISIBLE);
			mMPBar2.setVisibility(View.VISIBLE);
			mHPMP2.setVisibility(View.VISIBLE);
			mPlayerDieBg2.setVisibility(View.INVISIBLE);
			mReviveButton2.setVisibility(View.INVISIBLE);
			mMoneyIcon2.setVisibility(View.INVISIBLE);
			mMoneyLabel2.setVisibility(View.INVISIBLE);
			mReviveButtonAni2.setVisibility(View.INVISIBLE);
			
			CGPoint pos = new CGPoint(0,0);
			mDelegate.showReviveHintAni(false, pos);
		}
	}
	
	/**
	 * Same death and revival switch as displayPlayer1Die, for column 3.
	 */
	public void displayPlayer3Die(boolean isDie)
	{
		if (isDie)
		{
			mAutoButton3.setVisibility(View.INVISIBLE);
			mHPBar3.setVisibility(View.INVISIBLE);
			
			startBarAnimation(mMPBar3, 0, 0);
			
			mMPBar3.setVisibility(View.INVISIBLE);
			mHPMP3.setVisibility(View.INVISIBLE);
			mPlayerDieBg3.setVisibility(View.VISIBLE);
			
			if (World.getWORLD().mLevel > 10)
			{
				//start wait
				mPlayerReviveWaitTime3 = PLAYER_REVIVE_WAITING_TIME;
				mWaitTimeLabel3.setVisibility(View.VISIBLE);
				mWaitTimeLabel3.setText(String.format("%d", PLAYER_REVIVE_WAITING_TIME));
			}
			else
			{
				showReviveButton3();
			}
		}
		else
		{
			mAutoButton3.setVisibility(View.VISIBLE);
			mHPBar3.setVisibility(View.VISIBLE);
			mMPBar3.setVisibility(View.VISIBLE);
			mHPMP3.setVisibility(View.VISIBLE);
			mPlayerDieBg3.setVisibility(View.INVISIBLE);
			mReviveButton3.setVisibility(View.INVISIBLE);
			mMoneyIcon3.setVisibility(View.INVISIBLE);
			mMoneyLabel3.setVisibility(View.INVISIBLE);
			mReviveButtonAni3.setVisibility(View.INVISIBLE);
			
			CGPoint pos = new CGPoint(0,0);
			mDelegate.showReviveHintAni(false, pos);
		}
	}
	
	/**
	 * Rewrites the price for each column currently flagged dead, using the one price from
	 * getReviveOneMoney for all three. Visibility is not changed, so a column still counting down
	 * gets the new text while its label stays hidden.
	 */
	public void refreshRevivePrice()
	{
		if (mDisplayPlayer1Die)
			mMoneyLabel1.setText(String.format("%d", World.getWORLD().getReviveOneMoney()));
		if (mDisplayPlayer2Die)
			mMoneyLabel2.setText(String.format("%d", World.getWORLD().getReviveOneMoney()));
		if (mDisplayPlayer3Die)
			mMoneyLabel3.setText(String.format("%d", World.getWORLD().getReviveOneMoney()));
	}
	
	/**
	 * Does nothing outside guide mode, where the list is null. In guide mode it sets only
	 * visibility, the same property init used to hide these views.
	 */
	public void showPlayer2UIForGuide(boolean isShow)
	{
		if (mPlayer2UIArray != null)
		{
			for (View view : mPlayer2UIArray)
			{
				if (isShow)
					view.setVisibility(View.VISIBLE);
				else
					view.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	public void showPlayer3UIForGuide(boolean isShow)
	{
		if (mPlayer3UIArray != null)
		{
			for (View view : mPlayer3UIArray)
			{
				if (isShow)
					view.setVisibility(View.VISIBLE);
				else
					view.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	/**
	 * Runs the revive countdowns. It returns at once when no label is showing and pauses the
	 * timers while the game is paused. Each visible column loses MainController.mTimeDelta per
	 * call.
	 */
	public void refreshWaitTimeLable()
	{
		if (mWaitTimeLabel1.getVisibility() == View.INVISIBLE &&
			mWaitTimeLabel2.getVisibility() == View.INVISIBLE &&
			mWaitTimeLabel3.getVisibility() == View.INVISIBLE)
			return;
	
		if (World.getWORLD().isGamePause())
			return;
		
		float timeInterVal = MainController.mTimeDelta;
		int displayTime;
		
		if (mWaitTimeLabel1.getVisibility() == View.VISIBLE)
		{
			mPlayerReviveWaitTime1 -= timeInterVal;
			
			// The number on screen is read back from the label, so the label text itself holds the
			// countdown's displayed state.
			displayTime = Utility.parseInt(mWaitTimeLabel1.getText().toString());
			
			// The label drops by one whenever its number is at or above the time left. Starting at
			// 6 seconds, the first frame takes it to 5; it shows 4 once the time is at or under 5,
			// and so on, until it shows 1 at 2 seconds.
			if (displayTime >= mPlayerReviveWaitTime1)
				mWaitTimeLabel1.setText(String.format("%d", displayTime-1));
			
			// Below one second left, the revive button appears. showReviveButton1 hides the label,
			// so this block stops running for column 1.
			if (mPlayerReviveWaitTime1 < 1)
			{
				showReviveButton1();
			}
		}
		
		if (mWaitTimeLabel2.getVisibility() == View.VISIBLE)
		{
			mPlayerReviveWaitTime2 -= timeInterVal;
			
			displayTime = Utility.parseInt(mWaitTimeLabel2.getText().toString());
			
			if (displayTime >= mPlayerReviveWaitTime2)
				mWaitTimeLabel2.setText(String.format("%d", displayTime-1));
			
			if (mPlayerReviveWaitTime2 < 1)
			{
				showReviveButton2();
			}
		}
		
		if (mWaitTimeLabel3.getVisibility() == View.VISIBLE)
		{
			mPlayerReviveWaitTime3 -= timeInterVal;
			
			displayTime = Utility.parseInt(mWaitTimeLabel3.getText().toString());
			
			if (displayTime >= mPlayerReviveWaitTime3)
				mWaitTimeLabel3.setText(String.format("%d", displayTime-1));
			
			if (mPlayerReviveWaitTime3 < 1)
			{
				showReviveButton3();
			}
		}
	}
	
	/**
	 * Pulses the revive overlays on a cycle counted in 1/24-second frames. Frames 0 to 10 keep
	 * alpha 0, frames 11 to 20 add 25 per call, frames 21 to 30 hold, frames 31 to 40 subtract 25
	 * per call, and after frame 40 (about 1.7 s) the clock restarts. The step is per call, not per
	 * frame, so the fade speed follows how often refresh runs. The clamp keeps alpha within 0 to
	 * 255. This runs only while at least one revive button is visible.
	 */
	public void refreshReviveButton()
	{
		if (mReviveButton1.getVisibility() == View.INVISIBLE &&
			mReviveButton2.getVisibility() == View.INVISIBLE &&
			mReviveButton3.getVisibility() == View.INVISIBLE)
			return;
		
		mTotalTime += MainController.mTimeDelta;
		// For example, 0.5 s gives frame 12, inside the fade-in range.
		int curFrame = (int)(mTotalTime/0.04167f);
		if (curFrame <= 10)
		{
			displayAlpha = 0;
		}
		else if (curFrame <= 20)
		{
			displayAlpha  += 25;
		}
		else if (curFrame > 30)
		{
			if (curFrame <= 40)
			{
				displayAlpha -= 25;
			}
			else 
			{
				mTotalTime = 0;
			}
		}
		if (displayAlpha > 255)
			displayAlpha = 255;
		else if (displayAlpha < 0)
			displayAlpha = 0;
		
		mReviveButtonAni1.setAlpha(displayAlpha);
		mReviveButtonAni2.setAlpha(displayAlpha);
		mReviveButtonAni3.setAlpha(displayAlpha);
	}
	
	/**
	 * Ends column 1's countdown, resets its timer and shows the revive button, pulsing overlay,
	 * gold icon and current price. Until the first revive it also asks the delegate for the hint
	 * at x 98 and y 305 scaled. The column 2 and 3 versions shift x by 140 and 280 scaled pixels.
	 */
	public void showReviveButton1()
	{
		mWaitTimeLabel1.setVisibility(View.INVISIBLE);
		mPlayerReviveWaitTime1 = PLAYER_REVIVE_WAITING_TIME;
		
		mReviveButton1.setVisibility(View.VISIBLE);
		mMoneyIcon1.setVisibility(View.VISIBLE);
		mReviveButtonAni1.setVisibility(View.VISIBLE);
		
		mMoneyLabel1.setText(String.format("%d", World.getWORLD().getReviveOneMoney()));
		mMoneyLabel1.setVisibility(View.VISIBLE);
		
		if (!mHasShowReviveHint)
		{
			float posX = 98;
		    float posY = 305*Device.mUIScale.y;
		    CGPoint pos = new CGPoint(posX, posY);
			mDelegate.showReviveHintAni(true, pos);
		}
	}
	
	public void showReviveButton2()
	{
		mWaitTimeLabel2.setVisibility(View.INVISIBLE);
		mPlayerReviveWaitTime2 = PLAYER_REVIVE_WAITING_TIME;
		
		mReviveButton2.setVisibility(View.VISIBLE);
		mMoneyIcon2.setVisibility(View.VISIBLE);
		mReviveButtonAni2.setVisibility(View.VISIBLE);
		
		mMoneyLabel2.setText(String.format("%d", World.getWORLD().getReviveOneMoney()));
		mMoneyLabel2.setVisibility(View.VISIBLE);
		
		if (!mHasShowReviveHint)
		{
			float posX = 98 + 140*Device.mUIScale.x;
		    float posY = 305*Device.mUIScale.y;
		    CGPoint pos = new CGPoint(posX, posY);
			mDelegate.showReviveHintAni(true, pos);
		}
	}
	
	public void showReviveButton3()
	{
		mWaitTimeLabel3.setVisibility(View.INVISIBLE);
		mPlayerReviveWaitTime3 = PLAYER_REVIVE_WAITING_TIME;
		
		mReviveButton3.setVisibility(View.VISIBLE);
		mMoneyIcon3.setVisibility(View.VISIBLE);
		mReviveButtonAni3.setVisibility(View.VISIBLE);
		
		mMoneyLabel3.setText(String.format("%d", World.getWORLD().getReviveOneMoney()));
		mMoneyLabel3.setVisibility(View.VISIBLE);
		
		if (!mHasShowReviveHint)
		{
			float posX = 98+ 280*Device.mUIScale.x;
		    float posY = 305*Device.mUIScale.y;
		    CGPoint pos = new CGPoint(posX, posY);
			mDelegate.showReviveHintAni(true, pos);
		}
	}
	
	/**
	 * Changes only the x scale, from widthBefore to widthAfter, over 200 ms, pivoted at the view's
	 * left edge, so the bar grows or shrinks from the left. setFillAfter keeps the final scale
	 * once the animation ends, which is how the bar holds its width while its layout width stays
	 * 82. A null view is ignored.
	 */
	public void startBarAnimation(ImageView view, float widthBefore, float widthAfter)
	{
		if (view != null)
		{
			ScaleAnimation sa = new ScaleAnimation(
					widthBefore, widthAfter, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
			
			sa.setFillAfter(true);
			sa.setDuration(200);
			view.startAnimation(sa);
		}
	}
	
	/**
	 * Asks the delegate to revive player 1. The layout changes later, when refreshView sees
	 * isDie() turn false. The first revive sets the record flag to 1, which stops the hint here
	 * and in any later init that reads the record.
	 */
	public void revivePlayer1()
	{
		mDelegate.revivePlayer(World.getWORLD().mPlayer1);
		
		if (!mHasShowReviveHint)
		{
			mHasShowReviveHint = true;
			Record record = GameRecordMgr.getInstance().getCurRecord();
			record.mRecordFlag.mHasRevive = 1;
		}
		
		SoundMgr.getInstance().playSoundWith(1001);	
	}
	
	public void revivePlayer2()
	{
		mDelegate.revivePlayer(World.getWORLD().mPlayer2);
		
		if (!mHasShowReviveHint)
		{
			mHasShowReviveHint = true;
			Record record = GameRecordMgr.getInstance().getCurRecord();
			record.mRecordFlag.mHasRevive = 1;
		}
		
		SoundMgr.getInstance().playSoundWith(1001);
	}
	
	public void revivePlayer3()
	{
		mDelegate.revivePlayer(World.getWORLD().mPlayer3);
		
		if (!mHasShowReviveHint)
		{
			mHasShowReviveHint = true;
			Record record = GameRecordMgr.getInstance().getCurRecord();
			record.mRecordFlag.mHasRevive = 1;
		}
		
		SoundMgr.getInstance().playSoundWith(1001);
	}
	
	public void toBag()
	{
		mDelegate.toBag();
	}
	
	public void backToWorldMap()
	{
		mDelegate.backToWorldMap();
		SoundMgr.getInstance().playSoundWith(1001);
	}
	
	/**
	 * Only sets GuideMgr's skip flag and plays the click sound.
	 */
	public void skip()
	{
		GuideMgr.getInstance().mSkip = true;
		
		SoundMgr.getInstance().playSoundWith(1001);
	}
	
	/**
	 * During a guide, taps are ignored until GuideMgr allows the auto button. Otherwise this flips
	 * player 1's auto-move flag in World and shows the matching image.
	 */
	public void auto1()
	{
		if (mIsGuide && !GuideMgr.getInstance().canTouchAutoButton())
			return;
		
		World.getWORLD().mPlayer1.mIsAutoMove = !World.getWORLD().mPlayer1.mIsAutoMove;
		Bitmap auto = World.getWORLD().mPlayer1.mIsAutoMove ? but_auto : but_stop;
		mAutoButton1.setImageBitmap(auto); 
		
		SoundMgr.getInstance().playSoundWith(1001);
	}
	
	public void auto2()
	{
		if (mIsGuide && !GuideMgr.getInstance().canTouchAutoButton())
			return;
		
		World.getWORLD().mPlayer2.mIsAutoMove = !World.getWORLD().mPlayer2.mIsAutoMove;
		Bitmap auto = World.getWORLD().mPlayer2.mIsAutoMove ? but_auto : but_stop;
		mAutoButton2.setImageBitmap(auto); 
		
		SoundMgr.getInstance().playSoundWith(1001);
	}
	
	public void auto3()
	{
		if (mIsGuide && !GuideMgr.getInstance().canTouchAutoButton())
			return;
		
		World.getWORLD().mPlayer3.mIsAutoMove = !World.getWORLD().mPlayer3.mIsAutoMove;
		Bitmap auto = World.getWORLD().mPlayer3.mIsAutoMove ? but_auto : but_stop;
		mAutoButton3.setImageBitmap(auto); 
		
		SoundMgr.getInstance().playSoundWith(1001);
	}
	
	/**
	 * During a guide, taps are ignored until GuideMgr allows the player buttons. Otherwise player
	 * 1 is marked as World's last touched model before the delegate is asked to toggle it.
	 */
	public void togglePlayer1()
	{
		if (mIsGuide && !GuideMgr.getInstance().canTouchPlayerButton())
			return;
		
		World world = World.getWORLD();
		world.setLastTouchedModel(world.mPlayer1, true);
		mDelegate.togglePlayer(world.mPlayer1);
		
		SoundMgr.getInstance().playSoundWith(1001);
	}
	
	public void togglePlayer2()
	{
		if (mIsGuide && !GuideMgr.getInstance().canTouchPlayerButton())
			return;
		
		World world = World.getWORLD();
		world.setLastTouchedModel(world.mPlayer2, true);
		mDelegate.togglePlayer(world.mPlayer2);
		
		SoundMgr.getInstance().playSoundWith(1001);
	}
	
	public void togglePlayer3()
	{
		if (mIsGuide && !GuideMgr.getInstance().canTouchPlayerButton())
			return;
		
		World world = World.getWORLD();
		world.setLastTouchedModel(world.mPlayer3, true);
		mDelegate.togglePlayer(world.mPlayer3);
		
		SoundMgr.getInstance().playSoundWith(1001);
	}
	
	/**
	 * Loads the button bitmaps through the text-button path and the two bar fills, then scales the
	 * fills to 82 by 2 so their width matches the bar layout. The last widths are set to the full
	 * 82 pixels, so the first HP animation starts from a full bar.
	 */
	public void initBitmap()
	{
		String path;
		path = Common.getPath(Common.getTextButtonPath("icon_retreat1.png"), true);
		icon_retreat1 = Utility.initBitmapWithPath(path);
		path = Common.getPath(Common.getTextButtonPath("icon_retreat2.png"), true);
		icon_retreat2 = Utility.initBitmapWithPath(path);
		path = Common.getPath(Common.getTextButtonPath("but_auto.png"), true);
		but_auto = Utility.initBitmapWithPath(path);
		path = Common.getPath(Common.getTextButtonPath("but_stop.png"), true);
		but_stop = Utility.initBitmapWithPath(path);
		path = Common.getPath(Common.getTextButtonPath("but_revive_1.png"), true);
		but_revive_1 = Utility.initBitmapWithPath(path);
		path = Common.getPath(Common.getTextButtonPath("but_revive_2.png"), true);
		but_revive_2 = Utility.initBitmapWithPath(path);  

		imageHP = Utility.initBitmapWithPath("UI/SD/bar_hp1.png");
		imageMP = Utility.initBitmapWithPath("UI/SD/bar_mp1.png");
		
		imageHP = Bitmap.createScaledBitmap(imageHP, STATUS_VIEW_WIDTH_HP_BAR, STATUS_VIEW_HEIGHT_HP_BAR, true);
		imageMP = Bitmap.createScaledBitmap(imageMP, STATUS_VIEW_WIDTH_MP_BAR, STATUS_VIEW_HEIGHT_MP_BAR, true);
		
		path = Common.getPath(Common.getTextButtonPath("but_skip1.png"), true);
		but_skip1 = Utility.initBitmapWithPath(path);
		path = Common.getPath(Common.getTextButtonPath("but_skip2.png"), true);
		but_skip2 = Utility.initBitmapWithPath(path); 
		
		hp3LastWidth = hp2LastWidth = hp1LastWidth = imageHP.getWidth();
		mp3LastWidth = mp2LastWidth = mp1LastWidth = imageMP.getWidth();
	}
	
	/**
	 * Shared by every button this view creates. Routing depends only on the STATUS_VIEW_TAG set on
	 * each button.
	 */
	OnTouchListener onTouchListener = new OnTouchListener() 
	{
		
		@Override
		public boolean onTouch(View v, MotionEvent event) 
		{
			STATUS_VIEW_TAG tag = (STATUS_VIEW_TAG)v.getTag();
			// Untagged views return false and leave the event to default handling. Tagged views
			// return true, which on a down event makes Android deliver the rest of the gesture
			// here.
			boolean ret = (tag != null);
			
			if (ret)
			{
				// The down event only swaps in the pressed image for the revive, skip and retreat
				// buttons. The auto and head buttons act on the up event alone.
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					switch(tag)
					{
					case TAG_REVIVE1:
						mReviveButton1.setImageBitmap(but_revive_2);
						break;
					case TAG_REVIVE2:
						mReviveButton2.setImageBitmap(but_revive_2);
						break;
					case TAG_REVIVE3:
						mReviveButton3.setImageBitmap(but_revive_2);
						break;
					case TAG_SKIP:
						mSkipButton.setImageBitmap(but_skip2);
						break;
					case TAG_RETREAT:
						retreat.setImageBitmap(icon_retreat2);
						break;
					default:
						break;
					}
				}
				else if (event.getAction() == MotionEvent.ACTION_UP)
				{
					// The up event restores the normal image and runs the action. For revive the
					// action runs before the image is restored, and for skip and retreat the image
					// is restored first.
					switch(tag)
					{
					case TAG_REVIVE1:
						revivePlayer1();
						mReviveButton1.setImageBitmap(but_revive_1);
						break;
					case TAG_REVIVE2:
						revivePlayer2();
						mReviveButton2.setImageBitmap(but_revive_1);
						break;
					case TAG_REVIVE3:
						revivePlayer3();
						mReviveButton3.setImageBitmap(but_revive_1);
						break;
					case TAG_SKIP:
						mSkipButton.setImageBitmap(but_skip1);
						skip();
						break;
					case TAG_AUTO1:
						auto1();
						break;
					case TAG_AUTO2:
						auto2();
						break;
					case TAG_AUTO3:
						auto3();
						break;
					case TAG_PLAY1:
						togglePlayer1();
						break;
					case TAG_PLAY2:
						togglePlayer2();
						break;
					case TAG_PLAY3:
						togglePlayer3();
						break;
					case TAG_RETREAT:
						retreat.setImageBitmap(icon_retreat1);
						backToWorldMap();
						break;
					default:
						break;
					}
				}
			}	
			
			return ret;
		}
	};
	
	/**
	 * Stored on each button with setTag and read back in onTouch. The digit in a name is the
	 * player column.
	 */
	public enum STATUS_VIEW_TAG
	{
		TAG_AUTO1,
		TAG_AUTO2,
		TAG_AUTO3,
		TAG_PLAY1,
		TAG_PLAY2,
		TAG_PLAY3,
		TAG_REVIVE1,
		TAG_REVIVE2,
		TAG_REVIVE3,
		TAG_RETREAT,
		TAG_SKIP
	}
}

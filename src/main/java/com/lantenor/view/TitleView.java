/*
 * Runs the game's title screen: draw paints two background textures and a magic-circle animation
 * with GL, while Android widgets on top give three save slots, their delete buttons, music and
 * sound toggles, an about panel, a contact web panel and a link button. One shared touch listener
 * shows the pressed bitmap on ACTION_DOWN and does the work on ACTION_UP. Results reach the
 * controller by writing mAction.mID and mAction.mObject0. An empty slot opens a name dialog, and
 * changeRecordName then names the GameRecordMgr record picked by mTouchButtonIndex. A delete goes
 * through a ConfirmView whose tag carries the slot. init must run before any touch, and the static
 * mIsStart shuts out further touches once a start begins.
 */
package com.lantenor.view;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.chartboost.sdk.Chartboost;
import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Data.GameObj.CGRect;
import com.lantenor.Data.Record.GameRecordMgr;
import com.lantenor.Data.Record.Record;
import com.lantenor.Delegate.ConfirmViewDelegate;
import com.lantenor.Graphics.OpenGL.Texture2D;
import com.lantenor.Graphics.SimpleAni.SimpleAniMgr;
import com.lantenor.Graphics.SimpleAni.SimpleAnimation;
import com.lantenor.Utility.Common;
import com.lantenor.Utility.DataReader;
import com.lantenor.Utility.Device;
import com.lantenor.Utility.LanguageMgr;
import com.lantenor.Utility.OutlineLabel;
import com.lantenor.Utility.Setup;
import com.lantenor.Utility.SoundMgr;
import com.lantenor.Utility.Utility;
import com.lantenor.heroes.MainActivity;
import com.lantenor.heroes.R;
import com.lantenor.main.Action;
import com.lantenor.main.GLViewListener;
import com.lantenor.main.GoogleConnectActivity;
import com.lantenor.main.MainController;
import com.lantenor.main.SettingMgr;
import com.lantenor.main.UIView;

import javax.microedition.khronos.opengles.GL10;

public class TitleView extends UIView implements GLViewListener, ConfirmViewDelegate
{
	/**
	 * Values stored on widgets with setTag. onTouch switches on them, and action, ConfirmView tags
	 * and mAction.mObject0 pass the same values on to the controller.
	 */
	public enum TITLE_VIEW_TAG
	{
		TAG_RECORD_1,
		TAG_RECORD_2,
		TAG_RECORD_3,
		TAG_DEL_RECORD_1,
		TAG_DEL_RECORD_2,
		TAG_DEL_RECORD_3,
		TAG_UPDATE_VERSION,
		TAG_TEST,
		TAG_SETTING,
		TAG_HELP,
		TAG_MUSIC_ON,
		TAG_MUSIC_OFF,
		TAG_SOUND_ON,
		TAG_SOUND_OFF,
		TAG_DONE,
		TAG_ABOUT,
		TAG_CONTACT,
		TAG_GO_TO_WORLDMAP,
		TAG_LOAD_DATA_FROM_SERVER,
		TAG_LOAD_DATA_FROM_SERVER2,
		TAG_CUSTOM_LANGUAGE,
		TAG_BACK_TO_TITLE,
		TAG_LANTENOR_LINK,
		TAG_CLOSE_WEB,
		TAG_91_LINK,
		TAG_RESET
	};

	// ///////////////////////////////////////////////////////////////////////////////////////////////
	// 对象属性 ////////////////////////////////////////////////////////////////////////////////////
	ProgressDialog mLoadingDialog = null;

	Texture2D mBg;// 图片背景
	Texture2D mBg1;
	EditText mEditText;
	/**
	 * Static, so it is shared by every TitleView. init resets it to false. It is set to true when
	 * a saved slot starts loading or the name dialog is confirmed, and while it is true onTouch
	 * returns false for every tagged widget.
	 */
	public static boolean mIsStart = false;
	/**
	 * Slot tag remembered by action so changeRecordName knows which record to rename.
	 * changeRecordName runs later, from the dialog callback or the Done button.
	 */
	TITLE_VIEW_TAG mTouchButtonIndex;
	/**
	 * Set to 1, 2 or 3 to ask refreshView to rebuild that one slot on its next call. -1 means
	 * nothing is pending.
	 */
	public int initButtonIdx = -1;
	public static final int BAR_WIDTH = 206;
	public static final int BAR_HEIGHT = 20;
	/**
	 * A single animation instance that drawMagicCircle draws twice per frame, at two positions and
	 * scales.
	 */
	SimpleAnimation mMagicCircle;

	/**
	 * Slot buttons and their delete buttons. A delete button exists only while its slot holds a
	 * saved record and is null for a new slot, which is why showButton, hideButton, closeButton
	 * and openButton check the mDelButton fields for null.
	 */
	ImageButton mButton1;
	ImageButton mDelButton1;
	ImageButton mButton2;
	ImageButton mDelButton2;
	ImageButton mButton3;
	ImageButton mDelButton3;
	/**
	 * Each on/off pair sits at the same position, and setMusicOn or setSoundOn shows one and hides
	 * the other. The tags are crossed: the visible "on" button carries the OFF tag, because
	 * tapping it turns the setting off.
	 */
	ImageButton mMusicOnButton;
	ImageButton mMusicOffButton;
	ImageButton mSoundOnButton;
	ImageButton mSoundOffButton;
	ImageButton mDoneButton;
	ImageButton mAboutButton;
	ImageButton mContactButton;
	ImageButton mLantenorLinkButton;
	Button mBackButton;
	ImageView mBar;
	/**
	 * Overlay panels built fresh by showAbout and showWebView and removed again by the back and
	 * close buttons.
	 */
	UIView mAboutView;
	UIView mContactView;
	InputMethodManager inputMethodManager;

	/**
	 * Paired images: the "on" bitmap is the pressed look set on ACTION_DOWN, and the "up" bitmap
	 * is the normal look restored on ACTION_UP. They are loaded once by initButtonBitmap and
	 * shared by every button built afterwards.
	 */
	Bitmap onNewRecordBitmap;
	Bitmap upNewRecordBitmap;
	Bitmap onRecordBitmap;
	Bitmap upRecordBitmap;
	Bitmap onDeleteBitmap;
	Bitmap upDeleteBitmap;
	Bitmap onAboutBitmap;
	Bitmap upAboutBitmap;
	Bitmap onContactBitmap;
	Bitmap upContactBitmap;
	Bitmap onLantenorBitmap;
	Bitmap upLantenorBitmap;
	Bitmap onDoneBitmap;
	Bitmap upDoneBitmap;
	/**
	 * Exist only after showAbout or showWebView has created them. Their touch branches assume
	 * those panels are up.
	 */
	private ImageButton mBackBut;
	private ImageButton mCloseBut;
	/**
	 * Per slot, index 0 holds the name label and index 1 the time label. A new slot fills only
	 * index 0, with the placeholder text.
	 */
	private OutlineLabel[][] mSlotLabels = new OutlineLabel[3][2];

	/**
	 * Removes and nulls each non-null label of the given slot. This stops a rebuilt slot from
	 * stacking new labels on old ones. The slot must be 0 to 2, or the array access throws.
	 */
	private void removeSlotLabels(int slot)
	{
		for (int i = 0; i < mSlotLabels[slot].length; i++)
		{
			if (mSlotLabels[slot][i] != null)
			{
				removeView(mSlotLabels[slot][i]);
				mSlotLabels[slot][i] = null;
			}
		}
	}

	public TitleView(Context context)
	{
		super(context);
	}

	/**
	 * Builds the whole screen. initButtonBitmap must run before initButton, because the slot,
	 * link, about, contact and delete buttons take their images from those bitmap fields.
	 */
	public void init()
	{
		// Cleared here so a start flag left by an earlier title screen does not block touches on
		// this one.
		mIsStart = false;

		String filename = "main_title_bg0.png";
		mBg = Texture2D.initWithPath("title/" + filename);
		
		// 语言设定start----------------------------
		LanguageMgr languageMgr = LanguageMgr.getInstance();
		// Each language code listed picks a localized overlay image under TextImage, and any other
		// code falls back to the shared title/main_title_bg1.png.
		int languageType = languageMgr.getGameLanguage();
		switch (languageType)
		{
			case 0:
				filename = "TextImage/CN/other/main_title_bg1_cn.png";
				break;
			case 1:
				filename = "TextImage/HK/other/main_title_bg1_hk.png";
				break;
			case 3:
				filename = "TextImage/JP/other/main_title_bg1_jp.png";
				break;
			case 8:
				filename = "TextImage/TH/other/main_title_bg1_th.png";
				break;
			case 9:
				filename = "TextImage/VN/other/main_title_bg1_vn.png";
				break;
			default:
				filename = "title/main_title_bg1.png";
				break;
		}
		mBg1 = Texture2D.initWithPath(Common.getPath(filename, false));
		inputMethodManager = (InputMethodManager)this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		
		// Nulled so initButton1 to initButton3 treat every slot as having no earlier button to
		// remove.
		mButton1 = null;
		mDelButton1 = null;
		mButton2 = null;
		mDelButton2 = null;
		mButton3 = null;
		mDelButton3 = null;
		
		initButtonBitmap();
		initButton();

		// Version label: 20% of the screen wide and 25 tall, right-aligned in the top-right
		// corner. It is moved right by the status bar width.
		float width = Common.getWidth() * 0.20f;
		float height = 25.f;		
		int allSize = 12;
		String versionStr = String.format("%s", Setup.VERSION);
		// Appends the last two digits of the package versionCode. For example, versionCode 12345
		// gives 12345 % 1000 = 345, then 345 % 100 = 45, so the label reads VERSION + ".45". A
		// failed lookup gives 0 and ".0".
		versionStr = versionStr + "."+(getVersionCode(MainActivity.getActivity().getApplicationContext()) % 1000)%100;
		OutlineLabel curCoinLabel = ViewHelper.addOutLineLabelTo(this, versionStr, Paint.Align.RIGHT, new CGRect(Common.getWidth() - width-20f +Common.gStatusBarWidth, 0, width, height), allSize, 2.0f, TITLE_COLOR1, TITLE_COLOR2, null);
		curCoinLabel.mDrawOutlineText = true;
		
		// 添加版权语句
		width = Common.getWidth() * 0.4f;
		height = 20.f;
		allSize = 14;
		float x = 0;
		float y = 0;
		
		x = 0;
		y = Common.getHeight() - height;
		curCoinLabel = ViewHelper.addOutLineLabelTo(this, Common.getText(R.string.TITLE_COPYRIGHT), Paint.Align.RIGHT, new CGRect(Common.getWidth() - width + x, y, width, height), allSize, 2.0f, TITLE_COLOR1, TITLE_COLOR2, null);
		curCoinLabel.mDrawOutlineText = true;

		// Started here. drawMagicCircle advances it each frame using the controller's time delta.
		mMagicCircle = SimpleAniMgr.getInstance().initMagicCircleAni();
		mMagicCircle.play();
	}
	
	/**
	 * Not cancelable, so the back key cannot dismiss it. Only closeLoad removes it.
	 */
	public void initLoading()
	{
		if(mLoadingDialog == null)
		{
			mLoadingDialog = new ProgressDialog(this.getContext());
			mLoadingDialog.setCancelable(false);//不可以返回
			mLoadingDialog.setMessage("Please wait...");
		}
		
		mLoadingDialog.show();
	}
	
	/**
	 * Reads versionCode from the PackageManager for this package. Any exception is printed, and
	 * the result stays 0.
	 */
	public int getVersionCode(Context context)  
    {  
		int versionCode = 0;
        try
        {
        	PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = pi.versionCode;  
        } 
        catch (Exception e) 
        {
        	e.printStackTrace();
        }   
        
        return versionCode ;   
    }
	
	/**
	 * Expects initLoading to have run first, since mLoadingDialog starts out null.
	 */
	public void closeLoad()
	{
		mLoadingDialog.dismiss();
	}

	/**
	 * Frees the button bitmaps, then both background textures. The texture fields are nulled so a
	 * later draw reloads default textures instead of using freed ones.
	 */
	@Override
	public void clean()
	{
		bitmapRecycle();
		// 背景图片+
		if (mBg != null)
		{
			mBg.clean();
			mBg = null;
		}
		if (mBg1 != null)
		{
			mBg1.clean();
			mBg1 = null;
		}
	}

	/**
	 * Builds a hidden inline name field with its background bar and a Done button, centred 90
	 * scaled units above mid-screen. showInputBar reveals or hides all three together.
	 */
	private void initInputBar()
	{
		float x = Common.getHalfWidth();
		float y = Common.getHalfHeight() - 90 * Device.mUIScale.y;

		String fileName = "UI/SD/bar_name.png";
		Bitmap bitmap = Utility.zoomBitmap(fileName, Device.mUIScale.x, Device.mUIScale.y);
		mBar = ViewHelper.addImageTo(this, bitmap, new CGPoint(x, y), true);
		if (mBar != null)
			mBar.setVisibility(View.INVISIBLE);

		// Only y follows the device scale here. The field's x, width and height are fixed unscaled
		// values.
		CGRect rect = new CGRect(13.0f, y - 25.0f, 392.0f, 50.0f);

		final int fontSize = 16;
		String name = Common.getText(R.string.TITLE_INPUT_NAME);
		mEditText = ViewHelper.addTextFieldTo(this, rect, name, fontSize);
		mEditText.setSingleLine();
		if (mEditText != null)
			mEditText.setVisibility(View.INVISIBLE);

		x = 420 * Device.mUIScale.x;
		// The Done button sits at 420 scaled units across, 15 above the bar's centre line. Its
		// TAG_DONE tag routes a release to changeRecordName.
		mDoneButton = ViewHelper.addImageButtonTo(this, onTouchListener, x, y - 15.0f, upDoneBitmap);
		if (mDoneButton != null)
		{
			mDoneButton.setTag(TITLE_VIEW_TAG.TAG_DONE);
			mDoneButton.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Lays out the three slots, then the top row from left to right, moving x forward after each
	 * widget group.
	 */
	private void initButton()
	{
		SettingMgr settingMgr = SettingMgr.getInstance();
		
		initButton1();
		initButton2();
		initButton3();
		
		int x = (int)(20.f * Device.mUIScale.x);
		int y = (int)(8.f * Device.mUIScale.y);
		int addY = (int)(7.f * Device.mUIScale.y);

		// With the market flag set, an extra TAG_91_LINK icon goes at the left edge. x is then
		// pushed past the icon's width plus 20 scaled units, so the rest of the row shifts right.
		if (MainController.isMarketShow)
		{
			// 加 91 游戏中心 标志
			Bitmap bitmap = BitmapFactory.decodeResource(MainController.mRes, R.drawable.lantenor_nd91_icon);
			bitmap = Utility.zoomBitmap(bitmap, Device.mUIScale.x, Device.mUIScale.y);
			ImageButton imgButton = ViewHelper.addImageButtonTo(this, onTouchListener, y, y+3, bitmap);
			imgButton.setTag(TITLE_VIEW_TAG.TAG_91_LINK);
			
			// 需要根据当前的 x 调整 其他按钮的位置
			x = (int)(bitmap.getWidth() + 20.f * Device.mUIScale.x);
		}

        // The flag is fixed true, so the link button is always created. It sits addY lower than
        // the other top-row icons.
        boolean doShowChartBoostLink = true;
        if ( doShowChartBoostLink ) {
		    mLantenorLinkButton = ViewHelper.addImageButtonTo(this, onTouchListener, x, y+addY, upLantenorBitmap);
		    mLantenorLinkButton.setTag(TITLE_VIEW_TAG.TAG_LANTENOR_LINK);
        }

		// At scale 1 with no market icon, the link sits at x 20, music at 60, sound at 120, about
		// at 180 and contact at 240.
		x += (int)(40.f * Device.mUIScale.x);
		
		String fileName = "title/musicon.png";
		mMusicOnButton = ViewHelper.addImageButtonTo(this, onTouchListener, x, y, fileName);
		if(mMusicOnButton!=null)
			mMusicOnButton.setTag(TITLE_VIEW_TAG.TAG_MUSIC_OFF);
		fileName = "title/musicoff.png";
		mMusicOffButton = ViewHelper.addImageButtonTo(this, onTouchListener, x, y, fileName);
		if(mMusicOnButton!=null)
			mMusicOffButton.setTag(TITLE_VIEW_TAG.TAG_MUSIC_ON);
		// Sets visibility from the stored setting and writes the same value back to SettingMgr,
		// which leaves the setting unchanged.
		setMusicOn(settingMgr.isMusicOn());

		fileName = "title/effectsoundon.png";
		x += (int)(60.f * Device.mUIScale.x);
		mSoundOnButton = ViewHelper.addImageButtonTo(this, onTouchListener, x, y, fileName);
		if(mSoundOnButton!=null)
			mSoundOnButton.setTag(TITLE_VIEW_TAG.TAG_SOUND_OFF);
		fileName = "title/effectsoundoff.png";
		mSoundOffButton = ViewHelper.addImageButtonTo(this, onTouchListener, x, y, fileName);
		if(mSoundOffButton!=null)
			mSoundOffButton.setTag(TITLE_VIEW_TAG.TAG_SOUND_ON);
		setSoundOn(settingMgr.isSoundOn());
		
		x += (int)(60.f * Device.mUIScale.x);
		mAboutButton = ViewHelper.addImageButtonTo(this, onTouchListener, x, y, upAboutBitmap);
		if(mAboutButton!=null)
			mAboutButton.setTag(TITLE_VIEW_TAG.TAG_ABOUT);
		
		x += (int)(60.f * Device.mUIScale.x);
		mContactButton = ViewHelper.addImageButtonTo(this, onTouchListener, x, y, upContactBitmap);
		if(mContactButton!=null)
			mContactButton.setTag(TITLE_VIEW_TAG.TAG_CONTACT);
	}
	
	/**
	 * Rebuilds slot 1 from GameRecordMgr.mRecord1. It removes the old button, delete button and
	 * labels, then adds fresh ones matching whether the record is new or saved.
	 */
	public void initButton1()
	{
		if (mButton1 != null)
		{
			removeView(mButton1);
			mButton1 = null;
		}
		if (mDelButton1 != null)
		{
			removeView(mDelButton1);
			mDelButton1 = null;
		}
		removeSlotLabels(0);
		
		GameRecordMgr gameRecordMgr = GameRecordMgr.getInstance();
		String gameName = gameRecordMgr.mRecord1.mRecordName;
		String gameTime = Common.getTimeText(gameRecordMgr.mRecord1.mRecordTime);
		
		// The slots differ only in base x (20, 170 and 320 scaled units) plus the status bar
		// width. All three share y = 258 scaled units.
		int x = (int)(20 * Device.mUIScale.x) + Common.gStatusBarWidth;
		int y = (int)(258 * Device.mUIScale.y);
		
		int allSize = 12;
		Bitmap bitmap = null;
		if (gameRecordMgr.mRecord1.isNew())
			bitmap = upNewRecordBitmap;
		else
			bitmap = upRecordBitmap;
		mButton1 = ViewHelper.addImageButtonTo(this, onTouchListener, x, y, bitmap);
		if (mButton1 != null)
			mButton1.setTag(TITLE_VIEW_TAG.TAG_RECORD_1);

		CGRect rect  = new CGRect();
		// Saved record: the name label uses the bundled font, the time label sits 22 lower, and a
		// delete button is added over the slot's top right.
		if (!gameRecordMgr.mRecord1.isNew())
		{
			rect.CGRectMake(x+20, y+3, 90, 20);
			OutlineLabel gameNameLabel = ViewHelper.addOutLineLabelTo(this, gameName, Paint.Align.CENTER, rect, allSize, 2.0f, TITLE_COLOR1, TITLE_COLOR2, "font/MAFT____.TTF");
			gameNameLabel.mDrawOutlineText = true;

			rect.CGRectMake(x+10, y+25, 125, 20);
			OutlineLabel gameTimeLabel = ViewHelper.addOutLineLabelTo(this, gameTime, Paint.Align.CENTER, rect, allSize, 2.0f, TITLE_COLOR1, TITLE_COLOR2, null);
			gameTimeLabel.mDrawOutlineText = true;
			
			// The delete button's +100 offset is not scaled. For example, at scale 1.5 with no
			// status bar, the slot is at x 30 and the delete button at (int)(30 + 100) = 130, with
			// y 382 against the slot's 387.
			x = (int)(20 * Device.mUIScale.x + 100) + Common.gStatusBarWidth;
			y = (int)(255 * Device.mUIScale.y);
			mDelButton1 = ViewHelper.addImageButtonTo(this, onTouchListener, x, y, upDeleteBitmap);
			if (mDelButton1 != null)
				mDelButton1.setTag(TITLE_VIEW_TAG.TAG_DEL_RECORD_1);
			mSlotLabels[0][0] = gameNameLabel;
			mSlotLabels[0][1] = gameTimeLabel;
		}
		else
		{
			// New record: a single placeholder label with NEW_RECORD_NAME and no delete button, so
			// touches on this slot lead to the name dialog.
			rect.CGRectMake(x+20, y+10, 105, 35);
			gameName = Common.getText(R.string.NEW_RECORD_NAME);
			OutlineLabel gameNameLabel = ViewHelper.addOutLineLabelTo(this, gameName, Paint.Align.CENTER, rect, allSize, 2.0f, TITLE_COLOR1, TITLE_COLOR2, "font/MAFT____.TTF");
			gameNameLabel.mDrawOutlineText = true;
			mSlotLabels[0][0] = gameNameLabel;
			mDelButton1 = null;
		}
	}
	
	/**
	 * Same steps as initButton1 for mRecord2 at base x 170. The placeholder label sits 5 further
	 * right than in slot 1.
	 */
	public void initButton2()
	{
		if (mButton2 != null)
		{
			removeView(mButton2);
			mButton2 = null;
		}
		if (mDelButton2 != null)
		{
			removeView(mDelButton2);
			mDelButton2 = null;
		}
		removeSlotLabels(1);
		
		GameRecordMgr gameRecordMgr = GameRecordMgr.getInstance();
		String gameName = gameRecordMgr.mRecord2.mRecordName;
		String gameTime = Common.getTimeText(gameRecordMgr.mRecord2.mRecordTime);
		
		int x = (int)(170 * Device.mUIScale.x) + Common.gStatusBarWidth;
		int y = (int)(258 * Device.mUIScale.y);

		int allSize = 12;
		Bitmap bitmap = null;
		if (gameRecordMgr.mRecord2.isNew())
			bitmap = upNewRecordBitmap;
		else
			bitmap = upRecordBitmap;
		mButton2 = ViewHelper.addImageButtonTo(this, onTouchListener, x, y, bitmap);
		if (mButton2 != null)
			mButton2.setTag(TITLE_VIEW_TAG.TAG_RECORD_2);

		CGRect rect  = new CGRect();
		if (!gameRecordMgr.mRecord2.isNew())
		{
			rect.CGRectMake(x+20, y+3, 90, 20);
			OutlineLabel gameNameLabel = ViewHelper.addOutLineLabelTo(this, gameName, Paint.Align.CENTER, rect, allSize, 2.0f, TITLE_COLOR1, TITLE_COLOR2, "font/MAFT____.TTF");
			gameNameLabel.mDrawOutlineText = true;

			rect.CGRectMake(x+10, y+25, 125, 20);
			OutlineLabel gameTimeLabel = ViewHelper.addOutLineLabelTo(this, gameTime, Paint.Align.CENTER, rect, allSize, 2.0f, TITLE_COLOR1, TITLE_COLOR2, null);
			gameTimeLabel.mDrawOutlineText = true;
			
			x = (int)(170 * Device.mUIScale.x + 100) + Common.gStatusBarWidth;
			y = (int)(255 * Device.mUIScale.y);
			mDelButton2 = ViewHelper.addImageButtonTo(this, onTouchListener, x, y, upDeleteBitmap);
			if (mDelButton2 != null)
				mDelButton2.setTag(TITLE_VIEW_TAG.TAG_DEL_RECORD_2);
			mSlotLabels[1][0] = gameNameLabel;
			mSlotLabels[1][1] = gameTimeLabel;
		}
		else
		{
			rect.CGRectMake(x+25, y+10, 105, 35);
			gameName = Common.getText(R.string.NEW_RECORD_NAME);
			OutlineLabel gameNameLabel = ViewHelper.addOutLineLabelTo(this, gameName, Paint.Align.CENTER, rect, allSize, 2.0f, TITLE_COLOR1, TITLE_COLOR2, "font/MAFT____.TTF");
			gameNameLabel.mDrawOutlineText = true;
			mSlotLabels[1][0] = gameNameLabel;
			mDelButton2 = null;
		}
	}

	/**
	 * Same steps as initButton1 for mRecord3 at base x 320, with the placeholder offset matching
	 * slot 2.
	 */
	public void initButton3()
	{
		if (mButton3 != null)
		{
			removeView(mButton3);
			mButton3 = null;
		}
		if (mDelButton3 != null)
		{
			removeView(mDelButton3);
			mDelButton3 = null;
		}
		removeSlotLabels(2);
		
		GameRecordMgr gameRecordMgr = GameRecordMgr.getInstance();
		String gameName = gameRecordMgr.mRecord3.mRecordName;
		String gameTime = Common.getTimeText(gameRecordMgr.mRecord3.mRecordTime);
		
		int x = (int)(320 * Device.mUIScale.x) + Common.gStatusBarWidth;
		int y = (int)(258 * Device.mUIScale.y);
		
		int allSize = 12;
		Bitmap bitmap = null;
		if (gameRecordMgr.mRecord3.isNew())
			bitmap = upNewRecordBitmap;
		else
			bitmap = upRecordBitmap;
		mButton3 = ViewHelper.addImageButtonTo(this, onTouchListener, x, y, bitmap);
		if (mButton3 != null)
			mButton3.setTag(TITLE_VIEW_TAG.TAG_RECORD_3);

		CGRect rect  = new CGRect();
		if (!gameRecordMgr.mRecord3.isNew())
		{
			rect.CGRectMake(x+20, y+3, 90, 20);
			OutlineLabel gameNameLabel = ViewHelper.addOutLineLabelTo(this, gameName, Paint.Align.CENTER, rect, allSize, 2.0f, TITLE_COLOR1, TITLE_COLOR2, "font/MAFT____.TTF");
			gameNameLabel.mDrawOutlineText = true;

			rect.CGRectMake(x+10, y+25, 125, 20);
			OutlineLabel gameTimeLabel = ViewHelper.addOutLineLabelTo(this, gameTime, Paint.Align.CENTER, rect, allSize, 2.0f, TITLE_COLOR1, TITLE_COLOR2, null);
			gameTimeLabel.mDrawOutlineText = true;
			
			x = (int)(320 * Device.mUIScale.x + 100) + Common.gStatusBarWidth;
			y = (int)(255 * Device.mUIScale.y);
			mDelButton3 = ViewHelper.addImageButtonTo(this, onTouchListener, x, y, upDeleteBitmap);
			if (mDelButton3 != null)
				mDelButton3.setTag(TITLE_VIEW_TAG.TAG_DEL_RECORD_3);
			mSlotLabels[2][0] = gameNameLabel;
			mSlotLabels[2][1] = gameTimeLabel;
		}
		else
		{
			rect.CGRectMake(x+25, y+10, 105, 35);
			gameName = Common.getText(R.string.NEW_RECORD_NAME);
			OutlineLabel gameNameLabel = ViewHelper.addOutLineLabelTo(this, gameName, Paint.Align.CENTER, rect, allSize, 2.0f, TITLE_COLOR1, TITLE_COLOR2, "font/MAFT____.TTF");
			gameNameLabel.mDrawOutlineText = true;
			mSlotLabels[2][0] = gameNameLabel;
			mDelButton3 = null;
		}
	}

	public static final int INPUT_BAR_HEIGHT = 49;
	public static final int INPUT_BAR_HEIGHT_IPAD = 97;

	/**
	 * Two-phase handler: ACTION_DOWN swaps in the pressed image and plays the click sound, and
	 * ACTION_UP restores the image and runs the action. Other event kinds fall through both
	 * switches.
	 */
	public class MyOnTouchListener implements View.OnTouchListener
	{	
		@Override
		public boolean onTouch(View button, MotionEvent event)
		{
			// Returning false for an untagged view or after a start lets the event go unconsumed,
			// so no later phase reaches this listener.
			TITLE_VIEW_TAG buttonTAG = (TITLE_VIEW_TAG)button.getTag();
			if (buttonTAG == null || mIsStart)
				return false;

			if (event.getAction() == MotionEvent.ACTION_DOWN)
			{
				switch (buttonTAG)
				{
				    // Sound toggles switch on press, while music toggles switch on release.
				    case TAG_SOUND_ON:
					{
						setSoundOn(true);
						SoundMgr.getInstance().playSoundWith(1001);
					}
					break;
					
				    case TAG_SOUND_OFF:
					{
						setSoundOn(false);
					}
					break;
					
				    // Writes the action ID directly, with no mObject0, for the controller to pick
				    // up.
				    case TAG_TEST:
				    {
					    mAction.mID = Action.ActionID.ACTION_TO_TEST;
					    SoundMgr.getInstance().playSoundWith(1001);
				    }
				    break;
					
    				case TAG_RECORD_1:
    				{
    					// The pressed image and sound appear only while googleLoginFlag is false.
    					// In that state the release opens GoogleConnectActivity instead of
    					// entering the slot.
    					if(!MainActivity.googleLoginFlag){
    						Bitmap bitmap = null;
    						if (GameRecordMgr.getInstance().mRecord1.isNew())
    							bitmap = onNewRecordBitmap;
    						else
    							bitmap = onRecordBitmap;
    						mButton1.setImageBitmap(bitmap);
    						SoundMgr.getInstance().playSoundWith(1001);
    					}
    				}
    				break;
					
				    case TAG_DEL_RECORD_1:
				    {
					    mDelButton1.setImageBitmap(onDeleteBitmap);
					    SoundMgr.getInstance().playSoundWith(1001);
				    }
				    break;
					
				    case TAG_RECORD_2:
				    {
				    	if(!MainActivity.googleLoginFlag){
				    		Bitmap bitmap = null;
				    		if (GameRecordMgr.getInstance().mRecord2.isNew())
				    			bitmap = onNewRecordBitmap;
				    		else
				    			bitmap = onRecordBitmap;
				    		mButton2.setImageBitmap(bitmap);
				    		SoundMgr.getInstance().playSoundWith(1001);
				    	}
				    }
				    break;
					
				    case TAG_DEL_RECORD_2:
				    {
					    mDelButton2.setImageBitmap(onDeleteBitmap);
					    SoundMgr.getInstance().playSoundWith(1001);
				    }
				    break;
					
				    case TAG_RECORD_3:
				    {
				    	if(!MainActivity.googleLoginFlag){
				    		Bitmap bitmap = null;
				    		if (GameRecordMgr.getInstance().mRecord3.isNew())
				    			bitmap = onNewRecordBitmap;
				    		else
				    			bitmap = onRecordBitmap;
				    		mButton3.setImageBitmap(bitmap);
				    		SoundMgr.getInstance().playSoundWith(1001);
				    	}
				    }
				    break;
					
				    case TAG_DEL_RECORD_3:
				    {
					    mDelButton3.setImageBitmap(onDeleteBitmap);
					    SoundMgr.getInstance().playSoundWith(1001);
				    }
				    break;
					
				    case TAG_ABOUT:
				    {
					    mAboutButton.setImageBitmap(onAboutBitmap);
					    SoundMgr.getInstance().playSoundWith(1001);
				    }
				    break;
					
				    case TAG_CONTACT:
				    {
					    mContactButton.setImageBitmap(onContactBitmap);
					    SoundMgr.getInstance().playSoundWith(1001);
				    }
				    break;
					
				    case TAG_DONE:
				    {
					    mDoneButton.setImageBitmap(onDoneBitmap);
					    SoundMgr.getInstance().playSoundWith(1001);
				    }
				    break;
					
				    case TAG_GO_TO_WORLDMAP:
				    {
					    mAction.mID = Action.ActionID.ACTION_TO_WORLD_MAP;
					    SoundMgr.getInstance().playSoundWith(1001);
				    }
				    break;
					
				    case TAG_BACK_TO_TITLE:
				    {
					    // The back button uses the shared pressed image from Common rather than
					    // one of this class's bitmaps.
					    mBackBut.setImageBitmap(Common.onBackBitmap);
				    }
				    break;
					
				    case TAG_CLOSE_WEB:
				    {
					    // The close button reuses the delete button's pressed and normal bitmaps.
					    mCloseBut.setImageBitmap(onDeleteBitmap);
				    }
				    break;
					
				    case TAG_LANTENOR_LINK:
				    {
				    	mLantenorLinkButton.setImageBitmap(onLantenorBitmap); 
				    }
				    break;
				    
				    default:
					    break;
				}
			}
			else if (event.getAction() == MotionEvent.ACTION_UP)
			{
				switch (buttonTAG)
				{
				    case TAG_RECORD_1:
				    {
				    	if(!MainActivity.googleLoginFlag){
				    		// Starts the sign-in activity on top of the main activity. The slot is
				    		// left untouched until a later tap.
				    		Intent intent = new Intent(MainActivity.getActivity(), GoogleConnectActivity.class);
				    		MainActivity.getActivity().startActivity(intent);
				    	}
				    	else{
				    		Bitmap bitmap = null;
				    		if (GameRecordMgr.getInstance().mRecord1.isNew())
				    			bitmap = upNewRecordBitmap;
				    		else
				    			bitmap = upRecordBitmap;
				    		mButton1.setImageBitmap(bitmap);
				    		// action decides whether this slot asks for a name (new record) or
				    		// starts loading (saved record).
				    		action(TITLE_VIEW_TAG.TAG_RECORD_1);
				    	}
				    }
				    break;
					
				    case TAG_DEL_RECORD_1:
				    {
					    mDelButton1.setImageBitmap(upDeleteBitmap);
					    action(TITLE_VIEW_TAG.TAG_DEL_RECORD_1);
				    }
				    break;
					
				    case TAG_RECORD_2:
				    {
					    if(!MainActivity.googleLoginFlag){
				    		Intent intent = new Intent(MainActivity.getActivity(), GoogleConnectActivity.class);
				    		MainActivity.getActivity().startActivity(intent);
				    	}
				    	else{
				    		Bitmap bitmap = null;
				    		if (GameRecordMgr.getInstance().mRecord2.isNew())
				    			bitmap = upNewRecordBitmap;
				    		else
				    			bitmap = upRecordBitmap;
				    		mButton2.setImageBitmap(bitmap);
				    		action(TITLE_VIEW_TAG.TAG_RECORD_2);
				    	}
				    }
				    break;
					
				    case TAG_DEL_RECORD_2:
				    {
					    mDelButton2.setImageBitmap(upDeleteBitmap);
					    action(TITLE_VIEW_TAG.TAG_DEL_RECORD_2);
				    }
				    break;
					
				    case TAG_RECORD_3:
				    {
					    if(!MainActivity.googleLoginFlag){
				    		Intent intent = new Intent(MainActivity.getActivity(), GoogleConnectActivity.class);
				    		MainActivity.getActivity().startActivity(intent);
				    	}
				    	else{
				    		Bitmap bitmap = null;
				    		if (GameRecordMgr.getInstance().mRecord3.isNew())
				    			bitmap = upNewRecordBitmap;
				    		else
				    			bitmap = upRecordBitmap;
				    		mButton3.setImageBitmap(bitmap);
				    		action(TITLE_VIEW_TAG.TAG_RECORD_3);
				    	}
				    }
				    break;
					
				    case TAG_DEL_RECORD_3:
				    {
					    mDelButton3.setImageBitmap(upDeleteBitmap);
					    action(TITLE_VIEW_TAG.TAG_DEL_RECORD_3);
				    }
				    break;
					
				    case TAG_ABOUT:
				    {
					    mAboutButton.setImageBitmap(upAboutBitmap);
					    showAbout();
				    }
				    break;
					
				    case TAG_CONTACT:
				    {
					    mContactButton.setImageBitmap(upContactBitmap);
					    showWebView();
				    }
				    break;
					
				    case TAG_DONE:
				    {
					    // The keyboard is hidden before changeRecordName reads the field and
					    // starts loading.
					    inputMethodManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
					    mDoneButton.setImageBitmap(upDoneBitmap);
					    changeRecordName();
				    }
				    break;
					
				    case TAG_BACK_TO_TITLE:
				    {
					    mBackBut.setImageBitmap(Common.upBackBitmap);
					    // Leaves the about panel: removes it and shows the buttons that showAbout
					    // hid.
					    removeView(mAboutView);
					    showButton();
				    }
				    break;
					
				    case TAG_CLOSE_WEB:
				    {
					    mCloseBut.setImageBitmap(upDeleteBitmap);
					    // Leaves the contact panel: removes it and re-enables the buttons that
					    // showWebView disabled.
					    removeView(mContactView);
					    openButton();
				    }
				    break;
					
				    case TAG_LANTENOR_LINK:
				    {
					    String status = "Loading More Apps";
					    // The cache check only changes the logged message. showMoreApps is called
					    // either way.
					    if (Chartboost.hasMoreApps("Game Screen"))
					    {
						    status = "Loading More Apps From Cache";
					    }
					    Log.i("chartBoost",status);
					    Chartboost.showMoreApps("Game Screen");
					    mLantenorLinkButton.setImageBitmap(upLantenorBitmap);
				    }
				    break;
					
				    case TAG_MUSIC_ON:
					{
						setMusicOn(true);
						SoundMgr.getInstance().playSoundWith(1001);
					}
					break;
					
				    case TAG_MUSIC_OFF:
					{
						setMusicOn(false);
					}
					break;
				    
				    default:
					    break;
				}
			}
			
			// Returning true on ACTION_DOWN keeps this view as the touch target, which Android
			// requires before it delivers the matching ACTION_UP.
			return true;
		}
	};
	/**
	 * A single instance shared by every button. It is created with the TitleView, before init adds
	 * any button.
	 */
	MyOnTouchListener onTouchListener = new MyOnTouchListener();
	
	/**
	 * Needs both music buttons to exist, so it can only run after initButton. It also stores the
	 * choice in SettingMgr.
	 */
	public void setMusicOn(boolean musicOn)
	{
		if(musicOn == true)
		{
			mMusicOnButton.setVisibility(View.VISIBLE);
			mMusicOffButton.setVisibility(View.INVISIBLE);
		}
		else
		{
			mMusicOffButton.setVisibility(View.VISIBLE);
			mMusicOnButton.setVisibility(View.INVISIBLE);
		}
		SettingMgr.getInstance().setMusicOn(musicOn);
	}
	
	/**
	 * The sound counterpart of setMusicOn: it needs both sound buttons and stores the choice in
	 * SettingMgr.
	 */
	public void setSoundOn(boolean soundOn)
	{
		if(soundOn == true)
		{
			mSoundOnButton.setVisibility(View.VISIBLE);
			mSoundOffButton.setVisibility(View.INVISIBLE);
		}
		else
		{
			mSoundOffButton.setVisibility(View.VISIBLE);
			mSoundOnButton.setVisibility(View.INVISIBLE);
		}
		SettingMgr.getInstance().setSoundOn(soundOn);
	}
	
	/**
	 * The colour pair passed to every outline label on this screen.
	 */
	public static final int TITLE_COLOR1 =	Color.argb(0xff, 0xff, 0xba, 0x21);
	public static final int TITLE_COLOR2 =	Color.argb(0xff, 0x05, 0x02, 0x00);
	
	/**
	 * Draws the full-screen background at unit scale, then the overlay 10 above the centre. The
	 * overlay's horizontal factor is mUIScale.y / mUIScale.x; for example, x scale 1.5 and y scale
	 * 1.2 give 1 / 1.5 * 1.2 = 0.8.
	 */
	@Override
	public void draw(GL10 gl)
	{
		CGPoint scale = CGPoint.POINT_ONE;

		// 绘制背景图片 ----------------------------------------------------------------------
		if(mBg == null)
		{
			Utility.debug("titleView draw:mBg == nil");
			String filename = "title/main_title_bg0.png";
			mBg = Texture2D.initWithPath(filename);
		}
		if(mBg != null)
			mBg.draw(gl, Common.getHalfWidth(), Common.getHalfHeight(), scale.x, scale.y);

		int adjust = 10;

		if(mBg1 == null)
		{
			Utility.debug("titleView draw:mBg == nil");
			String filename = "title/main_title_bg1.png";			
			mBg1 = Texture2D.initWithPath(filename);
		}
		if(mBg1!=null){
			mBg1.draw(gl, Common.getHalfWidth(), Common.getHalfHeight()-adjust, scale.x / Device.mUIScale.x * Device.mUIScale.y, scale.y);
		}

		drawMagicCircle(gl);
	}
	
	/**
	 * Advances the animation at half speed, then draws it twice: full size near the top-right
	 * corner at (width - 30, 30), and at 0.68 scale at (202, 50) scaled.
	 */
	public void drawMagicCircle(GL10 gl)
	{
		if (mMagicCircle != null)
		{
			float dt = MainController.mTimeDelta;
			dt *= 0.5;	// 降低动画速度
			mMagicCircle.update(dt);

			int offsetX = 30;
			int offsetY = 30;
			
			// The blend mode is changed only for the circle. The standard SRC_ALPHA /
			// ONE_MINUS_SRC_ALPHA mode and unit scale are restored afterwards so later draws are
			// unaffected.
			gl.glBlendFunc( GL10.GL_ONE_MINUS_SRC_ALPHA, GL10.GL_ONE );
			mMagicCircle.draw(gl, new CGPoint(Common.getWidth() - offsetX, offsetY));

			mMagicCircle.setScale(new CGPoint(0.68f, 0.68f));
			float px = 202.f * Device.mUIScale.x;
			float py = 50.f * Device.mUIScale.y;
			mMagicCircle.draw(gl, new CGPoint(px, py));
			mMagicCircle.setScale(CGPoint.POINT_ONE);
			gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		}
	}

	/**
	 * Slot tags select the record. A new record opens the name dialog and returns before any
	 * action is posted. A saved record starts loading, sets mIsStart, then falls through to post
	 * ACTION_COMMON with the slot tag. Delete tags only open a confirmation, and their action is
	 * posted later by confirmTouched.
	 */
	public void action(TITLE_VIEW_TAG actionIndex)
	{
		if (actionIndex == TITLE_VIEW_TAG.TAG_RECORD_1 || actionIndex == TITLE_VIEW_TAG.TAG_RECORD_2
		        || actionIndex == TITLE_VIEW_TAG.TAG_RECORD_3)
		{
			GameRecordMgr gameRecordMgr = GameRecordMgr.getInstance();
			mTouchButtonIndex = actionIndex;
			Record record = gameRecordMgr.mRecord1;
			if (mTouchButtonIndex == TITLE_VIEW_TAG.TAG_RECORD_2)
				record = gameRecordMgr.mRecord2;
			else if (mTouchButtonIndex == TITLE_VIEW_TAG.TAG_RECORD_3)
				record = gameRecordMgr.mRecord3;
			if (record.isNew())
			{
				showInputDialog();
				return;
			}

			// Uses startLoading from the base view. mIsStart is set right after, so no second slot
			// can be tapped during the load.
			startLoading(null);
			mIsStart = true;
		}

		if (actionIndex == TITLE_VIEW_TAG.TAG_DEL_RECORD_1 || 
				actionIndex == TITLE_VIEW_TAG.TAG_DEL_RECORD_2 ||	
				actionIndex == TITLE_VIEW_TAG.TAG_DEL_RECORD_3)
		{
			confirmDeleteRecord(actionIndex);
		}
		else
		{
			mAction.mID = Action.ActionID.ACTION_COMMON;
			mAction.mObject0 = actionIndex;
		}
	}
	
	/**
	 * The delete tag is stored on the ConfirmView so confirmTouched can post it as mObject0 when
	 * the user agrees.
	 */
	private void confirmDeleteRecord(TITLE_VIEW_TAG actionIndex){
		String comfirmStr = Common.getText(R.string.TITLE_DELETE_CONFIRM);
		ConfirmView confirmView = new ConfirmView(MainController.mContext);
		confirmView.initWith(comfirmStr);// 只有确定和取消
		addView(confirmView);
		confirmView.delegate = this;
		confirmView.setTag(actionIndex);
	}
	
	/**
	 * English text by default, replaced for language codes 0 and 1. The view is tagged with the
	 * given value, and a TAG_RESET tag makes confirmTouched route its two buttons to onBackPressed
	 * and googleApiClientConnect.
	 */
	public void confirmPermission(TITLE_VIEW_TAG actionIndex){
		String comfirmStr = "Authorize \"Hero's Way\" to read your Contacts?";
		String But0 = "Try again";
		String But1 = "Quit";
		
		LanguageMgr languageMgr = LanguageMgr.getInstance();
		int language = languageMgr.getGameLanguage();
		switch (language){
		case 0:
			comfirmStr = "未能获准存取联络人";
			But0 = "重试";
			But1 = "退出游戏";
			break;
		case 1:
			comfirmStr = "未能獲准存取聯絡人";
			But0 = "重試";
			But1 = "退出遊戲";
			break;
		default:
			break;
		}
		
		ConfirmView confirmView = new ConfirmView(MainController.mContext);
		confirmView.initWith(comfirmStr, But0, But1);
		addView(confirmView);
		confirmView.delegate = this;
		confirmView.setTag(actionIndex);
	}

	/**
	 * Showing toggles the soft keyboard open. Hiding closes it by the field's window token.
	 */
	public void showInputBar(boolean isShow)
	{
		if (isShow)
		{
			// IME_FLAG_NO_EXTRACT_UI stops the full-screen extract editor from covering the game
			// in landscape.
			mEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
			inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			
			mEditText.setVisibility(View.VISIBLE);
			mDoneButton.setVisibility(View.VISIBLE);
			mBar.setVisibility(View.VISIBLE);
		}
		else
		{
			mEditText.setVisibility(View.INVISIBLE);
			mDoneButton.setVisibility(View.INVISIBLE);
			mBar.setVisibility(View.INVISIBLE);
			inputMethodManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
		}
	}

	// -------- 弹出对话框 输入角色名字-------------------------------------------
	public void showInputDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(MainController.mContext);
		String title = Common.getText(R.string.TITLE_INPUT_NAME);
		
		builder.setTitle(title);
		builder.setIcon(R.drawable.icon);
		mEditText = new EditText(MainController.mContext);
		mEditText.setSingleLine();
		builder.setView(mEditText);
		builder.setPositiveButton(Common.getText(R.string.OK), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				// Set before renaming so no other touch gets through while loading begins.
				mIsStart = true;
				changeRecordName();
			}
		});
		
		builder.setNegativeButton(Common.getText(R.string.CANCEL), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
			}
		});
		builder.create().show();
	}
	
	// 提示玩家输入角色名
	public void showWarn()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(MainController.mContext);
		String title = Common.getText(R.string.INFO);
		builder.setTitle(title);
		builder.setPositiveButton(Common.getText(R.string.OK), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				showInputDialog();
			}
		});
		builder.create().show();
	}

	/**
	 * Cuts the name to 10 characters, for example "ABCDEFGHIJKL" becomes "ABCDEFGHIJ". An empty
	 * name becomes that slot's default RECORD_NAME text. The name is stored in the slot's record,
	 * ACTION_COMMON is posted with the slot tag, and loading starts. If mTouchButtonIndex is not a
	 * slot tag, the name goes only into a fresh unused Record.
	 */
	public void changeRecordName()
	{
		if (mEditText == null)
			return;

		String name = mEditText.getText().toString();

		if(name.length()>10){
			name = name.substring(0,10);
		}
		if (name == null || name.equals(""))
		{
			if (mTouchButtonIndex == TITLE_VIEW_TAG.TAG_RECORD_1)
				name = Common.getText(R.string.RECORD_NAME1);
			else if (mTouchButtonIndex == TITLE_VIEW_TAG.TAG_RECORD_2)
				name = Common.getText(R.string.RECORD_NAME2);
			else if (mTouchButtonIndex == TITLE_VIEW_TAG.TAG_RECORD_3)
				name = Common.getText(R.string.RECORD_NAME3);
		}

		GameRecordMgr gameRecordMgr = GameRecordMgr.getInstance();
		Record record = new Record();
		if (mTouchButtonIndex == TITLE_VIEW_TAG.TAG_RECORD_1)
			record = gameRecordMgr.mRecord1;
		else if (mTouchButtonIndex == TITLE_VIEW_TAG.TAG_RECORD_2)
			record = gameRecordMgr.mRecord2;
		else if (mTouchButtonIndex == TITLE_VIEW_TAG.TAG_RECORD_3)
			record = gameRecordMgr.mRecord3;
		record.mRecordName = name;

		mAction.mID = Action.ActionID.ACTION_COMMON;
		mAction.mObject0 = mTouchButtonIndex;
		startLoading(null);
	}

	/**
	 * The about and contact images go through the language-aware path helpers. Every other image
	 * uses a fixed path.
	 */
	public void initButtonBitmap()
	{
		String path = "title/";
		onAboutBitmap = Utility.initBitmapWithPath(Common.getTextButtonPath(Common.getPath("about2.png", true)));
		upAboutBitmap = Utility.initBitmapWithPath(Common.getTextButtonPath(Common.getPath("about.png", true)));
		onContactBitmap = Utility.initBitmapWithPath(Common.getTextButtonPath(Common.getPath("contact_us2.png", true)));
		upContactBitmap = Utility.initBitmapWithPath(Common.getTextButtonPath(Common.getPath("contact_us.png", true)));
		
		onLantenorBitmap = Utility.initBitmapWithPath("common/lantenor2.png");
		upLantenorBitmap = Utility.initBitmapWithPath("common/lantenor1.png");
		
		onNewRecordBitmap = Utility.initBitmapWithPath(path + "file0_1.png");
		upNewRecordBitmap = Utility.initBitmapWithPath(path + "file0_2.png");
		
		onRecordBitmap = Utility.initBitmapWithPath(path + "file1_1.png");
		upRecordBitmap = Utility.initBitmapWithPath(path + "file1_2.png");
		
		onDeleteBitmap = Utility.initBitmapWithPath(path + "delfile2.png");
		upDeleteBitmap = Utility.initBitmapWithPath(path + "delfile.png");
		
		onDoneBitmap = Utility.initBitmapWithPath("UI/SD/but_done2.png");
		upDoneBitmap = Utility.initBitmapWithPath("UI/SD/but_done1.png");
	}
	
	/**
	 * Recycles only the pairs listed here. Call it only once no widget still shows them, because
	 * drawing a recycled Bitmap fails.
	 */
	public void bitmapRecycle()
	{
		onAboutBitmap.recycle();
		upAboutBitmap.recycle();
		
		onLantenorBitmap.recycle();
		upLantenorBitmap.recycle();
		
		onNewRecordBitmap.recycle();
		upNewRecordBitmap.recycle();
		
		onDeleteBitmap.recycle();
		upDeleteBitmap.recycle();
		
		onDoneBitmap.recycle();
		upDoneBitmap.recycle();
	}
	
	/**
	 * Every tap plays the click sound first. A TAG_RESET view sends index 0 to the activity's back
	 * handling and index 1 to googleApiClientConnect.
	 */
	@Override
	public void confirmTouched(int index, ConfirmView cv)
	{
		SoundMgr.getInstance().playSoundWith(1001);
		
		if(cv.getTag() == TITLE_VIEW_TAG.TAG_RESET){
			if(index == 0){
				MainActivity.getActivity().onBackPressed();
				removeView(cv);
			}
			else if (index == 1){
				MainActivity.googleApiClientConnect();
				removeView(cv);
			}
		}
		else{
			// For other tags, index 0 just closes the view. Index 1 posts ACTION_COMMON with the
			// view's tag, which is the TAG_DEL_RECORD value set by confirmDeleteRecord.
			if (index == 0)
				removeView(cv);
			else if (index == 1)
			{
				mAction.mID = Action.ActionID.ACTION_COMMON;
				mAction.mObject0 = cv.getTag();
				removeView(cv);
			}
		}
	}
	
	/**
	 * Only the toggle matching the current setting is made visible. The back button is hidden,
	 * since this runs when the about panel closes.
	 */
	public void showButton()
	{
		if (SettingMgr.getInstance().isMusicOn())
			mMusicOnButton.setVisibility(View.VISIBLE);
		else
			mMusicOffButton.setVisibility(View.VISIBLE);
		if (SettingMgr.getInstance().isSoundOn())
			mSoundOnButton.setVisibility(View.VISIBLE);
		else
			mSoundOffButton.setVisibility(View.VISIBLE);

		mButton1.setVisibility(View.VISIBLE);
		mButton2.setVisibility(View.VISIBLE);
		mButton3.setVisibility(View.VISIBLE);
		if(mDelButton1!=null)
			mDelButton1.setVisibility(View.VISIBLE);
		if(mDelButton2!=null)
			mDelButton2.setVisibility(View.VISIBLE);
		if(mDelButton3!=null)
			mDelButton3.setVisibility(View.VISIBLE);
		mAboutButton.setVisibility(View.VISIBLE);
		mContactButton.setVisibility(View.VISIBLE);
		mBackBut.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Used by showAbout to clear the controls under the panel. showButton undoes it.
	 */
	public void hideButton()
	{
		mMusicOnButton.setVisibility(View.INVISIBLE);
		mMusicOffButton.setVisibility(View.INVISIBLE);
		mSoundOnButton.setVisibility(View.INVISIBLE);
		mSoundOffButton.setVisibility(View.INVISIBLE);
		
		mButton1.setVisibility(View.INVISIBLE);
		mButton2.setVisibility(View.INVISIBLE);
		mButton3.setVisibility(View.INVISIBLE);
		if(mDelButton1!=null)
			mDelButton1.setVisibility(View.INVISIBLE);
		if(mDelButton2!=null)
			mDelButton2.setVisibility(View.INVISIBLE);
		if(mDelButton3!=null)
			mDelButton3.setVisibility(View.INVISIBLE);
		mAboutButton.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Builds the about panel: background image, back button, heading image and a WebView. The
	 * WebView shows a local HTML file picked by the language file suffix.
	 */
	public void showAbout()
	{
		hideButton();
		
		LanguageMgr languageMgr = LanguageMgr.getInstance();
		String lang = languageMgr.getFileSuffix();
		String filename = "title_about" + lang + ".html";
		String BgPath = "other/bg_about.png";
		mAboutView = new UIView(MainController.mContext);
		
		Bitmap bitmap = Utility.zoomBitmap(BgPath, Device.mUIScale.x, Device.mUIScale.y);
		ViewHelper.addImageTo(mAboutView, bitmap, new CGPoint(0, 0), false);
		
		mBackBut = ViewHelper.addBackButtonTo(mAboutView, onTouchListener);
		mBackBut.setTag(TITLE_VIEW_TAG.TAG_BACK_TO_TITLE);
		
		float x = Common.getWidth() * 0.5f;
		float y = 27.f;
		String scaPath = Common.getTextOtherPath(Common.getPath("About3.png", true));
		ViewHelper.addImageTo(mAboutView, scaPath, new CGPoint(x, y), true);
		
		x = 60.f;
		y = 54 * Device.mUIScale.y;
		int addH = 10;

		WebView wevView = new WebView(MainController.mContext);
		// The view is inset 60 on both sides and stops 10 above the bottom. For example, an
		// 800x480 screen at y scale 1 gives y 54 and a 680x416 view at (60, 54).
		wevView.setLayoutParams(new AbsoluteLayout.LayoutParams((int)(Common.getWidth()-2*x), (int)(Common.getHeight()-addH-y), (int)x, (int)y));
		// Color.alpha(0) is 0, which as a colour is fully transparent, so the panel background
		// shows through.
		wevView.setBackgroundColor(Color.alpha(0));
		String data = DataReader.readStringFromFile("html/" + filename, "utf-8");
		// The file text is prefixed with an HTML tag and loaded with no base URL.
		wevView.loadDataWithBaseURL(null, "<HTML>" + data, "text/html", "utf-8", null);
		mAboutView.addView(wevView);
		
		addView(mAboutView);
	}
	
	/**
	 * The contact panel disables the controls rather than hiding them, so they stay visible behind
	 * it. Only the toggle of each pair that matches the current setting is disabled.
	 */
	public void closeButton()
	{
		if (SettingMgr.getInstance().isMusicOn())
			mMusicOnButton.setEnabled(false);
		else
			mMusicOffButton.setEnabled(false);
		if (SettingMgr.getInstance().isSoundOn())
			mSoundOnButton.setEnabled(false);
		else
			mSoundOffButton.setEnabled(false);
		mButton1.setEnabled(false);
		mButton2.setEnabled(false);
		mButton3.setEnabled(false);
		if(mDelButton1!=null)
			mDelButton1.setEnabled(false);
		if(mDelButton2!=null)
			mDelButton2.setEnabled(false);
		if(mDelButton3!=null)
			mDelButton3.setEnabled(false);
		mAboutButton.setEnabled(false);
		mContactButton.setEnabled(false);
		mLantenorLinkButton.setEnabled(false);
	}
	
	/**
	 * Re-enables what closeButton disabled, choosing toggles by the current settings in the same
	 * way.
	 */
	public void openButton()
	{
		// 设定按钮点亮
		if (SettingMgr.getInstance().isMusicOn())
			mMusicOnButton.setEnabled(true);
		else
			mMusicOffButton.setEnabled(true);
		if (SettingMgr.getInstance().isSoundOn())
			mSoundOnButton.setEnabled(true);
		else
			mSoundOffButton.setEnabled(true);
		mButton1.setEnabled(true);
		mButton2.setEnabled(true);
		mButton3.setEnabled(true);
		if(mDelButton1!=null)
			mDelButton1.setEnabled(true);
		if(mDelButton2!=null)
			mDelButton2.setEnabled(true);
		if(mDelButton3!=null)
			mDelButton3.setEnabled(true);
		mAboutButton.setEnabled(true);
		mContactButton.setEnabled(true);
		mLantenorLinkButton.setEnabled(true);
	}
	
	/**
	 * Builds the contact panel: a frame image centred on screen, a close button 15 inside its
	 * top-right corner, and a rounded web view loading a forum page.
	 */
	public void showWebView()
	{
		closeButton();
		String BgPath = "other/window_web.png";
		mContactView = new UIView(MainController.mContext);
		
		Bitmap bitmap = Utility.webBitmap(BgPath, Device.mUIScale.x, Device.mUIScale.y);
		int addY = 15;
		int x = (Common.getWidth() - bitmap.getWidth()) / 2;
		int y = (Common.getHeight() - bitmap.getHeight()) / 2;
		ViewHelper.addImageTo(mContactView, bitmap, new CGPoint(x, y), false);
		
		mCloseBut = ViewHelper.addCloseButtonTo(mContactView, upDeleteBitmap, onTouchListener, bitmap.getWidth()+x-addY, y-addY);
		mCloseBut.setTag(TITLE_VIEW_TAG.TAG_CLOSE_WEB);
		
		WebFilletView wevView = new WebFilletView(MainController.mContext);
		wevView.setRadius(15);
		mContactView.addView(wevView);
		
		wevView.getSettings().setJavaScriptEnabled(true);
		wevView.getSettings().setBuiltInZoomControls(true);
		wevView.loadUrl("http://forum.example");
		
		float wRatio = 0.81f;
		float hRatio = 0.772f;
		x = (int)((Common.getWidth() * (1.0f-wRatio))/2.0f);
		y = (int)((Common.getHeight() * (1.0f-hRatio))/2.0f);
		// The web view covers 81% by 77.2% of the screen, centred. For example, on 800x480 it is
		// 648x370 at (76, 54).
		wevView.setLayoutParams(new AbsoluteLayout.LayoutParams((int)(Common.getWidth() * wRatio), (int)(Common.getHeight() * hRatio), x, y));
		// Links load inside the same view and return true, so they never leave the panel. Load
		// errors are only logged.
		wevView.setWebViewClient(new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				view.loadUrl(url);
				return true;
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
			{
				Log.d("WebView", "WebView received error!");
			}
		});
		
		addView(mContactView);
	}

	/**
	 * Rebuilds at most one slot per call, then clears the request so later refreshes do nothing
	 * until a new index is set.
	 */
	@Override
	public void refreshView()
	{
		if (initButtonIdx != -1)
		{
			switch (initButtonIdx)
			{
				case 1:
					initButton1();
					break;
				case 2:
					initButton2();
					break;
				case 3:
					initButton3();
					break;
				default:
					break;
			}
			initButtonIdx = -1;
		}
	}
	
	/**
	 * Rebuilds all three slots from the current records.
	 */
	public void refreshButton()
	{
		initButton1();
		initButton2();
		initButton3();
	}

	/**
	 * The back key on this screen asks whether to leave the game.
	 */
	@Override
    public void onBackPressed()
    {
		Utility.debug("TitleView onBackPressed : onBackPressed is called");
		initExitDialog();
    }
	
	// -----------返回键对话框
	AlertDialog.Builder builder;

	public void initExitDialog()
	{
		builder = new AlertDialog.Builder(MainController.mActivity);
		builder.setIcon(R.drawable.icon);
		builder.setTitle(Common.getText(R.string.EXIT_GAME));
		// OK saves the settings first, then kills the process, so nothing after this line runs.
		builder.setPositiveButton(Common.getText(R.string.OK), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				SettingMgr.getInstance().saveSetting();
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
		builder.setNegativeButton(Common.getText(R.string.CANCEL), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
			}
		});
		
		builder.create().show();
	}
}

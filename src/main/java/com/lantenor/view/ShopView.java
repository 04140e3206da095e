/*
 * Builds and runs the shop screen. The bag shows 16 items per page over two pages. Beside it, shop
 * slots are filled in order with purchase buttons, an optional free-coins button, an optional box
 * button and then the shop items. initWithItemList lays everything out once. After that the shared
 * touch listener, the item views (each given a reference to this view) and the dialogs turn
 * presses into info panels, confirm dialogs or a request recorded in mAction; money and bag
 * contents are not changed here. Changes to the child list are often only flagged and done later
 * in refreshView, which on each call also steps the arrow bob, the money counter and the box
 * animation using MainController.mTimeDelta.
 */
package com.lantenor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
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
import com.lantenor.Data.Item.Item;
import com.lantenor.Data.PandoraBoxMgr;
import com.lantenor.Data.World;
import com.lantenor.Delegate.ConfirmViewDelegate;
import com.lantenor.Delegate.HintInfoViewDelegate;
import com.lantenor.Graphics.OpenGL.Texture2D;
import com.lantenor.IAP.IAPMgr;
import com.lantenor.Utility.Common;
import com.lantenor.Utility.Device;
import com.lantenor.Utility.LanguageMgr;
import com.lantenor.Utility.OutlineLabel;
import com.lantenor.Utility.SoundMgr;
import com.lantenor.Utility.Utility;
import com.lantenor.heroes.MainActivity;
import com.lantenor.heroes.R;
import com.lantenor.main.Action;
import com.lantenor.main.MainController;
import com.lantenor.main.UIView;
import com.lantenor.view.EquipView.TAG_EQUIP;

import java.util.ArrayList;

/**
 * Implements both delegates so confirm dialogs report to confirmTouched and hints report to
 * hintClose or hintTouched.
 */
public class ShopView extends UIView implements ConfirmViewDelegate, HintInfoViewDelegate
{
	/**
	 * Number of bag pages; bagBack and bagNext clamp mPage to 0..MAX_PAGE-1, so with 16 slots per
	 * page bag slots 0 to 31 can be shown.
	 */
	static final public int MAX_PAGE = 2;
	/**
	 * Used as the free-coins button's id, which startItemPay treats as a free-coin request;
	 * confirmTouched treats dialogs with ids at or above it as purchase confirmations, with index
	 * = id minus this value.
	 */
	static final public int IAP_CONFIRM_VIEW_TAG_START = 1000;

	
	ImageButton mItemInfoButton;	// 道具信息详细的购买和添加按钮
	ItemInfoView mItemInfoView;

	// 当前显示页，背包里第一页为 0 第二页为 1...
	int mPage;
	
	ImageButton mBackBut;
	ImageButton mBagBut; 
	ImageButton mDropBut; 
	ImageButton mBackBagBut;
	ImageButton mNextBagBut;
	
	/**
	 * These bitmaps are loaded by initBitmap and recycled by recycleBitmap; initButton and
	 * initPandoraButton hand them to new buttons, so they must be loaded first.
	 */
	Bitmap icon_drop_1;
	Bitmap icon_drop_2;
	Bitmap but__back1;
	Bitmap but__next1;
	Bitmap but_buy1;
	Bitmap but_buy2;
	Bitmap pandora1;
	Bitmap pandora2;

	// 每页显示的背包道具
	ArrayList<ShopDragItemView> mBagItemViewArray;
	// 商店里的道具
	ArrayList<ShopDragItemView> mShopItemViewArray;

	// 当前需要显示的道具:显示信息界面时使用
	Item mCurItem;

	
	ImageView mDownView1;
	ImageView mUpView1;
	ImageButton mPlayerButton1;
	ImageView mDownView2;
	ImageView mUpView2;
	ImageButton mPlayerButton2;
	ImageView mDownView3;
	ImageView mUpView3;
	ImageButton mPlayerButton3;

	ImageView mHidePlayer1;
	ImageView mHidePlayer2;
	ImageView mHidePlayer3;
	
	ImageView mPageView;
	ImageView mSelectedView;
	ArrayList<Bitmap> mImageArray;
	// 出现tip类的界面
	HintInfoView hintInfoView;
	/**
	 * Set by hintEquipItem; refreshView attaches hintInfoView and clears the flag.
	 */
	boolean isToHint = false;

	// 标识是否重新初始化背包道具的显示
	public boolean isInitBagItem;

	// 标识是否清除背包道具的显示
	boolean isClearBagItemView = false;

	// 当前处理的商店物品数据
	ArrayList<Item> mCurItemArray;

	// 购买商店的所有道具数据
	ArrayList<Item> mShopItemList;

	/**
	 * Static, so it is shared by every ShopView. It is set on the first release over a purchase
	 * button, after which pay starts and the selection frame on those buttons are skipped; nothing
	 * in this file sets it back to false.
	 */
	public static boolean BoxLimit = false;
    // 购买商店的所有即时道具数据
	ArrayList<String> mProductList;
	
	float mSelectedTime;
	/**
	 * Seconds into the current 0.4 s bob cycle of the up/down arrows, advanced and wrapped by
	 * updateArrow.
	 */
	float mArrowTime;

	/**
	 * Resting top of all six arrows, set in initPlayerIcon as 20 plus the scaled head top;
	 * updateArrow subtracts its offset from this.
	 */
	float mArrowY;
	
	OutlineLabel mMoneyLabel;
	/**
	 * How far the money label still lags behind World's money, positive when the label shows less;
	 * updateMoneyLabelChange shrinks it toward 0.
	 */
	public int mMoneyChange;
	Texture2D mBg;



	// 潘多拉盒子数据
	public ImageView mPandoraBoxAni;
	public ImageButton mPandoraButton;
	/**
	 * Index into mImageArray of the box frame now shown; mFrameDurationTime holds the seconds
	 * since the last frame change.
	 */
	int mPandoraBoxAniCurFrame;
	float mFrameDurationTime;

	
	// 输入方法, 响应触摸
	public View.OnTouchListener onTouchListener = new View.OnTouchListener()
	{
		// Dispatches on the TAG_EQUIP stored as the view's tag. ACTION_DOWN only swaps in pressed
		// images or starts feedback, and ACTION_UP restores images and performs the action. Views
		// without a tag, such as the player head buttons, get false so the event is not consumed
		// here.
		@Override
		public boolean onTouch(View view, MotionEvent event)
		{
			boolean isInOpt = false;
	        TAG_EQUIP tag = (TAG_EQUIP)view.getTag();
	        view.getId();
	        if (null != tag)
	        {
		        if (event.getAction() == MotionEvent.ACTION_DOWN)
		        {
			        switch (tag)
			        {
			        case TAG_BACK:
			        	mBackBut.setImageBitmap(Common.onBackBitmap);
			        	break;		        	
			        case TAG_BAG:
			        	mBagBut.setImageBitmap(Common.onBagBitmap);
			        	break;
			        case TAG_DROP:
			        	mDropBut.setImageBitmap(icon_drop_2);
			        	break;
			        case TAG_OPEN_PANDORA:
			        	break;
			        case TAG_BAG_NEXT:
			        {
			        	// Shrink animation from 1.2x with fillAfter; ACTION_UP clears it before
			        	// the page changes.
			        	scaleView(view);
			        }break;
			        case TAG_BAG_BACK:
			        {
			        	scaleView(view);
			        }break;
			        case TAG_SELL:
			        {
			        	mItemInfoButton.setImageBitmap(but_buy2);
			        	Utility.debug("ShopView onTouch :  mItemInfoButton is keyDown");
			        }break;
					case TAG_BUY:
			        {
			        	mItemInfoButton.setImageBitmap(but_buy2);
			        	Utility.debug("ShopView onTouch :  mItemInfoButton is keyDown");
			        }break;
			        case TAG_GET_IAP_COINS:
			        {
			        	// Frames the pressed purchase button with the selection image at the
			        	// button's own left and top; skipped once BoxLimit is set.
			        	int left 	= view.getLeft();
			        	int top 	= view.getTop();
			        	int w 		= view.getWidth();
			        	int h 		= view.getHeight();
			        	CGRect rc 	= new CGRect(left, top, w, h);
			        	if (!BoxLimit)
			        		setSelectedRect(rc, false);
			        }break;			        						
					default:
						break;
			        }
		        }
		        else if (event.getAction() == MotionEvent.ACTION_UP)
		        {
			        switch (tag)
			        {
			        case TAG_BACK:
			        	mBackBut.setImageBitmap(Common.upBackBitmap);
			        	actionBack();
			        	break;
			        case TAG_OPEN_PANDORA:
			        	openPandoraBox(view);
			        	break;
			        case TAG_BAG:
			        	mBagBut.setImageBitmap(Common.upBagBitmap);
			        	toBag();
			        	break;
			        case TAG_DROP:
			        	mDropBut.setImageBitmap(icon_drop_1);
			        	break;
			        case TAG_BAG_NEXT:
			        {
			        	// clearAnimation drops the end state that scaleView kept with fillAfter,
			        	// so the arrow returns to normal size.
			        	view.clearAnimation();
			        	bagNext();
			        }break;
			        case TAG_BAG_BACK:
			        {
			        	view.clearAnimation();
			        	bagBack();
			        }break;
			        case TAG_SELL:
			        {
			        	mItemInfoButton.setImageBitmap(but_buy1);
			        	sellButtonAction();
			        	Utility.debug("ShopView onTouch :  mItemInfoButton (SELL) is up");
			        }break;
					case TAG_BUY:
			        {
			        	mItemInfoButton.setImageBitmap(but_buy1);
			        	buyButtonAction();
			        	Utility.debug("ShopView onTouch :  mItemInfoButton (BUY) is up");
			        }break;
					case TAG_GET_IAP_COINS:
					{
						Log.d("Click", "Click ~1~");
						if (!BoxLimit)
						{
							// Raised before startItemPay so a second release cannot start another
							// payment; while it stays true, presses on any purchase button of any
							// ShopView start nothing.
							BoxLimit = true;
							startItemPay(view);
						}
					}break;
	
					default:
						break;
			        }			        
		        }
		        // Reached for every action on a tagged view, including moves and cancels, so all
		        // of them are consumed.
		        isInOpt = true;
	        }
	        
	        return isInOpt;
		}	
    };
    
    
    // 构造函数
	public ShopView(Context context)
	{
		super(context);
	}

	// 清理函数
	@Override
	public void clean()
	{
		// Recycles only the bitmaps from initBitmap; a recycled bitmap can no longer be drawn, so
		// this must run once the buttons using them are no longer drawn.
		recycleBitmap();
	}
	
	
	// 用道具列表初始化商店
	public void initWithItemList(ArrayList<Item> shopItemList, ArrayList<String> productList, int pandoraBoxID)
	{
		// mProductList must be non-null because initIAPButton calls size() on it; a null or empty
		// mShopItemList just yields no shop items.
		mShopItemList = shopItemList;
		mProductList = productList;
		mImageArray = new ArrayList<Bitmap>();	
		// Reset so updatePandoraBoxAni does nothing unless initShopItem adds a box.
		mPandoraBoxAni = null;
		mFrameDurationTime = 0;
		
		// Bitmaps load before initButton and initShopItem, which give icon_drop_1, but__back1,
		// but__next1 and pandora1 to new buttons; the background is added next so every later
		// child stacks over it.
		initBitmap();
		
		// 背景
		initBackground();
		mItemInfoView = null;
		// Lists are created before initBagItem, whose clearBagItemView iterates mBagItemViewArray.
		mBagItemViewArray   = new ArrayList<ShopDragItemView>();
		mShopItemViewArray  = new ArrayList<ShopDragItemView>();
		// Stack of items waiting for a confirm dialog's answer: confirmSellItem and confrimBuyItem
		// push, confirmTouched pops the last one.
		mCurItemArray 	= new ArrayList<Item>();
		// 背包页数为 0
		mPage = 0;
		
		// 按钮
		initButton();
		
		// 玩家的头像
		initPlayerIcon();
		
		// 背包道具排序
		World.getWORLD().mBag.sortItem();

		// 背包道具 (玩家拥有的道具)
		initBagItem();

		// 商店道具，可选购买或添加到背包
		initShopItem(pandoraBoxID);
		
		// 显示信息界面选择框
		Bitmap bitmapSelected = Utility.zoomBitmap("UI/SD/selected.png", Device.mUIScale.x, Device.mUIScale.y);
		// Added after bag and shop items so the frame draws over them; it stays hidden until
		// setSelectedRect shows it.
		mSelectedView = ViewHelper.addImageTo(this, bitmapSelected, new CGPoint(0,0), false);
		mSelectedView.setFocusable(false);
		mSelectedView.setVisibility(View.INVISIBLE);
		
		mSelectedTime = 0;
		
		int moneyColor     	= Color.argb(255, 255, 250, 243);
        int borderMoneyColor 	= Color.argb(255, 64,  38,  13);
        // The label starts at the current money; updateMoneyLabelChange later compares its text
        // with World's money to animate changes.
        String s = String.format("%d", World.getWORLD().mMoney);
        // Position scales with Device.mUIScale but the 80 by 22 size is passed unscaled.
        CGRect fRect = new CGRect(290 * Device.mUIScale.x, 30 * Device.mUIScale.y, 80, 22);
		mMoneyLabel = ViewHelper.addOutLineLabelTo(this, s, Paint.Align.LEFT, fRect, 14, 3,
        		moneyColor, borderMoneyColor, "font/MAFT____.TTF");
	
        mMoneyChange = 0;
        // Color.alpha(0) is 0, a fully transparent colour. This full-screen view is added last
        // here, so it stacks above every child created so far, while views added later (rebuilt
        // bag items, info panels, hints, dialogs) stack above it.
        UIView blockView = new UIView(MainController.mContext);
        blockView.setBackgroundColor(Color.alpha(0));
        addView(blockView, 
        		new AbsoluteLayout.LayoutParams(Common.getWidth(), Common.getHeight(), 0, 0));
	}
	

	// 按钮
	public void initButton()
	{
		// Each button carries a TAG_EQUIP tag that onTouchListener switches on. Positions are
		// design units times Device.mUIScale, e.g. x 420 at scale 2 is 840 px.
		mBackBut = ViewHelper.addBackButtonTo(this, onTouchListener);	
		mBackBut.setTag(TAG_EQUIP.TAG_BACK);
	
		float left = 420 * Device.mUIScale.x;
        float top = 0 * Device.mUIScale.y;		
		mBagBut  = ViewHelper.addImageButtonTo(this, onTouchListener, left, top, Common.upBagBitmap);
		mBagBut.setTag(TAG_EQUIP.TAG_BAG);
		
		left = 301 * Device.mUIScale.x;
        top = 271 * Device.mUIScale.y;		
		mDropBut = ViewHelper.addImageButtonTo(this, onTouchListener, left, top, icon_drop_1); 
		mDropBut.setTag(TAG_EQUIP.TAG_DROP);
		
		left = 358 * Device.mUIScale.x;
        top = 275 * Device.mUIScale.y;	
		mBackBagBut = ViewHelper.addImageButtonTo(this, onTouchListener, left, top, but__back1);
		mBackBagBut.setTag(TAG_EQUIP.TAG_BAG_BACK);
		
		left = 437 * Device.mUIScale.x;
        top = 275 * Device.mUIScale.y;	
		mNextBagBut = ViewHelper.addImageButtonTo(this, onTouchListener, left, top, but__next1);
		mNextBagBut.setTag(TAG_EQUIP.TAG_BAG_NEXT);
		
		// icon
		mPageView = ViewHelper.addImageTo(this, "UI/SD/page1.png", 
				new CGPoint(401 * Device.mUIScale.x, 282 * Device.mUIScale.y), false);
	}
	
	// 玩家的头像
	public void initPlayerIcon()
	{
		// Heads are laid out from a scaled x of 67 with an unscaled step of 65, so at scale 1 they
		// sit at 67, 132 and 197. Each slot stacks background, head button, dead overlay and both
		// arrows at the same top, so visibility alone decides what shows.
		ViewHelper.addImageTo(this, Common.getPath("UI/SD/player_bar.png"), 
				new CGPoint(65 * Device.mUIScale.x, Device.mUIScale.y * 2), false);
		
		float left = 67 * Device.mUIScale.x;
        float top = 7 * Device.mUIScale.y;
        int step = 65;
        int arrowUpDownX = 30;
        int arrowUpDownY = 20;
        mArrowY = arrowUpDownY + top;
        
		ViewHelper.addImageTo(this, Common.getPath("UI/SD/player_head_bg1.png"), 
				new CGPoint(left,top), false);
		
		
		String s = Common.getPath(Model.getHeadImageFile(World.getWORLD().mPlayer1.mJob));
		// Head buttons get no tag, so the shared listener ignores their touches.
		mPlayerButton1 = ViewHelper.addImageButtonTo(this, onTouchListener, left, top + 2, s);
		mPlayerButton1.setFocusable(false);
		
		mHidePlayer1 = ViewHelper.addImageTo(this, Common.getPath("UI/SD/player_head_bg_dead.png"), 
				new CGPoint(left,top), false);
		mHidePlayer1.setFocusable(false);
		
		mUpView1 = ViewHelper.addImageTo(this, Common.getPath("UI/SD/icon_arrowup.png"), 
				new CGPoint(arrowUpDownX+left,mArrowY), false);
		mUpView1.setFocusable(false);
		mDownView1 = ViewHelper.addImageTo(this, Common.getPath("UI/SD/icon_arrowdown.png"), 
				new CGPoint(arrowUpDownX+left,mArrowY), false);
		mDownView1.setFocusable(false);		
		
		left += step;
		ViewHelper.addImageTo(this, Common.getPath("UI/SD/player_head_bg2.png"), 
				new CGPoint(left,top), false);
		s = Common.getPath(Model.getHeadImageFile(World.getWORLD().mPlayer2.mJob)) ; 
		mPlayerButton2 = ViewHelper.addImageButtonTo(this, onTouchListener, left, top + 2, s);
		mPlayerButton2.setFocusable(false);
		mHidePlayer2 = ViewHelper.addImageTo(this, Common.getPath("UI/SD/player_head_bg_dead.png"), 
				new CGPoint(left,top), false);
		mHidePlayer2.setFocusable(false);
		
		mUpView2 = ViewHelper.addImageTo(this, Common.getPath("UI/SD/icon_arrowup.png"), 
				new CGPoint(arrowUpDownX + left, mArrowY), false);
		mUpView2.setFocusable(false);
		mDownView2 = ViewHelper.addImageTo(this, Common.getPath("UI/SD/icon_arrowdown.png"), 
				new CGPoint(arrowUpDownX + left, mArrowY), false);
		mDownView2.setFocusable(false);		

				
		left += step;
		ViewHelper.addImageTo(this, Common.getPath("UI/SD/player_head_bg3.png"), 
				new CGPoint(left,top), false);
		s = Common.getPath(Model.getHeadImageFile(World.getWORLD().mPlayer3.mJob)) ; 
		mPlayerButton3 = ViewHelper.addImageButtonTo(this, onTouchListener, left, top + 2, s);
		mPlayerButton3.setFocusable(false);
		mHidePlayer3 = ViewHelper.addImageTo(this, Common.getPath("UI/SD/player_head_bg_dead.png"), 
				new CGPoint(left,top), false);
		mHidePlayer3.setFocusable(false);
		
		mUpView3 = ViewHelper.addImageTo(this, Common.getPath("UI/SD/icon_arrowup.png"), 
				new CGPoint(arrowUpDownX + left, mArrowY), false);
		mUpView3.setFocusable(false);
		mDownView3 = ViewHelper.addImageTo(this, Common.getPath("UI/SD/icon_arrowdown.png"), 
				new CGPoint(arrowUpDownX + left, mArrowY), false);
		mDownView3.setFocusable(false);		
		
		// Runs last because it touches all nine views created above; the screen starts with no
		// arrows or overlays shown.
		hideUpDownSign();
	}	
	
	
	// 背包道具图标
	public void toInitBagItem()
	{
		// Only sets a flag; refreshView rebuilds the bag views on its next call.
		isInitBagItem = true;
	}

	// 显示当前页的背包道具
	public void initBagItem()
	{
		// 清空原有的uiview
		clearBagItemView();
		if (null != World.getWORLD().mBag)
		{
			// 16 slots per page: page 0 covers slots 0 to 15 and page 1 covers 16 to 31. Empty
			// slots are skipped, so a page holding 5 items gets 5 views.
			int bagslot = mPage * 16;
			int maxslot = bagslot + 16;
			for(int i=bagslot; i<maxslot; i++)
			{
				Item item = World.getWORLD().mBag.getItemBySlot(i);
				if (null==item)
				{
					continue;
				}
				// addView
				addDragItemView(item);
			}
		}
		else
		{
			Utility.error("initBagItem, bag is nil");
		}		
	}

	// 商店道具
	public void initShopItem(int pandoraBoxID)
	{
		// count is the next free shop slot index, passed through each init call and returned
		// advanced by the buttons added. E.g. three product images plus the free-coins button
		// leave count at 4, so the box takes slot 4 and items start at 5.
		Utility.debug("shopView initShopItem: pandoraBoxID = " + pandoraBoxID);
		// 计数商店道具位置，号位置索引从0开始计数
		int count = 0;
		
		// 初始化IAP购买按钮
		count = initIAPButton(count);
		// 免费金币按钮
		count = initTapjoyButton(count);
		
		// 开启潘多拉盒子
		if (PandoraBoxMgr.getInstance().checkNeedShowPandoraBox(pandoraBoxID))
		{
			Utility.debug("shopView initShopItem: add pandora button");
			// 添加潘多拉按钮
			count = initPandoraButton(count, pandoraBoxID);
			// 初始化潘多拉盒子动画
			CGPoint pos = ShopDragItemView.getShopItemPosByIndex(count - 1);
			// count has already moved past the pandora button, so count - 1 is the button's slot.
			initPandoraAni(pos);
			
			// 显示tip
			CGPoint posTip = ShopDragItemView.getShopItemPosByIndex(count - 1);
			// The hint text depends on the box id; showPandoraHint picks it.
			showPandoraHint(pandoraBoxID, posTip);
		}
			
		// Only gems and items some model can equip are listed; other items use no slot.
		if (null != mShopItemList && mShopItemList.size() != 0)
		{
			for (int i = 0; i < mShopItemList.size(); ++i)
			{				
				Item item = mShopItemList.get(i);
				if(item.isGem() || 
						World.getWORLD().hasOneModelCanEquip(item))
				{
					// Items are added only while count is at most 16, i.e. slot indices up to 16.
					if (count > 16)
						continue;
					addShopDragItemView(item, count);
					count++;
				}
			}
		}
	}
	
	// 初始化潘多拉盒子动画
	private void initPandoraAni(CGPoint pos)
	{
		// Frame files are numbered 1 to 9. A missing one is logged and skipped, so mImageArray can
		// hold fewer than nine frames, and updatePandoraBoxAni cycles through whatever loaded.
		final String nameFormat = "pandora/pandora_light%d.png";
		String imageName = "pandora/pandora_light1.png";
		mPandoraBoxAni = ViewHelper.addImageTo(this, imageName, pos, false);
		mPandoraBoxAniCurFrame = 0;
		
		// add image to array
		if (null != mImageArray)
			mImageArray.clear();
		for (int i = 1; i < 10; ++i)
		{
			imageName = String.format(nameFormat, i);
			imageName = Common.getPath(imageName);
			Bitmap bitmap = Utility.initBitmapWithPath(imageName);
			if (null == bitmap)
			{
				Utility.debug(String.format("imageName = %s", imageName));
				continue;
			}
			
			mImageArray.add(bitmap);
		}
	}
	
	// 显示潘多拉盒子的tip
	private void showPandoraHint(int pandoraBoxID, CGPoint pos)
	{		
		// Moves the anchor right and down by half an item height; the point passed in is modified.
		float offY = DragItemView.DRAG_ITEM_HEIGHT * 0.5f;
		pos.x += offY;
		pos.y += offY;
		String desc = null;
		// Ids 20001 to 20004 each pick their own text; any other id leaves desc null.
		if (pandoraBoxID == 20001)
			desc = Common.getText(R.string.HINT_BUY_PANDORA_BOX1);
		else if (pandoraBoxID == 20002)
			desc = Common.getText(R.string.HINT_BUY_PANDORA_BOX2);
		else if (pandoraBoxID == 20003)
			desc = Common.getText(R.string.HINT_BUY_PANDORA_BOX3);
		else if (pandoraBoxID == 20004)
			desc = Common.getText(R.string.HINT_BUY_PANDORA_BOX4);
		
		int dirHint = 2;
		HintInfoView hintInfoView = new HintInfoView(MainController.mContext);
		hintInfoView.initWithText(desc, pos, dirHint);
		hintInfoView.delegate = this;
		// Attached at once, unlike hintEquipItem, which leaves attaching to refreshView.
		this.addView(hintInfoView);
	}
	
	// 初始化潘多拉按钮
	private int initPandoraButton(int count, int pandoraBoxID)
	{
		// The box id is stored as the button's view id so openPandoraBox can read it back from the
		// touched view.
		CGPoint pos = ShopDragItemView.getShopItemPosByIndex(count);
		mPandoraButton = ViewHelper.addImageButtonTo(
				this, onTouchListener, pos.x, pos.y, pandora1);
		mPandoraButton.setId(pandoraBoxID);
		mPandoraButton.setTag(TAG_EQUIP.TAG_OPEN_PANDORA);
		
		return count + 1;
	}
	
	// 开启潘多拉盒子
	public void openPandoraBox(View v)
	{
		// 检查空余格子是否不少于3
		if (World.getWORLD().mBag.countFreeSlot() < 3)
		{
			// At least 3 free bag slots are needed; with 2 or fewer only a message is shown.
			String desc = Common.getText(R.string.PANDORA_FULL_BAG);
			showInfo(desc);
			return;
		}
		
		// Records ACTION_IAP_PANDORA with the box id read from the button; nothing is bought here.
		int pandoraID = v.getId();
		mAction.mID = Action.ActionID.ACTION_IAP_PANDORA;
		mAction.mInt0 = pandoraID;
	}

	// View 显示内容
	public void initBackground()
	{
		// bg_shop
		Bitmap bitmap = Utility.zoomBitmap("UI/SD/bg_shop.png", Device.mUIScale.x, Device.mUIScale.y);
		ViewHelper.addImageTo(this, bitmap, new CGPoint(0,0), false);

		bitmap = Utility.zoomBitmap("UI/SD/bar_coin.png", Device.mUIScale.x, Device.mUIScale.y);
		ViewHelper.addImageTo(this, bitmap, new CGPoint(260 * Device.mUIScale.x, 26 * Device.mUIScale.y), false);
		
		// Bag
		bitmap = Utility.zoomBitmap("UI/SD/bg_bag_bag.png", Device.mUIScale.x, Device.mUIScale.y);
		ViewHelper.addImageTo(this, bitmap, new CGPoint(265 * Device.mUIScale.x, 60 * Device.mUIScale.y), false);

		// Shop
		bitmap = Utility.zoomBitmap("UI/SD/bg_bag_bag.png", Device.mUIScale.x, Device.mUIScale.y);
		// The shop panel reuses the bag panel image at a different position.
		ViewHelper.addImageTo(this, bitmap, new CGPoint(25 * Device.mUIScale.x, 99* Device.mUIScale.y), false);

		// merchant
		float left = 130 * Device.mUIScale.x;
		float top = 80 * Device.mUIScale.y;		
		String fileName = Common.getTextOtherPath(Common.getPath("Merchant.png", true));
		ViewHelper.addImageTo(this, fileName, new CGPoint(left, top), true);
	}
	
	// 初始化Tapjoy免费获取金币按钮
	public int initTapjoyButton(int count)
	{
		// Adds the free-coins button only when enabled. It gets the same tag as the purchase
		// buttons, so startItemPay tells it apart by its id alone; count is returned unchanged
		// when disabled.
		if (Common.getEnableTapjoy())
		{
			String pathName = "purchase/shop_freecoins.png";
			Bitmap bitmap = Utility.zoomBitmap(pathName, Device.mUIScale.x, Device.mUIScale.y);
			CGPoint pos = ShopDragItemView.getShopItemPosByIndex(count);
			
			ImageButton button = ViewHelper.addImageButtonTo(this, onTouchListener, pos.x, pos.y, bitmap);
			button.setTag(TAG_EQUIP.TAG_GET_IAP_COINS);
			button.setId(IAP_CONFIRM_VIEW_TAG_START);
			count++;
		}
		
		return count;
	}
	
	// 获取免费金币
	public void getFreeCoins()
	{
		IAPMgr.getIntance().purchaseLantenorPayCoins();
	}
	
	public void startItemPay(View v)
	{
		// Ids 10001 to 10004 map to fixed product strings in the order initIAPButton numbers them
		// (list index + 10001), so index 2 gives id 10003. Any other id, including ones above
		// 10004, starts nothing.
		int id = v.getId();
		Utility.debug("ShopView startItemPay: button's id = " + id);
		 // Get Gold using IAP: id >= 10001
		String productID = null;
		switch (id) {
		case IAP_CONFIRM_VIEW_TAG_START:
			getFreeCoins();
			return;
		case 10001:productID = "hw_5000coins";
			break;
		case 10002:productID = "hw_12000coins";
			break;
		case 10003:productID = "hw_40000coins";
			break;
		case 10004:productID = "hw_300000coins";
			break;
		default:
			break;
		}
		if (productID != null)
		{
			MainActivity.getActivity().onBuyGold(productID);
		}
	}

	// 初始化IAP购买按钮
	public int initIAPButton(int count)
	{
		String fileName;
		
		// Products with no image are skipped without using a slot, but ids still follow the list
		// index. If index 1 has no image, the buttons get ids 10001 and 10003.
		for (int i = 0; i < mProductList.size(); ++i)
		{
			String productName = mProductList.get(i);
			fileName = IAPMgr.getPruductImage(productName);
			if (null == fileName)
				continue;

			Bitmap bitamp = Utility.zoomBitmap(fileName, Device.mUIScale.x, Device.mUIScale.y);
			CGPoint pos = ShopDragItemView.getShopItemPosByIndex(count);
			
			ImageButton button = ViewHelper.addImageButtonTo(this, onTouchListener, pos.x, pos.y, bitamp);
			button.setTag(TAG_EQUIP.TAG_GET_IAP_COINS);
			button.setId(i + 10001);
			Utility.debug("ShopView initIAPButton: id=" + i);
			count++;
		}
		
		return count;
	}
	
	// 清除道具图标
	public void toClearBagItemView()
	{
		isClearBagItemView = true;
	}

	// 清除道具图标
	public void clearBagItemView()
	{
		// Removes every bag item view and empties the list; shop item views stay.
		for (UIView view : mBagItemViewArray) {
			removeView(view);
		}
		mBagItemViewArray.clear();
	}
	
	// 清除道具图标
	public void clearShopItemView()
	{
		for (UIView view : mShopItemViewArray) {
			removeView(view);
		}
		mShopItemViewArray.clear();
	}	


	// 背包道具
	public void addDragItemView(Item item)
	{		
		if (null != item)
		{
			ShopDragItemView view = new ShopDragItemView(MainController.mContext);
			view.initWithItem(item, false);
			// mIsShopItem false marks a bag item; mShopView gives the item view a reference to
			// this view.
			view.mIsShopItem = false;
			view.mShopView = this;
			addView(view);
			mBagItemViewArray.add(view);
		}
	}
	
	// 商店道具
	public void addShopDragItemView(Item item, int side)
	{
		if (null != item)
		{
			ShopDragItemView view = new ShopDragItemView(MainController.mContext);
			// side is the shop slot index that initShopItem passes as count.
			view.initWithShopItem(item, side);
			view.mIsShopItem = true;
			view.mShopView = this;
			addView(view);
			mShopItemViewArray.add(view);
		}
	}
	

	// 显示道具信息
	public void showItemInfo(final Item item)
	{
		if (null != item)
		{
			// Any open panel is removed first, so at most one ItemInfoView is attached through
			// this method.
			if (mItemInfoView != null)
			{
				this.removeView(mItemInfoView);
				mItemInfoView = null;
			}		
			if (mItemInfoButton != null)
			{
				this.removeView(mItemInfoButton);
				mItemInfoButton = null;
			}	

			// View
			mItemInfoView   = new ItemInfoView(MainController.mContext);
			mItemInfoView.mShopView = this;
			mItemInfoView.initWithItem(item, true, 2);

			this.addView(mItemInfoView);
	        
			// mCurItem is the item the buy and sell buttons act on later.
			mCurItem = item;  
		}
	}
	
	// 丢弃道具
	public void dropItem(Item item)
	{
		// The info panel closes even for a null item; only a non-null item records
		// ACTION_ITEM_DROP.
		hideInfo();
		if (null != item)
		{
			mAction.mID = Action.ActionID.ACTION_ITEM_DROP;
			mAction.mObject0 = item;
		}
	}
	
	
	
	// 抬起时隐藏信息界面
	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{ 
		// Gets touches the children did not consume, so a release on an empty area closes the info
		// panel; returning true keeps the rest of each gesture coming here.
		if(event.getAction() == MotionEvent.ACTION_UP)
		{   	
			hideInfo();
		}
		return true; 
	} 	
	
	public void hideInfo()
	{
		// Arrows and dead overlays are reset even with no panel open; the selection frame is
		// hidden only when a panel was open.
		hideUpDownSign();
		if (null != mItemInfoView)
		{
			if (mItemInfoButton != null)
			{
				mItemInfoView.removeView(mItemInfoButton);
				mItemInfoButton = null;
			}
			
			this.removeView(mItemInfoView);
			mItemInfoView = null;
			mSelectedView.setVisibility(View.INVISIBLE);
		}		
		
	}
	
	
	// 潘多拉盒子动画
	public void updatePandoraBoxAni()
	{
		// Does nothing before initPandoraAni has run, while the box button is invisible, or when
		// no frames loaded.
		if (null == mPandoraBoxAni)
			return;

		if (mPandoraButton.getVisibility() == View.INVISIBLE)
			return;
		
		if (mImageArray.size() <= 0)
			return;
		
		// 计算播放动画
		final double DURATION_TIME = 0.2;
		float timeDelta = MainController.mTimeDelta;
		mFrameDurationTime += timeDelta;
		if (mFrameDurationTime < DURATION_TIME)
			return;
		mFrameDurationTime = 0;
		mPandoraBoxAniCurFrame++;
		if (mPandoraBoxAniCurFrame >= mImageArray.size())
			mPandoraBoxAniCurFrame = 0;
		
		Bitmap bitmap = mImageArray.get(mPandoraBoxAniCurFrame);
		mPandoraBoxAni.setImageBitmap(bitmap);
	}
	
	// 更新选中页面
	public void updateSelectedView()
	{
		if (null == mSelectedView)
			return;
		
		if (mSelectedTime > 0)
		{
			final float duration = 0.25f;
			float timeDelta = MainController.mTimeDelta;
			// mSelectedTime is counted down by frame time and clamped at 0.
			mSelectedTime -= timeDelta;
			
			if (mSelectedTime < 0)
				mSelectedTime = 0;
			
			float scaleW = mSelectedTime/duration *0.15f + 1;
		}
	}
	
	public void updateArrow()
	{
		float delta = MainController.mTimeDelta;
		mArrowTime += delta;
		float arrowOffY = 0;
		final float transTime = 0.2f; 
		// The offset rises at 50 per second for 0.2 s (0 to 10), then falls back to 0 over the
		// next 0.2 s, and past 0.4 s the timer restarts. At 0.1 s and at 0.3 s the offset is 5, so
		// the arrows sit 5 above mArrowY.
		if (mArrowTime > 0 && mArrowTime <= transTime)
			arrowOffY = mArrowTime * 50;
		else if (mArrowTime > transTime && mArrowTime <= transTime*2f)
			arrowOffY = (transTime - (mArrowTime - transTime)) * 50;
		else if (mArrowTime > transTime)
			mArrowTime = 0;
		
		// 重新设置箭头的位置
		updateOneArrow(mUpView1, arrowOffY);
		updateOneArrow(mUpView2, arrowOffY);
		updateOneArrow(mUpView3, arrowOffY);
		updateOneArrow(mDownView1, arrowOffY);
		updateOneArrow(mDownView2, arrowOffY);
		updateOneArrow(mDownView3, arrowOffY);
	}
	
	public void updateOneArrow(ImageView arrow, float arrowOffY)
	{
		// Keeps the arrow's size and left and only moves its top; visibility is untouched, so
		// hidden arrows move too.
		int w = arrow.getWidth();
		int h = arrow.getHeight();
		int x = arrow.getLeft();
		int y = (int)(mArrowY - arrowOffY);
		arrow.setLayoutParams(new AbsoluteLayout.LayoutParams(w, h, x, y));
	}
	
	/**
	 * Rebuilds the bag only when no confirm dialog is waiting (mCurItemArray empty), and even then
	 * only through the flag read by refreshView.
	 */
	public void refreshBagItem()
	{
		// 背包道具，需要刷新
		if(mCurItemArray.size() <= 0)
		{			
			toInitBagItem();
		}		
	}
	
	public void updateMoneyLabelChange()
	{
		// Works in two phases. While mMoneyChange is 0, it parses the label and, if that differs
		// from World's money, stores the gap without redrawing; later calls shrink the gap and
		// show money minus gap.
		if (mMoneyChange == 0)
		{
			int money = Utility.parseInt(mMoneyLabel.mText);
			if (money != World.getWORLD().mMoney)
				mMoneyChange = World.getWORLD().mMoney - money;
		}
		else
		{	
			// Step is 0.5 for gaps up to 5, 1 up to 10, 10 up to 50, otherwise a fifth of the gap.
			// mMoneyChange is an int, so the compound step truncates: 300 becomes 240, 192, then
			// 153 (from 153.6), and 3 goes to 2, 1, 0. With money 1300 and label 1000 the next
			// shown value is 1060.
			float changeA = Math.abs(mMoneyChange);
			float delta = 0;
			if (changeA <= 5)
				delta = 0.5f;
			else if (changeA <= 10)
				delta = 1;
			else if (changeA <= 50)
				delta = 10;
			else
				delta = changeA / 5.0f;
			
			if (mMoneyChange > 0)
				mMoneyChange -= delta;
			else
				mMoneyChange += delta;

			if (Math.abs(mMoneyChange) < 1)
				mMoneyChange = 0;

			int mon = World.getWORLD().mMoney - mMoneyChange;
			String s = String.format("%d", mon);
			mMoneyLabel.mText = s;
			mMoneyLabel.invalidate();			
		}

	}
	
	// 确认卖
	public void confirmSellItem(Item item)
	{
		// The item is pushed before the dialog opens and confirmTouched pops it. The shown price
		// is mPrice/4 with integer division, so 250 shows 62.
		hideInfo();
		if (null != item)
		{
			mCurItemArray.add(item);
			String message = null;
			//卖出价格为道具价格的四分之一.
			if(LanguageMgr.getInstance().getGameLanguage() == LanguageMgr.E_LAN_KR)
			{
				message = String.format(Common.getText(R.string.SELL_ITEM_MESSAGE), 
						item.getDesc(true), item.mPrice/4, item.mName);
			}
			else
			{
				message = String.format(Common.getText(R.string.SELL_ITEM_MESSAGE), 
						item.getDesc(true), item.mName, item.mPrice/4);
			}
			
			ConfirmView confirm = new ConfirmView(MainController.mContext);
			confirm.initWith(message);
			addView(confirm);
			confirm.delegate = this;
			// Id 0 marks a sell dialog for confirmTouched.
			confirm.setId(0);
		}
	}


	/**
	 * Same flow as confirmSellItem but with the full price, dialog id 1, and the price-first order
	 * for both KR and JP.
	 */
	public void confrimBuyItem(Item item)
	{
		hideInfo();
		if (null != item)
		{
			mCurItemArray.add(item);
			String message = null;
			if(LanguageMgr.getInstance().getGameLanguage() == LanguageMgr.E_LAN_KR ||
					LanguageMgr.getInstance().getGameLanguage() == LanguageMgr.E_LAN_JP)
			{
				message = String.format(Common.getText(R.string.BUY_ITEM_MESSAGE), 
						item.getDesc(true), item.mPrice, item.mName);
			}
			else
			{
				message = String.format(Common.getText(R.string.BUY_ITEM_MESSAGE), 
						item.getDesc(true), item.mName, item.mPrice);
			}
			
			ConfirmView confirm = new ConfirmView(MainController.mContext);
			confirm.initWith(message);
			addView(confirm);
			confirm.delegate = this;
			confirm.setId(1);
		}
	}
	
	
	public void setSelectedRect(final CGRect rc, boolean isInShop)
	{	
        // 选择框缩放动画
        Animation ani= new ScaleAnimation(1.2f, 1.0f, 1.2f, 1.0f, 
	        		Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
	        ani.setDuration(250);        
	    // The frame shrinks from 1.2x to 1x around its centre over 250 ms and is placed at the
	    // rect's left and top; only rc's origin is used.
	    mSelectedView.startAnimation(ani);
		mSelectedView.setVisibility(View.VISIBLE);
		
		int xpos = (int)rc.origin.x;
		int ypos = (int)rc.origin.y;		

		mSelectedView.setLayoutParams(new AbsoluteLayout.LayoutParams(
				AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 
				xpos, ypos));
	}
	
	// 设置箭头
	public void setUpDownSign(Item item)
	{		
		// Starts from everything hidden. For each player whose canEquip returns 1 or more, the
		// dead overlay stays hidden and getUpDownSign picks the arrow: 1 up, 2 down, any other
		// value none. For each other player, the dead overlay covers that head.
		hideUpDownSign();
		// 判断角色可装备
		boolean b1 = false;
		World wd = World.getWORLD();
		if (wd.mPlayer1.canEquip(item) >= 1)
		{
			b1 = true;
		}
			
		boolean b2 = false;
		if (wd.mPlayer2.canEquip(item) >= 1)
		{
			b2 = true;
		}		
		
		boolean b3 = false;
		if (wd.mPlayer3.canEquip(item) >= 1)
		{
			b3 = true;
		}
		
		if (b1)
		{
			mHidePlayer1.setVisibility(View.INVISIBLE);
			int sign = wd.mPlayer1.getUpDownSign(item);
			if (sign == 1)
				mUpView1.setVisibility(View.VISIBLE);
			else if (sign == 2)
				mDownView1.setVisibility(View.VISIBLE);
		}
		else
		{
			mHidePlayer1.setVisibility(View.VISIBLE);
		}

		if (b2)
		{
			mHidePlayer2.setVisibility(View.INVISIBLE);
			int sign = wd.mPlayer2.getUpDownSign(item);
			if (sign == 1)
				mUpView2.setVisibility(View.VISIBLE);
			else if (sign == 2)
				mDownView2.setVisibility(View.VISIBLE);			
		}
		else
		{
			mHidePlayer2.setVisibility(View.VISIBLE);
		}
		
		

		if (b3)
		{
			mHidePlayer3.setVisibility(View.INVISIBLE);
			int sign = wd.mPlayer3.getUpDownSign(item);
			if (sign == 1)
				mUpView3.setVisibility(View.VISIBLE);
			else if (sign == 2)
				mDownView3.setVisibility(View.VISIBLE);
		}
		else
		{
			mHidePlayer3.setVisibility(View.VISIBLE);
		}
	}
	
	// 隐藏箭头
	public void hideUpDownSign()
	{
		// Needs all nine views from initPlayerIcon to exist.
		mUpView1.setVisibility(View.INVISIBLE);
		mUpView2.setVisibility(View.INVISIBLE);
		mUpView3.setVisibility(View.INVISIBLE);
		mDownView1.setVisibility(View.INVISIBLE);
		mDownView2.setVisibility(View.INVISIBLE);
		mDownView3.setVisibility(View.INVISIBLE);
		
		mHidePlayer1.setVisibility(View.INVISIBLE);
		mHidePlayer2.setVisibility(View.INVISIBLE);
		mHidePlayer3.setVisibility(View.INVISIBLE);
	}
	
	// 提示装备道具
	public void hintEquipItem()
	{
		// The hint is built now but attached only when refreshView next sees isToHint; a second
		// call before that replaces the first hint, which is then never attached.
		hideInfo();
		
		String desc = Common.getText(R.string.EQUIP_HINT);
		CGPoint pos = new CGPoint(443 * Device.mUIScale.x, 39 * Device.mUIScale.y);
		int dirHint = 1;
		hintInfoView = new HintInfoView(MainController.mContext);
		hintInfoView.initWithText(desc, pos, dirHint);
		hintInfoView.delegate = this;
		isToHint = true;        
	}
	
	// 确认框回调函数
	@Override
	public void confirmTouched(int actionIndex, ConfirmView confirmView)
	{
		
		// actionIndex 0 is cancel and 1 is confirm. For sell (id 0) and buy (id 1) dialogs the
		// last pushed item is popped whichever button was pressed, so the stack shrinks on cancel
		// too.
		SoundMgr.getInstance().playSoundWith(1001);
		
		if (confirmView.getId() == 0)
		{
			// 出售确认框
			if (null != mCurItemArray && mCurItemArray.size() != 0)
			{
				Item item = mCurItemArray.get(mCurItemArray.size() - 1);
				if (null != item)
				{
					mCurItemArray.remove(mCurItemArray.size() - 1);
					if (actionIndex == 0)
					{
						// 点击取消
						removeView(confirmView);
					}
					else if (actionIndex == 1)
					{
						removeView(confirmView);
						sellItem(item);
					}
				}
			}
			else
			{
				Utility.debug("confirmTouched:mCurItemArray is error!");
			}
		}
		else if (confirmView.getId() == 1)
		{
			// 购买确认框
			if (null != mCurItemArray && mCurItemArray.size() != 0)
			{
				Item item = mCurItemArray.get(mCurItemArray.size() - 1);
				if (null != item)
				{
					mCurItemArray.remove(mCurItemArray.size() - 1);
					if (actionIndex == 0)
					{
						// 点击取消
						removeView(confirmView);
					}
					else if (actionIndex == 1)
					{
						removeView(confirmView);
						buyItem(item);
					}
				}
			}
			else
			{
				Utility.debug("confirmTouched: mCurItemArray is error!");
			}		
		}
		// IAP confirm view
		else if (confirmView.getId() >= IAP_CONFIRM_VIEW_TAG_START)
		{
			if (actionIndex == 0)
			{
				// 点击取消
				removeView(confirmView);
			}
			else if (actionIndex == 1)
			{
				// Purchase dialogs carry their index in the id: id 1002 gives index 2, recorded
				// with ACTION_IAP_BUY.
				int index = confirmView.getId() - IAP_CONFIRM_VIEW_TAG_START;
				removeView(confirmView);
				mAction.mID = Action.ActionID.ACTION_IAP_BUY;
				mAction.mInt0 = index;
			}
		}
	}	

	// 进入背包界面，进行道具处理
	public void toBag()
	{
		SoundMgr.getInstance().playSoundWith(1001);
		// Closes the info panel before recording ACTION_BAG.
		hideInfo();
		mAction.mID = Action.ActionID.ACTION_BAG;
	}

	// 返回游戏
	private void actionBack()
	{
		SoundMgr.getInstance().playSoundWith(1001);
		mAction.mID = Action.ActionID.ACTION_BACK_TO_GAME;
	}

	// 背包返回上一页
	public void bagBack()
	{
		SoundMgr.getInstance().playSoundWith(1001);
		hideInfo();
		// Clamped at page 0. The page image is page%d with mPage+1, so page 0 shows page1.png, and
		// the bag is rebuilt even when the page did not change.
		mPage--;
		if(mPage < 0)
		{
			mPage = 0;
		}
		
		String filename = String.format("UI/SD/page%d.png", mPage+1);
		Bitmap bitmap = Utility.initBitmapWithPath(Common.getPath(filename));
		mPageView.setImageBitmap(bitmap);
		
		// 切换背包内容
		initBagItem();
	}

	// 去往下一页
	public void bagNext()
	{
		SoundMgr.getInstance().playSoundWith(1001);
		hideInfo();
		mPage++;
		// Clamped to MAX_PAGE-1, i.e. page 1, so pressing next on the last page reloads that same
		// page.
		if(mPage >= MAX_PAGE-1)
			mPage = MAX_PAGE-1;
		
		String filename = String.format("UI/SD/page%d.png", mPage+1);
		Bitmap bitmap = Utility.initBitmapWithPath(Common.getPath(filename));
		mPageView.setImageBitmap(bitmap);
		// 切换背包内容
		initBagItem();
	}
	
	// ：购买
	public void buyItem(Item  item)
	{
		// Checks money against the full price, then at least one free slot; on either failure it
		// shows a message and records nothing.
		if(World.getWORLD().mMoney<item.mPrice)
		{
			showInfo(Common.getText(R.string.BUY_ITEM_NOT_ENOUGH_MONEY), true);
			return;
		}
		// 背包已满不能购买
		if (World.getWORLD().mBag.countFreeSlot() <= 0)
		{
			showInfo(Common.getText(R.string.BAG_IS_FULL), true);
			return;
		}
		mAction.mID = Action.ActionID.ACTION_ITEM_BUY;
		mAction.mObject0 = item;
	}	
	
	// ：出售
	public void sellItem(Item  item)
	{
		// No checks here; in this file it is reached only after a sell dialog is confirmed.
		mAction.mID = Action.ActionID.ACTION_ITEM_SELL;
		mAction.mObject0 = item;
	}	
	
	/*
	 * @购买按钮
	 * 
	 */
	public void buyButtonAction()
	{	
		SoundMgr.getInstance().playSoundWith(1001);
		// Buys mCurItem without a confirm dialog, then closes the panel.
		buyItem(mCurItem);			
		hideInfo();
	}

	/*
	 * @出售按钮
	 * 
	 */
	public void sellButtonAction()
	{
		SoundMgr.getInstance().playSoundWith(1001);
		// confirmSellItem closes the panel and asks for confirmation before anything is sold.
		confirmSellItem(mCurItem);

	}	
	
	// 刷新UIView
	@Override
	public void refreshView()
	{
		// Deferred work runs in a fixed order: rebuild bag, attach the inherited info view, clear
		// bag views, attach the pending hint, then step the timers. If both bag flags are set in
		// one call, the freshly built views are cleared again.
		if (isInitBagItem)
		{
			initBagItem();
			isInitBagItem = false;
		}	
		
		if (isAddInfoView)
		{
			this.addView(mInfoView);
			mInfoView.bringToFront();
			isAddInfoView = false;
		}		
		
		if(isClearBagItemView)
		{
			clearBagItemView();
			isClearBagItemView = false;
		}
		
        if (isToHint)
        {
        	isToHint = false;
        	this.addView(hintInfoView);
        }
        
        updateSelectedView(); 
        updateArrow();
        updateMoneyLabelChange();
        updatePandoraBoxAni();
	}
	
	public void recycleBitmap()
	{
		icon_drop_1.recycle();
		icon_drop_2.recycle();
		but__back1.recycle();
		but__next1.recycle();
		but_buy1.recycle();
		but_buy2.recycle();
		pandora1.recycle();
		pandora2.recycle();
	}
	
	public void initBitmap()
	{
		// The six UI images load at native size; only the two box images are scaled by
		// Device.mUIScale.
		icon_drop_1 = Utility.initBitmapWithPath("UI/SD/icon_drop_1.png");
		icon_drop_2 = Utility.initBitmapWithPath("UI/SD/icon_drop_2.png");	
		but__back1 = Utility.initBitmapWithPath("UI/SD/but__back1.png");
		but__next1 = Utility.initBitmapWithPath("UI/SD/but__next1.png");
		but_buy1 = Utility.initBitmapWithPath("UI/SD/but_buy1.png");
		but_buy2 = Utility.initBitmapWithPath("UI/SD/but_buy2.png");
		pandora1 = Utility.zoomBitmap("pandora/pandora1.png", Device.mUIScale.x, Device.mUIScale.y);
		pandora2 = Utility.zoomBitmap("pandora/pandora2.png", Device.mUIScale.x, Device.mUIScale.y);
	}
	
	@Override
	public void onBackPressed() {
		Utility.debug("ShopView onBackPressed: the back button has been work");
		// Records the same action as the back button, but without its sound.
		mAction.mID = Action.ActionID.ACTION_BACK_TO_GAME;
	}

	@Override
	public void hintClose(HintInfoView hintInfoView) {
		// Both callbacks remove the hint, so closing it or tapping it dismisses it.
		removeView(hintInfoView);
	}

	@Override
	public void hintTouched(HintInfoView hintInfoView) {
		removeView(hintInfoView);
	}
	
	// 按钮按下时的缩放效果
	public void scaleView(View v)
	{
		// Starts 20% larger and shrinks to normal over 250 ms around the centre; fillAfter holds
		// the end state until clearAnimation is called on release.
		Animation rotate = new ScaleAnimation(1.2f, 1f, 
				1.2f,1f, Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
		rotate.setDuration(250); 
		rotate.setFillAfter(true);
		v.startAnimation(rotate);
	}
}

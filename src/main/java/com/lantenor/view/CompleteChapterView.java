/*
 * Shows the chest-reward screen: lays out up to eight chest sprites, each with a gold price label
 * and an invisible touch button, and draws the background, the chests and the opening animations
 * through GL every frame. A touch on a chest button starts a half-second pulse in draw, and when
 * that timer runs out draw posts an open-chest action carrying the chest index. openChestUI, given
 * the reward text and icon path, plays that chest's sprite and glow, hides its label and button
 * and builds an InfoView. When the chest sprite reaches its last frame, draw raises isAddInfoView
 * and refreshView attaches the view; refreshView also counts the money label toward World's money.
 */
package com.lantenor.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageButton;

import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Data.GameObj.CGRect;
import com.lantenor.Data.Item.Item;
import com.lantenor.Data.World;
import com.lantenor.Graphics.OpenGL.Texture2D;
import com.lantenor.Graphics.OpenGL.TextureMgr;
import com.lantenor.Graphics.SimpleAni.SimpleAniMgr;
import com.lantenor.Graphics.SimpleAni.SimpleAnimation;
import com.lantenor.Graphics.sprite.Sprite;
import com.lantenor.Stage.CompleteChapterStage;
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

public class CompleteChapterView  extends UIView implements GLViewListener {
	
	/**
	 * Every button gets one of these tags, so the shared onTouchListener can cast v.getTag() and
	 * switch on it.
	 */
	public enum TAG_BUTTON {
		TAG_BACK,
		TAG_OPEN_CHEST,
		TAG_GO_BAG
	}
	
	/**
	 * Touch area of a chest button in initChest, which places it directly above the sprite
	 * position.
	 */
	public static final int CHEST_WIDTH = 78;
	public static final int CHEST_HEIGHT = 72;
	
	public static final int CHEST_WIDTH_IPAD = 156;
	public static final int CHEST_HEIGHT_IPAD = 144;
	/**
	 * 宝箱数组.
	 */
	ArrayList<Sprite> mChestSprList;
	
	Texture2D mBg;
	
	/**
	 * One entry per shown chest, appended in the same order as mChestSprList so the same index
	 * reaches the matching label.
	 */
	ArrayList<UIView> mPriceLabelList;
	
	ArrayList<Button> mActionButtonList;
	
	ImageButton backBut;
	ImageButton mBagBut;
	
	/**
	 * updateMoneyLabel reads this label's text back as the displayed amount and rewrites it step
	 * by step.
	 */
	OutlineLabel mMoneyLabel;
	
	/**
	 * Reward icon loaded in openChestUI; drawIconAni draws it above the chest that is opening.
	 */
	Texture2D mIconImg;
	
	/**
	 * True from openChestUI until draw sees the chest sprite on its last frame; while set,
	 * openChest ignores touches.
	 */
	public boolean mOpening;
	
	// 打开宝箱动画播放.
	int mIconAniIndex;
	
	/**
	 * Id of the touched chest button, used as the index into all three chest lists and sent as
	 * mInt0 of the open-chest action.
	 */
	int mSelectedIndex;
	
	/**
	 * Seconds left of the selection pulse: openChest sets 0.5 and draw subtracts each frame's
	 * delta.
	 */
	float mScaleTime;
	
	SimpleAnimation mAni;
	
	/**
	 * Set once the pulse ends so later touches are ignored until removePurchaseView clears it.
	 */
	public boolean mSelected;
	
	/**
	 * Keeps refreshView from adding confirmView more than once.
	 */
	public boolean addConfirmView; 
	public ConfirmView confirmView;
	
	/**
	 * Difference still to animate between World money and the number shown; zero means the label
	 * is settled.
	 */
	public int mMoneyChange;
	
	/**
	 * When set, the next refreshView adds the stage's purchase view once and clears the flag.
	 */
	public boolean isToAddPurchaseView;
	
	/**
	 * Pixels at the top that getPositionArray leaves out of the height it spreads chests over,
	 * then adds back to every y.
	 */
	public static final int VIEW_TOP_HEIGHT = 55;
	
	public boolean toAddInfoView;
	
	public CompleteChapterView(Context context, ArrayList<Item> itemList) {	
		super(context);
		initWithArray( itemList);
	}
	
	@Override
	public void clean() {
		mChestSprList.clear();
		mPriceLabelList.clear();
		mActionButtonList.clear();
	}
	
	/**
	 * Hides, detaches and drops the info view; nothing happens if there is none.
	 */
	public void romoveInfoView(){
		if(mInfoView!=null){
			mInfoView.setVisibility(View.INVISIBLE);
			removeView(mInfoView);
			Utility.debug("remove InfoView from CompleteChapterView");
			mInfoView = null;
		}
	}
	
	@Override
	public void draw(GL10 gl) {	
		CGPoint scale = new CGPoint(1.0f, 1.0f);
		if (mBg != null) {
			mBg.draw(gl, Common.getHalfWidth(), Common.getHalfHeight(), scale.x, scale.y);
		}
		// Frame time delta that drives the pulse timer, the sprite animations and the glow.
		float df = MainController.mTimeDelta;
		for (int i = 0; i < mChestSprList.size(); ++i) {		
			Sprite sp = mChestSprList.get(i);	
			// Base chest scale. During the pulse, 0.5 to 0.4 s grows it by up to 0.05, 0.4 to 0.3
			// shrinks it back, and 0.3 to 0.1 repeats that bounce. Example: mScaleTime 0.45 gives
			// 0.5 + 0.05 * 0.5 = 0.525.
			float scaleSize = 0.5f;
			if (i == mSelectedIndex && mScaleTime > 0) {
				mScaleTime -= df;
				if(mScaleTime > 0.4f && mScaleTime < 0.5f){
					scaleSize += (0.5f-mScaleTime)*0.5f;
				}else if (mScaleTime > 0.3f) {
					scaleSize += (mScaleTime-0.3f)*0.5f;
				} else if (mScaleTime > 0.2f) {
					scaleSize += (0.3f-mScaleTime)*0.5f;
				} else if (mScaleTime > 0.1f) {
					scaleSize += (mScaleTime-0.1f)*0.5f;
				}
				// The pulse has just run out: mSelected blocks further touches and the open-chest
				// action is posted for whatever reads mAction.
				if (mScaleTime <= 0) {
					mSelected = true; //so that we dont respond to more touch messages					
					//open chest 
					mAction.mID = Action.ActionID.ACTION_OPEN_CHEST;
					mAction.mInt0 = mSelectedIndex; //which chest to open.
				}
				
			}
			if (mOpening && i == mSelectedIndex) {
				// The opening chest advances at 1.5 times the frame delta and gets a fresh scale
				// point.
				sp.update(df*1.5f);
				sp.mScale = new CGPoint(scaleSize, scaleSize);
				sp.draw(gl);
						
				if (mAni != null && mAni.isPlaying()) {
					float offset = 40;
					CGPoint aniPos = new CGPoint(sp.mPosition.x, sp.mPosition.y-offset);
					mAni.update(df);
					// Additive blending makes the glow brighten what lies under it; the next call
					// restores ordinary alpha blending for everything drawn after.
					gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
					mAni.draw(gl, aniPos);
					gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
				}
				
				// The reward icon is drawn 60 pixels off the chest position.
				float offsetY = 60;
				CGPoint p = new CGPoint(sp.mPosition.x, sp.mPosition.y-offsetY);
				drawIconAni(gl, p, scale);
				// On the chest's last frame the opening ends: the sprite pauses, the icon
				// animation resets and refreshView is told to add the info view.
				if (sp.getCurrentFrame() == sp.getFrameCount()-1) {
					//end opening chest anim.
					sp.pause();
					mOpening = false;
					mIconAniIndex = 0;
					isAddInfoView = true;
				}
			} else {
				sp.update(df*1.5f);
				// Other chests also update every frame, but their scale point is changed in place.
				sp.mScale.CGPointMake(scaleSize, scaleSize);
				sp.draw(gl);
			}
		}
	}
	
	public void initWithArray(ArrayList<Item> itemList) {		
		mBg = Texture2D.initWithPath("UI/SD/bg_chest.png");
		int x = Common.getHalfWidth();
		int y = 27;
		
		// Title image centred horizontally at y 27.
		String path = Common.getPath(Common.getTextOtherPath("treasures.png"), true);
		ViewHelper.addImageTo(this, path, new CGPoint(x, y), true);
		initChest(itemList);
		
		// The money label position scales with Device.mUIScale; its size stays fixed at 100 by 16.
		CGRect labelRect = new CGRect(368.f*Device.mUIScale.x, 296f*Device.mUIScale.y, 100, 16);
		int fontSize = 16;
		int textColor = Color.argb(0xFF, 0xFF, 0xFA, 0xF3);
		int outColor = Color.argb(0xFF, 0x40, 0x26, 0x0C);		
		String str = String.format("%d", World.getWORLD().mMoney);
		mMoneyLabel = ViewHelper.addOutLineLabelTo(this, str, Paint.Align.LEFT, labelRect, fontSize, 3,
				textColor, outColor, "font/MAFT____.TTF");
		
		// Back button sits at the origin; the bag button sits at 425 scaled by the UI x scale.
		backBut = ViewHelper.addImageButtonTo(this, onTouchListener, 0, 0, Common.upBackBitmap);
		backBut.setTag(TAG_BUTTON.TAG_BACK);
		x = (int) (425.f*Device.mUIScale.x);
		y = 0;

		mBagBut = ViewHelper.addImageButtonTo(this, onTouchListener, x, y, Common.upBagBitmap);
		mBagBut.setTag(TAG_BUTTON.TAG_GO_BAG);
		
		mInfoView = null;
		mIconAniIndex = 0;
		mSelected = false;
		
		mScaleTime = 0;
		
		mAni = SimpleAniMgr.getInstance().initOpenChestAni();		
	}
	
	public void initChest(ArrayList<Item> itemList) {
		mChestSprList = new ArrayList<Sprite>();
		mPriceLabelList = new ArrayList<UIView>();	
		mActionButtonList = new ArrayList<Button>();
		
		// Caps at eight, the largest count getPositionArray has a layout for.
		int chestCount = itemList.size();
		if (chestCount > 8) {
			chestCount = 8;
		}
		CGPoint[] pointList = getPositionArray(chestCount);
		
		int width = CHEST_WIDTH;
		int height = CHEST_HEIGHT;
		
		for (int i = 0; i < chestCount; ++i) {
			Item item = itemList.get(i);
			if (item == null) {
				continue;
			}
			// only chest items (type 2) are shown
			if (item.mItemType != 2) {
				Utility.debug(String.format("chesm item wrong type: %d", item.mItemType));
				continue;
			}
			
			// Items skipped above leave their slot empty, so each chest keeps the position of its
			// index in itemList.
			CGPoint p = pointList[i];
			if(p==null){
				continue;
			}
			
			int x = (int)p.x;
			// The sprite sits 0.4 of a chest height below the layout point: 72 * 0.4 = 28.8, added
			// before the int cast.
			int y = (int)(p.y+height*0.4f);
			
			Sprite sp = new Sprite();
			sp.initWithSprFile("spr/eff_21003.spr");
			sp.mPosition = new CGPoint(x, y);
			sp.pause();
			mChestSprList.add(sp);
			
			// The price label uses the unshifted layout point and addPriceLabel puts it 20 pixels
			// lower.
			UIView priceLabel = addPriceLabel(new CGPoint(pointList[i].x, pointList[i].y), item.mPrice);
			mPriceLabelList.add(priceLabel);
			
			// The button covers x - 39 to x + 39 and y - 72 to y. Its id is the item index i,
			// which openChest stores as mSelectedIndex.
			Button button = ViewHelper.addActionButtonTo(this, onTouchListener, x-width/2, y-height, width, height);
			button.setId(i);
			button.setTag(TAG_BUTTON.TAG_OPEN_CHEST);
			mActionButtonList.add(button);
			if (item.mSlot == -1) {
				// 已开
				sp.setCurrentFrame(sp.getFrameCount()-2);
				sp.nextFrameIndex();
				priceLabel.setVisibility(INVISIBLE);
				button.setVisibility(INVISIBLE);
			}
		}
	}
	
	/**
	 * Chest centres for count chests: x as fractions of screen width, y at half the usable height
	 * for up to four chests, or on two rows at one and two thirds. Example: width 480, count 3
	 * gives x 144, 240 and 336. Zero returns null, and counts above eight leave every entry null.
	 */
	public CGPoint[] getPositionArray(int count) {
		if (count == 0) {
			return null;
		}
		float offsetY = VIEW_TOP_HEIGHT;
		float h = Common.getHeight()-offsetY;
		float w = Common.getWidth();
		
		CGPoint[] pl = new CGPoint[count];
		if (count == 1) {
			float x = w/2;
			float y = h/2+offsetY;
			pl[0] = new CGPoint(x, y);
		} else if (count == 2) {
			float x = w/8*3;
			float y = h/2+offsetY;
			pl[0] = new CGPoint(x, y);
			x = w/8*5;
			pl[1] = new CGPoint(x, y);	
		} else if (count == 3) {
			float x = w/10*3;
			float y = h/2+offsetY;
			pl[0] = new CGPoint(x, y);
			x = w/10*5;
			pl[1] = new CGPoint(x, y);	
			x = w/10*7;
			pl[2] = new CGPoint(x, y);	
		} else if (count == 4) {
			float x = w/8*1;
			float y = h/2+offsetY;
			pl[0] = new CGPoint(x, y);
			x = w/8*3;
			pl[1] = new CGPoint(x, y);	
			x = w/8*5;
			pl[2] = new CGPoint(x, y);	
			x = w/8*7;
			pl[3] = new CGPoint(x, y);	
		} else if (count == 5) {
			float x = w/16*5;
			float y = h/3+offsetY;
			pl[0] = new CGPoint(x, y);
			x = w/16*11;
			pl[1] = new CGPoint(x, y);	
			
			x = w/10*2;
			y = h/3*2+offsetY;
			pl[2] = new CGPoint(x, y);
			x = w/10*5;
			pl[3] = new CGPoint(x, y);	
			x = w/10*8;
			pl[4] = new CGPoint(x, y);	
		} else if (count == 6)	{
			float x = w/10*2;
			float y = h/3+offsetY;
			pl[0] = new CGPoint(x, y);
			x = w/10*5;
			pl[1] = new CGPoint(x, y);	
			x = w/10*8;
			pl[2] = new CGPoint(x, y);	
			
			x = w/10*2;
			y = h/3*2+offsetY;
			pl[3] = new CGPoint(x, y);
			x = w/10*5;
			pl[4] = new CGPoint(x, y);	
			x = w/10*8;
			pl[5] = new CGPoint(x, y);	
		} else if (count == 7)	{
			float x = w/10*2;
			float y = h/3+offsetY;
			pl[0] = new CGPoint(x, y);
			x = w/10*5;
			pl[1] = new CGPoint(x, y);	
			x = w/10*8;
			pl[2] = new CGPoint(x, y);	
			
			x = w/8;
			y = h/3*2+offsetY;
			pl[3] = new CGPoint(x, y);
			x = w/8*3;
			pl[4] = new CGPoint(x, y);	
			x = w/8*5;
			pl[5] = new CGPoint(x, y);	
			x = w/8*7;
			pl[6] = new CGPoint(x, y);	
		} else if (count == 8)	{
			float x = w/8;
			float y = h/3+offsetY;
			pl[0] = new CGPoint(x, y);
			x = w/8*3;
			pl[1] = new CGPoint(x, y);	
			x = w/8*5;
			pl[2] = new CGPoint(x, y);	
			x = w/8*7;
			pl[3] = new CGPoint(x, y);	
			
			x = w/8;
			y = h/3*2+offsetY;
			pl[4] = new CGPoint(x, y);
			x = w/8*3;
			pl[5] = new CGPoint(x, y);	
			x = w/8*5;
			pl[6] = new CGPoint(x, y);	
			x = w/8*7;
			pl[7] = new CGPoint(x, y);	
		}
		
		return pl;
	}
	
	/**
	 * Builds a 68 by 30 container centred on position.x, 20 pixels below position.y, holding a
	 * gold icon at (0,4) and the price in the rest of the width, then attaches it to this view.
	 */
	public UIView addPriceLabel(CGPoint position, int price) {
		int width = 68;
		int height = 30;
		
		int offsetY = 20;
		CGRect rect = new CGRect(position.x-width*0.5f, position.y+offsetY, width, height);
		
		UIView priceLabel = new UIView(MainController.mContext);
		
		ViewHelper.addImageTo(priceLabel, Common.getPath("UI/SD/icon_gold.png"), new CGPoint(0, 4), false);
		
		int textColor = Color.argb(255, 0xFF, 0xFA, 0xF3);
		int outColor = Color.argb(255, 0x40, 0x26, 0x0C);
		CGRect labelRect = new CGRect(25, 4, 43, 16);
		int fontSize = 14;
		String str = String.format("%d", price);
		ViewHelper.addOutLineLabelTo(priceLabel, str, Paint.Align.LEFT, labelRect, fontSize, 2,
				textColor, outColor, "font/MAFT____.TTF");
		
		addView(priceLabel, new AbsoluteLayout.LayoutParams(width, height, (int)(position.x-width*0.5f), (int)(position.y+offsetY)));
		
		return priceLabel;
	}
	
	/**
	 * Runs on every refreshView. A zero change records how far the label's number lags World
	 * money; later calls shrink that gap. The compound assignments truncate to int, so the 0.5
	 * step moves 1: 3 - 0.5 = 2.5 becomes 2. Example: a gap of 100 uses a step of 20, leaving 80,
	 * so the label shows money - 80.
	 */
	public void updateMoneyLabel() {
		if (mMoneyChange == 0) {
			int oldMoney = Utility.parseInt(mMoneyLabel.mText);
			if (oldMoney != World.getWORLD().mMoney) {
				mMoneyChange = World.getWORLD().mMoney - oldMoney;
			}
		} else {
			float f = Math.abs(mMoneyChange);
			float step;
			if (f <= 5) {
				step = 0.5f;
			} else if (f <= 10) {
				step = 1.0f;
			} else if (f <= 50) {
				step = 10.0f;
			} else {
				step = f/5;
			}
			
			if (mMoneyChange > 0) {
				mMoneyChange -= step;
			} else {
				mMoneyChange += step;
			}
			if (Math.abs(mMoneyChange) < 1) {
				mMoneyChange = 0;
			}
			int num = World.getWORLD().mMoney-mMoneyChange;
			String str = String.format("%d", num);
			mMoneyLabel.mText = str;
			mMoneyLabel.invalidate();
		}
	}
	
	/**
	 * Any index check that fails returns early, and later steps are skipped. The InfoView built at
	 * the end isn't attached here; refreshView adds it once draw raises isAddInfoView.
	 */
	public void openChestUI(StringBuffer tips, String path) {
		mOpening = true;
		mIconAniIndex = 0;
		if (path != null) {
			path = Common.getPath(path);
			mIconImg = TextureMgr.getInstance().getTexture(path);
		}
		
		int idx = mSelectedIndex;
		int count;
		count = mChestSprList.size();
		if (idx < 0 || idx >= count) {
			Utility.debug(String.format("open chest, sprite idx out of bound, %d/%d", idx, count));
			return;
		}
		Sprite sp = mChestSprList.get(idx);
		if (sp == null) {
			Utility.debug(String.format("open chest, sprite idx out of bound, %d", idx));
			return;
		}	
		sp.play();		
		if (mAni != null) {
			mAni.play();
		}
		
		count = mPriceLabelList.size();
		if (idx < 0 || idx >= count) {
			Utility.debug(String.format("open chest, price label idx out of bound, %d/%d", idx, count));
			return;
		}
		UIView priceLabel = mPriceLabelList.get(idx);
		if (priceLabel == null) {
			Utility.debug(String.format("open chest, price label idx out of bound, %d", idx));
			return;
		}
		priceLabel.setVisibility(INVISIBLE);
		
		count = mActionButtonList.size();
		if (idx < 0 || idx >= count) {
			Utility.debug(String.format("open chest, button idx out of bound, %d/%d", idx, count));
			return;
		}
		Button button = mActionButtonList.get(idx);
		if (button == null) {
			Utility.debug(String.format("open chest, button idx out of bound, %d", idx));
			return;
		}
		button.setVisibility(INVISIBLE);
	
		mInfoView = new InfoView(MainController.mContext);
		mInfoView.initWith(tips.toString(), Common.getText(R.string.INFOVIEW_TITLE), InfoView.INFO_VIEW_DEFALUT_POSITION, true, this, false);
		{
			Utility.debug("CompleteChapterView openChestUI: to  add infoView");
		}
	}
	
	/**
	 * Counts frames, not time. Indexes 0 to 7 draw the icon at scale 0.001, 12 pixels off. Indexes
	 * 8 to 16 move the offset from 8 to 0 while the scale grows from 0.6 + 4 * 0.4 / 12 ≈ 0.733 to
	 * 1.0. Indexes 17 and 18 use 0.95, and later ones 1.0. aniPos is the caller's point, so the
	 * offsets change it.
	 */
	public void drawIconAni(GL10 gl, CGPoint position, CGPoint scale) {
		float aniScale = 1.0f;
		CGPoint aniPos = position;
		if (mIconAniIndex >= 0 && mIconAniIndex < 8) {
			aniScale = 0.001f;
			aniPos.CGPointMake(position.x, position.y+12);
		} 
		if (mIconAniIndex >= 8 && mIconAniIndex <= 16) {
			aniPos.CGPointMake(position.x, position.y+(16-mIconAniIndex));
			aniScale = 0.6f+(mIconAniIndex-4)*0.4f/12.f;
		} else if (mIconAniIndex > 16 && mIconAniIndex <= 18) {
			aniScale = 0.95f;
		}	
		if (mIconImg != null) {
			mIconImg.draw(gl, (int)aniPos.x, (int)aniPos.y, aniScale*scale.x, aniScale*scale.y);
		}
		++mIconAniIndex;
	}
	
	public void initGotoBagHint() {	
	}
	
	/**
	 * Clears mSelected so another chest can be picked.
	 */
	public void removePurchaseView() {
		mSelected = false;
	}
	
	/**
	 * ACTION_DOWN swaps the back or bag button to its pressed bitmap; ACTION_UP restores it and
	 * acts. Chests respond only on ACTION_UP. Returning true consumes every event.
	 */
	public OnTouchListener onTouchListener = new OnTouchListener(){
		public boolean onTouch(View v, MotionEvent event) {
			TAG_BUTTON tag = (TAG_BUTTON)v.getTag();
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				switch(tag){
				case TAG_BACK:
					backBut.setImageBitmap(Common.onBackBitmap);
					break;
				case TAG_GO_BAG:
					mBagBut.setImageBitmap(Common.onBagBitmap);
					break;
				}
			}else if (event.getAction() == MotionEvent.ACTION_UP) {
				switch(tag){
				case TAG_BACK:
					backBut.setImageBitmap(Common.upBackBitmap);
					actionBack();
					break;
				case TAG_GO_BAG:
					mBagBut.setImageBitmap(Common.upBagBitmap);
					toBag();
					break;
				case TAG_OPEN_CHEST:
					Utility.debug("CompleteChapterView onTouch tag = TAG_OPEN_CHEST");
					openChest((Button)v);
					break;
				}
			}
			return true;
		}
	};
	
	/**
	 * Sets the action id only; whatever reads mAction does the move to the world map.
	 */
	public void actionBack(){		
		mAction.mID = Action.ActionID.ACTION_TO_WORLD_MAP;
	}
	
	/**
	 * The click sound plays on every touch, even one that is ignored. The index is recorded only
	 * while no chest is opening or selected, and a hidden button doesn't start the pulse.
	 */
	public void openChest(Button b) {
		SoundMgr.getInstance().playSoundWith(1001);
		Utility.debug("CompleteChapterView openChest buttonID ="+b.getId());
		if (!mOpening && !mSelected) {
			mSelectedIndex = b.getId();
			if(b.getVisibility() != View.INVISIBLE){
				mScaleTime = 0.5f;
			}
		}
	}
	
	public void toBag(){
		mAction.mID = Action.ActionID.ACTION_BAG;		
	}
	
	@Override
	public void refreshView() {	
		if(confirmView!=null&&!addConfirmView){
			addView(confirmView);
			addConfirmView = true;
		}
		updateMoneyLabel();
		if(isAddInfoView){
			if(mInfoView == null){
				return;
			}
			Utility.debug("CompleteChapterView refreshView: to  add infoView");
			addView(mInfoView);		
			isAddInfoView = false; 
		}
		if(isToAddPurchaseView){
			isToAddPurchaseView = false;
			addView(((CompleteChapterStage)mStage).mPurchaseView);
		}
	}
	
	@Override
	public void onBackPressed() {
		mAction.mID = Action.ActionID.ACTION_TO_WORLD_MAP;
	}
}

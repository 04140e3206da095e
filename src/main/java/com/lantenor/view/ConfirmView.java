/*
 * Builds a full-screen modal confirmation dialog. Each initWith overload lays out a dimmed mask, a
 * tiled window background sized to the message, the text labels and up to two image buttons, all
 * at absolute pixel positions centred on the screen. Both buttons use one shared touch listener,
 * which swaps each button between its normal and pressed bitmaps and, on release, reports the
 * choice to the delegate as 1 or 0. initWith must run before touches arrive, because the listener
 * uses the buttons and bitmaps it creates, and delegate must be set before a button is released.
 */
package com.lantenor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Data.GameObj.CGRect;
import com.lantenor.Delegate.ConfirmViewDelegate;
import com.lantenor.Utility.Common;
import com.lantenor.Utility.LanguageMgr;
import com.lantenor.Utility.Utility;
import com.lantenor.heroes.R;
import com.lantenor.main.MainController;
import com.lantenor.main.UIView;

/**
 * Overlay view that owns its buttons and their two-state bitmaps. Callers pick one initWith
 * overload, assign delegate, then add the view.
 */
public class ConfirmView extends UIView
{
	/**
	 * Tags stored on the buttons so the shared touch listener can tell the confirm button from the
	 * cancel button.
	 */
	public enum TAG_ConfirmView
	{
		TAG_BUT,
		TAG_CANCE,
	};
	/**
	 * Layout sizes in pixels: the window width, the clamped frame height range, the header and
	 * footer strip heights, and the width used to estimate text wrapping.
	 */
	public final static int CONFIRM_VIEW_WIDTH = 262;
	public final static int MAX_CONFIRM_VIEW_HEIGHT = 300;
	public final static int MIN_CONFIRM_VIEW_HEIGHT = 120;
	public final static int CONFIRM_VIEW_HEIGHT_BOTTOM = 70;
	public final static int CONFIRM_VIEW_TEXT_WIDTH = 245;
	public final static int CONFIRM_VIEW_HEIGHT_TOP = 14;
	/**
	 * Normal and pressed images: but1/but2 belong to the confirm button and
	 * but_cancel1/but_cancel2 to the cancel button. initWith loads them and the touch listener
	 * swaps them.
	 */
	public Bitmap but1, but2, but_cancel1, but_cancel2;
	public ImageButton but, mNoButton, but_cancel;
	/**
	 * Receives confirmTouched from yes and no, so it must be non-null before a button is released.
	 */
	public ConfirmViewDelegate delegate;
	public String mProductId;
	public int mBuyIAPIndex;

	public ConfirmView(Context context)
	{
		super(context);
	}

	/**
	 * Uses the localized OK and CANCEL strings as the two button labels.
	 */
	public void initWith(String strText)
	{
		initWith(strText, Common.getText(R.string.OK), Common.getText(R.string.CANCEL));
	}

	/**
	 * A null strText builds nothing and leaves the view empty. A null spOk or spCancel leaves out
	 * just that button.
	 */
	public void initWith(String strText, String spOk, String spCancel)
	{
		if (strText == null)
			return;
		setLayoutParams(new AbsoluteLayout.LayoutParams(Common.getWidth(), Common.getHeight(), 0, 0));

		LanguageMgr.getInstance().getGameLanguage();
		float fontSize = 16;
		int textWidth = CONFIRM_VIEW_TEXT_WIDTH;

		// init info view
		int confirmViewHeightTop = CONFIRM_VIEW_HEIGHT_TOP;
		int confirmViewHeightBottom = CONFIRM_VIEW_HEIGHT_BOTTOM;
		final int confirmViewHeightMax = MAX_CONFIRM_VIEW_HEIGHT;
		final int confirmViewHeightMin = MIN_CONFIRM_VIEW_HEIGHT;
		int deltaLable = 40;

		final int confirmViewWidth = CONFIRM_VIEW_WIDTH;

		TextView infoLable = new TextView(MainController.mContext);
		infoLable.setTextSize(fontSize);
		Typeface type = Typeface.createFromAsset(MainController.mContext.getAssets(), "font/MAFT____.TTF");
		infoLable.setTypeface(type);
		infoLable.setTextColor(Color.argb(255, 0x36, 0x25, 0x29));
		infoLable.setBackgroundColor(Color.alpha(0));
		infoLable.setText(strText);

		// The result is multiplied by the line height, so it serves as a wrapped-line estimate at
		// the 245-pixel text width. deltaLable adds 40 pixels of padding.
		int lines = Common.calculateHeightOfTextFromWidth(strText, fontSize, textWidth);
		int infoHeight = infoLable.getLineHeight() * lines + deltaLable;

		// Frame height is the text area plus the 14-pixel header and the 70-pixel footer. For
		// example, a line height of 20 and 10 lines give infoHeight 240 and a frame of 324. The
		// frame is then clamped to 300, and infoHeight is recomputed as 216.
		int frameHeight = infoHeight + confirmViewHeightTop + confirmViewHeightBottom;

		// fix frame
		boolean isShowScrollBar = false;
		int maxHeight = confirmViewHeightMax;
		if (frameHeight > maxHeight)
			isShowScrollBar = true;
		if (frameHeight < confirmViewHeightMin)
			frameHeight = confirmViewHeightMin;
		else if (frameHeight > confirmViewHeightMax)
		{
			frameHeight = confirmViewHeightMax;
		}
		// Recomputing infoHeight after clamping keeps the tiled body, the label and the buttons
		// inside the clamped frame.
		infoHeight = frameHeight - confirmViewHeightTop - confirmViewHeightBottom;
		CGRect frame = new CGRect();
		// Centres the window on the screen. For example, a 480-wide screen gives x = (480 - 262) *
		// 0.5 = 109.
		float x = (Common.getWidth() - confirmViewWidth) * 0.5f;
		float y = (Common.getHeight() - frameHeight) * 0.5f;
		frame.CGRectMake(0, 0, Common.getWidth(), Common.getHeight());

		// Half-transparent black mask over the whole screen. It is added first so that it sits
		// beneath the window.
		UIView mask = new UIView(MainController.mContext);
		addView(mask, new AbsoluteLayout.LayoutParams(Common.getWidth(), Common.getHeight(), 0, 0));
		mask.setBackgroundColor(Color.BLACK);
		mask.getBackground().setAlpha(0x7f);

		// add header background
		ViewHelper.addImageTo(this, Common.getPath("UI/SD/window2_1.png"), new CGPoint(0 + x, 0 + y), false);

		Bitmap bitmapBG = Utility.initBitmapWithPath("UI/SD/window2_2.png");
		// Adds one more tile than whole tiles fit, so the body covers infoHeight. For example,
		// infoHeight 216 with 50-pixel tiles gives 5 tiles, or 250 pixels. startY then ends at 14
		// + 250 = 264, which positions the footer, the extra pattern and both buttons.
		int lenght = (infoHeight / bitmapBG.getHeight()) + 1;
		int startY = confirmViewHeightTop;
		for (int i = 0; i < lenght; i++)
		{
			ViewHelper.addImageTo(this, Common.getPath("UI/SD/window2_2.png"), new CGPoint(x, startY + y), false);
			startY += bitmapBG.getHeight();
		}
		// The pattern image is always added at the top-left of the body. When the text area is
		// taller than it, a second copy, passed through zoomBitmap(-1, -1), is placed so its
		// bottom-right corner meets the window's right edge at the bottom of the tiles.
		if (infoHeight > ViewHelper.addImageTo(this, Common.getPath("UI/SD/window2_patterns.png"), new CGPoint(0 + x + 4, confirmViewHeightTop + y - 4), false).getHeight())
		{
			Bitmap patternsBg = Utility.initBitmapWithPath("UI/SD/window2_patterns.png");
			patternsBg = Utility.zoomBitmap(patternsBg, -1, -1);
			ImageView bg = new ImageView(MainController.mContext);
			bg.setImageBitmap(patternsBg);
			int bgX = confirmViewWidth - patternsBg.getWidth();
			int bgY = startY - patternsBg.getHeight();
			addView(bg, new AbsoluteLayout.LayoutParams(patternsBg.getWidth(), patternsBg.getHeight(), (int) x + bgX, (int) y + bgY));
		}
		ViewHelper.addImageTo(this, Common.getPath("UI/SD/window2_3.png"), new CGPoint(0 + x, startY + y), false);

		// add text content
		addView(infoLable, new AbsoluteLayout.LayoutParams(textWidth, infoHeight + 10, (int) x + 15, (int) y + confirmViewHeightTop));

		int color = Color.argb(255, 0xf1, 0xe2, 0xb4);
		int color1 = Color.argb(255, 39, 8, 38);
		int butX = 28;

		// add ok button
		int butY = 15;
		int fontsize = 18;
		but1 = Utility.initBitmapWithPath("UI/SD/but_1.png");
		but2 = Utility.initBitmapWithPath("UI/SD/but_2.png");
		but_cancel1 = Utility.initBitmapWithPath("UI/SD/but_cancel.png");
		but_cancel2 = Utility.initBitmapWithPath("UI/SD/but_cancel2.png");

		// Both buttons sit 15 pixels below the end of the tiled body, over the footer. OK is 28
		// pixels and cancel 166 pixels from the window's left edge.
		if (spOk != null)
		{
			but = ViewHelper.addOutLineButtonTo(this, onTouchListener, spOk, fontsize, 2, color, color1, (int) x + butX, startY + butY + (int) y, but1, "font/MAFT____.TTF");
			but.setTag(TAG_ConfirmView.TAG_BUT);
		}

		// add cancel button
		butX = 166;
		// Only the cancel label shrinks to 12 when the game language value is 3. The OK label
		// stays at 18.
		if (LanguageMgr.mGameLanguage == 3)
		{
			fontsize = 12;
		}

		if (spCancel != null)
		{
			mNoButton = ViewHelper.addOutLineButtonTo(this, onTouchListener, spCancel, fontsize, 2, color, color1, (int) x + butX, startY + butY + (int) y, but_cancel1, "font/MAFT____.TTF");
			mNoButton.setTag(TAG_ConfirmView.TAG_CANCE);
		}
	}

	/**
	 * Titled yes/no variant: a window 1.3 times wider, a centred title, the content 40 pixels
	 * below it, and localized YES and NO buttons. If either argument is null, nothing is built.
	 */
	public void initWith(String title, String content)
	{
		if (content != null && title != null)
		{
			setLayoutParams(new AbsoluteLayout.LayoutParams(Common.getWidth(), Common.getHeight(), 0, 0));

			float fontSize = 16;
			int textXPos = 0;
			Typeface type = Typeface.createFromAsset(MainController.mContext.getAssets(), "font/h2hdrm_.ttf");
			int textWidth = 318;
			// init info view
			int confirmViewHeightTop = CONFIRM_VIEW_HEIGHT_TOP;
			int confirmViewHeightBottom = CONFIRM_VIEW_HEIGHT_BOTTOM;
			final int confirmViewHeightMax = MAX_CONFIRM_VIEW_HEIGHT;
			final int confirmViewHeightMin = MIN_CONFIRM_VIEW_HEIGHT;
			int deltaLable = 40;

			// window width scaled by 1.3
			final float confirmViewWidth = 340.6f;

			TextView titleLabel = new TextView(MainController.mContext);
			titleLabel.setTextSize(fontSize);
			titleLabel.setTypeface(type);
			titleLabel.setTextColor(Color.argb(255, 0x36, 0x25, 0x29));
			titleLabel.setBackgroundColor(Color.alpha(0));
			titleLabel.setText(title);
			titleLabel.setGravity(Gravity.CENTER);

			TextView infoLable = new TextView(MainController.mContext);
			infoLable.setGravity(Gravity.CENTER_HORIZONTAL);
			infoLable.setTypeface(type);
			infoLable.setTextSize(fontSize);
			infoLable.setTextColor(Color.argb(255, 0x36, 0x25, 0x29));
			infoLable.setBackgroundColor(Color.alpha(0));
			infoLable.setText(content);

			// The line count is estimated at CONFIRM_VIEW_TEXT_WIDTH, while the label itself is
			// 318 pixels wide.
			int lines = Common.calculateHeightOfTextFromWidth(content, fontSize, CONFIRM_VIEW_TEXT_WIDTH);
			int infoHeight = infoLable.getLineHeight() * lines + deltaLable;

			int frameHeight = infoHeight + confirmViewHeightTop + confirmViewHeightBottom;

			// fix frame
			if (frameHeight < confirmViewHeightMin)
				frameHeight = confirmViewHeightMin;
			else if (frameHeight > confirmViewHeightMax)
			{
				frameHeight = confirmViewHeightMax;
			}
			infoHeight = frameHeight - confirmViewHeightTop - confirmViewHeightBottom;
			CGRect frame = new CGRect();
			float x = (Common.getWidth() - confirmViewWidth) * 0.5f;
			float y = (Common.getHeight() - frameHeight) * 0.5f;
			frame.CGRectMake(0, 0, Common.getWidth(), Common.getHeight());

			UIView mask = new UIView(MainController.mContext);
			addView(mask, new AbsoluteLayout.LayoutParams(Common.getWidth(), Common.getHeight(), 0, 0));
			mask.setBackgroundColor(Color.BLACK);
			mask.getBackground().setAlpha(0x7f);

			// add header background
			Bitmap headerBg, bodyBg, footerBg;
			// The header, body and footer images are stretched 1.3 times horizontally to match the
			// 340.6-pixel window.
			headerBg = Utility.zoomBitmap("UI/SD/window2_1.png", 1.3f, 1.0f);
			bodyBg = Utility.zoomBitmap("UI/SD/window2_2.png", 1.3f, 1.0f);
			footerBg = Utility.zoomBitmap("UI/SD/window2_3.png", 1.3f, 1.0f);
			ViewHelper.addImageTo(this, headerBg, new CGPoint(0 + x, 0 + y), false);

			int lenght = (infoHeight / bodyBg.getHeight()) + 1;
			int startY = confirmViewHeightTop;
			for (int i = 0; i < lenght; i++)
			{
				ViewHelper.addImageTo(this, bodyBg, new CGPoint(x, startY + y), false);
				startY += bodyBg.getHeight();
			}
			if (infoHeight > ViewHelper.addImageTo(this, Common.getPath("UI/SD/window2_patterns.png"), new CGPoint(0 + x + 4, confirmViewHeightTop + y - 4), false).getHeight())
			{
				Bitmap patternsBg = Utility.initBitmapWithPath("UI/SD/window2_patterns.png");
				patternsBg = Utility.zoomBitmap(patternsBg, -1, -1);
				ImageView bg = new ImageView(MainController.mContext);
				bg.setImageBitmap(patternsBg);
				int bgX = (int) (confirmViewWidth - patternsBg.getWidth());
				int bgY = startY - patternsBg.getHeight();
				addView(bg, new AbsoluteLayout.LayoutParams(patternsBg.getWidth(), patternsBg.getHeight(), (int) x + bgX, (int) y + bgY));
			}
			ViewHelper.addImageTo(this, footerBg, new CGPoint(0 + x, startY + y), false);

			// The title label spans the full 318 pixels from the window's left edge, because
			// textXPos is 0, and its text is centred by gravity.
			addView(titleLabel, new AbsoluteLayout.LayoutParams(textWidth, AbsoluteLayout.LayoutParams.WRAP_CONTENT, (int) (x - textXPos), (int) y + confirmViewHeightTop));
			addView(infoLable, new AbsoluteLayout.LayoutParams(textWidth, infoHeight + 10, (int) x + 12, (int) y + confirmViewHeightTop + 40));

			int color = Color.argb(255, 0xf1, 0xe2, 0xb4);
			int color1 = Color.argb(255, 39, 8, 38);
			// Here the buttons are placed from the screen centre. 170.3 is half the window width,
			// so OK sits 40 pixels in from the window's left edge and NO sits 115 pixels in from
			// its right edge.
			int butX = (int) (Common.getHalfWidth() - 170.3f + 40);

			// add ok button
			int butY = 15;
			int fontsize = 16;
			but1 = Utility.initBitmapWithPath("UI/SD/but_1.png");
			but2 = Utility.initBitmapWithPath("UI/SD/but_2.png");
			but_cancel1 = Utility.initBitmapWithPath("UI/SD/but_cancel.png");
			but_cancel2 = Utility.initBitmapWithPath("UI/SD/but_cancel2.png");

			String spYes = Common.getText(R.string.YES);
			String spNo = Common.getText(R.string.NO);
			if (spYes != null)
			{
				but = ViewHelper.addOutLineButtonTo(this, onTouchListener, spYes, fontsize, 2, color, color1, butX, startY + butY + (int) y, but1, "font/h2hdrm_.ttf");
				but.setTag(TAG_ConfirmView.TAG_BUT);
			}

			// add cancel button

			butX = (int) (Common.getHalfWidth() + 170.3f - 115);
			if (LanguageMgr.mGameLanguage == 3)
			{
				fontsize = 12;
			}

			if (spNo != null)
			{
				mNoButton = ViewHelper.addOutLineButtonTo(this, onTouchListener, spNo, fontsize, 2, color, color1, butX, startY + butY + (int) y, but_cancel1, "font/h2hdrm_.ttf");
				mNoButton.setTag(TAG_ConfirmView.TAG_CANCE);
			}
		}
	}

	/**
	 * Shared by both buttons. DOWN shows the pressed bitmap, while UP restores the normal one and
	 * calls yes or no. Other actions are ignored. Returning true for DOWN is what makes Android
	 * deliver the later UP to this listener.
	 */
	View.OnTouchListener onTouchListener = new OnTouchListener()
	{
		public boolean onTouch(View v, MotionEvent event)
		{
			TAG_ConfirmView tag = (TAG_ConfirmView) v.getTag();
			if (event.getAction() == MotionEvent.ACTION_DOWN)
			{
				switch (tag)
				{
				case TAG_BUT:
					but.setImageBitmap(but2);
					break;
				case TAG_CANCE:
					mNoButton.setImageBitmap(but_cancel2);
					break;
				}
			} else if (event.getAction() == MotionEvent.ACTION_UP)
			{
				switch (tag)
				{
				case TAG_BUT:
					but.setImageBitmap(but1);
					yes();
					break;
				case TAG_CANCE:
					mNoButton.setImageBitmap(but_cancel1);
					no();
					break;
				}
			}
			return true;
		}
	};

	/**
	 * Makes the cancel button invisible while it keeps its layout slot. This needs a cancel button
	 * to have been created.
	 */
	public void hideButton()
	{
		mNoButton.setVisibility(View.INVISIBLE);
	}

	/**
	 * Reports confirmation to the delegate with code 1 and this view.
	 */
	public void yes()
	{
		delegate.confirmTouched(1, this);
	}

	/**
	 * Reports cancellation to the delegate with code 0 and this view.
	 */
	public void no()
	{
		delegate.confirmTouched(0, this);
	}

	/**
	 * Consumes every touch that reaches the overlay, so views beneath the dialog do not receive
	 * them while it is shown.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		return true;
	}

}

package com.lantenor.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Loading indicator that UIView.startLoading lays over the whole screen: a dimmed background
 * with a spinning progress bar in the centre.
 */
public class ProgressView extends FrameLayout
{
	public ProgressBar mProgressBar;

	public ProgressView(Context context)
	{
		super(context);
		setBackgroundColor(Color.argb(0x80, 0, 0, 0));

		mProgressBar = new ProgressBar(context);
		mProgressBar.setIndeterminate(true);
		addView(mProgressBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}
}

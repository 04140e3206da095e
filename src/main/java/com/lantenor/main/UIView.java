/*
 * Base full-screen AbsoluteLayout for stage views. It holds the Action that MainController reads
 * from the top view each frame, and a loading overlay switched by startLoading and stopLoading.
 * Its clean, refreshView and onBackPressed do nothing here; MainController's handler and
 * backPressed call them, so subclasses override them.
 */
package com.lantenor.main;

import android.content.Context;
import android.widget.AbsoluteLayout;

import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Utility.Common;
import com.lantenor.heroes.R;
import com.lantenor.view.InfoView;
import com.lantenor.view.ProgressView;

public class UIView extends AbsoluteLayout
{
    public Stage mStage;
    public ProgressView mProgressView;
    public InfoView mInfoView;
    /**
     * MainController passes this to the stage's update while this view is on top, then resets it
     * after each frame.
     */
    public Action mAction = new Action();
    public boolean mLoading;
    public boolean isAddInfoView = false;

    public UIView(Context context)
    {
        super(context);
    }

    public void startLoading(String loading)
    {
        // The mLoading guard stops a second overlay from being added; focus is turned off while it
        // shows.
        if (mLoading != true)
        {
            // add indicator view at screen center
            mLoading = true;
            mProgressView = new ProgressView(MainController.mContext);
            addView(mProgressView, new AbsoluteLayout.LayoutParams(Common.getWidth(), Common.getHeight(), 0, 0));

            setFocusable(false);
        }
    }

    public void stopLoading()
    {
        if (mLoading == true)
        {
            mLoading = false;
            // Removes the overlay and gives focus back; does nothing if no loading is in progress.
            removeView(mProgressView);
            setFocusable(true);
        }
    }

    public void clean()
    {
    }

    public void refreshView()
    {
    }

    public void onBackPressed()
    {
    }

    /**
     * Debug hook; WorldMapView and GameView override it to raise ACTION_DEBUG.
     */
    public void debug() {}

    public void showInfo(String text)
    {
        // Each showInfo overload builds a new InfoView tied to this view and sets isAddInfoView;
        // the three differ only in the arguments passed to initWith.
        mInfoView = new InfoView(MainController.mContext);
        mInfoView.initWith(text, Common.getText(R.string.INFOVIEW_TITLE), this);

        isAddInfoView = true;
    }

    public void showInfo(String text, boolean isFullScreen)
    {
        mInfoView = new InfoView(MainController.mContext);
        mInfoView.initWith(text, Common.getText(R.string.INFOVIEW_TITLE), new CGPoint(-1, -1), isFullScreen, this,false);

        isAddInfoView = true;
    }

    public void showInfo(String text, boolean isFullScreen,boolean canGme)
    {
        mInfoView = new InfoView(MainController.mContext);
        mInfoView.initWith(text, Common.getText(R.string.INFOVIEW_TITLE), new CGPoint(-1, -1), isFullScreen, this,canGme);

        isAddInfoView = true;
    }
}

/*
 * Runs the game's main loop on its own thread and switches between stages. The constructor sets up
 * the activity window, builds an AbsoluteLayout that holds a GLView, enters the logo stage and
 * starts the loop. Each frame, logic hands the top view's Action to the current stage, which
 * either names a new stage or keeps the current one. View adds, removals, refreshes, confirm
 * dialogs and purchase rewards are sent as messages to mViewHandler, which applies them on the
 * looper of the thread that built the controller. The loop also waits on this object until
 * notifyMe is called, and as the IAPDelegate it turns purchase callbacks into rewards.
 */
package com.lantenor.main;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;

import com.lantenor.Data.Item.Item;
import com.lantenor.Data.Item.ItemObjMgr;
import com.lantenor.Data.PandoraBoxMgr;
import com.lantenor.Data.Record.GameRecordMgr;
import com.lantenor.Data.UnlockDataMgr;
import com.lantenor.Data.World;
import com.lantenor.Delegate.IAPDelegate;
import com.lantenor.IAP.IAPMgr;
import com.lantenor.Stage.ChallengeStage;
import com.lantenor.Stage.CompleteChapterStage;
import com.lantenor.Stage.DebugStage;
import com.lantenor.Stage.EquipStage;
import com.lantenor.Stage.GameStage;
import com.lantenor.Stage.GotoChapterStage;
import com.lantenor.Stage.KrLogo1Stage;
import com.lantenor.Stage.KrLogo2Stage;
import com.lantenor.Stage.LoadingStage;
import com.lantenor.Stage.LogoStage;
import com.lantenor.Stage.OpenChestTestStage;
import com.lantenor.Stage.SelectPlayerStage;
import com.lantenor.Stage.ShopStage;
import com.lantenor.Stage.SubWorldMapStage;
import com.lantenor.Stage.TestStage;
import com.lantenor.Stage.TitleStage;
import com.lantenor.Stage.WorldMapStage;
import com.lantenor.Utility.AdmobMgr;
import com.lantenor.Utility.Common;
import com.lantenor.Utility.Device;
import com.lantenor.Utility.LanguageMgr;
import com.lantenor.Utility.MusicMgr;
import com.lantenor.Utility.Setup;
import com.lantenor.Utility.SoundMgr;
import com.lantenor.Utility.Utility;
import com.lantenor.heroes.MainActivity;
import com.lantenor.heroes.R;
import com.lantenor.sdk.MailChimp;
import com.lantenor.view.ConfirmView;
import com.lantenor.view.SelectPlayerView;
import com.lantenor.view.ShopView;

import java.util.EnumSet;

/**
 * Acts as both the loop body passed to the thread in start and the purchase delegate registered
 * with IAPMgr.
 */
public class MainController implements Runnable, IAPDelegate
{
    public static final int FPS = 60;
    /**
     * Integer division, so the frame budget is 16 ms rather than 16.67.
     */
    public static final long SLEEP_TIME = 1000 / FPS;
    /**
     * These statics are written by the loop thread on every frame; mCount counts the calls to
     * logic.
     */
    public static int mRealTimeFPS = 0;
    public static float mTimeDelta = 0;
    public static int mCount = 0;
    /**
     * Set before the activity null check, so it refers to this object even when construction stops
     * early.
     */
    public static MainController instance = null;
    /**
     * Preference key under which mHasOpenApp is stored as the text "true" or "false".
     */
    public static final String key = "HAS_OPEN_ALL";
    public static boolean mHasOpenApp = false;
    public static boolean isMarketShow = false;

    public static Activity mActivity;
    public static Context mContext;
    public static Resources mRes;
    public static GLView mGLView;
    public long mLastTime;
    public Thread mMainThread;

    /**
     * Captures the looper of the constructing thread. Instance initializers run in textual order,
     * so this is set before mViewHandler is built with it, and every posted message runs on that
     * thread.
     */
    Looper looper = Looper.myLooper();
    public Stage mCurrentStage = null;

    public AbsoluteLayout mMainView;                // main view

    private final int FIX_KINDLE_FIRE_BOTTOM_BAR_HEIGHT = 20;
    private final int FIX_GALAXY_TAB_BOTTOM_BAR_HEIGHT = 48;

    public boolean mIsRunning = true;
    /**
     * True only while logic is blocked in this.wait(); notifyMe reads it under the same monitor.
     */
    boolean mIsWaiting = false;

    /**
     * Lower bound applied by sleep, so every frame pauses at least 10 ms.
     */
    public static final long MIN_SLEEP_TIME = 10;

    public MainController(Activity activity)
    {
        // init controller
        instance = this;

        // check activity
        if (activity == null)
        {
            // Returns with the static activity fields unchanged, no view built and no loop thread
            // started.
            Utility.error("BUG: init MainController, activity is null");
            return;
        }

        // save activity,
        mActivity = activity;
        mContext = activity;
        mRes = activity.getResources();
        // Reads the activity's shared preferences, so it must come after mActivity is assigned.
        loadHasOpenApp();

        // setup activity
        mActivity.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // The no-title feature requested just above has to be in place before setContentView
        // below; Android rejects requestFeature once content has been added.
        mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // set no lock
        mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Runs before any view is added; addView sizes full-screen views from Device.mScreenWidth
        // and Device.mScreenHeight.
        Device.setDeviceWH();

        // set app version
        Setup.setVersion();

        // init in app pay
        IAPMgr.getIntance().startInitGameLogPay();
        // Registers this controller so purchase results come back through purchaseProductOK and
        // purchaseCoinsOK.
        IAPMgr.getIntance().mDelegate = this;

        // language
        LanguageMgr.setDefaultLanguage(mContext);

        // main view
        mActivity.setTitle(Common.getText(R.string.app_name));
        mActivity.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        // mainview
        mMainView = new AbsoluteLayout(mContext);
        // The main view is the activity's whole content; every stage view is later added to it
        // above the GLView.
        mActivity.setContentView(mMainView);

        // gl view
        mGLView = new GLView(mContext);
        // The GLView is the first child. The logo stage is entered right after this and before
        // start, so the loop begins with a stage already set.
        mMainView.addView(mGLView);

        // set current stage
        changeStage(Stage.StageID.STAGE_LOGO);

        // start main controller
        start();
    }

    /**
     * Each call starts a new thread that runs run() with this object as its Runnable.
     */
    public void start()
    {
        mIsRunning = true;
        new Thread(this).start();
    }

    /**
     * Clearing mIsRunning makes the while loop in run exit after the frame in progress.
     */
    public void stop()
    {
        mIsRunning = false;
        Thread thread = new Thread(this);
        thread.stop();
    }

    /**
     * Wakes the loop thread blocked in logic. Because logic sets mIsWaiting and calls wait inside
     * the same monitor, this method can only get in once wait has released it, so the signal
     * cannot fall between the flag and the wait.
     */
    public synchronized void notifyMe()
    {
        if (mIsWaiting == true)
        {
            notify();
        }
    }

    @Override
    public void run()
    {
        // Looper.prepare gives this thread a looper; Looper.loop further down is reached only
        // after mIsRunning turns false.
        try
        {
            // create looper for current thread
            Looper.prepare();

            // main loop
            while (mIsRunning)
            {
                // get time now
                long time = System.currentTimeMillis();

                // update /render frame
                mTimeDelta = (time - mLastTime) * 0.001f;   // second
                // Frame rate is the inverse of the delta: a 16 ms gap gives 0.016 s and 62 FPS. On
                // the first frame mLastTime is still 0, so the delta is the whole epoch time in
                // seconds and the FPS truncates to 0.
                mRealTimeFPS = (int)(1 / mTimeDelta);
                mLastTime = time;

                // logic
                logic(mTimeDelta);

                // sleep
                time = System.currentTimeMillis();
                // mLastTime was set just before logic, so this measures how long logic took.
                long logicTime = time - mLastTime;
                // Example with SLEEP_TIME 16: logic taking 5 ms sleeps 11 ms; logic taking 20 ms
                // gives 4, which sleep then raises to MIN_SLEEP_TIME, 10 ms.
                long sleepTime = Math.abs(SLEEP_TIME - logicTime);
                sleep(sleepTime);
            }

            // Runs only once the while loop has ended.
            Looper.loop();
        }
        catch (Exception ex)
        {
            // Any exception from the loop is caught here, which ends this thread's frames; it is
            // only logged.
            Utility.error("run() ex=" + ex.toString());
            Utility.error("run() ex=" + ex.getMessage());
            ex.printStackTrace();
        }
    }

    /**
     * Clamps the requested time up to MIN_SLEEP_TIME before sleeping; an interrupt is logged and
     * the method returns early.
     */
    public static void sleep(long time)
    {
        try
        {
            if (time < MIN_SLEEP_TIME)
            {
                time = MIN_SLEEP_TIME;
            }
            Thread.sleep(time);
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * One frame: routes the top view's pending action to the current stage, then either switches
     * stage or refreshes the view and waits for the render signal.
     */
    public void logic(float dt)
    {
        // count
        mCount += 1;

        // current stage must NOT be NULL
        if (mCurrentStage == null)
        {
            Utility.error("BUG: main logic, currentStage is null");
            return;
        }

        // mainView
        if (mMainView == null)
        {
            Utility.error("BUG: main logic, mainView is null");
            return;
        }

        // action from view(the top view)
        int count = mMainView.getChildCount();
        // With no child views the frame is skipped entirely: no stage update and no render wait.
        if (count <= 0)
        {
            return;
        }

        int index = count - 1;
        if (index < 0)
        {
            Utility.error("BUG: main logic, index out of bound, count = " + count);
            return;
        }

        // The last child added is the top view; only its Action is read, so input on views below
        // it is ignored this frame.
        View topView = mMainView.getChildAt(index);
        if ((topView == null) || !(topView instanceof UIView))
        {
            Utility.error("BUG: main logic, topView is null or not a UIView");
            return;
        }

        // update current stage(stage.view)
        Action action = ((UIView) topView).mAction;
        // The stage returns STAGE_NONE or null to stay, or the ID of the stage to switch to.
        Stage.StageID newStageID = mCurrentStage.update(action, dt);
        // Reset right after the update so the same action is not handled again next frame.
        action.reset();

        // change stage
        if ((newStageID != Stage.StageID.STAGE_NONE) && (newStageID != null))
        {
            // change stage
            changeStage(newStageID);
        }
        else
        {
            // still in same stage
            refreshView();

            // gl sync
            if (mGLView != null && mGLView.mListener != null)
            {
                // Only when the current view is a GLViewListener: render is requested, then this
                // thread blocks until notifyMe is called, so the next frame does not start before
                // that signal.
                synchronized (this)
                {
                    try
                    {
                        mIsWaiting = true;
                        mGLView.requestRender();
                        this.wait();
                        mIsWaiting = false;
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Tears down the current stage, then builds, initialises and shows the one for newStageID. The
     * GL listener is cleared first so the GLView no longer points at the old view while it is
     * removed and cleaned.
     */
    public void changeStage(Stage.StageID newStageID)
    {
        // clean up the stage
        if (mCurrentStage != null)
        {
            // stop gl view
            mGLView.setListener(null);

            // remove stage.view from main view
            mCurrentStage.removeFromMainView();

            // clean up stage.view
            mCurrentStage.clean();

            // clean up stage
            mCurrentStage = null;
        }

        // new stage
        Stage newStage = null;
        // Each ID maps to a freshly constructed stage, so no stage state carries over between
        // visits.
        switch (newStageID)
        {
            case STAGE_TITLE:
                newStage = new TitleStage();
                break;
            case STAGE_GAME:
                newStage = new GameStage();
                break;
            case STAGE_EQUIP:
                newStage = new EquipStage();
                break;
            case STAGE_SHOP:
                newStage = new ShopStage();
                break;
            case STAGE_TEST:
                newStage = new TestStage();
                break;
            case STAGE_LOGO:
                newStage = new LogoStage();
                break;
            case STAGE_LOADING:
                newStage = new LoadingStage();
                break;

            case STAGE_WORLD_MAP:
                newStage = new WorldMapStage();
                break;

            case STAGE_SUB_WORLD_MAP:
                newStage = new SubWorldMapStage();
                break;

            case STAGE_DEBUG:
                newStage = new DebugStage();
                break;

            case STAGE_GOTO_CHAPTER:
                newStage = new GotoChapterStage();
                break;

            case STAGE_COMPLETE_CHAPTER:
                newStage = new CompleteChapterStage();
                break;

            case STAGE_OPENCHEST:
                newStage = new OpenChestTestStage();
                break;

            case STAGE_SELECTPLAYER:
                newStage = new SelectPlayerStage();
                break;

            case STAGE_CHALLENGE:
                newStage = new ChallengeStage();
                break;

            // for krui
            case STAGE_KR_LOGO1:
                newStage = new KrLogo1Stage();
                break;

            case STAGE_KR_LOGO2:
                newStage = new KrLogo2Stage();
                break;

            default:
                break;
        }
        // The ID is stored before init; onStop later reads it to decide whether to save.
        newStage.mStageID = newStageID;

        // change to new stage
        mCurrentStage = newStage;
        // mCurrentStage already refers to the new stage while init and addToMainView run.
        newStage.init();

        // add new stage.view to main view
        newStage.addToMainView();

        // change gl view to new stage view(if the view need it)
        if (newStage.mView instanceof GLViewListener)
        {
            // Views that are not GLViewListeners leave the listener null, which also turns off the
            // render wait in logic.
            mGLView.setListener((GLViewListener) newStage.mView);
        }
    }


    // add in app purchase confirm dialog to currentStage.mView
    public void addIAPConfirmDialog(ConfirmView cv)
    {
        // mainView
        if (mMainView == null)
        {
            Utility.error("Bug: add to main View, mainView is null");
        }
        else if (cv == null)
        {
            Utility.error("Bug: add to main View, confirmView is null");
        }
        else
        {
            // add right now at main UI
            Message msg = new Message();
            // Message code 5: the handler adds the dialog as a child of the current stage's view,
            // not of the main view.
            msg.arg1 = 5;
            msg.obj = cv;
            mViewHandler.sendMessage(msg);
        }
    }

    // add view, make it FULL SCREEN
    public void addView(UIView view)
    {
        // Full-screen rectangle from the device size, placed at 0,0.
        AbsoluteLayout.LayoutParams rect =
                new AbsoluteLayout.LayoutParams(Device.mScreenWidth, Device.mScreenHeight, 0, 0);

        addView(view, rect);
    }

    public void addView(UIView view, AbsoluteLayout.LayoutParams rect)
    {
        // mainView
        if (mMainView == null)
        {
            Utility.error("Bug: add to main View, mainView is null");
        }
        else if (view == null)
        {
            Utility.error("Bug: add to main View, view is null");
        }
        else
        {
            // add view in UI thread.!!!
            Message msg = new Message();
            // Message code 1: the handler adds the view to the main view on the handler's thread.
            msg.arg1 = 1;
            msg.obj = view;
            mViewHandler.sendMessage(msg);
        }
    }

    // remove view
    public void removeView(UIView view)
    {
        if (view != null)
        {
            // remove view in UI thread.!!!
            Message msg = new Message();
            // Message code 2: the handler calls the view's clean and removeAllViews before
            // detaching it.
            msg.arg1 = 2;
            msg.obj = view;
            mViewHandler.sendMessage(msg);
        }
    }

    // ui data sync(thread)
    public void refreshView()
    {
        // refresh view in UI thread. !!!
        Message msg = new Message();
        // Message code 3: carries the stage view current at the time of posting, which the handler
        // then asks to refresh.
        msg.arg1 = 3;
        msg.obj = mCurrentStage.mView;
        mViewHandler.sendMessage(msg);
    }

    public void onStop()
    {
        // save when exit game; on the title and the start screens no slot is being played
        Stage stage = mCurrentStage;
        // Saves unless the stage is a logo, loading or title stage; a null stage skips saving as
        // well.
        if (stage != null && !EnumSet.of(Stage.StageID.STAGE_LOGO, Stage.StageID.STAGE_KR_LOGO1, Stage.StageID.STAGE_KR_LOGO2,
                Stage.StageID.STAGE_LOADING, Stage.StageID.STAGE_TITLE).contains(stage.mStageID))
        {
            GameRecordMgr.getInstance().saveGame();
        }
    }

    public void onRestart()
    {
        // Restarts music when the activity comes back after onStop.
        MusicMgr.getInstance().playMusic();
    }

    public void onPause()
    {
        // pause music
        MusicMgr.getInstance().pauseMusic();

        // pause game
        if (!World.getWORLD().isGamePause())
        {
            // PAUSE_STATE_EXIT marks a pause caused by leaving the app; a game the player had
            // already paused keeps its own state.
            World.getWORLD().pauseGame(World.PAUSE_STATE.PAUSE_STATE_EXIT);
        }
    }

    // resume app
    public void resumeApp()
    {
        // Only a pause made by onPause is undone here, so a pause chosen by the player stays in
        // place when the app returns.
        if (World.getWORLD().mPauseState == World.PAUSE_STATE.PAUSE_STATE_EXIT)
        {
            World.getWORLD().resumeGame();
        }
        MusicMgr.getInstance().playMusic();
    }

    public void backPressed()
    {
        if(mCurrentStage != null)
        {
            if(mCurrentStage.mView != null)
            {
                // Back presses go to the current stage's view; with no stage or no view they are
                // ignored.
                mCurrentStage.mView.onBackPressed();
            }
        }
    }

    /* <IAPDelegate> */
    @Override
    public void purchaseProductOK(String productID)
    {
        if (productID == null)
        {
            // A null ID is only logged; the message is still sent, and the handler drops it
            // because it skips messages whose obj is null.
            Utility.error("purchaseProductOK  productID is null");
        }

        // handler : get reward
        Message msg = new Message();
        msg.arg1 = 4;
        msg.obj = productID;
        // Message code 4: the reward is granted later on the handler's thread, through
        // handlePurchaseOK.
        mViewHandler.sendMessage(msg);
    }

    @Override
    public void purchaseCoinsOK(int coins)
    {
        // Unlike product purchases, coins are added directly on the calling thread, with no
        // handler step.
        World.getWORLD().mMoney += coins;
    }
    /* </IAPDelegate> */

    public void handlePurchaseOK(String productID)
    {
        // check params
        if (productID == null)
        {
            Utility.error("purchaseProductOK  productID is null");
        }
        // The paid flag is set and saved for any product ID, before the ID is matched.
        AdmobMgr.mHasPay = true;

        // save pay state
        AdmobMgr.saveHasPay();

        // purchase 5000 coins OK
        if (productID.equals("hw_5000coins"))
        {
            // play sound
            SoundMgr.getInstance().playSoundWith(1002);

            // get reward
            Utility.debug("purchase product 5000coins OK");
            // Every coin pack follows the same steps: sound 1002, add the pack's amount to mMoney,
            // update ItemObjMgr with the last frame's delta, set PAID, run the MailChimp token
            // task, then save.
            World.getWORLD().mMoney += 5000;

            // update
            float dt = mTimeDelta;
            ItemObjMgr.getInstance().update(dt);

            MainActivity.getActivity().PAID = true;
            MailChimp.runGetTokenTask(MainActivity.getActivity().mGooglePlayServices.getGoogleApiClient());

            // save game
            GameRecordMgr.getInstance().saveGame();
        }

        // purchase 12000 coins OK
        else if (productID.equals("hw_12000coins"))
        {
            // play sound
            SoundMgr.getInstance().playSoundWith(1002);

            // get reward
            World.getWORLD().mMoney += 12000;

            // update
            float dt = mTimeDelta;
            ItemObjMgr.getInstance().update(dt);

            MainActivity.getActivity().PAID = true;
            MailChimp.runGetTokenTask(MainActivity.getActivity().mGooglePlayServices.getGoogleApiClient());

            // save game
            GameRecordMgr.getInstance().saveGame();
        }

        // purchase 40000 coins OK
        else if (productID.equals("hw_40000coins"))
        {
            // play sound
            SoundMgr.getInstance().playSoundWith(1002);

            // get reward
            World.getWORLD().mMoney += 40000;

            // update
            float dt = mTimeDelta;
            ItemObjMgr.getInstance().update(dt);

            MainActivity.getActivity().PAID = true;
            MailChimp.runGetTokenTask(MainActivity.getActivity().mGooglePlayServices.getGoogleApiClient());

            // save game
            GameRecordMgr.getInstance().saveGame();
        }

        // purchase 300000 coins OK
        else if (productID.equals("hw_300000coins"))
        {
            // play sound
            SoundMgr.getInstance().playSoundWith(1002);

            // get reward
            World.getWORLD().mMoney += 300000;

            // update
            float dt = mTimeDelta;
            ItemObjMgr.getInstance().update(dt);

            MainActivity.getActivity().PAID = true;
            MailChimp.runGetTokenTask(MainActivity.getActivity().mGooglePlayServices.getGoogleApiClient());

            // save game
            GameRecordMgr.getInstance().saveGame();
        }

        // purchase pandora box 1/2/3/4 OK
        else if (productID.equals("hw_pandora1") ||
                productID.equals("hw_pandora2") ||
                productID.equals("hw_pandora3") ||
                productID.equals("hw_pandora4"))
        {
            // get reward
            Utility.debug(String.format("Get %s rewards", productID));
            // Each box sets its own record flag to 1 and picks item ID 20001 to 20004; box 3, for
            // example, gives 20003.
            int itemID = 0;
            if (productID.equals("hw_pandora1"))
            {
                GameRecordMgr.getInstance().getCurRecord().mRecordFlag.mHasOpenPandoraBox1 = 1;
                itemID = 20001;
            }
            else if (productID.equals("hw_pandora2"))
            {
                GameRecordMgr.getInstance().getCurRecord().mRecordFlag.mHasOpenPandoraBox2 = 1;
                itemID = 20002;
            }
            else if (productID.equals("hw_pandora3"))
            {
                GameRecordMgr.getInstance().getCurRecord().mRecordFlag.mHasOpenPandoraBox3 = 1;
                itemID = 20003;
            }
            else if (productID.equals("hw_pandora4"))
            {
                GameRecordMgr.getInstance().getCurRecord().mRecordFlag.mHasOpenPandoraBox4 = 1;
                itemID = 20004;
            }

            Item item1 = null;
            // Each non-null player receives one item for that ID, chosen by the player's job and
            // added to the shared bag.
            if(World.getWORLD().mPlayer1 != null)
            {
                item1 = PandoraBoxMgr.getInstance().getItemByJob(World.getWORLD().mPlayer1.mJob, itemID);
                World.getWORLD().mBag.addItem(item1);
            }

            Item item2 = null;
            if(World.getWORLD().mPlayer2 != null)
            {
                item2 = PandoraBoxMgr.getInstance().getItemByJob(World.getWORLD().mPlayer2.mJob, itemID);
                World.getWORLD().mBag.addItem(item2);
            }

            Item item3 = null;
            if(World.getWORLD().mPlayer3 != null)
            {
                item3 = PandoraBoxMgr.getInstance().getItemByJob(World.getWORLD().mPlayer3.mJob, itemID);
                World.getWORLD().mBag.addItem(item3);
            }


            // play sound
            SoundMgr.getInstance().playSoundWith(1000);

            ShopView sv = null;
            UIView curView = mCurrentStage.mView;
            // If the shop is showing, its bag is refreshed and the Pandora button and animation
            // are hidden.
            if (curView instanceof ShopView)
            {
                sv = (ShopView)curView;
                sv.refreshBagItem();
                sv.mPandoraButton.setVisibility(View.INVISIBLE);
                sv.mPandoraBoxAni.setVisibility(View.INVISIBLE);

            }

            // show info
            String item = String.format("\n%s\n%s\n%s\n",item1.mName,item2.mName,item3.mName);
            // The three item names are each put on their own line and dropped into the
            // OPEN_CHEST_GET_ITEM text, which is shown full screen on the current view.
            String info = String.format(Common.getText(R.string.OPEN_CHEST_GET_ITEM), item);
            curView.showInfo(info, true);

            MainActivity.getActivity().PAID = true;
            MailChimp.runGetTokenTask(MainActivity.getActivity().mGooglePlayServices.getGoogleApiClient());

            // save game
            GameRecordMgr.getInstance().saveGame();
        }


        // purchase unlock PACK 1 OK
        if (productID.equals("hw_unlock1_new"))
        {
            // The unlock packs are checked with separate ifs after the chain above: pack 1 unlocks
            // 3, pack 2 unlocks 4, pack 3 unlocks 5. These branches play no sound and do not call
            // saveGame here.
            UnlockDataMgr.getInstance().unlock(3);

            MainActivity.getActivity().PAID = true;
            MailChimp.runGetTokenTask(MainActivity.getActivity().mGooglePlayServices.getGoogleApiClient());

            // current view
            UIView curView = mCurrentStage.mView;

            // refresh selectPlayerView
            if (curView instanceof SelectPlayerView)
            {
                ((SelectPlayerView)curView).refreshUnlockUI(3);
            }
        }

        // purchase unlock PACK 2 OK
        if (productID.equals("hw_unlock2_new"))
        {
            UnlockDataMgr.getInstance().unlock(4);

            MainActivity.getActivity().PAID = true;
            MailChimp.runGetTokenTask(MainActivity.getActivity().mGooglePlayServices.getGoogleApiClient());

            // current view
            UIView curView = mCurrentStage.mView;

            // refresh selectPlayerView
            if (curView instanceof SelectPlayerView)
            {
                ((SelectPlayerView)curView).refreshUnlockUI(4);
            }
        }

        // purchase unlock PACK 3 OK
        if (productID.equals("hw_unlock3_new"))
        {
            UnlockDataMgr.getInstance().unlock(5);

            MainActivity.getActivity().PAID = true;
            MailChimp.runGetTokenTask(MainActivity.getActivity().mGooglePlayServices.getGoogleApiClient());

            UIView curView = mCurrentStage.mView;
            // refresh selectPlayerView
            if (curView instanceof SelectPlayerView)
            {
                ((SelectPlayerView)curView).refreshUnlockUI(5);
            }
        }

        // current view
        if (mCurrentStage != null)
        {
            UIView curView = mCurrentStage.mView;
        }

    }


    //////////////////////////////////////////////////
    // main view handler
    public Handler mViewHandler = new Handler(looper)
    {
        @Override
        public void handleMessage(Message msg)
        {
            // Dispatches on arg1: 1 add, 2 remove, 3 refresh, 4 purchase reward, 5 confirm dialog.
            // Messages with a null obj, and unknown codes, are ignored.
            if (msg != null && msg.obj != null)
            {
                // add view
                if (msg.arg1 == 1)
                {
                    UIView view = (UIView) msg.obj;
                    if (view != null)
                    {
                        // add view
                        mMainView.addView(view);
                    }
                    else
                    {
                        Utility.error("handleMessage, view is null");
                    }
                }

                // remove view
                else if (msg.arg1 == 2)
                {
                    UIView view = (UIView) msg.obj;
                    if (view != null)
                    {
                        // clean
                        view.clean();
                        view.removeAllViews();

                        // remove view
                        mMainView.removeView(view);
                    }
                    else
                    {
                        Utility.error("handleMessage, view is null");
                    }
                }

                // refresh
                else if (msg.arg1 == 3)
                {
                    UIView view = (UIView) msg.obj;
                    if (view != null)
                    {
                        // refresh
                        view.refreshView();
                    }
                    else
                    {
                        Utility.error("handleMessage, view is null");
                    }
                }

                // purchase finished
                else if (msg.arg1 == 4)
                {
                    String productID = (String) msg.obj;
                    if (productID != null)
                    {
                        // debug
                        Utility.debug("get product : productID = " + productID);
                        // Handled on the handler's thread, so the reward work runs in order with
                        // the other view messages.
                        handlePurchaseOK(productID);
                    }
                    else
                    {
                        Utility.error("handleMessage, productID is null");
                    }
                }

                // add confirm view
                else if (msg.arg1 == 5)
                {
                    ConfirmView cv = (ConfirmView) msg.obj;
                    if (cv != null)
                    {
                        // Without a stage view, the dialog is dropped after logging.
                        if(mCurrentStage.mView == null)
                        {
                            Utility.error("handleMessage, mCurrentStage.mView is null");
                            return;
                        }

                        // add confirm view to current view
                        mCurrentStage.mView.addView(cv);
                    }
                    else
                    {
                        Utility.error("handleMessage, confirmView is null");
                    }
                }
            }
        }
    };


    /**
     * Any stored value other than "true", including a missing key, reads as false.
     */
    public void loadHasOpenApp()
    {
        // read data from SharePerferences
        SharedPreferences preferences = mActivity.getSharedPreferences("com.lantenor.hero", Context.MODE_PRIVATE);
        String value = preferences.getString(key, "false");

        if ("true".equals(value))
        {
            mHasOpenApp = true;
        }
        else
        {
            mHasOpenApp = false;
        }
    }

    public void saveHasOpenApp()
    {
        // get shared preference
        SharedPreferences userInfo = mActivity.getSharedPreferences("com.lantenor.hero", Context.MODE_PRIVATE);
        // String.format with %b writes "true" or "false", matching what loadHasOpenApp expects;
        // commit writes synchronously.
        SharedPreferences.Editor editor = userInfo.edit();

        // data
        String value = String.format("%b", mHasOpenApp);

        editor.putString(key, value);

        // save
        editor.commit();
    }
}

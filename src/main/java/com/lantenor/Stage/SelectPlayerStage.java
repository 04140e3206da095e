package com.lantenor.Stage;

import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Data.GameObj.Model.Icon;
import com.lantenor.Data.GameObj.Model.Model;
import com.lantenor.Data.Record.GameRecordMgr;
import com.lantenor.Data.UnlockDataMgr;
import com.lantenor.Data.World;
import com.lantenor.Delegate.HintInfoViewDelegate;
import com.lantenor.Utility.Common;
import com.lantenor.Utility.Device;
import com.lantenor.Utility.Utility;
import com.lantenor.heroes.R;
import com.lantenor.main.Action;
import com.lantenor.main.MainController;
import com.lantenor.main.Stage;
import com.lantenor.view.HintInfoView;
import com.lantenor.view.SelectPlayerView;

/**
 * Party selection after the tutorial. A first hint explains that touching a hero changes its job;
 * the view ignores job changes (mSelectGuide) until that hint is touched. Done is refused while a
 * hero has a locked job or the "coming soon" job 6; otherwise the tutorial ends and the world map
 * follows.
 */
public class SelectPlayerStage extends Stage implements HintInfoViewDelegate
{
	/**
	 * The placeholder job shown as "coming soon"; it has no sprite and cannot be played.
	 */
	public static final int JOB_COMING_SOON = 6;
	
	/**
	 * Added by the view on its next refresh once isToAddHint is set.
	 */
	public HintInfoView mHintInfoView;
	
	public SelectPlayerStage()
	{
		mStageID = StageID.STAGE_SELECTPLAYER;
	}

	@Override
	public void init()
	{
		mView = new SelectPlayerView(MainController.mContext);
		mView.mStage = this;
		
		// The guide's last words ("now choose your heroes") stay up over the first hero; touching
		// anywhere closes them and allows job changes.
		CGPoint pos = new CGPoint(SelectPlayerView.POSITION_PLAYER1.x, 100 * Device.mUIScale.y);
		mHintInfoView = new HintInfoView(MainController.mContext);
		mHintInfoView.initWithText1(Common.getText(R.string.GUIDE_INFO_4), pos, HintInfoView.HINT_DIR_LEFT_TOP, true);
		mHintInfoView.delegate = this;
		((SelectPlayerView)mView).isToAddHint = true;
	}

	@Override
	public void clean()
	{
		mHintInfoView = null;
	}

	@Override
	public StageID update(Action action, float timeDelta)
	{
		if (action == null || action.mID == Action.ActionID.ACTION_NONE)
		{
			return StageID.STAGE_NONE;
		}
		
		switch (action.mID)
		{
			case ACTION_DONE:
				return done();
			case ACTION_BACK_TO_TITLE:
				return StageID.STAGE_TITLE;
			case ACTION_IAP_BUY:
				// The view has already started the purchase of job mInt0. The unlock arrives through
				// MainController.handlePurchaseOK, which refreshes the view.
				Utility.debug(String.format("SelectPlayerStage: buy unlock for job %d", action.mInt0));
				return StageID.STAGE_NONE;
			default:
				return StageID.STAGE_NONE;
		}
	}
	
	StageID done()
	{
		World world = World.getWORLD();
		Model[] players = {world.mPlayer1, world.mPlayer2, world.mPlayer3};
		for (int i = 0; i < players.length; i++)
		{
			if (players[i].mJob == JOB_COMING_SOON)
			{
				mView.showInfo(Common.getText(R.string.Job_Info_string_6), true);
				return StageID.STAGE_NONE;
			}
			if (!UnlockDataMgr.getInstance().isJobUnlocked(players[i].mJob))
			{
				mView.showInfo(Common.getText(R.string.UNLOCK_JOB_HINT), true);
				return StageID.STAGE_NONE;
			}
		}
		
		// Each hero leaves the tutorial's training values behind: a new hero of the job and look
		// the view left it, with the job's base stats, auto move, starting weapon and full HP.
		for (int i = 0; i < players.length; i++)
		{
			Icon icon = players[i].mIcon;
			players[i].initNewPlayer(players[i].mID, players[i].mJob);
			players[i].mIcon = icon;
			players[i].updateNewPlayer();
		}
		
		// The tutorial is over: the world map opens with the story introduction.
		world.mShowStoryIntro = true;
		GameRecordMgr.getInstance().saveGame();
		
		return StageID.STAGE_WORLD_MAP;
	}
	
	/**
	 * Index of the rating advice the view shows (RATING_STRING_0 + n, selectPlayer/rating_n.png), or
	 * -1 to hide it while the first hint is up. It rates the party by how many different jobs it
	 * has: 0 for three, 1 for two, 2 for one job only.
	 */
	public int getRatingStringIndex()
	{
		if (((SelectPlayerView)mView).mSelectGuide)
		{
			return -1;
		}
		
		World world = World.getWORLD();
		int job1 = world.mPlayer1.mJob;
		int job2 = world.mPlayer2.mJob;
		int job3 = world.mPlayer3.mJob;
		
		int jobCount = 1;
		if (job2 != job1)
		{
			jobCount++;
		}
		if (job3 != job1 && job3 != job2)
		{
			jobCount++;
		}
		return 3 - jobCount;
	}
	
	void closeHint(HintInfoView hintInfoView)
	{
		mView.removeView(hintInfoView);
		((SelectPlayerView)mView).mSelectGuide = false;
	}

	@Override
	public void hintTouched(HintInfoView hintInfoView)
	{
		closeHint(hintInfoView);
	}

	@Override
	public void hintClose(HintInfoView hintInfoView)
	{
		closeHint(hintInfoView);
	}
}

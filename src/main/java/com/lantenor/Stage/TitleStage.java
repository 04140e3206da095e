/*
 * Drives the title screen, where the player signs in, picks a save slot or deletes one. init signs
 * in to Google, loads save data, builds the TitleView, plays the title music, shows an
 * interstitial ad after the first launch and may unlock jobs. update maps view actions to the next
 * stage, and handleAction turns a slot tag into loading or starting a game. GameRecordMgr's
 * current record index is shared state that handleAction and checkOneRecordComplete both set.
 */
package com.lantenor.Stage;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.chartboost.sdk.Chartboost;
import com.lantenor.Data.Record.GameRecordMgr;
import com.lantenor.Data.Record.Record;
import com.lantenor.Data.UnlockDataMgr;
import com.lantenor.Data.World;
import com.lantenor.Data.chapter.ChapterMgr;
import com.lantenor.Data.chapter.GameLevelMgr;
import com.lantenor.Graphics.OpenGL.TextureMgr;
import com.lantenor.Utility.GuideMgr;
import com.lantenor.Utility.MusicMgr;
import com.lantenor.Utility.Utility;
import com.lantenor.heroes.MainActivity;
import com.lantenor.main.Action;
import com.lantenor.main.Action.ActionID;
import com.lantenor.main.GoogleConnectActivity;
import com.lantenor.main.MainController;
import com.lantenor.main.Stage;
import com.lantenor.view.TitleView;
import com.lantenor.view.TitleView.TITLE_VIEW_TAG;

public class TitleStage extends Stage
{
	public TitleStage()
	{
		mStageID = StageID.STAGE_TITLE;
	}
	
	public void onLoadInterstitial(){
		String status = "Loading Interstitial";
		
		// The cache check only changes the log text; showInterstitial is called either way.
		if (Chartboost.hasInterstitial("Leaderboard")) {
    		status = "Loading Interstitial From Cache";
    	}
		Log.i("ChartBoost", status);
		
		Chartboost.showInterstitial("Leaderboard");
	}

	@Override
	public void init()
	{
		// The flag is read from the "FirstOpenFile" preferences; when the login flag getter
		// reports false, the connect activity starts only if Play services are available, and
		// otherwise the client connects directly.
		MainActivity.googleLoginFlag = MainActivity.getActivity().getSharedPreferences("FirstOpenFile", Activity.MODE_PRIVATE).getBoolean("googleLoginFlag", false);
		if(!MainActivity.getGoogleLoginFlag())
		{	
			if(MainActivity.isGooglePlayServicesAvailable())
			{
				MainActivity.getActivity().startActivity(new Intent(MainActivity.getActivity(), GoogleConnectActivity.class));	
			}
		}	
		else
		{
			MainActivity.googleApiClientConnect();
		}
		
		SharedPreferences sharedPreferences;
		SharedPreferences.Editor editor;
		
		boolean nofirstOpen;
		
		// Record data must be loaded before the view is built and before setJobUnlockFlag inspects
		// the three records.
		GameRecordMgr.getInstance().loadRecordData(null);
		mView = new TitleView(MainController.mContext);
		((TitleView)mView).init();
		
		MusicMgr.getInstance().playMusic(0);
		
		sharedPreferences = MainActivity.getActivity().getSharedPreferences("FirstOpenFile", Activity.MODE_PRIVATE);
		// The value read here is from before the commit below, so the first launch stores true but
		// still sees false and shows no ad; later launches show the interstitial.
		nofirstOpen = sharedPreferences.getBoolean("nofirstOpen", false);
		if(!nofirstOpen)
		{
			editor = sharedPreferences.edit();
			editor.putBoolean("nofirstOpen", true);
			editor.commit();
		}
		
		if(nofirstOpen){
			onLoadInterstitial();
		}
		
		if(UnlockDataMgr.getInstance().needSetJobUnlockFlag()){
			setJobUnlockFlag();
		}
	}

	@Override
	public void clean()
	{
		TextureMgr.getInstance().releaseAll();
	}

	@Override
	public StageID update(Action action, float lastFrameTime)
	{
		StageID ret;
		
		if (action == null || action.mID == ActionID.ACTION_NONE)
		{
			ret = StageID.STAGE_NONE;
		}
		else if (action.mID == ActionID.ACTION_TO_TEST)
		{
			ret = StageID.STAGE_TEST;
		}
		
		else if (action.mID == ActionID.ACTION_TO_GAME)
		{
			ret = StageID.STAGE_GAME;
		}
		else if(action.mID == ActionID.ACTION_TO_WORLD_MAP)
		{
			ret = StageID.STAGE_WORLD_MAP;
		}
		else if (action.mID == ActionID.ACTION_COMMON)
		{
			// mObject0 must hold a TITLE_VIEW_TAG; any other type fails the cast, and a null tag
			// throws NullPointerException at handleAction's switch.
			ret = handleAction((TITLE_VIEW_TAG)action.mObject0);
		}
		else
		{
			ret = StageID.STAGE_NONE;
		}
		
		return ret;
	}
	
	public StageID handleAction(TITLE_VIEW_TAG tag)
	{
		StageID ret = StageID.STAGE_NONE;
		
		// Slot tags may change stage; delete tags and any other tag return STAGE_NONE.
		switch(tag)
		{
			case TAG_RECORD_1:
			case TAG_RECORD_2:		
			case TAG_RECORD_3:
			{
				GameRecordMgr mgr = GameRecordMgr.getInstance();
				int index = 0;
				Record record = mgr.mRecord1;
				if(tag == TITLE_VIEW_TAG.TAG_RECORD_2)
				{
					index = 1;
					record = mgr.mRecord2;
				}
				else if(tag == TITLE_VIEW_TAG.TAG_RECORD_3)
				{
					index = 2;
					record = mgr.mRecord3;
				}
				
				// The slot index is set and the world rebuilt before loading, so loadGame fills a
				// fresh world for the chosen slot.
				mgr.setRecordIndex(index);
				World world = World.getWORLD();
				world.cleanWorld();
				world.initWorld();
				world.startGameTime();
				
				// A saved slot that loads goes to the world map; a new slot or a failed load falls
				// through and starts a new game.
				if(!record.isNew())
				{
					boolean loadGameOk = GameRecordMgr.getInstance().loadGame();
					if(loadGameOk)
					{
						ret = StageID.STAGE_WORLD_MAP;
						break;
					}
				}
				// New records get the next ID, e.g. mMaxRecordCount 4 gives record ID 5, and the
				// guide is started for the new game.
				GameRecordMgr.getInstance().mMaxRecordCount++;
				record.mRecordID = GameRecordMgr.getInstance().mMaxRecordCount;
				Utility.debug(String.format("new record, recordID = %d", record.mRecordID));
				GuideMgr.getInstance().startGuide();
				ret = StageID.STAGE_GAME;

				break;
			}
			case TAG_DEL_RECORD_1:
			{
				// cleanOneRecord takes a zero-based slot while initButtonIdx is set one higher, so
				// deleting slot 0 sets 1.
				GameRecordMgr.getInstance().cleanOneRecord(0);
				((TitleView)mView).initButtonIdx = 1;
				break;
			}
			case TAG_DEL_RECORD_2:
			{
				GameRecordMgr.getInstance().cleanOneRecord(1);
				((TitleView)mView).initButtonIdx = 2;
				break;
			}
			case TAG_DEL_RECORD_3:
			{
				GameRecordMgr.getInstance().cleanOneRecord(2);
				((TitleView)mView).initButtonIdx = 3;
				break;
			}
			default:
			{
				break;
			}
		}
		
		return ret;
	}
	
	void setJobUnlockFlag()
	{
		// Stops at the first slot whose chapters are all complete, so the unlock runs at most once
		// per call.
		if(checkOneRecordComplete(0))
		{
			UnlockDataMgr.getInstance().unlockAfterAllChapterCompleted();
		}
		else if(checkOneRecordComplete(1))
		{
			UnlockDataMgr.getInstance().unlockAfterAllChapterCompleted();
		}
		else if(checkOneRecordComplete(2))
		{
			UnlockDataMgr.getInstance().unlockAfterAllChapterCompleted();
		}
	}
	
	boolean checkOneRecordComplete(int index)
		{
			GameRecordMgr mgr = GameRecordMgr.getInstance();
			Record record = null;
			if(index == 0)
			{
				record = mgr.mRecord1;
			}
			else if(index == 1)
			{
				record = mgr.mRecord2;
			}
			else if(index == 2)
			{
				record = mgr.mRecord3;
			}
			
			// Changes GameRecordMgr's current index as a side effect, leaving it at the last slot
			// checked; an index other than 0 to 2 leaves record null and isNew throws.
			mgr.setRecordIndex(index);
			boolean result = false;
			if(!record.isNew())
			{
				boolean loadGameOk = GameRecordMgr.getInstance().loadChapter(null);
				if(loadGameOk)
				{
					// Complete when the completed count reaches the game's total, e.g. 5 of 5
					// chapters gives true.
					result = ChapterMgr.getInstance().mCompletedChapter >= GameLevelMgr.getInstance().getTotalChapterCountInGame();
				}
			}
			return result;
		}
}

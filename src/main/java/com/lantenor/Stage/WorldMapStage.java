/*
 * Runs the world map screen between levels. init heals and revives all three players, autosaves,
 * clears the chest item list and starts the map music. update blocks every action while the view
 * has a selection open, checks that a chosen level is unlocked, and records a return stage before
 * switching to the debug or equip stage.
 */
package com.lantenor.Stage;

import com.lantenor.Data.Record.GameRecordMgr;
import com.lantenor.Data.World;
import com.lantenor.Data.chapter.GameLevelMgr;
import com.lantenor.Utility.MusicMgr;
import com.lantenor.main.Action;
import com.lantenor.main.Action.ActionID;
import com.lantenor.main.MainController;
import com.lantenor.main.Stage;
import com.lantenor.view.WorldMapView;

public class WorldMapStage extends Stage
{
	public WorldMapStage()
	{
		mStageID = StageID.STAGE_WORLD_MAP;
	}

	@Override
	public void init()
	{
		mView = new WorldMapView(MainController.mContext);
		
		World.getWORLD().autoReviveAllPlayer();
		World.getWORLD().mPlayer1.recover();
		World.getWORLD().mPlayer2.recover();
		World.getWORLD().mPlayer3.recover();
		
		// Saves after reviving and recovering, so the stored record holds the healed party; the
		// return value is ignored.
		GameRecordMgr.getInstance().saveGame();
		World.getWORLD().mChestItemList.clear();
		
		MusicMgr.getInstance().playMusic(1);
	}

	@Override
	public void clean()
	{		
	}

	@Override
	public StageID update(Action action, float lastFrameTime)
	{
		StageID ret = null;
		
		// An index other than -1 means a selection is open in the view, and every action is
		// ignored until it closes.
		if(((WorldMapView)mView).mSelectedIndex != -1)
		{
			ret = StageID.STAGE_NONE;
		}
		else
		{
			if (action == null || action.mID == ActionID.ACTION_NONE)
			{
				ret = StageID.STAGE_NONE;
			}
			else if (action.mID == ActionID.ACTION_TO_TITLE)
			{
				ret = StageID.STAGE_TITLE;
			}
			else if (action.mID == ActionID.ACTION_SUB_WORLD_MAP)
			{
				int level = action.mInt0;
				int completedLevelCount = GameLevelMgr.getInstance().getCompleteGameLevelCount();
				
				// Only levels up to one past the completed count can be entered, e.g. with 3
				// completed, level 4 is accepted and level 5 is refused.
				if (level > completedLevelCount + 1)
				{
					ret = StageID.STAGE_NONE;
				}
				else
				{
					GameLevelMgr.getInstance().mCurGameLevel = level;
					ret = StageID.STAGE_SUB_WORLD_MAP;
				}
			}
			else if (action.mID == ActionID.ACTION_DEBUG)
			{
				// The debug and equip stages are told to come back to the world map when they
				// finish.
				DebugStage.setReturnStage(StageID.STAGE_WORLD_MAP);
				ret = StageID.STAGE_DEBUG;
			}
			else if(action.mID == ActionID.ACTION_BAG)
			{
	            ret = StageID.STAGE_EQUIP;
	            EquipStage.setReturnStage(StageID.STAGE_WORLD_MAP);
			}
			else if (action.mID == ActionID.ACTION_CHALLENGE_BARRIER)
			{
				ret = StageID.STAGE_CHALLENGE;
			}
			else
			{
				ret = StageID.STAGE_NONE;
			}
		}
		
		return ret;
	}
}

package com.lantenor.Stage;

import com.lantenor.Data.Record.GameRecordMgr;
import com.lantenor.Data.World;
import com.lantenor.Data.chapter.ChapterMgr;
import com.lantenor.Data.chapter.GameLevelMgr;
import com.lantenor.Utility.MusicMgr;
import com.lantenor.main.Action;
import com.lantenor.main.Action.ActionID;
import com.lantenor.main.MainController;
import com.lantenor.main.Stage;
import com.lantenor.view.SubWorldMapView;

/**
 * The chapters of the current game level (GameLevelMgr.mCurGameLevel), each with its shop.
 */
public class SubWorldMapStage extends Stage
{
	public SubWorldMapStage()
	{
		mStageID = StageID.STAGE_SUB_WORLD_MAP;
	}

	@Override
	public void init()
	{
		mView = new SubWorldMapView(MainController.mContext, GameLevelMgr.getInstance().mCurGameLevel);
		
		// As on the world map: players come back revived and recovered, the save holds that state,
		// and the chest list is cleared after the save.
		World.getWORLD().autoReviveAllPlayer();
		World.getWORLD().mPlayer1.recover();
		World.getWORLD().mPlayer2.recover();
		World.getWORLD().mPlayer3.recover();
		
		GameRecordMgr.getInstance().saveGame();
		World.getWORLD().mChestItemList.clear();
		
		MusicMgr.getInstance().playMusic(1);
	}

	@Override
	public void clean()
	{
	}

	@Override
	public StageID update(Action action, float timeDelta)
	{
		// While the click animation of a chapter or shop runs, every action is ignored; the view
		// sends the chapter or shop action itself when it ends.
		if (((SubWorldMapView)mView).mSelectedIndex != -1)
		{
			return StageID.STAGE_NONE;
		}
		if (action == null || action.mID == ActionID.ACTION_NONE)
		{
			return StageID.STAGE_NONE;
		}
		
		StageID ret = StageID.STAGE_NONE;
		switch (action.mID)
		{
			case ACTION_TO_WORLD_MAP:
				ret = StageID.STAGE_WORLD_MAP;
				break;
			case ACTION_TO_TITLE:
				ret = StageID.STAGE_TITLE;
				break;
			case ACTION_GOTO_CHAPTER:
				// A chapter past the first uncompleted one is refused and the map stays.
				if (ChapterMgr.getInstance().changeChapter(action.mInt0))
				{
					World.getWORLD().mIsChallengeMode = false;
					ret = StageID.STAGE_GOTO_CHAPTER;
				}
				break;
			case ACTION_SHOP:
				ShopStage.setChapter(action.mInt0);
				ShopStage.setReturnStage(StageID.STAGE_SUB_WORLD_MAP);
				ret = StageID.STAGE_SHOP;
				break;
			case ACTION_BAG:
				EquipStage.setReturnStage(StageID.STAGE_SUB_WORLD_MAP);
				ret = StageID.STAGE_EQUIP;
				break;
			case ACTION_DEBUG:
				DebugStage.setReturnStage(StageID.STAGE_SUB_WORLD_MAP);
				ret = StageID.STAGE_DEBUG;
				break;
			default:
				break;
		}
		return ret;
	}
}

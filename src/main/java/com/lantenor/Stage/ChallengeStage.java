package com.lantenor.Stage;

import com.lantenor.Data.World;
import com.lantenor.main.Action;
import com.lantenor.main.Action.ActionID;
import com.lantenor.main.MainController;
import com.lantenor.main.Stage;
import com.lantenor.view.ChallengeView;

/**
 * The challenge grid. The view has already stored the chosen challenge in
 * ChallengeMgr.mSelectedChallengeChapter when it sends ACTION_GOTO_CHAPTER.
 */
public class ChallengeStage extends Stage
{
	public ChallengeStage()
	{
		mStageID = StageID.STAGE_CHALLENGE;
	}

	@Override
	public void init()
	{
		mView = new ChallengeView(MainController.mContext);
	}

	@Override
	public void clean()
	{
	}

	@Override
	public StageID update(Action action, float timeDelta)
	{
		if (action == null || action.mID == ActionID.ACTION_NONE)
		{
			return StageID.STAGE_NONE;
		}
		
		StageID ret = StageID.STAGE_NONE;
		switch (action.mID)
		{
			case ACTION_GOTO_CHAPTER:
			{
				// As for a replay: the party starts the challenge revived and recovered.
				World world = World.getWORLD();
				world.mIsChallengeMode = true;
				world.mIsChallengeFail = false;
				world.autoReviveAllPlayer();
				world.mPlayer1.recover();
				world.mPlayer2.recover();
				world.mPlayer3.recover();
				ret = StageID.STAGE_GOTO_CHAPTER;
				break;
			}
			case ACTION_TO_WORLD_MAP:
				// Coming here from a challenge's rank leaves the mode on; the world map is normal play.
				World.getWORLD().mIsChallengeMode = false;
				ret = StageID.STAGE_WORLD_MAP;
				break;
			case ACTION_BAG:
				EquipStage.setReturnStage(StageID.STAGE_CHALLENGE);
				ret = StageID.STAGE_EQUIP;
				break;
			default:
				break;
		}
		return ret;
	}
}

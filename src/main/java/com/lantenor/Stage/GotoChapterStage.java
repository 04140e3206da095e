package com.lantenor.Stage;

import com.lantenor.Data.World;
import com.lantenor.main.Action;
import com.lantenor.main.MainController;
import com.lantenor.main.Stage;
import com.lantenor.view.GotoChapterView;

/**
 * Builds the current sub-chapter (or challenge, by World.mIsChallengeMode) through World's four
 * init steps, one per frame, with the progress on the loading bar; then the battle starts.
 */
public class GotoChapterStage extends Stage
{
	public static final int STEP_COUNT = 4;
	
	int mStep;
	
	public GotoChapterStage()
	{
		mStageID = StageID.STAGE_GOTO_CHAPTER;
	}

	@Override
	public void init()
	{
		// The view picks its textures from the challenge flag, which the caller has already set.
		mView = new GotoChapterView(MainController.mContext);
		
		World world = World.getWORLD();
		// A failure of an earlier challenge must not end this one at once.
		world.mIsChallengeFail = false;
		// The last sub-chapter (map, monsters, objects) is released before the new one is built.
		world.cleanSubChapter();
		mStep = 0;
	}

	@Override
	public void clean()
	{
	}

	@Override
	public StageID update(Action action, float timeDelta)
	{
		// The frame after the last step shows the full bar, then the battle follows.
		if (mStep >= STEP_COUNT)
		{
			return StageID.STAGE_GAME;
		}
		
		World.getWORLD().initSubChapterByStep(mStep);
		mStep++;
		((GotoChapterView)mView).setProgress(mStep * 100 / STEP_COUNT);
		
		return StageID.STAGE_NONE;
	}
}

/*
 * Runs the start-up LoadingStage to fill the game tables and resets the world to a new game on
 * chapter 0. It then drives GotoChapterStage until it hands over to the battle stage. The shared
 * run helper feeds each stage null actions and a 16 ms step.
 */
package com.lantenor.stage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.lantenor.Data.World;
import com.lantenor.Data.chapter.ChapterMgr;
import com.lantenor.Data.chapter.GameLevelMgr;
import com.lantenor.Stage.GotoChapterStage;
import com.lantenor.Stage.LoadingStage;
import com.lantenor.main.Stage.StageID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GotoChapterStageTest
{
	@Before
	public void setUp()
	{
		GameTestEnv.setUp();
	}

	/**
	 * Returns the first stage other than STAGE_NONE that update names, or STAGE_NONE when
	 * maxFrames updates pass without one.
	 */
	static StageID run(com.lantenor.main.Stage stage, int maxFrames)
	{
		StageID next = StageID.STAGE_NONE;
		for (int i = 0; i < maxFrames && next == StageID.STAGE_NONE; i++)
		{
			next = stage.update(null, 0.016f);
		}
		return next;
	}

	@Test
	public void buildsTheFirstChapterThenTheBattleStarts()
	{
		// start-up loading, then a new game as the title starts one
		LoadingStage loading = new LoadingStage();
		GameTestEnv.setCurrentStage(loading);
		loading.init();
		assertEquals(StageID.STAGE_TITLE, run(loading, LoadingStage.STEP_COUNT + 1));
		World world = World.getWORLD();
		world.cleanWorld();
		world.initWorld();
		GameLevelMgr.getInstance().mCurGameLevel = 1;
		ChapterMgr.getInstance().changeChapter(0);
		// Set true so the assertion at the end shows GotoChapterStage clearing it.
		world.mIsChallengeFail = true;

		GotoChapterStage stage = new GotoChapterStage();
		GameTestEnv.setCurrentStage(stage);
		stage.init();

		// Allows one frame beyond STEP_COUNT before giving up.
		assertEquals(StageID.STAGE_GAME, run(stage, GotoChapterStage.STEP_COUNT + 1));
		assertFalse(world.mIsChallengeFail);
	}
}

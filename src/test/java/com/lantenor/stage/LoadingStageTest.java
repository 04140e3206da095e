/*
 * Drives LoadingStage with null actions until it names a next stage, expecting the title once its
 * steps are done and the chapter table has been filled.
 */
package com.lantenor.stage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lantenor.Data.chapter.ChapterMgr;
import com.lantenor.Stage.LoadingStage;
import com.lantenor.main.Stage.StageID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadingStageTest
{
	@Before
	public void setUp()
	{
		GameTestEnv.setUp();
	}

	@Test
	public void loadsTheTablesStepByStepThenTheTitle()
	{
		LoadingStage stage = new LoadingStage();
		GameTestEnv.setCurrentStage(stage);
		stage.init();

		StageID next = StageID.STAGE_NONE;
		// At most STEP_COUNT + 1 updates; the loop stops at the first one that names a stage.
		for (int i = 0; i <= LoadingStage.STEP_COUNT && next == StageID.STAGE_NONE; i++)
		{
			next = stage.update(null, 0.016f);
		}

		assertEquals(StageID.STAGE_TITLE, next);
		assertTrue(ChapterMgr.getInstance().mChapterCount > 0);
	}
}

/*
 * Sets three chapters with one completed. A goto-chapter action for a chapter past the completed
 * count must be refused. One for the next open chapter must select it, leave challenge mode and go
 * to the goto-chapter stage.
 */
package com.lantenor.stage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.lantenor.Data.World;
import com.lantenor.Data.chapter.ChapterMgr;
import com.lantenor.Stage.SubWorldMapStage;
import com.lantenor.main.Action;
import com.lantenor.main.MainController;
import com.lantenor.main.Stage.StageID;
import com.lantenor.view.SubWorldMapView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SubWorldMapStageTest
{
	@Before
	public void setUp()
	{
		GameTestEnv.setUp();
	}

	@Test
	public void onlyAnOpenChapterIsEntered()
	{
		ChapterMgr chapterMgr = ChapterMgr.getInstance();
		chapterMgr.mChapterCount = 3;
		chapterMgr.mCompletedChapter = 1;
		chapterMgr.mCurChapterIndex = 0;
		World.getWORLD().mIsChallengeMode = true;

		SubWorldMapStage stage = new SubWorldMapStage();
		// Level 0 builds an empty map with no selection running.
		stage.mView = new SubWorldMapView(MainController.mContext, 0);
		Action chapter = new Action();
		chapter.mID = Action.ActionID.ACTION_GOTO_CHAPTER;

		// Chapter 2 is beyond mCompletedChapter of 1, so the stage stays put and the current index
		// stays 0.
		chapter.mInt0 = 2;
		assertEquals(StageID.STAGE_NONE, stage.update(chapter, 0.016f));
		assertEquals(0, chapterMgr.mCurChapterIndex);

		// Chapter 1 equals mCompletedChapter, so it is open: the index becomes 1 and
		// STAGE_GOTO_CHAPTER comes next.
		chapter.mInt0 = 1;
		assertEquals(StageID.STAGE_GOTO_CHAPTER, stage.update(chapter, 0.016f));
		assertEquals(1, chapterMgr.mCurChapterIndex);
		assertFalse(World.getWORLD().mIsChallengeMode);
	}
}

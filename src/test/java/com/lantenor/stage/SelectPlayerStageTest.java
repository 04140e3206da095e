/*
 * Forms a party whose first hero has the priest job while the priest is locked. It checks that a
 * done action keeps the stage where it is and leaves the story intro flag false.
 */
package com.lantenor.stage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.lantenor.Data.UnlockDataMgr;
import com.lantenor.Data.World;
import com.lantenor.Stage.SelectPlayerStage;
import com.lantenor.main.Action;
import com.lantenor.main.MainController;
import com.lantenor.main.Stage.StageID;
import com.lantenor.main.UIView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SelectPlayerStageTest
{
	@Before
	public void setUp()
	{
		GameTestEnv.setUp();
	}

	@Test
	public void doneIsRefusedWhileAHeroHasALockedJob()
	{
		// Creates the manager before the static lock flag is set, so the instance already exists
		// when the flag is forced.
		UnlockDataMgr.getInstance();
		UnlockDataMgr.mPriestIsUnlocked = false;
		World world = World.getWORLD();
		world.mShowStoryIntro = false;
		world.mPlayer1.mJob = 3;	// priest, locked
		world.mPlayer2.mJob = 0;
		world.mPlayer3.mJob = 1;

		SelectPlayerStage stage = new SelectPlayerStage();
		stage.mView = new UIView(MainController.mContext);
		Action done = new Action();
		done.mID = Action.ActionID.ACTION_DONE;

		assertEquals(StageID.STAGE_NONE, stage.update(done, 0.016f));
		// Checked together with STAGE_NONE as a second sign that the done action was refused.
		assertFalse(world.mShowStoryIntro);
	}
}

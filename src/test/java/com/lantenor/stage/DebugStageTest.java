/*
 * Checks that DebugStage, on a change-stage action, returns whichever stage was stored through its
 * static setReturnStage.
 */
package com.lantenor.stage;

import static org.junit.Assert.assertEquals;

import com.lantenor.Stage.DebugStage;
import com.lantenor.main.Action;
import com.lantenor.main.Stage.StageID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DebugStageTest
{
	@Test
	public void backReturnsToTheStageThatOpenedIt()
	{
		// Stored statically before the stage is built, so a fresh DebugStage still finds it.
		DebugStage.setReturnStage(StageID.STAGE_SUB_WORLD_MAP);
		Action back = new Action();
		back.mID = Action.ActionID.ACTION_CHANGE_STAGE;

		assertEquals(StageID.STAGE_SUB_WORLD_MAP, new DebugStage().update(back, 0.016f));
	}
}

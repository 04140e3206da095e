/*
 * Checks that ChallengeStage, given a back-to-world-map action, both names the world map as the
 * next stage and switches challenge mode off.
 */
package com.lantenor.stage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.lantenor.Data.World;
import com.lantenor.Stage.ChallengeStage;
import com.lantenor.main.Action;
import com.lantenor.main.Stage.StageID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChallengeStageTest
{
	@Before
	public void setUp()
	{
		GameTestEnv.setUp();
	}

	@Test
	public void backGoesToTheWorldMapOutOfChallengeMode()
	{
		// Set first, so the false read afterwards can only come from update clearing it.
		World.getWORLD().mIsChallengeMode = true;
		Action back = new Action();
		back.mID = Action.ActionID.ACTION_TO_WORLD_MAP;

		assertEquals(StageID.STAGE_WORLD_MAP, new ChallengeStage().update(back, 0.016f));
		assertFalse(World.getWORLD().mIsChallengeMode);
	}
}

/*
 * Puts a LogoView into LogoStage whose animation end is decided by the test's mDone field. It
 * checks that the stage waits while the animation runs, then goes to loading for English or to the
 * first Korean logo for Korean.
 */
package com.lantenor.stage;

import static org.junit.Assert.assertEquals;

import com.lantenor.Stage.LogoStage;
import com.lantenor.Utility.LanguageMgr;
import com.lantenor.main.MainController;
import com.lantenor.main.Stage.StageID;
import com.lantenor.view.LogoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LogoStageTest
{
	/**
	 * Read by the overridden isAnimationDone, so the test decides when the logo finishes.
	 */
	boolean mDone;

	@Before
	public void setUp()
	{
		GameTestEnv.setUp();
	}

	@Test
	public void waitsForTheLogoThenLoadingOrTheKoreanLogos()
	{
		LogoStage stage = new LogoStage();
		GameTestEnv.setCurrentStage(stage);
		stage.mView = new LogoView(MainController.mContext)
		{
			@Override
			public boolean isAnimationDone()
			{
				return mDone;
			}
		};
		LanguageMgr.mGameLanguage = LanguageMgr.E_LAN_EN;

		mDone = false;
		assertEquals(StageID.STAGE_NONE, stage.update(null, 0.016f));
		mDone = true;
		assertEquals(StageID.STAGE_LOADING, stage.update(null, 0.016f));

		LanguageMgr.mGameLanguage = LanguageMgr.E_LAN_KR;
		assertEquals(StageID.STAGE_KR_LOGO1, stage.update(null, 0.016f));
		// The language is static, so it is set back to English for whatever runs next.
		LanguageMgr.mGameLanguage = LanguageMgr.E_LAN_EN;
	}
}

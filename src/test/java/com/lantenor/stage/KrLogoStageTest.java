package com.lantenor.stage;

import static org.junit.Assert.assertEquals;

import com.lantenor.Stage.KrLogo1Stage;
import com.lantenor.Stage.KrLogo2Stage;
import com.lantenor.main.Stage.StageID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KrLogoStageTest
{
	@Test
	public void firstLogoShowsForItsTimeThenTheSecond()
	{
		KrLogo1Stage stage = new KrLogo1Stage();

		assertEquals(StageID.STAGE_NONE, stage.update(null, KrLogo1Stage.SHOW_TIME * 0.5f));
		assertEquals(StageID.STAGE_KR_LOGO2, stage.update(null, KrLogo1Stage.SHOW_TIME * 0.5f));
	}

	@Test
	public void secondLogoShowsForItsTimeThenLoading()
	{
		KrLogo2Stage stage = new KrLogo2Stage();

		assertEquals(StageID.STAGE_NONE, stage.update(null, KrLogo2Stage.SHOW_TIME * 0.5f));
		assertEquals(StageID.STAGE_LOADING, stage.update(null, KrLogo2Stage.SHOW_TIME * 0.5f));
	}
}

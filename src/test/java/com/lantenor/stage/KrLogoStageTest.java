/*
 * Steps the two Korean logo stages half a show time at a time. Each holds on the first half and
 * moves on once the full time has passed: the first to the second logo, the second to loading.
 */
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
	public void eachLogoShowsForItsTimeThenTheNextThenLoading()
	{
		KrLogo1Stage first = new KrLogo1Stage();
		KrLogo2Stage second = new KrLogo2Stage();

		assertEquals(StageID.STAGE_NONE, first.update(null, KrLogo1Stage.SHOW_TIME * 0.5f));
		assertEquals(StageID.STAGE_KR_LOGO2, first.update(null, KrLogo1Stage.SHOW_TIME * 0.5f));
		// The second logo is timed with KrLogo1Stage.SHOW_TIME, so this assumes both logos show
		// for the same time.
		assertEquals(StageID.STAGE_NONE, second.update(null, KrLogo1Stage.SHOW_TIME * 0.5f));
		assertEquals(StageID.STAGE_LOADING, second.update(null, KrLogo1Stage.SHOW_TIME * 0.5f));
	}
}

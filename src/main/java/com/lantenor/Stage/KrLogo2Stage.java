package com.lantenor.Stage;

import com.lantenor.main.MainController;
import com.lantenor.view.KrLogo2View;

/**
 * Second Korean logo (publisher): shown for the same fixed time as the first, then loading.
 */
public class KrLogo2Stage extends KrLogo1Stage
{
	public KrLogo2Stage()
	{
		mStageID = StageID.STAGE_KR_LOGO2;
		mNext = StageID.STAGE_LOADING;
	}

	@Override
	public void init()
	{
		mView = new KrLogo2View(MainController.mContext);
		mCounter = 0;
	}
}

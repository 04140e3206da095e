package com.lantenor.Stage;

import com.lantenor.main.Action;
import com.lantenor.main.MainController;
import com.lantenor.main.Stage;
import com.lantenor.view.KrLogo2View;

/**
 * Second Korean logo (publisher). Like the first, it has no input and no timer, so the stage shows
 * it for a fixed time and then goes on to loading.
 */
public class KrLogo2Stage extends Stage
{
	/**
	 * Seconds the logo stays on screen.
	 */
	public static final float SHOW_TIME = 2.0f;
	
	float mCounter;
	
	public KrLogo2Stage()
	{
		mStageID = StageID.STAGE_KR_LOGO2;
	}

	@Override
	public void init()
	{
		mView = new KrLogo2View(MainController.mContext);
		mCounter = 0;
	}

	@Override
	public void clean()
	{
	}

	@Override
	public StageID update(Action action, float timeDelta)
	{
		mCounter += timeDelta;
		if (mCounter >= SHOW_TIME)
		{
			return StageID.STAGE_LOADING;
		}
		return StageID.STAGE_NONE;
	}
}

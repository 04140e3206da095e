package com.lantenor.Stage;

import com.lantenor.main.Action;
import com.lantenor.main.MainController;
import com.lantenor.main.Stage;
import com.lantenor.view.KrLogo1View;

/**
 * First Korean logo. The view has no input and no timer, so the stage shows it for a fixed time.
 */
public class KrLogo1Stage extends Stage
{
	/**
	 * Seconds the logo stays on screen.
	 */
	public static final float SHOW_TIME = 2.0f;
	
	float mCounter;
	
	/**
	 * Where the logo goes once shown.
	 */
	StageID mNext = StageID.STAGE_KR_LOGO2;
	
	public KrLogo1Stage()
	{
		mStageID = StageID.STAGE_KR_LOGO1;
	}

	@Override
	public void init()
	{
		mView = new KrLogo1View(MainController.mContext);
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
			return mNext;
		}
		return StageID.STAGE_NONE;
	}
}

package com.lantenor.Stage;

import com.lantenor.Utility.LanguageMgr;
import com.lantenor.main.Action;
import com.lantenor.main.MainController;
import com.lantenor.main.Stage;
import com.lantenor.view.LogoView;

/**
 * First stage. It waits for the logo sprite to finish, then goes on to the Korean logos when the
 * game language is Korean, otherwise straight to loading.
 */
public class LogoStage extends Stage
{
	public LogoStage()
	{
		mStageID = StageID.STAGE_LOGO;
	}

	@Override
	public void init()
	{
		mView = new LogoView(MainController.mContext);
	}

	@Override
	public void clean()
	{
	}

	@Override
	public StageID update(Action action, float timeDelta)
	{
		if (!((LogoView)mView).isAnimationDone())
		{
			return StageID.STAGE_NONE;
		}
		
		if (LanguageMgr.getInstance().getGameLanguage() == LanguageMgr.E_LAN_KR)
		{
			return StageID.STAGE_KR_LOGO1;
		}
		return StageID.STAGE_LOADING;
	}
}

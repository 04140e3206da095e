package com.lantenor.Stage;

import com.lantenor.main.Action;
import com.lantenor.main.MainController;
import com.lantenor.main.Stage;
import com.lantenor.view.DebugView;

/**
 * Developer screen. Its cheats act on World directly; Back returns to the stage that opened it.
 */
public class DebugStage extends Stage
{
	/**
	 * Static, set by the caller through setReturnStage before this stage is entered.
	 */
	static StageID mReturnStage = StageID.STAGE_WORLD_MAP;
	
	public DebugStage()
	{
		mStageID = StageID.STAGE_DEBUG;
	}

	@Override
	public void init()
	{
		mView = new DebugView(MainController.mContext);
	}

	@Override
	public void clean()
	{
	}

	@Override
	public StageID update(Action action, float timeDelta)
	{
		// DebugView's only action is its Back button.
		if (action != null && action.mID == Action.ActionID.ACTION_CHANGE_STAGE)
		{
			return mReturnStage;
		}
		return StageID.STAGE_NONE;
	}
	
	public static void setReturnStage(StageID stage)
	{
		mReturnStage = stage;
	}
}

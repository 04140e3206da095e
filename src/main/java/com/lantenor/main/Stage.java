package com.lantenor.main;

/**
 * Base of every stage. MainController builds a stage in changeStage(), calls init() (which must
 * set mView), addToMainView(), then update() once per logic frame with the top view's action;
 * on leaving it calls removeFromMainView() and clean().
 */
public abstract class Stage
{
	/**
	 * Every stage MainController.changeStage() can build. STAGE_NONE means "stay".
	 */
	public enum StageID
	{
		STAGE_NONE,
		STAGE_LOGO,
		STAGE_TITLE,
		STAGE_GAME,
		STAGE_EQUIP,
		STAGE_SHOP,
		STAGE_TEST,
		STAGE_LOADING,
		STAGE_WORLD_MAP,
		STAGE_SUB_WORLD_MAP,
		STAGE_DEBUG,
		STAGE_GOTO_CHAPTER,
		STAGE_COMPLETE_CHAPTER,
		STAGE_OPENCHEST,
		STAGE_SELECTPLAYER,
		STAGE_CHALLENGE,
		STAGE_KR_LOGO1,
		STAGE_KR_LOGO2
	}

	public StageID mStageID;
	public UIView mView;

	/**
	 * Stage to go to once the current one is done (written by GameView, read by GameStage).
	 */
	public StageID nextStage = StageID.STAGE_NONE;

	public abstract void init();

	public abstract void clean();

	/**
	 * Called once per logic frame; returns the next stage, or STAGE_NONE (or null) to stay.
	 */
	public abstract StageID update(Action action, float timeDelta);

	/**
	 * Adds mView full screen to the main view (posted to the UI thread by MainController).
	 */
	public void addToMainView()
	{
		if (mView != null)
		{
			mView.mStage = this;
			MainController.instance.addView(mView);
		}
	}

	/**
	 * Removes mView from the main view (the UI thread cleans it first).
	 */
	public void removeFromMainView()
	{
		MainController.instance.removeView(mView);
	}
}

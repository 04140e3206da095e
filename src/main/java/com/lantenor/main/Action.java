package com.lantenor.main;

/**
 * Input record a UIView fills and its stage consumes in update(); MainController resets it after
 * each frame.
 */
public class Action
{
	public enum ActionID
	{
		ACTION_NONE,
		ACTION_DONE,
		ACTION_COMMON,
		ACTION_TO_TEST,
		ACTION_TO_GAME,
		ACTION_TO_TITLE,
		ACTION_TO_WORLD_MAP,
		ACTION_SUB_WORLD_MAP,
		ACTION_DEBUG,
		ACTION_BAG,
		ACTION_SHOP,
		ACTION_CHALLENGE_BARRIER,
		ACTION_CHALLENGE_REPLAY,
		ACTION_BACK_TO_GAME,
		ACTION_BACK_TO_TITLE,
		ACTION_ITEM_EQUIP,
		ACTION_ITEM_UNEQUIP,
		ACTION_ITEM_DROP,
		ACTION_ITEM_SELL,
		ACTION_ITEM_SORT,
		ACTION_ITEM_GEM,
		ACTION_ITEM_BUY,
		ACTION_OPEN_CHEST,
		ACTION_OPEN_MENU_VIEW,
		ACTION_IAP_BUY,
		ACTION_IAP_PANDORA,
		ACTION_DO_TEST,
		ACTION_TO_OPENCHEST,
		ACTION_TO_EQUIP,
		ACTION_GOTO_CHAPTER,
		ACTION_CHANGE_STAGE
	}

	public ActionID mID = ActionID.ACTION_NONE;
	public int mInt0;
	public int mInt1;
	public Object mObject0;
	public Object mObject1;

	public Action()
	{
		reset();
	}

	/**
	 * Back to "no action".
	 */
	public void reset()
	{
		mID = ActionID.ACTION_NONE;
		mInt0 = 0;
		mInt1 = 0;
		mObject0 = null;
		mObject1 = null;
	}
}

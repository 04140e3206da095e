package com.lantenor.stage;

import android.app.Activity;

import com.lantenor.Utility.Device;
import com.lantenor.main.MainController;
import com.lantenor.main.Stage;

import org.robolectric.Robolectric;

/**
 * What MainController's constructor sets up before the first stage (activity, resources, screen
 * size), without its window, GL view and logic thread. A MainController built with no activity
 * stops right after registering itself as MainController.instance.
 */
public class GameTestEnv
{
	public static void setUp()
	{
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		MainController.mActivity = activity;
		MainController.mContext = activity;
		MainController.mRes = activity.getResources();
		Device.setDeviceWH();
		new MainController(null);
	}

	/**
	 * Some loaders read their folder from the current stage, as MainController.changeStage sets it.
	 */
	public static void setCurrentStage(Stage stage)
	{
		MainController.instance.mCurrentStage = stage;
	}
}

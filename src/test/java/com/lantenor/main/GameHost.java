package com.lantenor.main;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lantenor.Utility.Device;
import com.lantenor.heroes.MainActivity;
import com.lantenor.standin.GL10StandIn;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL10;

/**
 * The host's part under Robolectric, and no more: builds MainActivity, lets the real
 * MainController thread run, and renders a frame through the game's own GLRenderer (on a GL10
 * stand-in) whenever the controller waits for one, while the main looper runs its messages.
 */
public class GameHost
{
	public final ActivityController<MainActivity> controller;
	public final MainActivity activity;
	public final GLRenderer renderer = new GLRenderer();
	public final GL10 gl = GL10StandIn.create();

	public GameHost()
	{
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		renderer.mView = MainController.mGLView;
		renderer.onSurfaceCreated(gl, null);
		renderer.onSurfaceChanged(gl, Device.mScreenWidth, Device.mScreenHeight);
	}

	/**
	 * One pass of the host: the main looper's messages (views added, refreshed, removed), then a
	 * frame if the controller is waiting for one.
	 */
	public void frame()
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
		if (MainController.instance.mIsWaiting)
		{
			renderer.onDrawFrame(gl);
		}
		try
		{
			Thread.sleep(2);
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Runs frames until the condition holds; false when it did not within the time.
	 */
	public boolean runUntil(BooleanSupplier condition, long millis)
	{
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end)
		{
			frame();
			if (condition.getAsBoolean())
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Runs the check only between two logic frames: while the controller waits for its frame to be
	 * drawn, holding its monitor so it cannot go on, so the check may read or change the world
	 * without racing the logic thread. False (check not run) when the controller is not waiting.
	 */
	public boolean betweenFrames(BooleanSupplier check)
	{
		MainController controller = MainController.instance;
		synchronized (controller)
		{
			return controller.mIsWaiting && check.getAsBoolean();
		}
	}

	public Stage stage()
	{
		return MainController.instance.mCurrentStage;
	}

	/**
	 * Runs until the given stage is current and its view is on screen.
	 */
	public boolean reach(Stage.StageID id, long millis)
	{
		return runUntil(() -> {
			Stage stage = stage();
			return stage != null && stage.mStageID == id && stage.mView != null && stage.mView.getParent() != null;
		}, millis);
	}

	/**
	 * Stops the controller's thread (it parks in its looper) so the next test starts clean.
	 */
	public void stop()
	{
		MainController.instance.mIsRunning = false;
		for (int i = 0; i < 5; i++)
		{
			MainController.instance.notifyMe();
			frame();
		}
	}
}

/*
 * Drives the game host through its first three stages and stores a picture of the title screen.
 * Each stage must be reached in order before the next is awaited. After the title, the host runs a
 * short while longer so the screen can settle before the window's decor view is drawn into a
 * bitmap.
 */
package com.lantenor;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.lantenor.main.GameHost;
import com.lantenor.main.Stage.StageID;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start, as the host runs it: logo, loading, then the title, whose screen is saved as
 * target/title.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartGameTest
{
	private GameHost mHost;

	@After
	public void tearDown()
	{
		// Stops the host even when an assertion has failed, so a failing run leaves nothing
		// running.
		if (mHost != null)
		{
			mHost.stop();
		}
	}

	@Test
	public void startReachesTheTitle() throws Exception
	{
		mHost = new GameHost();
		for (StageID id : new StageID[] { StageID.STAGE_LOGO, StageID.STAGE_LOADING, StageID.STAGE_TITLE })
		{
			// The message names the stage that was not reached.
			assertTrue("stage " + id + " reached", mHost.reach(id, 30000));
			System.out.println("reached " + id);
		}
		// The condition is never true, so the host runs for the whole limit.
		mHost.runUntil(() -> false, 500);

		View screen = mHost.activity.getWindow().getDecorView();
		// Sized from the decor view, so the picture covers the whole window at the configured
		// 480x320 landscape size.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File file = new File("target/title.png");
		try (FileOutputStream out = new FileOutputStream(file))
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("title screen saved to " + file.getAbsolutePath());
	}
}

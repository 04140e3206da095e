package com.lantenor.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lantenor.Data.GameObj.BasePlayerData;
import com.lantenor.Data.GameObj.Model.Model;
import com.lantenor.Data.GameObj.ModelDataMgr;
import com.lantenor.Data.Record.GameRecordMgr;
import com.lantenor.Data.UnlockDataMgr;
import com.lantenor.Data.World;
import com.lantenor.Stage.SelectPlayerStage;
import com.lantenor.main.Action;
import com.lantenor.main.GameHost;
import com.lantenor.main.GoogleConnectActivity;
import com.lantenor.main.MainController;
import com.lantenor.main.Stage;
import com.lantenor.main.Stage.StageID;
import com.lantenor.view.SelectPlayerView;
import com.lantenor.view.StatusView;
import com.lantenor.view.TitleView;
import com.lantenor.view.WorldMapView;
import com.lantenor.view.test.SpriteCountTestView;
import com.lantenor.view.test.SpriteTestView;
import com.lantenor.view.test.TextureTestView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

/**
 * Choosing heroes after the tutorial, and the developer stages (debug, test), as the game runs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
public class HeroesJobTest
{
	private GameHost mHost;

	@After
	public void tearDown()
	{
		if (mHost != null)
		{
			mHost.stop();
		}
	}

	@Test
	public void aLockedJobIsRefusedAndThreeUnlockedHeroesGoToTheWorldMap()
	{
		mHost = new GameHost();
		toSelectPlayer(mHost);
		World world = World.getWORLD();

		// the first hero's job button cycles to the priest (job 3), locked on a new device
		tapUntilJob(mHost, SelectPlayerView.SELECT_VIEW_TAG_PLAYER1_JOB, 3);
		tapView(mHost, 1000);
		assertFalse("done with a locked hero is refused",
				mHost.runUntil(() -> mHost.stage() == null || mHost.stage().mStageID != StageID.STAGE_SELECTPLAYER, 1500));
		View refusal = mHost.stage().mView.mInfoView; // "unlock this job" notice, touched away
		assertTrue(refusal != null && refusal.getParent() != null);
		tap(refusal);

		// one round on to the warrior (4, 5, 6 "coming soon", 0): three unlocked heroes
		tapUntilJob(mHost, SelectPlayerView.SELECT_VIEW_TAG_PLAYER1_JOB, 0);
		int[] jobs = { world.mPlayer1.mJob, world.mPlayer2.mJob, world.mPlayer3.mJob };
		tapView(mHost, 1000);
		assertTrue(mHost.reach(StageID.STAGE_WORLD_MAP, 20000));

		assertArrayEquals(jobs, new int[] { world.mPlayer1.mJob, world.mPlayer2.mJob, world.mPlayer3.mJob });
		// the save of slot 1 holds the same heroes (each hero is 16 fields, its job first)
		String[] saved = GameRecordMgr.getInstance().loadFile("player0.dat");
		assertNotNull(saved);
		assertArrayEquals(jobs, new int[] { Integer.parseInt(saved[0]), Integer.parseInt(saved[16]), Integer.parseInt(saved[32]) });
	}

	@Test
	public void theHeroesLeaveTheTutorialAsNewHeroesOfTheirJobs()
	{
		mHost = new GameHost();
		BagShopJobTest.newGame(mHost);

		// the tutorial's warrior, thief and mage, kept: their jobs' base stats (data/player.csv),
		// in play and in the save, full HP and walking on their own
		World world = World.getWORLD();
		Model[] heroes = { world.mPlayer1, world.mPlayer2, world.mPlayer3 };
		String[] saved = GameRecordMgr.getInstance().loadFile("player0.dat");
		for (int job = 0; job < 3; job++)
		{
			Model hero = heroes[job];
			BasePlayerData base = ModelDataMgr.getInstance().getBasePlayer(job);
			assertEquals(job, hero.mJob);
			assertArrayEquals(new int[] { base.mStr, base.mDex, base.mMag }, new int[] { hero.mStr, hero.mDex, hero.mMag });
			assertArrayEquals(new String[] { "" + base.mStr, "" + base.mDex, "" + base.mMag }, Arrays.copyOfRange(saved, 16 * job + 2, 16 * job + 5));
			assertEquals(hero.getValue(Model.VALUE_HP), hero.mHP);
			assertTrue(hero.mIsAutoMove);
		}
	}

	@Test
	public void debugReturnsToTheWorldMapAndTheTestViewsComeBack()
	{
		mHost = new GameHost();
		BagShopJobTest.newGame(mHost);

		// the world map's debug entry (no button calls it in this version)
		assertTrue(sendUntil(mHost, StageID.STAGE_WORLD_MAP, () -> ((WorldMapView) mHost.stage().mView).debug(), StageID.STAGE_DEBUG));
		mHost.stage().mView.findViewById(9).performClick(); // Back
		assertTrue(mHost.reach(StageID.STAGE_WORLD_MAP, 20000));

		// back to the title, then the test list: items 1-3 open their test views, whose Back
		// returns to the title
		tap(withTag(mHost.stage().mView, WorldMapView.WORLD_VIEW_TAG.TAG_BACK));
		Class<?>[] views = { SpriteCountTestView.class, TextureTestView.class, SpriteTestView.class };
		for (int item = 1; item <= 3; item++)
		{
			assertTrue(mHost.reach(StageID.STAGE_TITLE, 20000));
			// the title has no button for its ACTION_TO_TEST
			assertTrue(sendUntil(mHost, StageID.STAGE_TITLE, () -> mHost.stage().mView.mAction.mID = Action.ActionID.ACTION_TO_TEST, StageID.STAGE_TEST));

			ListView list = (ListView) mHost.stage().mView.getChildAt(1);
			list.performItemClick(null, item, item);
			Class<?> type = views[item - 1];
			assertTrue(type.getSimpleName(), mHost.runUntil(() -> type.isInstance(topView()), 10000));
			topView().findViewById(1).performClick(); // +10 / Reload / Animation >>
			mHost.runUntil(() -> false, 300); // a few frames drawn
			topView().findViewById(0).performClick(); // Back
		}
		assertTrue(mHost.reach(StageID.STAGE_TITLE, 20000));
	}

	/**
	 * Repeats a view's own call each frame while the stage is "from" (the logic thread may reset
	 * an action set between its update and reset), until the stage "to" is on screen.
	 */
	static boolean sendUntil(GameHost host, StageID from, Runnable call, StageID to)
	{
		return host.runUntil(() -> {
			Stage stage = host.stage();
			if (stage != null && stage.mStageID == from && stage.mView != null)
			{
				call.run();
			}
			return stage != null && stage.mStageID == to && stage.mView != null && stage.mView.getParent() != null;
		}, 20000);
	}

	/**
	 * A new player's way to the hero choice: sign in through the prompt the title opens, slot 1,
	 * a name, Skip in the tutorial, then the hint over the first hero is touched away. The
	 * singletons a fresh process would not have are cleared first (slots, unlocked jobs).
	 */
	static void toSelectPlayer(GameHost host)
	{
		GameRecordMgr.getInstance().init();
		UnlockDataMgr.getInstance();
		UnlockDataMgr.mPriestIsUnlocked = false;
		UnlockDataMgr.mWarrior2IsUnlocked = false;
		UnlockDataMgr.mThief2IsUnlocked = false;
		assertTrue(host.reach(StageID.STAGE_TITLE, 30000));

		// sign in: the title opened GoogleConnectActivity; a touch on its prompt connects
		Intent prompt = shadowOf(host.activity).getNextStartedActivity();
		assertEquals(GoogleConnectActivity.class.getName(), prompt.getComponent().getClassName());
		GoogleConnectActivity connect = Robolectric.buildActivity(GoogleConnectActivity.class, prompt).setup().get();
		if (!connect.isFinishing())
		{
			((ViewGroup) connect.findViewById(android.R.id.content)).getChildAt(0).performClick();
		}

		tap(withTag(host.stage().mView, TitleView.TITLE_VIEW_TAG.TAG_RECORD_1));
		host.frame();
		AlertDialog nameDialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull("name dialog", nameDialog);
		nameDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		assertTrue(host.reach(StageID.STAGE_GAME, 30000));
		StatusView status = ((com.lantenor.view.GameView) host.stage().mView).mStatusView;
		assertTrue(host.runUntil(() -> withTag(status, StatusView.STATUS_VIEW_TAG.TAG_SKIP) != null, 10000));
		tap(withTag(status, StatusView.STATUS_VIEW_TAG.TAG_SKIP));
		assertTrue(host.reach(StageID.STAGE_SELECTPLAYER, 30000));

		SelectPlayerStage stage = (SelectPlayerStage) host.stage();
		View hint = stage.mHintInfoView;
		assertTrue(host.runUntil(() -> hint.getParent() != null, 10000));
		tap(hint);
		host.frame();
	}

	/**
	 * Taps the hero's job button until it shows the job (at most a full round).
	 */
	static void tapUntilJob(GameHost host, int buttonId, int job)
	{
		World world = World.getWORLD();
		for (int i = 0; i < 7 && world.mPlayer1.mJob != job; i++)
		{
			tapView(host, buttonId);
		}
		assertEquals(job, world.mPlayer1.mJob);
	}

	static void tapView(GameHost host, int id)
	{
		tap(host.stage().mView.findViewById(id));
		host.frame();
	}

	static void tap(View view)
	{
		assertNotNull(view);
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	static View withTag(View view, Object tag)
	{
		if (tag.equals(view.getTag()))
		{
			return view;
		}
		if (view instanceof ViewGroup)
		{
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
			{
				View found = withTag(group.getChildAt(i), tag);
				if (found != null)
				{
					return found;
				}
			}
		}
		return null;
	}

	static View topView()
	{
		ViewGroup main = (ViewGroup) MainController.mGLView.getParent();
		return main.getChildAt(main.getChildCount() - 1);
	}
}

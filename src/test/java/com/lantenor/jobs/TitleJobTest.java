/*
 * Plays the title screen on the running game by sending touches to views found by their tag names,
 * then checks the record slots, the save files, the shared preferences and the settings this
 * leaves. restart and freshProcess act like a new process: the activity is paused, stopped and
 * destroyed, which saves. The GameRecordMgr and SettingMgr singletons are then cleared by
 * reflection so that the next start reads everything from disk. Changes to World happen inside
 * betweenFrames, so the logic thread is never in the middle of a frame. tearDown puts back the
 * default locale, which the language test changes for the whole JVM.
 */
package com.lantenor.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Data.GameObj.Model.Model;
import com.lantenor.Data.Map.Map;
import com.lantenor.Data.Record.GameRecordMgr;
import com.lantenor.Data.World;
import com.lantenor.Utility.Common;
import com.lantenor.Utility.GuideMgr;
import com.lantenor.Utility.OutlineLabel;
import com.lantenor.Utility.SoundMgr;
import com.lantenor.heroes.R;
import com.lantenor.main.GameHost;
import com.lantenor.main.GoogleConnectActivity;
import com.lantenor.main.SettingMgr;
import com.lantenor.main.Stage.StageID;
import com.lantenor.view.GameView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

/**
 * The title screen's jobs as a player does them, on the running game: sign-in, new game, the
 * tutorial's drag step and its skip, continue after a restart, delete, the music/sound switches
 * and the language.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
public class TitleJobTest
{
	/**
	 * Upper bound, in milliseconds, for every wait on a stage or a condition.
	 */
	private static final long WAIT = 60000;
	private GameHost mHost;
	/**
	 * Read when the test object is built, before any test changes the default locale.
	 */
	private final Locale mLocale = Locale.getDefault();

	@After
	public void tearDown()
	{
		Locale.setDefault(mLocale);
		if (mHost != null)
		{
			mHost.stop();
		}
	}

	@Test
	public void signInOpensTheSlots()
	{
		start(false);
		// Without the earlier sign-in flag, the title starts GoogleConnectActivity at once, and a
		// slot tap starts it again instead of asking for a name.
		Intent signIn = shadowOf(mHost.activity).getNextStartedActivity();
		assertEquals(GoogleConnectActivity.class.getName(), signIn.getComponent().getClassName());
		tap(view("TAG_RECORD_1"));
		assertEquals(GoogleConnectActivity.class.getName(), shadowOf(mHost.activity).getNextStartedActivity().getComponent().getClassName());

		// Builds the sign-in activity from the captured intent and clicks its first content view.
		// The test then expects the activity to finish and googleLoginFlag to be stored.
		GoogleConnectActivity connect = Robolectric.buildActivity(GoogleConnectActivity.class, signIn).setup().get();
		((ViewGroup)connect.findViewById(android.R.id.content)).getChildAt(0).performClick();
		assertTrue(connect.isFinishing());
		assertTrue(prefs("FirstOpenFile").getBoolean("googleLoginFlag", false));

		tap(view("TAG_RECORD_1"));
		// Once signed in, a slot tap opens the name dialog and starts no activity.
		assertNull(shadowOf(mHost.activity).getNextStartedActivity());
		// An empty name leaves the slot with the default RECORD_NAME1 text, as checked below.
		nameDialogOk("");
		assertTrue(mHost.reach(StageID.STAGE_GAME, WAIT));
		assertEquals(Common.getText(R.string.RECORD_NAME1), GameRecordMgr.getInstance().mRecord1.mRecordName);
	}

	@Test
	public void signInOnANewDeviceBringsBackTheCloudSlot()
	{
		start(true);
		newGame("Cloud");
		// Adding the two assignments turns them into the lambda's boolean: 1234 + 7 = 1241 > 0, so
		// both values are set in one between-frames call and the wait ends at once.
		assertTrue(mHost.runUntil(() -> mHost.betweenFrames(() -> (World.getWORLD().mMoney = 1234) + (World.getWORLD().mLevel = 7) > 0), WAIT));
		// the stop saves the slot and its cloud copy; the new device has neither files nor sign-in
		mHost.stop();
		mHost.controller.pause().stop().destroy();
		for (String name : new String[] { "record.dat", "chapter0.dat", "player0.dat", "bag0.dat", "flag0.dat", "challenge0.dat" })
		{
			// delete() is false for a missing file, so each assertion also proves that the stop
			// wrote that file.
			assertTrue(name, new File(mHost.activity.getFilesDir(), name).delete());
		}
		// Clears googleLoginFlag, so start(false) sees a device that never signed in.
		prefs("FirstOpenFile").edit().clear().commit();
		start(false);
		// No delete button means slot 1 is empty on this device.
		assertNull(find(title(), "TAG_DEL_RECORD_1"));

		GoogleConnectActivity connect = Robolectric.buildActivity(GoogleConnectActivity.class, shadowOf(mHost.activity).getNextStartedActivity()).setup().get();
		((ViewGroup)connect.findViewById(android.R.id.content)).getChildAt(0).performClick();
		// The delete button appears only after the cloud copy of the slot has been restored.
		assertTrue(mHost.runUntil(() -> find(title(), "TAG_DEL_RECORD_1") != null, WAIT));
		assertEquals("Cloud", GameRecordMgr.getInstance().mRecord1.mRecordName);
		tap(view("TAG_RECORD_1"));
		assertTrue(mHost.reach(StageID.STAGE_WORLD_MAP, WAIT));
		assertEquals(1234, World.getWORLD().mMoney);
		assertEquals(7, World.getWORLD().mLevel);
	}

	@Test
	public void newGameNamedThenTutorialSkippedGoesToSelectPlayer()
	{
		start(true);
		newGame("Arthur");
		assertEquals("Arthur", GameRecordMgr.getInstance().mRecord1.mRecordName);
		// Naming the slot is enough to make the record no longer new.
		assertFalse(GameRecordMgr.getInstance().mRecord1.isNew());

		GameView game = (GameView)mHost.stage().mView;
		tap(find(game.mStatusView, "TAG_SKIP"));
		assertTrue(mHost.reach(StageID.STAGE_SELECTPLAYER, WAIT));
	}

	@Test
	public void theTutorialsDragTargetIsOnScreenAndTheDragThereIsDone()
	{
		start(true);
		newGame("Drag");
		// the steps before it: hero 1's portrait, his auto button, his revive once the training
		// slime has struck him down
		tapAtStep(GuideMgr.E_GS_TOUCH_PLAYER1_BUTTON_WAIT, "TAG_PLAY1");
		tapAtStep(GuideMgr.E_GS_TOUCH_AUTO_WAIT, "TAG_AUTO1");
		tapAtStep(GuideMgr.E_GS_REVIVE_TIP, "TAG_REVIVE1");

		// a finger on the warrior, moved onto the target the step shows, lifted once he is there
		GuideMgr guide = GuideMgr.getInstance();
		GameView game = (GameView)mHost.stage().mView;
		Model warrior = World.getWORLD().mPlayer1;
		CGPoint[] target = new CGPoint[1];
		assertTrue(mHost.runUntil(() -> mHost.betweenFrames(() -> {
			// Returning false keeps runUntil polling until the drag step is reached and the
			// warrior stands on the ground.
			if (guide.mStep != GuideMgr.E_GS_DRAG_WAIT || !warrior.mTouchGround)
			{
				return false;
			}
			// The target sits 35 map units above the step's fixed Y, the same offset used for the
			// finger on the warrior, so both touches are at body height.
			CGPoint at = Map.mapToScreenPoint(new CGPoint(guide.mDragTargetPositionX, GameView.GUIDE_TARGET_POSITION_AT_DRAG_WAIT_Y - 35), game.mCamera);
			target[0] = new CGPoint((int)at.x, (int)at.y); // the touch handler reads whole pixels
			finger(game, MotionEvent.ACTION_DOWN, Map.mapToScreenPoint(new CGPoint(warrior.mPosition.x, warrior.mPosition.y - 35), game.mCamera));
			finger(game, MotionEvent.ACTION_MOVE, target[0]);
			return true;
		}), WAIT));
		assertTrue("target at screen x " + target[0].x, target[0].x > 0 && target[0].x < Common.getWidth());
		float x = Map.screenToMapPoint(target[0], game.mCamera).x;
		// Only x is compared, within one map unit of the target.
		assertTrue(mHost.runUntil(() -> mHost.betweenFrames(() -> Math.abs(warrior.mPosition.x - x) < 1), WAIT));
		// The finger is lifted between frames, and the touch handler's return value must be true.
		assertTrue(mHost.betweenFrames(() -> finger(game, MotionEvent.ACTION_UP, target[0])));
		// Any step past DRAG_WAIT means the drag counted.
		assertTrue(mHost.runUntil(() -> guide.mStep > GuideMgr.E_GS_DRAG_WAIT, WAIT));
	}

	@Test
	public void savedSlotContinuesAtTheWorldMapAfterARestart()
	{
		savedSlotAfterRestart("Kept");
		assertEquals("Kept", GameRecordMgr.getInstance().mRecord1.mRecordName);
		tap(view("TAG_RECORD_1"));
		assertTrue(mHost.reach(StageID.STAGE_WORLD_MAP, WAIT));
		// The first slot has record index 0.
		assertEquals(0, GameRecordMgr.getInstance().getCurRecordIndex());
	}

	@Test
	public void stopOnTheTitleLeavesTheOtherSlotsAlone() throws Exception
	{
		savedSlotAfterRestart("Gawain");
		tap(view("TAG_RECORD_3"));
		nameDialogOk("Mordred");
		assertTrue(mHost.reach(StageID.STAGE_GAME, WAIT));
		restart();
		// Slot 3 uses index 2 in its file names, with a snapshot named HeroSave3.
		String[] mordred = { "chapter2.dat", "player2.dat", "bag2.dat", "flag2.dat", "challenge2.dat", "snapshots/HeroSave3" };
		byte[][] kept = new byte[mordred.length][];
		for (int i = 0; i < mordred.length; i++)
		{
			// Slot 3's bytes are taken before slot 1 is played, so the later comparison shows that
			// saving slot 1 rewrote none of them.
			kept[i] = Files.readAllBytes(new File(mHost.activity.getFilesDir(), mordred[i]).toPath());
		}

		// Gawain played, back to the title, then the app is left
		tap(view("TAG_RECORD_1"));
		assertTrue(mHost.reach(StageID.STAGE_WORLD_MAP, WAIT));
		// Changes slot 1's state so that its save has something new; the comparison only turns the
		// addition into the lambda's boolean.
		assertTrue(mHost.runUntil(() -> mHost.betweenFrames(() -> (World.getWORLD().mMoney += 500) > 0), WAIT));
		mHost.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(mHost.reach(StageID.STAGE_TITLE, WAIT));
		// Pause and stop without destroy: the app is left from the title, which saves.
		mHost.controller.pause().stop();
		for (int i = 0; i < mordred.length; i++)
		{
			assertArrayEquals(mordred[i], kept[i], Files.readAllBytes(new File(mHost.activity.getFilesDir(), mordred[i]).toPath()));
		}
		freshProcess();
		// With the singletons cleared, the record data is read back from disk.
		GameRecordMgr.getInstance().loadRecordData(null);
		assertEquals("Mordred", GameRecordMgr.getInstance().mRecord3.mRecordName);
	}

	@Test
	public void deleteConfirmedEmptiesTheSlot()
	{
		savedSlotAfterRestart("Gone");
		// The slot's player file has content before the delete.
		assertTrue(new File(mHost.activity.getFilesDir(), "player0.dat").length() > 0);
		tap(view("TAG_DEL_RECORD_1"));
		tap(view("TAG_BUT"));
		assertTrue(mHost.runUntil(() -> find(title(), "TAG_DEL_RECORD_1") == null, WAIT));
		assertNull(label(title(), "Gone"::equals)); // the emptied slot shows no old name

		assertTrue(GameRecordMgr.getInstance().mRecord1.isNew());
		// The player file is kept but emptied to zero length.
		assertEquals(0, new File(mHost.activity.getFilesDir(), "player0.dat").length());
		freshProcess();
		GameRecordMgr.getInstance().loadRecordData(null);
		assertTrue(GameRecordMgr.getInstance().mRecord1.isNew());
	}

	@Test
	public void musicAndSoundSwitchesAreKeptAndSoundOffPlaysNothing() throws Exception
	{
		start(true);
		tap(view("TAG_MUSIC_OFF"));
		tap(view("TAG_SOUND_OFF"));
		// Confirms the quit dialog that the back key opened.
		exitDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		restart();
		assertFalse(SettingMgr.getInstance().isMusicOn());
		assertFalse(SettingMgr.getInstance().isSoundOn());
		assertEquals(View.VISIBLE, view("TAG_MUSIC_ON").getVisibility());
		// Music's on button is showing and sound's off button is hidden, so both switches read as
		// off after the restart.
		assertEquals(View.INVISIBLE, view("TAG_SOUND_OFF").getVisibility());

		int played = played();
		// With sound off, a button touch adds nothing to the pool's played list.
		touch(view("TAG_ABOUT"), MotionEvent.ACTION_DOWN);
		assertEquals(played, played());
		touch(view("TAG_SOUND_ON"), MotionEvent.ACTION_DOWN);
		// Turning sound on plays exactly one sound.
		assertEquals(played + 1, played());
	}

	@Test
	public void titleTextsFollowTheDeviceLanguage()
	{
		start(true);
		assertEquals("Quit the game?", shadowOf(exitDialog()).getTitle().toString());

		Locale.setDefault(Locale.FRENCH);
		restart();
		// The title texts are picked again from the new default locale when the game restarts.
		assertEquals("Quitter le jeu ?", shadowOf(exitDialog()).getTitle().toString());
	}

	/** Title screen of a freshly started game; signedIn stands for an earlier sign-in. */
	private void start(boolean signedIn)
	{
		// Runs before the host is built, so the singletons load from disk.
		freshProcess();
		if (signedIn)
		{
			// Stores the flag an earlier sign-in would leave, so no sign-in activity starts.
			prefs("FirstOpenFile").edit().putBoolean("googleLoginFlag", true).commit();
		}
		mHost = new GameHost();
		assertTrue(mHost.reach(StageID.STAGE_TITLE, WAIT));
	}

	/** Leaves the game (the activity stops, which saves) and starts it again as a new process. */
	private void restart()
	{
		mHost.stop();
		mHost.controller.pause().stop().destroy();
		// Nulled so that tearDown does not stop the same host twice if the new start fails.
		mHost = null;
		start(false);
	}

	/** A new process has none of the singletons that keep the slots and the switches. */
	private void freshProcess()
	{
		try
		{
			for (Class<?> c : new Class<?>[] { GameRecordMgr.class, SettingMgr.class })
			{
				// Each manager keeps its single instance in a private static field named instance;
				// nulling it forces a rebuild from disk.
				Field instance = c.getDeclaredField("instance");
				instance.setAccessible(true);
				instance.set(null, null);
			}
		}
		catch (ReflectiveOperationException e)
		{
			throw new AssertionError(e);
		}
		// Also resets the static times counter and Robolectric's record of shown dialogs, so
		// getLatestAlertDialog sees only dialogs from this start.
		GoogleConnectActivity.times = 1;
		ShadowAlertDialog.reset();
	}

	private void savedSlotAfterRestart(String name)
	{
		start(true);
		newGame(name);
		restart();
		// The delete button appears only for a saved slot.
		assertNotNull(view("TAG_DEL_RECORD_1"));
	}

	private void newGame(String name)
	{
		tap(view("TAG_RECORD_1"));
		nameDialogOk(name);
		assertTrue(mHost.reach(StageID.STAGE_GAME, WAIT));
	}

	private void nameDialogOk(String name)
	{
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The latest dialog must be the name input, or the name would go into the wrong dialog.
		assertEquals(Common.getText(R.string.TITLE_INPUT_NAME), shadowOf(dialog).getTitle().toString());
		((EditText)shadowOf(dialog).getView()).setText(name);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	private AlertDialog exitDialog()
	{
		// Back on the title opens the quit dialog, which must be showing.
		mHost.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	private SharedPreferences prefs(String name)
	{
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/** Sounds the pool has played so far. */
	@SuppressWarnings("unchecked")
	private int played() throws Exception
	{
		// The pool's Robolectric shadow keeps a private playedSounds list, which is read by
		// reflection.
		Object pool = Shadow.extract(SoundMgr.getInstance().mSoundPool);
		Field sounds = pool.getClass().getDeclaredField("playedSounds");
		sounds.setAccessible(true);
		return ((List<Object>)sounds.get(pool)).size();
	}

	private ViewGroup title()
	{
		return mHost.stage().mView;
	}

	private View view(String tag)
	{
		View view = find(title(), tag);
		assertNotNull(tag, view);
		return view;
	}

	/** The outlined label under root whose text passes the test. */
	static OutlineLabel label(View root, Predicate<String> text)
	{
		// Searches depth first through ChallengeStoryJobTest.find.
		return (OutlineLabel)ChallengeStoryJobTest.find(root, view -> view instanceof OutlineLabel && text.test(((OutlineLabel)view).mText));
	}

	/** The view on screen under root whose tag has this name. */
	private static View find(View root, String tag)
	{
		// String.valueOf turns a missing tag into the text "null" rather than throwing; the search
		// is depth first and stops at the first match in child order.
		if (tag.equals(String.valueOf(root.getTag())))
		{
			return root;
		}
		if (root instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup)root).getChildCount(); i++)
			{
				View found = find(((ViewGroup)root).getChildAt(i), tag);
				if (found != null)
				{
					return found;
				}
			}
		}
		return null;
	}

	/** Taps the game's status bar button once the tutorial waits at the step. */
	private void tapAtStep(int step, String tag)
	{
		GameView game = (GameView)mHost.stage().mView;
		// Waits until the guide is at the step and the button exists and is visible, since tapping
		// too early would not count.
		assertTrue(mHost.runUntil(() -> GuideMgr.getInstance().mStep == step && find(game.mStatusView, tag) != null
				&& find(game.mStatusView, tag).getVisibility() == View.VISIBLE, WAIT));
		tap(find(game.mStatusView, tag));
	}

	private static boolean finger(GameView game, int action, CGPoint at)
	{
		// Coordinates are cut to whole pixels, as the touch handler reads them.
		return game.onTouchEvent(MotionEvent.obtain(0, 0, action, (int)at.x, (int)at.y, 0));
	}

	private void tap(View button)
	{
		touch(button, MotionEvent.ACTION_DOWN);
		touch(button, MotionEvent.ACTION_UP);
	}

	private void touch(View button, int action)
	{
		// The point (1, 1) is inside the view's own bounds. After the event is recycled, one frame
		// runs so the game reacts before the next touch.
		MotionEvent event = MotionEvent.obtain(0, 0, action, 1, 1, 0);
		button.dispatchTouchEvent(event);
		event.recycle();
		mHost.frame();
	}
}

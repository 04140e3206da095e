package com.lantenor.jobs;

import static com.lantenor.jobs.BagShopJobTest.continueAs;
import static com.lantenor.jobs.BagShopJobTest.newGame;
import static com.lantenor.jobs.HeroesJobTest.tap;
import static com.lantenor.jobs.HeroesJobTest.tapView;
import static com.lantenor.jobs.HeroesJobTest.withTag;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.lantenor.Data.UnlockDataMgr;
import com.lantenor.Data.World;
import com.lantenor.Data.GameObj.Model.Model;
import com.lantenor.Data.chapter.ChallengeMgr;
import com.lantenor.Utility.Common;
import com.lantenor.heroes.R;
import com.lantenor.main.GameHost;
import com.lantenor.main.Stage.StageID;
import com.lantenor.view.ChallengeRankView;
import com.lantenor.view.CompleteChapterView;
import com.lantenor.view.EndingView;
import com.lantenor.view.SelectPlayerView;
import com.lantenor.view.StoryView;
import com.lantenor.view.WorldMapView.WORLD_VIEW_TAG;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * The challenge mode and its rank, a land's story and the ending, as the game runs. The battles
 * are fought by the game itself (the heroes walk and attack on their own).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
public class ChallengeStoryJobTest
{
	private static final long BATTLE = 180000;

	private GameHost mHost;

	@After
	public void tearDown()
	{
		if (mHost != null)
		{
			mHost.stop();
		}
		ChallengeMgr.getInstance().resetChallengeRecord(); // the next new game has won none
	}

	@Test
	public void aWonChallengeIsRankedAndBackLeavesChallengeMode()
	{
		mHost = new GameHost();
		newGame(mHost);
		// every chapter done (the challenge swirl shows), by a level 60 party
		toChallenges(60, 177);
		ChallengeMgr challenges = ChallengeMgr.getInstance();
		assertEquals(0, challenges.mCompletedChallengeCount);

		tap(mHost.stage().mView.findViewById(0)); // the first challenge, the only open one
		assertTrue(mHost.reach(StageID.STAGE_GAME, 20000));
		assertTrue(World.getWORLD().mIsChallengeMode);
		battleUntil(() -> find(mHost.stage().mView, ChallengeRankView.class) != null);
		View rank = find(mHost.stage().mView, ChallengeRankView.class);
		assertEquals(1, challenges.mCompletedChallengeCount);
		assertTrue(challenges.getRank(0) >= 0.5f);

		tap(rank.findViewById(1)); // Go
		assertTrue(mHost.reach(StageID.STAGE_CHALLENGE, 20000));
		tap(mHost.stage().mView.findViewById(100)); // Back
		assertTrue(mHost.reach(StageID.STAGE_WORLD_MAP, 20000));
		assertFalse(World.getWORLD().mIsChallengeMode);
	}

	@Test
	public void theChallengeClockKeepsTime()
	{
		mHost = new GameHost();
		newGame(mHost);
		toChallenges(1, 0);
		tap(mHost.stage().mView.findViewById(0));
		assertTrue(mHost.reach(StageID.STAGE_GAME, 20000));
		long start = System.currentTimeMillis();
		int left = clockSeconds();
		mHost.runUntil(() -> World.getWORLD().mIsChallengeFail || World.getWORLD().mIsAllEnemyDie, 6000);
		int spent = left - clockSeconds();
		long seconds = (System.currentTimeMillis() - start) / 1000;
		assertTrue(spent + " s on the clock in " + seconds + " s", spent >= 3 && spent <= seconds + 1);
	}

	private int clockSeconds()
	{
		String[] clock = TitleJobTest.label(mHost.stage().mView, text -> text.matches("\\d\\d : \\d\\d")).mText.split(" : ");
		return Integer.parseInt(clock[0]) * 60 + Integer.parseInt(clock[1]);
	}

	@Test
	public void theSecondChallengeWithTwoBatsIsWonOnAuto()
	{
		mHost = new GameHost();
		newGame(mHost);
		winTheSecondChallengeWithBothBatsHigh();
	}

	@Test
	public void threeWarriorsOnAutoWinTheSecondChallenge()
	{
		mHost = new GameHost();
		HeroesJobTest.toSelectPlayer(mHost);
		World world = World.getWORLD();
		for (int i = 0; i < 12 && (world.mPlayer2.mJob != 0 || world.mPlayer3.mJob != 0); i++)
		{
			tapView(mHost, world.mPlayer2.mJob != 0 ? SelectPlayerView.SELECT_VIEW_TAG_PLAYER2_JOB : SelectPlayerView.SELECT_VIEW_TAG_PLAYER3_JOB);
		}
		tapView(mHost, 1000);
		assertTrue(mHost.reach(StageID.STAGE_WORLD_MAP, 20000));
		assertTrue(world.mPlayer1.mJob == 0 && world.mPlayer2.mJob == 0 && world.mPlayer3.mJob == 0);
		winTheSecondChallengeWithBothBatsHigh();
	}

	/** From the world map to the challenges, every chapter done by a party of this level. */
	void toChallenges(int level, int stats)
	{
		continueAs(mHost, 12, level, 0, stats, 0);
		tap(withTag(mHost.stage().mView, WORLD_VIEW_TAG.TAG_CHALLENGE));
		assertTrue(mHost.reach(StageID.STAGE_CHALLENGE, 20000));
	}

	void winTheSecondChallengeWithBothBatsHigh()
	{
		toChallenges(60, 177);
		ChallengeMgr.getInstance().mCompletedChallengeCount = 1; // the first one won: the second is open
		tap(mHost.stage().mView.findViewById(1));
		assertTrue(mHost.reach(StageID.STAGE_GAME, 20000));
		// both bats as high as a flier is placed (y 100), out of sight of the heroes on the ground
		assertTrue(mHost.runUntil(() -> mHost.betweenFrames(() -> {
			List<Model> bats = World.getWORLD().getAllModel().values().stream().filter(Model::canFly).collect(Collectors.toList());
			bats.forEach(bat -> bat.mPosition.y = 100);
			return bats.size() == 2;
		}), 5000));
		battleUntil(() -> find(mHost.stage().mView, ChallengeRankView.class) != null);
		assertEquals(2, ChallengeMgr.getInstance().mCompletedChallengeCount);
	}

	@Test
	public void aNewLandTellsItsStoryAndTheLastOneEndsWithTheCreditsAndUnlocks()
	{
		mHost = new GameHost();
		newGame(mHost);

		// land 1 has no completed chapter: its story (the id pinned for it), closed by a touch
		tap(withTag(mHost.stage().mView, WORLD_VIEW_TAG.TAG_GOTO_SUBWORLDMAP_1));
		assertTrue(mHost.reach(StageID.STAGE_SUB_WORLD_MAP, 20000));
		View story = find(mHost.stage().mView, StoryView.class);
		assertNotNull(story);
		assertEquals(Common.getText(R.string.STORY_LEVEL5_CLEARED_LEVEL1_START), text(story));
		tap(story);
		assertNull(story.getParent());

		// land 6 with its first chapter done, by a level 60 party; its last chapter is won
		tap(mHost.stage().mView.findViewById(1001)); // Back
		assertTrue(mHost.reach(StageID.STAGE_WORLD_MAP, 20000));
		continueAs(mHost, 11, 60, 0, 177, 0);
		assertFalse(UnlockDataMgr.mPriestIsUnlocked);
		tap(withTag(mHost.stage().mView, WORLD_VIEW_TAG.TAG_GOTO_SUBWORLDMAP_6));
		assertTrue(mHost.reach(StageID.STAGE_SUB_WORLD_MAP, 20000));
		tap(mHost.stage().mView.findViewById(11));
		assertTrue(mHost.reach(StageID.STAGE_GAME, 20000));
		battleUntil(() -> mHost.stage().mStageID != StageID.STAGE_GAME);
		if (mHost.reach(StageID.STAGE_COMPLETE_CHAPTER, 5000))
		{
			tap(withTag(mHost.stage().mView, CompleteChapterView.TAG_BUTTON.TAG_BACK)); // the chests left
		}
		assertTrue(mHost.reach(StageID.STAGE_SUB_WORLD_MAP, 20000));

		// the ending text, the jobs unlocked; Continue brings the credits
		story = find(mHost.stage().mView, StoryView.class);
		assertEquals(Common.getText(R.string.STORY_ENDING_LEVEL2_START), text(story));
		assertTrue(UnlockDataMgr.mPriestIsUnlocked && UnlockDataMgr.mWarrior2IsUnlocked && UnlockDataMgr.mThief2IsUnlocked);
		tap(story.findViewById(1));
		View ending = find(mHost.stage().mView, EndingView.class);
		assertNotNull(ending);
		WebView credits = (WebView) find(ending, WebView.class);
		String page = shadowOf(credits).getLastLoadDataWithBaseURL().data;
		assertTrue(page.contains("font-size:" + EndingView.TITLE_FONT_SIZE_IPHONE + "px"));
		assertFalse(page.contains("%d"));
	}

	/**
	 * Lets the battle run until the outcome; if it does not come, says where the battle stands.
	 */
	void battleUntil(BooleanSupplier outcome)
	{
		if (!mHost.runUntil(outcome, BATTLE))
		{
			World world = World.getWORLD();
			fail(mHost.stage().mStageID + " paused " + world.mPauseState + " enemies dead " + world.mIsAllEnemyDie
					+ " heroes dead " + world.mIsAllPlayerDie + " won " + world.mSubChapterCompleted);
		}
	}

	static String text(View story)
	{
		return ((TextView) find(story, TextView.class)).getText().toString();
	}

	static View find(View root, Class<?> type)
	{
		return find(root, type::isInstance);
	}

	/** The first view under root, root included, that passes the test. */
	static View find(View root, Predicate<View> which)
	{
		if (which.test(root))
		{
			return root;
		}
		if (root instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
			{
				View found = find(((ViewGroup) root).getChildAt(i), which);
				if (found != null)
				{
					return found;
				}
			}
		}
		return null;
	}
}

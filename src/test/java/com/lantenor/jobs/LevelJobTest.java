package com.lantenor.jobs;

import static com.lantenor.jobs.HeroesJobTest.tap;
import static com.lantenor.jobs.HeroesJobTest.withTag;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;

import com.lantenor.Data.DropDataMgr;
import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Data.GameObj.Model.Model;
import com.lantenor.Data.Item.Item;
import com.lantenor.Data.Item.ItemObj;
import com.lantenor.Data.Item.ItemObjMgr;
import com.lantenor.Data.LevelDataMgr;
import com.lantenor.Data.Map.Map;
import com.lantenor.Data.World;
import com.lantenor.Data.chapter.ChapterMgr;
import com.lantenor.Data.chapter.GameLevelMgr;
import com.lantenor.Stage.CompleteChapterStage;
import com.lantenor.Stage.GameStage;
import com.lantenor.main.GameHost;
import com.lantenor.main.Stage;
import com.lantenor.main.Stage.StageID;
import com.lantenor.view.CompleteChapterView;
import com.lantenor.view.ConfirmView;
import com.lantenor.view.GameView;
import com.lantenor.view.HintInfoView;
import com.lantenor.view.StatusView;
import com.lantenor.view.StoryView;
import com.lantenor.view.SubWorldMapView;
import com.lantenor.view.WorldMapView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The levels as the game runs them: the world map and a game level's chapters, a chapter played
 * (drag, fight, drop, revive, end point, level-up) and the chests after it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
public class LevelJobTest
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
	public void theFourthLandsNameOpensTheFourthLand()
	{
		mHost = new GameHost();
		BagShopJobTest.newGame(mHost);
		BagShopJobTest.continueAs(mHost, 12, 1, 0, 0, 0);
		ViewGroup map = (ViewGroup) mHost.stage().mView;
		View name = null;
		for (int i = 0; i < map.getChildCount(); i++)
		{
			View area = map.getChildAt(i);
			if (area.getTag() instanceof WorldMapView.WORLD_VIEW_TAG && ((AbsoluteLayout.LayoutParams) area.getLayoutParams()).y == 288)
			{
				name = area; // the touch area over the fourth land's name
			}
		}
		tap(name);
		assertTrue(mHost.reach(StageID.STAGE_SUB_WORLD_MAP, 20000));
		assertEquals(4, GameLevelMgr.getInstance().mCurGameLevel);
	}

	@Test
	public void gameLevelOneOpensItsChaptersAndBackReturnsToTheWorldMap()
	{
		toWorldMap();
		tap(withTag(mHost.stage().mView, WorldMapView.WORLD_VIEW_TAG.TAG_GOTO_SUBWORLDMAP_1));
		assertTrue(mHost.reach(StageID.STAGE_SUB_WORLD_MAP, 20000));
		assertEquals(1, GameLevelMgr.getInstance().mCurGameLevel);

		tap(mHost.stage().mView.findViewById(SubWorldMapView.TAG_BACK));
		assertTrue(mHost.reach(StageID.STAGE_WORLD_MAP, 20000));
	}

	@Test
	public void aChapterIsPlayedOnToItsNextSubChapter()
	{
		toChapterOne();
		World world = World.getWORLD();
		Model hero = world.mPlayer1;
		assertTrue(play(() -> world.mPlayer1.mTouchGround && world.mPlayer2.mTouchGround, 10000));

		// drag: a finger on the first hero, then 60 pixels to the right; he follows it
		CGPoint[] finger = new CGPoint[1];
		float[] startX = new float[1];
		atSafePoint(() -> {
			startX[0] = hero.mPosition.x;
			CGPoint body = Map.mapToScreenPoint(new CGPoint(hero.mPosition.x, hero.mPosition.y - 35), game().mCamera);
			finger[0] = new CGPoint((int) body.x, (int) body.y); // the touch handler reads whole pixels
			touch(MotionEvent.ACTION_DOWN, finger[0].x, finger[0].y);
			touch(MotionEvent.ACTION_MOVE, finger[0].x + 60, finger[0].y);
		});
		CGPoint target = Map.screenToMapPoint(new CGPoint(finger[0].x + 60, finger[0].y), game().mCamera);
		assertTrue(play(() -> Math.abs(hero.mPosition.x - target.x) < 0.5f && Math.abs(hero.mPosition.y - target.y) < 0.5f, 5000));
		assertTrue(hero.mPosition.x > startX[0] + 50);
		atSafePoint(() -> touch(MotionEvent.ACTION_UP, finger[0].x + 60, finger[0].y));

		// death and revive: the hero is struck down through the game's damage path (a monster
		// would need minutes); his revive button takes one revive's gold and brings him back
		atSafePoint(() -> hero.hurt(hero.mHP, null));
		View revive = withTag(game().mStatusView, StatusView.STATUS_VIEW_TAG.TAG_REVIVE1);
		assertTrue(play(() -> revive.getVisibility() == View.VISIBLE, 5000));
		int[] gold = new int[1];
		atSafePoint(() -> {
			gold[0] = world.mMoney;
			tap(revive);
		});
		assertEquals(gold[0] - world.getReviveOneMoney(), world.mMoney);
		assertFalse(hero.isDie());
		assertEquals(hero.getValue(Model.VALUE_HP), hero.mHP);

		// a monster killed by the heroes on auto: the party gets its experience
		List<Model> dead = new ArrayList<Model>();
		assertTrue(play(() -> !deadMonsters(dead).isEmpty(), 40000));
		assertEquals(expOf(dead), world.mExp);
		// its drop, as the money roll of its drop (random) leaves it, is picked up by a hero
		// walking over it
		ItemObj drop = new ItemObj();
		atSafePoint(() -> {
			gold[0] = world.mMoney;
			int money = DropDataMgr.getInstance().getMonsterDropData(dead.get(0).mMonsterID).mMoney;
			drop.initWithMoney(world.getGetDropMoney(money), new CGPoint(dead.get(0).mPosition.x, dead.get(0).mPosition.y));
			ItemObjMgr.getInstance().addItemObj(drop);
		});
		assertTrue(play(drop::hasPicked, 30000));
		assertTrue(world.mMoney >= gold[0] + drop.mMoney);

		// the heroes on auto clear the map and walk into the end point: the next sub-chapter
		assertTrue(mHost.reach(StageID.STAGE_GOTO_CHAPTER, 60000));
		assertTrue(mHost.reach(StageID.STAGE_GAME, 20000));
		assertEquals(0, ChapterMgr.getInstance().mCurChapterIndex);
		assertEquals(1, ChapterMgr.getInstance().mSubChapterIndex);

		// level-up: the fight goes on until the experience reaches the next level's need
		int[] exp = new int[] { world.mExp, 0 };
		assertEquals(1, world.mLevel);
		List<Model> killed = new ArrayList<Model>();
		assertTrue(play(() -> {
			exp[1] = exp[0] + expOf(deadMonsters(killed));
			return world.mLevel == 2;
		}, 60000));
		assertTrue(exp[1] >= LevelDataMgr.getInstance().getReqExp(2));
		assertEquals(exp[1] - LevelDataMgr.getInstance().getReqExp(2), world.mExp);
	}

	@Test
	public void theChestsAfterTheChapterAreOpenedForTheirPrice()
	{
		toChapterOne();
		World world = World.getWORLD();
		// both sub-chapters: the monsters are struck down through the game's damage path, the
		// first time with two chests rolled into drops (as dropItem leaves an item drop) at the
		// feet of the first hero, who stands still (no auto move) and so picks them up
		assertTrue(play(() -> world.mPlayer1.mTouchGround && world.mPlayer2.mTouchGround, 10000));
		atSafePoint(() -> {
			killMonsters();
			for (int i = 0; i < 2; i++)
			{
				ItemObj chest = new ItemObj();
				chest.initWithItemID(2001, new CGPoint(world.mPlayer1.mPosition.x, world.mPlayer1.mPosition.y));
				ItemObjMgr.getInstance().addItemObj(chest);
			}
		});
		assertTrue(play(() -> World.mChestItemList.size() >= 2, 20000));
		assertTrue(mHost.reach(StageID.STAGE_GOTO_CHAPTER, 60000));
		assertTrue(mHost.reach(StageID.STAGE_GAME, 20000));
		assertTrue(World.mChestItemList.size() >= 2);
		assertTrue(play(() -> world.mPlayer2.mTouchGround, 10000));
		atSafePoint(this::killMonsters);
		assertTrue(mHost.reach(StageID.STAGE_COMPLETE_CHAPTER, 60000));

		// the first chest with enough gold: its price taken, its content (200 gold or an item)
		// given
		Item first = World.mChestItemList.get(0);
		int gold = world.mMoney;
		int free = world.mBag.countFreeSlot();
		assertTrue(first.mPrice <= gold);
		CompleteChapterView view = (CompleteChapterView) mHost.stage().mView;
		tap(view.findViewById(0));
		assertTrue(mHost.runUntil(() -> view.confirmView != null && view.confirmView.getParent() != null, 5000));
		tap(withTag(view.confirmView, ConfirmView.TAG_ConfirmView.TAG_BUT));
		assertEquals(-1, first.mSlot);
		if (world.mBag.countFreeSlot() == free)
		{
			assertEquals(gold - first.mPrice + 200, world.mMoney);
		}
		else
		{
			assertEquals(free - 1, world.mBag.countFreeSlot());
			assertEquals(gold - first.mPrice, world.mMoney);
		}
		assertTrue(mHost.runUntil(() -> !view.mOpening, 10000));

		// the second with too little gold (spent elsewhere): the coin offer, and nothing given
		Item second = World.mChestItemList.get(1);
		atSafePoint(() -> world.mMoney = second.mPrice - 1);
		free = world.mBag.countFreeSlot();
		tap(view.findViewById(1));
		CompleteChapterStage stage = (CompleteChapterStage) mHost.stage();
		assertTrue(mHost.runUntil(() -> stage.mPurchaseView != null && stage.mPurchaseView.getParent() != null, 5000));
		assertEquals(second.mPrice - 1, world.mMoney);
		assertEquals(free, world.mBag.countFreeSlot());
		assertNotEquals(-1, second.mSlot);
	}

	/**
	 * A new game up to the world map, its story skipped.
	 */
	private void toWorldMap()
	{
		mHost = new GameHost();
		HeroesJobTest.toSelectPlayer(mHost);
		HeroesJobTest.tapView(mHost, 1000);
		assertTrue(mHost.reach(StageID.STAGE_WORLD_MAP, 20000));
		skipStory();
	}

	/**
	 * On to the first chapter of game level 1: its sub-map, chapter 1, loading, the battle.
	 */
	private void toChapterOne()
	{
		toWorldMap();
		tap(withTag(mHost.stage().mView, WorldMapView.WORLD_VIEW_TAG.TAG_GOTO_SUBWORLDMAP_1));
		assertTrue(mHost.reach(StageID.STAGE_SUB_WORLD_MAP, 20000));
		skipStory();
		tap(mHost.stage().mView.findViewById(0)); // chapter index 0
		assertTrue(mHost.reach(StageID.STAGE_GOTO_CHAPTER, 20000));
		assertTrue(mHost.reach(StageID.STAGE_GAME, 20000));
		assertEquals(0, ChapterMgr.getInstance().mCurChapterIndex);
		assertEquals(0, ChapterMgr.getInstance().mSubChapterIndex);
	}

	private void skipStory()
	{
		ViewGroup view = mHost.stage().mView;
		for (int i = 0; i < view.getChildCount(); i++)
		{
			if (view.getChildAt(i) instanceof StoryView)
			{
				tap(view.getChildAt(i).findViewById(1));
				mHost.frame();
				return;
			}
		}
	}

	private GameView game()
	{
		return (GameView) mHost.stage().mView;
	}

	private void touch(int action, float x, float y)
	{
		game().onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/**
	 * Runs the game until the condition holds. The condition (and anything touching the world) is
	 * read between two logic frames, while the logic thread waits for its frame to be drawn; an
	 * intro that pauses the battle is touched away as a player does.
	 */
	private boolean play(BooleanSupplier until, long millis)
	{
		return mHost.runUntil(() -> mHost.betweenFrames(() -> {
			Stage stage = mHost.stage();
			if (stage instanceof GameStage)
			{
				HintInfoView intro = ((GameStage) stage).mItemIntroView;
				if (intro != null && intro.getParent() != null)
				{
					tap(intro);
				}
			}
			return until.getAsBoolean();
		}), millis);
	}

	private void atSafePoint(Runnable change)
	{
		assertTrue(play(() -> {
			change.run();
			return true;
		}, 5000));
	}

	private List<Model> deadMonsters(List<Model> dead)
	{
		for (Model model : World.getWORLD().getAllModel().values())
		{
			if (model != null && model.mModelType == 1 && model.isDie() && !dead.contains(model))
			{
				dead.add(model);
			}
		}
		return dead;
	}

	private static int expOf(List<Model> monsters)
	{
		int exp = 0;
		for (Model monster : monsters)
		{
			exp += DropDataMgr.getInstance().getMonsterDropData(monster.mMonsterID).mExp;
		}
		return exp;
	}

	/**
	 * Strikes every living monster down through the game's damage path (Model.hurt).
	 */
	private List<Model> killMonsters()
	{
		List<Model> killed = new ArrayList<Model>();
		for (Model model : new ArrayList<Model>(World.getWORLD().getAllModel().values()))
		{
			if (model != null && model.mModelType == 1 && !model.isDie())
			{
				model.hurt(model.mHP, World.getWORLD().mPlayer2);
				killed.add(model);
			}
		}
		return killed;
	}
}

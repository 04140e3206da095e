/*
 * Checks the shipped data tables and the rules built on them: saving and loading a record slot,
 * selling, job limits on equipment, gem sockets, levelling, and chapter unlocking. setUp gives
 * each test an activity for assets, loads the chapter, challenge, model, item and drop tables,
 * rebuilds the world and resets chapter progress. The hero is set to job 0, and the item IDs used
 * below are chosen against that job. The tests compare saved state as the string arrays the
 * models, bag and flags write out, so any field that round-trips differently shows up as a list
 * mismatch.
 */
package com.lantenor.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.lantenor.Data.DropDataMgr;
import com.lantenor.Data.GameObj.BasePlayerData;
import com.lantenor.Data.GameObj.Model.Model;
import com.lantenor.Data.GameObj.ModelDataMgr;
import com.lantenor.Data.Item.Bag;
import com.lantenor.Data.Item.Item;
import com.lantenor.Data.Item.ItemDataMgr;
import com.lantenor.Data.Item.ItemGroupMgr;
import com.lantenor.Data.LevelDataMgr;
import com.lantenor.Data.Record.GameRecordMgr;
import com.lantenor.Data.Record.Record;
import com.lantenor.Data.World;
import com.lantenor.Data.chapter.ChallengeMgr;
import com.lantenor.Data.chapter.ChapterMgr;
import com.lantenor.Data.chapter.GameLevelMgr;
import com.lantenor.Data.chapter.SubChapter;
import com.lantenor.Stage.ShopStage;
import com.lantenor.heroes.MainActivity;
import com.lantenor.main.Action;
import com.lantenor.main.MainController;
import com.lantenor.view.ShopView;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
public class GameDataTest
{
	World world;
	Model hero;

	@Before
	public void setUp()
	{
		// the activity gives the asset manager; the shipped tables are loaded as LoadingStage does
		Robolectric.buildActivity(MainActivity.class).setup();
		ChapterMgr.getInstance().loadFromFile();
		ChallengeMgr.getInstance().loadFromFile();
		ModelDataMgr.getInstance().loadBasePlayerDataFromFile();
		ModelDataMgr.getInstance().loadMonsterDataFromFile();
		ItemDataMgr.getInstance().loadFromFile();
		ItemGroupMgr.getInstance().loadFromFile();
		DropDataMgr.getInstance().loadFromFile();

		world = World.getWORLD();
		world.initWorld();
		hero = world.mPlayer1;
		// Job 0 is the job the equip test relies on: item 104 fits it and item 121 does not.
		hero.setJob(0);
		ChapterMgr.getInstance().reset();
	}

	/**
	 * Joins the records of all three players into one list, so one assertEquals compares the whole
	 * party in order.
	 */
	static ArrayList<String> heroes(World world)
	{
		ArrayList<String> list = new ArrayList<String>();
		world.mPlayer1.modelToArray(list);
		world.mPlayer2.modelToArray(list);
		world.mPlayer3.modelToArray(list);
		return list;
	}

	@Test
	public void savedSlotLoadsBackHeroesBagProgressAndFlags()
	{
		hero.mStr += 3;
		hero.mEquip.mWeapon.mAttachItemID1 = 501;
		world.mBag.addItem(ItemDataMgr.getInstance().createItem(601));
		world.mBag.addItem(ItemDataMgr.getInstance().createItem(2001));
		world.mMoney = 1234;
		ChapterMgr.getInstance().mCompletedChapter = 3;
		GameRecordMgr records = GameRecordMgr.getInstance();
		// Slot 1 is used so the save and load go through a non-default slot index.
		records.setRecordIndex(1);
		Record record = records.getCurRecord();
		record.cleanRecordFlag();
		record.mRecordFlag.mHasGem = 1;
		record.mRecordFlag.mHasOpenPandoraBox2 = 1;

		// Expected values are captured as strings before saving, because the live objects are
		// wiped below.
		ArrayList<String> savedHeroes = heroes(world);
		ArrayList<String> savedBag = new ArrayList<String>();
		world.mBag.bagToArray(savedBag);
		ArrayList<String> savedFlags = new ArrayList<String>();
		record.recordFlagToArray(savedFlags);
		records.saveGame();

		// Clears the world, chapter progress and flags so that only loadGame can bring back the
		// checked values.
		world.initWorld();
		ChapterMgr.getInstance().reset();
		record.cleanRecordFlag();
		assertTrue(records.loadGame());

		assertEquals(savedHeroes, heroes(world));
		ArrayList<String> bag = new ArrayList<String>();
		world.mBag.bagToArray(bag);
		assertEquals(savedBag, bag);
		assertEquals(3, ChapterMgr.getInstance().mCompletedChapter);
		assertEquals(1234, world.mMoney);
		ArrayList<String> flags = new ArrayList<String>();
		record.recordFlagToArray(flags);
		assertEquals(savedFlags, flags);
	}

	@Test
	public void sellingPaysAQuarterOfThePrice()
	{
		Item sword = ItemDataMgr.getInstance().createItem(104);
		world.mBag.addItem(sword);
		world.mMoney = 1000;
		ShopStage stage = new ShopStage();
		// The overridden refreshBagItem lets the stage's sell path run without a real bag page.
		stage.mView = new ShopView(MainController.mContext)
		{
			@Override
			public void refreshBagItem()
			{
				// no bag page is built in this test
			}
		};
		Action sell = new Action();
		sell.mID = Action.ActionID.ACTION_ITEM_SELL;
		sell.mObject0 = sword;

		// A sell action carries the item in mObject0. The stage pays a quarter of the price with
		// integer division and takes the item from the bag: a price of 203 pays 50, giving 1050
		// here.
		stage.update(sell, 0.016f);

		assertEquals(1000 + sword.mPrice / 4, world.mMoney);
		// The sword was the only item added to the bag, so the bag must now be empty.
		assertEquals(0, world.mBag.getBagItemCount());
	}

	@Test
	public void anotherJobsItemCannotBeWorn()
	{
		// canEquip reports 1 for an item the hero may wear and 0 for one it may not.
		assertEquals(0, hero.canEquip(ItemDataMgr.getInstance().createItem(121)));
		assertEquals(1, hero.canEquip(ItemDataMgr.getInstance().createItem(104)));
	}

	@Test
	public void gemGoesIntoASocketAndAddsItsPower()
	{
		Bag bag = world.mBag;
		Item ruby = ItemDataMgr.getInstance().createItem(501);
		Item potion = ItemDataMgr.getInstance().createItem(601);
		bag.addItem(ruby);
		bag.addItem(potion);
		Item weapon = hero.mEquip.mWeapon;
		int str = hero.getValue(Model.VALUE_STR);

		// A potion is refused with a non-zero result; the ruby into socket 1 returns 0. The ruby
		// leaves the bag, the potion stays, so one item is left.
		assertEquals(1, bag.gemItem(weapon, 2, potion));
		assertEquals(0, bag.gemItem(weapon, 1, ruby));

		assertEquals(501, weapon.mAttachItemID1);
		assertEquals(1, bag.getBagItemCount());
		// The ruby's first power value is added to the hero's strength once it sits in the
		// equipped weapon.
		assertEquals(str + (int)ruby.mPowerValue1, hero.getValue(Model.VALUE_STR));
	}

	@Test
	public void partyLevelsUpAtTheRequiredExperience()
	{
		// getReqExp(2) is the experience needed to reach level 2. One point short leaves level 1;
		// the last point levels up and, with no excess, leaves 0 experience.
		int req = LevelDataMgr.getInstance().getReqExp(2);
		world.addExp(req - 1);
		assertEquals(1, world.mLevel);
		world.addExp(1);
		assertEquals(2, world.mLevel);
		assertEquals(0, world.mExp);
	}

	@Test
	public void onlyTheChapterAfterTheLastCompletedOneIsOpen()
	{
		ChapterMgr chapters = ChapterMgr.getInstance();
		chapters.mCompletedChapter = 2;

		// With two chapters completed, chapter 2 may be entered and chapter 3 may not.
		assertTrue(chapters.changeChapter(2));
		assertFalse(chapters.changeChapter(3));
		assertEquals(1, GameLevelMgr.getInstance().getCompleteGameLevelCount());
	}

	@Test
	public void tablesNameOnlyWhatTheOtherTablesHold()
	{
		ChapterMgr chapters = ChapterMgr.getInstance();
		GameLevelMgr levels = GameLevelMgr.getInstance();
		// The shipped tables hold six game levels, and monsters 102 and 103 must exist.
		assertEquals(6, levels.getTotalGameLevelCount());
		assertNotNull(ModelDataMgr.getInstance().getMonster(102));
		assertNotNull(ModelDataMgr.getInstance().getMonster(103));
		// Every monster any sub-chapter places must have both model data and drop data, so no
		// level refers to a missing entry.
		for (int c = 0; c < chapters.mChapterCount; c++)
		{
			for (int s = 0; s < chapters.getSubChapterCount(c); s++)
			{
				SubChapter sub = chapters.getSubChapterData(c, s);
				for (int m = 0; m < sub.mMonsterArrayCount; m++)
				{
					assertNotNull(ModelDataMgr.getInstance().getMonster(sub.mMonsterID[m]));
					assertNotNull(DropDataMgr.getInstance().getMonsterDropData(sub.mMonsterID[m]));
				}
			}
		}
		// Jobs 0 to 5: every starting armour, helmet and weapon in a job's base data must be
		// wearable by that same job.
		for (int job = 0; job < 6; job++)
		{
			BasePlayerData base = ModelDataMgr.getInstance().getBasePlayer(job);
			for (int id : new int[] { base.mArmor, base.mHelmet, base.mWeapon1, base.mWeapon2, base.mWeapon3 })
			{
				assertTrue(ItemDataMgr.getInstance().createItem(id).canEquipByJob(job));
			}
		}
	}
}

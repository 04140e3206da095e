package com.lantenor.jobs;

import static com.lantenor.jobs.HeroesJobTest.tap;
import static com.lantenor.jobs.HeroesJobTest.withTag;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lantenor.Data.GameObj.Model.Model;
import com.lantenor.Data.Item.Item;
import com.lantenor.Data.Record.GameRecordMgr;
import com.lantenor.Data.World;
import com.lantenor.main.GameHost;
import com.lantenor.main.Stage.StageID;
import com.lantenor.view.ConfirmView;
import com.lantenor.view.DragItemView;
import com.lantenor.view.EquipView;
import com.lantenor.view.EquipView.TAG_EQUIP;
import com.lantenor.view.TitleView;
import com.lantenor.view.WorldMapView.WORLD_VIEW_TAG;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/**
 * The bag (EquipStage) and a chapter's shop (ShopStage), as the game runs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
public class BagShopJobTest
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
	public void theBagEquipsSellsGemsAndSpendsAPointThenGoesBack()
	{
		mHost = new GameHost();
		newGame(mHost);
		World world = World.getWORLD();
		int mail = 211 + world.mPlayer1.mJob; // the first hero's mail: +20 HP
		continueAs(mHost, 1, 1, 1000, 0, 3, mail, 501, 601); // a ruby (+3 STR), a potion (20 gold)
		tap(withTag(mHost.stage().mView, WORLD_VIEW_TAG.TAG_BAG));
		assertTrue(mHost.reach(StageID.STAGE_EQUIP, 20000));
		EquipView bag = (EquipView) mHost.stage().mView;
		Model hero = world.mPlayer1;

		// equip: a touch on the mail opens its info, whose button puts it on
		Item mailItem = world.mBag.getItemByID(mail);
		int hp = hero.getValue(Model.VALUE_HP);
		until(() -> {
			tap(itemView(bag, item -> item == mailItem));
			tap(withTag(bag, TAG_EQUIP.TAG_ITEM_INFO));
		}, () -> hero.mEquip.mArmor == mailItem);
		assertEquals(hp + (int) mailItem.mPowerValue1, hero.getValue(Model.VALUE_HP));
		assertTrue(mHost.runUntil(() -> !bag.mMoving1 && !bag.mMoving2, 5000)); // the swap animation

		// a gem dragged onto the weapon's first socket
		Item ruby = world.mBag.getItemByID(501);
		int str = hero.getValue(Model.VALUE_STR);
		until(() -> drag(itemView(bag, item -> item == ruby), DragItemView.getPositionBySlot(111, true)),
				() -> hero.mEquip.mWeapon.mAttachItemID1 == 501);
		assertEquals(str + (int) ruby.mPowerValue1, hero.getValue(Model.VALUE_STR));
		assertNull(world.mBag.getItemByID(501));

		// sell: the potion dropped on the drop icon, then Yes
		Item potion = world.mBag.getItemByID(601);
		int gold = world.mMoney;
		until(() -> {
			drag(itemView(bag, item -> item == potion), DragItemView.DROP_ITEM_RECT.origin);
			tap(withTag(bag, ConfirmView.TAG_ConfirmView.TAG_BUT));
		}, () -> world.mBag.getItemByID(601) == null);
		assertEquals(gold + potion.mPrice / 4, world.mMoney);

		// a stat point on STR
		int strength = hero.mStr;
		tap(withTag(bag, TAG_EQUIP.TAG_ADD_STR));
		assertEquals(2, hero.mSP);
		assertEquals(strength + 1, hero.mStr);

		tap(withTag(bag, TAG_EQUIP.TAG_BACK));
		assertTrue(mHost.reach(StageID.STAGE_WORLD_MAP, 20000));
	}

	@Test
	public void theShopSellsForItsPriceAndBuysBackForAQuarter()
	{
		mHost = new GameHost();
		newGame(mHost);
		continueAs(mHost, 1, 1, 1000, 0, 0);
		World world = World.getWORLD();
		tap(withTag(mHost.stage().mView, WORLD_VIEW_TAG.TAG_GOTO_SUBWORLDMAP_1));
		assertTrue(mHost.reach(StageID.STAGE_SUB_WORLD_MAP, 20000));
		tap(mHost.stage().mView.findViewById(100)); // the shop of chapter 1 (completed)
		assertTrue(mHost.reach(StageID.STAGE_SHOP, 20000));
		View shop = mHost.stage().mView;

		// buy: a touch on the shop's ruby opens its info, whose Buy button buys it
		int gold = world.mMoney;
		Item ruby = itemView(shop, item -> item.mID == 501 && item.mSlot < 0).mItem;
		until(() -> {
			tap(itemView(shop, item -> item == ruby));
			tap(withTag(shop, TAG_EQUIP.TAG_BUY));
		}, () -> world.mBag.getItemByID(501) != null);
		assertEquals(gold - ruby.mPrice, world.mMoney);

		// sell it back: its info in the bag, Sell, then Yes
		Item mine = world.mBag.getItemByID(501);
		assertTrue(mHost.runUntil(() -> findItemView(shop, item -> item == mine) != null, 5000));
		until(() -> {
			tap(itemView(shop, item -> item == mine));
			tap(withTag(shop, TAG_EQUIP.TAG_SELL));
			tap(withTag(shop, ConfirmView.TAG_ConfirmView.TAG_BUT));
		}, () -> world.mBag.getItemByID(501) == null);
		assertEquals(gold - ruby.mPrice + ruby.mPrice / 4, world.mMoney);

		tap(withTag(shop, TAG_EQUIP.TAG_BACK));
		assertTrue(mHost.reach(StageID.STAGE_SUB_WORLD_MAP, 20000));
	}

	/**
	 * A new player's game on the world map: the way in of HeroesJobTest, then Done.
	 */
	static void newGame(GameHost host)
	{
		HeroesJobTest.toSelectPlayer(host);
		HeroesJobTest.tapView(host, 1000);
		assertTrue(host.reach(StageID.STAGE_WORLD_MAP, 20000));
	}

	/**
	 * From the world map back to the title, where slot 1's save is rewritten the way a later save
	 * of the same game would hold it, then the slot is continued: the world map of that game.
	 * Progress, level, gold, stat points (stats added to each hero's STR/DEX/MAG, sp unspent
	 * points each) and a bag (item ids, in slots 0..) would take a play-through to reach, so they
	 * go into the files GameRecordMgr writes and its loadGame reads back, not into the game.
	 */
	static void continueAs(GameHost host, int completedChapters, int level, int money, int stats, int sp, int... bag)
	{
		tap(withTag(host.stage().mView, WORLD_VIEW_TAG.TAG_BACK));
		assertTrue(host.reach(StageID.STAGE_TITLE, 20000));

		GameRecordMgr records = GameRecordMgr.getInstance();
		records.saveFile("chapter0.dat", strings(completedChapters, 0, level, money));
		// each hero is 16 fields: job, look, STR, DEX, MAG, SP, HP, then its three items
		String[] heroes = records.loadFile("player0.dat");
		for (int hero = 0; hero < 48; hero += 16)
		{
			for (int stat = 2; stat <= 4; stat++)
			{
				heroes[hero + stat] = String.valueOf(Integer.parseInt(heroes[hero + stat]) + stats);
			}
			heroes[hero + 5] = String.valueOf(sp);
		}
		records.saveFile("player0.dat", new ArrayList<>(Arrays.asList(heroes)));
		ArrayList<String> items = strings(bag.length);
		for (int slot = 0; slot < bag.length; slot++)
		{
			items.addAll(strings(bag[slot], slot, 0, 0));
		}
		records.saveFile("bag0.dat", items);

		tap(withTag(host.stage().mView, TitleView.TITLE_VIEW_TAG.TAG_RECORD_1));
		assertTrue(host.reach(StageID.STAGE_WORLD_MAP, 30000));
	}

	static ArrayList<String> strings(int... values)
	{
		ArrayList<String> list = new ArrayList<>();
		for (int value : values)
		{
			list.add(String.valueOf(value));
		}
		return list;
	}

	/**
	 * Runs the player's touches, then frames until the outcome; the touches are repeated (at most
	 * twice more) only if the stage loop missed the action they set.
	 */
	void until(Runnable touches, BooleanSupplier outcome)
	{
		for (int i = 0; i < 3; i++)
		{
			touches.run();
			if (mHost.runUntil(outcome, 5000))
			{
				return;
			}
		}
		throw new AssertionError("no outcome");
	}

	/**
	 * Drags an item view with a finger so its corner lands 5 px before the given point (DragItemView
	 * tests the point 25 px into the icon).
	 */
	static void drag(DragItemView view, com.lantenor.Data.GameObj.CGPoint to)
	{
		float dx = to.x - 5 - view.mPosition.x;
		float dy = to.y - 5 - view.mPosition.y;
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 5, MotionEvent.ACTION_MOVE, dx, dy, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, dx, dy, 0));
	}

	static DragItemView itemView(View root, Predicate<Item> which)
	{
		DragItemView view = findItemView(root, which);
		assertNotNull("item view", view);
		return view;
	}

	static DragItemView findItemView(View root, Predicate<Item> which)
	{
		if (root instanceof DragItemView && ((DragItemView) root).mItem != null && which.test(((DragItemView) root).mItem))
		{
			return (DragItemView) root;
		}
		if (root instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
			{
				DragItemView found = findItemView(((ViewGroup) root).getChildAt(i), which);
				if (found != null)
				{
					return found;
				}
			}
		}
		return null;
	}
}

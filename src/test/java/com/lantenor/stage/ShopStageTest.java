/*
 * Loads a one-item table into ItemDataMgr and gives the world a fresh bag and 1000 money. It then
 * sends ShopStage a buy action for that item. The checks are that the price came off, that the bag
 * gained one item, and that this item is a separate object with the same id.
 */
package com.lantenor.stage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import com.lantenor.Data.Item.Bag;
import com.lantenor.Data.Item.Item;
import com.lantenor.Data.Item.ItemDataMgr;
import com.lantenor.Data.World;
import com.lantenor.Stage.ShopStage;
import com.lantenor.main.Action;
import com.lantenor.main.MainController;
import com.lantenor.main.Stage.StageID;
import com.lantenor.view.ShopView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ShopStageTest
{
	@Before
	public void setUp()
	{
		GameTestEnv.setUp();
	}

	@Test
	public void buyTakesThePriceAndPutsACopyInTheBag()
	{
		// one weapon, id 101, price 400
		ArrayList<String[]> rows = new ArrayList<String[]>();
		rows.add(new String[] {"header"});
		rows.add(new String[] {"101", "Sword", "Sword", "Sword", "Sword", "Sword", "Sword", "Sword", "Sword", "Sword", "Sword",
				"1", "1", "0", "5", "8", "0", "0", "0", "0", "0", "0", "0", "400"});
		// Fills the item table from these rows, so createItem(101) below can build the weapon.
		ItemDataMgr.getInstance().arrayToData(rows);
		Item shopItem = ItemDataMgr.getInstance().createItem(101);

		World world = World.getWORLD();
		world.mBag = new Bag();
		world.mMoney = 1000;

		ShopStage stage = new ShopStage();
		stage.mView = new ShopView(MainController.mContext)
		{
			@Override
			public void refreshBagItem()
			{
				// no bag page is built in this test
			}
		};
		Action buy = new Action();
		buy.mID = Action.ActionID.ACTION_ITEM_BUY;
		buy.mObject0 = shopItem;

		assertEquals(StageID.STAGE_NONE, stage.update(buy, 0.016f));
		// 1000 less the price of 400.
		assertEquals(600, world.mMoney);
		// The bag was new, so the bought item is its only one and sits in slot 0.
		assertEquals(1, world.mBag.getBagItemCount());
		Item bought = world.mBag.getItemBySlot(0);
		// The bag holds its own Item, not the instance the shop offered.
		assertNotSame(shopItem, bought);
		assertEquals(101, bought.mID);
	}
}

/*
 * Checks the combat, equipment, record and movement rules of the hero models inside a real World.
 * Each test starts from an activity that supplies assets, the loaded model, item and drop tables,
 * and a freshly initialised world whose first player is the hero. The tests step models and
 * managers by hand, calling the AI, update and touch methods in the game's frame order instead of
 * running the game loop.
 */
package com.lantenor.actors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lantenor.Data.AttData.AttDataMgr;
import com.lantenor.Data.AttObj.AttObjMgr;
import com.lantenor.Data.DropDataMgr;
import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Data.GameObj.Model.Model;
import com.lantenor.Data.GameObj.ModelDataMgr;
import com.lantenor.Data.Item.Item;
import com.lantenor.Data.Item.ItemDataMgr;
import com.lantenor.Data.Item.ItemGroupMgr;
import com.lantenor.Data.Map.Tile;
import com.lantenor.Data.Map.TileMap;
import com.lantenor.Data.World;
import com.lantenor.Utility.ModelTouchMgr;
import com.lantenor.heroes.MainActivity;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
public class ActorsTest
{
	World world;
	Model hero;

	@Before
	public void setUp()
	{
		// the activity gives the asset manager; the data tables are loaded as LoadingStage does
		Robolectric.buildActivity(MainActivity.class).setup();
		ModelDataMgr.getInstance().loadBasePlayerDataFromFile();
		ModelDataMgr.getInstance().loadMonsterDataFromFile();
		ItemDataMgr.getInstance().loadFromFile();
		ItemGroupMgr.getInstance().loadFromFile();
		DropDataMgr.getInstance().loadFromFile();

		// The world is initialised again before every test, so changes one test makes to the hero
		// do not reach the next.
		world = World.getWORLD();
		world.initWorld();
		hero = world.mPlayer1;
	}

	/** Puts a model on its feet at (x, y), ready for its AI. */
	static void stand(Model model, float x, float y)
	{
		model.setPosition(x, y);
		model.changeState(Model.STATE_MOVE);
		model.changeAni(1);
	}

	@Test
	public void monsterInRangeHurtsHeroByTheDamageRule()
	{
		stand(hero, 200, 300);
		world.addModel(hero);
		Model monster = world.addMonster(1001, 101, new CGPoint(225, 300));
		stand(monster, 225, 300);
		// Equal minimum and maximum attack make the hit size fixed, so the expected HP is exact.
		monster.mMinAttPower = 30;
		monster.mMaxAttPower = 30;
		int hp = hero.mHP;

		// At most 60 steps of 0.05 give three simulated seconds for the monster to attack. The
		// loop stops at the first HP change, so only one hit is measured. For example, with a
		// defence of 12 the hero loses 18, and with a defence of 40 only 1.
		for (int i = 0; i < 60 && hero.mHP == hp; i++)
		{
			monster.modelAI();
			monster.update(0.05f);
			AttObjMgr.getInstance().update(0.05f);
		}

		// attack 30 less the hero's defence, at least 1
		assertEquals(hp - Math.max(1, 30 - hero.getValue(Model.VALUE_DEF)), hero.mHP);
	}

	@Test
	public void deadHeroIsRevivedAndRecovered()
	{
		// HP 0 is what makes isDie() true. Both revive() and recover() must bring HP back to the
		// full VALUE_HP.
		hero.mHP = 0;
		assertTrue(hero.isDie());
		hero.revive();
		assertFalse(hero.isDie());
		assertEquals(hero.getValue(Model.VALUE_HP), hero.mHP);

		hero.mHP = 0;
		hero.recover();
		assertEquals(hero.getValue(Model.VALUE_HP), hero.mHP);
	}

	@Test
	public void weaponRaisesValueByItsPower()
	{
		Item weapon = ItemDataMgr.getInstance().createItem(hero.mEquip.mWeapon.mID);
		weapon.mPowerType1 = Model.POWER_STR;
		weapon.mPowerValue1 = 7;
		// Power type 0 on the second slot keeps that slot from adding anything, so the strength
		// rise comes only from the first slot.
		weapon.mPowerType2 = 0;
		// The old weapon is removed before the baseline is read, so the difference is exactly the
		// new weapon's 7.
		hero.mEquip.mWeapon = null;
		int str = hero.getValue(Model.VALUE_STR);

		world.mBag.addItem(weapon);
		hero.equipItem(weapon);

		assertEquals(str + 7, hero.getValue(Model.VALUE_STR));
	}

	@Test
	public void playerRecordReadsBack()
	{
		hero.mStr += 3;
		hero.mSP = 5;
		hero.mEquip.mArmor.mAttachItemID1 = 501;
		hero.mHP = 42;
		ArrayList<String> record = new ArrayList<String>();
		assertTrue(hero.modelToArray(record));

		Model loaded = new Model();
		loaded.init();
		// updateByArray reads from index 0 and returns where it stopped; equal to the record size
		// means the load used every field written.
		int used = loaded.updateByArray(record.toArray(new String[0]), 0);

		assertEquals(record.size(), used);
		assertEquals(hero.mJob, loaded.mJob);
		assertEquals(hero.mStr, loaded.mStr);
		assertEquals(5, loaded.mSP);
		assertEquals(42, loaded.mHP);
		assertEquals(hero.mEquip.mWeapon.mID, loaded.mEquip.mWeapon.mID);
		assertEquals(501, loaded.mEquip.mArmor.mAttachItemID1);
	}

	@Test
	public void heroDraggedOntoAWallStopsAtTheTile()
	{
		world.initGuideMap();
		TileMap tiles = world.getTileMap();
		int air = -1;
		int wall = -1;
		// Scans the tile set until getTile gives null and keeps the first index of each walk type:
		// type 1 is used as open ground and type 0 as wall.
		for (int i = 0; tiles.getTile(i) != null; i++)
		{
			Tile tile = tiles.getTile(i);
			if (tile.mWalkType == 1 && air < 0)
			{
				air = i;
			}
			if (tile.mWalkType == 0 && wall < 0)
			{
				wall = i;
			}
		}
		// open air with one wall column at column 8
		for (int column = 0; column < tiles.getMaxColumn(); column++)
		{
			for (int line = 0; line < tiles.getMaxLine(); line++)
			{
				tiles.setTile(column, line, column == 8 ? wall : air);
			}
		}
		// The wall's left edge in pixels; with 32-pixel tiles this is 256, and the drag target
		// lies 200 pixels past it.
		float wallLeft = 8 * tiles.getTileWidth();

		hero.setPosition(200, 300);
		hero.changeState(Model.STATE_TOUCH);
		hero.mTouchedMovePosition = new CGPoint(wallLeft + 200, 300);
		ModelTouchMgr touch = ModelTouchMgr.getInstatce();
		touch.addObjectWith(0, hero);
		// Thirty steps of 0.05 seconds. The touch manager moves the hero toward the target, then
		// the hero's update applies the movement.
		for (int i = 0; i < 30; i++)
		{
			touch.updateTouchedModel();
			hero.update(0.05f);
		}
		touch.clearAllObject();

		assertTrue(hero.mPosition.x > 200);
		// The hero's right edge, its centre plus half its width, must stay on the open side of the
		// wall.
		assertTrue(hero.mPosition.x + hero.mSize.x * 0.5f <= wallLeft);
	}
}

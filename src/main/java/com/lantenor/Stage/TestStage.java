/*
 * Runs developer test screens and data dumps selected by index. A TestView is built in init, and
 * update receives its actions: ACTION_DO_TEST carries an index that runTest dispatches to one test
 * method, while other action IDs choose the next stage. Some tests add a test view through
 * MainController, some print manager data, and testOpenChest, testEquip and testShop set the
 * view's pending action ID so a later update can switch stage. The static gTestArray holds test
 * labels in the same order as the runTest cases and is emptied by clean.
 */
package com.lantenor.Stage;

import com.lantenor.Data.DropDataMgr;
import com.lantenor.Data.GameObj.ModelDataMgr;
import com.lantenor.Data.Item.Bag;
import com.lantenor.Data.Item.Item;
import com.lantenor.Data.Item.ItemDataMgr;
import com.lantenor.Data.Map.Map;
import com.lantenor.Data.Map.TileSet;
import com.lantenor.Data.Record.GameRecordMgr;
import com.lantenor.Data.World;
import com.lantenor.Utility.Utility;
import com.lantenor.main.Action;
import com.lantenor.main.Action.ActionID;
import com.lantenor.main.MainController;
import com.lantenor.main.Stage;
import com.lantenor.view.EndingView;
import com.lantenor.view.TestView;
import com.lantenor.view.test.LoadZipTestView;
import com.lantenor.view.test.OnTouchTestView;
import com.lantenor.view.test.SoundTestView;
import com.lantenor.view.test.SpriteCountTestView;
import com.lantenor.view.test.SpriteTestView;
import com.lantenor.view.test.TextureTestView;

import java.util.ArrayList;

public class TestStage extends Stage
{
	/**
	 * Filled only by initTestArray and emptied by clean; position i labels the test that
	 * runTest(i) runs, so the two lists must be kept in the same order.
	 */
	public static ArrayList<String> 	gTestArray;
	
	static
	{
		gTestArray = new ArrayList<String>();
	}
	
	public TestStage()
	{
		mStageID = StageID.STAGE_TEST;
	}

	@Override
	public void init()
	{
		mView = new TestView(MainController.mContext);
		
		// Sets up the shared World so that tests such as testEquip and testShop find a bag and
		// players to work on.
		World.getWORLD().initWorld();
	}

	@Override
	public void clean()
	{
		gTestArray.clear();
	}
	
	@Override
	public StageID update(Action action, float lastFrameTime)
	{
		StageID ret = null;
		
		// A null action and ACTION_NONE both mean "stay on this stage".
		if (action == null || action.mID == ActionID.ACTION_NONE)
		{
			ret = StageID.STAGE_NONE;
		}
		else if (action.mID == ActionID.ACTION_TO_TITLE)
		{
			ret = StageID.STAGE_TITLE;
		}
		else
		{
			// Runs the test first; the branches below then test the same action ID, so a DO_TEST
			// action matches none of them and ret is returned as null, as it is for any other
			// unmatched ID.
			if (action.mID == ActionID.ACTION_DO_TEST)
			{
				runTest(action.mInt0);
			}
			
			if (action.mID == ActionID.ACTION_TO_OPENCHEST)
			{
				ret = StageID.STAGE_OPENCHEST;
			}
			else if (action.mID == ActionID.ACTION_TO_EQUIP)
			{
				ret = StageID.STAGE_EQUIP;
			}
			else if(action.mID == ActionID.ACTION_SHOP)
			{
				ret = StageID.STAGE_SHOP;
			}
		}
		return ret;
	}
	
	/**
	 * Appends labels without clearing first, so a second call before clean leaves each label in
	 * the list twice.
	 */
	public static void initTestArray()
	{
		gTestArray.add("TestOnTouch");
		gTestArray.add("TestSpriteCount");
		gTestArray.add("TestTexture");
		gTestArray.add("TestSprite");
		gTestArray.add("TestSound");
		gTestArray.add("TestLoadZip");
		gTestArray.add("TestParseInt");
		gTestArray.add("TestDropData");
		gTestArray.add("TestTileData");
		gTestArray.add("TestModelPlayerData");
		gTestArray.add("TestItemData");
		gTestArray.add("TestSaveData");
		gTestArray.add("TestOpenChestData");
		gTestArray.add("TestFreeMemory");
		gTestArray.add("TestEquip");
		gTestArray.add("TestShop");
		gTestArray.add("TestEndingView");
	}
	
	void runTest(int index)
	{
		// Each case number equals the label's position in initTestArray, e.g. index 8 is
		// "TestTileData" and runs testTileSetData; an index outside 0 to 16 matches no case and
		// does nothing.
		switch (index)
		{
			case 0:
				testOnTouch();
				break;
			case 1:
				testSpriteCount();
				break;
			case 2:
				testTexture();
				break;
			case 3:
				testSprite();
				break;
			case 4:
				testSound();
				break;
			case 5:
				testLoadZip();
				break;
			case 6:
				testParseInt();
				break;
			case 7:
				testDropData();
				break;
			case 8:
				testTileSetData();
				break;
			case 9:
				testModelPlayerData();
				break;
			case 10:
				testItemData();
				break;
			case 11:
				testSaveData();
				break;
			case 12:
				testOpenChest();
				break;
			case 13:
				testFreeMemory();
				break;
			case 14:
				testEquip();
				break;
			case 15:
				testShop();
				break;
			case 16:
				testEndingView();
				break;
		}
	}
	
	private void testModelPlayerData()
	{
		ModelDataMgr.getInstance().debugPlayerData();
	}
	
	private void testEndingView() 
	{
		EndingView endingView = new EndingView(MainController.mContext);
		MainController.instance.addView(endingView);
	}

	public void testItemData()
	{
		ItemDataMgr.getInstance().debug();
	}
	
	void testSimple()
	{
	}
	
	void testTexture()
	{
		TextureTestView view = new TextureTestView(MainController.mContext);
		MainController.instance.addView(view);
	}
	
	void testSprite()
	{
		SpriteTestView spriteTestView = new SpriteTestView(MainController.mContext);
		MainController.instance.addView(spriteTestView);
	}
	
	void testSpriteCount()
	{
		SpriteCountTestView spriteCountView = new SpriteCountTestView(MainController.mContext);
			
		MainController.instance.addView(spriteCountView);
	}
	
	void testOnTouch()
	{
		OnTouchTestView onTouchTestView = new OnTouchTestView(MainController.mContext);
			
		MainController.instance.addView(onTouchTestView);
	}
	
	void testSound()
	{
		SoundTestView soundTestView = new SoundTestView(MainController.mContext);
		
		MainController.instance.addView(soundTestView);
	}
	
	void testLoadZip()
	{
		LoadZipTestView loadZipTestView = new LoadZipTestView(MainController.mContext);
		
		MainController.instance.addView(loadZipTestView);
	}
	
	/**
	 * Prints Utility.parseInt's result for quoted, half-quoted and unquoted numbers so the results
	 * can be compared in the console output.
	 */
	void testParseInt()
	{
		String intStr = "'1'";
		int value = Utility.parseInt(intStr);
		System.out.println("value1 = " + value);
		
		intStr = "'1234'";
		value = Utility.parseInt(intStr);
		System.out.println("value2 = " + value);
		
		intStr = "'1234";
		value = Utility.parseInt(intStr);
		System.out.println("value3 = " + value);
		
		intStr = "5678";
		value = Utility.parseInt(intStr);
		System.out.println("value4 = " + value);
		
		intStr = "5678'";
		value = Utility.parseInt(intStr);
		System.out.println("value5 = " + value);
		
		// test error input
		intStr = "'1";
		value = Utility.parseInt(intStr);
		System.out.println("value6 = " + value);
		
		intStr = "''";
		value = Utility.parseInt(intStr);
		System.out.println("value7 = " + value);
		
		intStr = "'";
		value = Utility.parseInt(intStr);
		System.out.println("value8 = " + value);
	}
	
	void testDropData()
	{
		DropDataMgr.getInstance().toString();
	}
	
	void testTileSetData()
	{
		com.lantenor.Data.Map.TileMap tileMap = Map.getTileMap();
		TileSet[] tileSets = tileMap.mTileSetArray;
		// A null array means no tile set data has been loaded, so nothing is printed.
		if (tileSets == null)
		{
			System.out.println("the TileSet data has not read");
			return;
		}
		
		for (int i = 0; i < tileSets.length; i++)
		{
			TileSet tempTileSet = tileSets[i];
			System.out.println(String.format("mTileSetID = %d    mTileSetType = %d", tempTileSet.mTileSetID, tempTileSet.mTileSetType));
			
			// Entries start at index 2, so the first two are not printed; a line break follows j =
			// 2, 22, 42 and so on, giving one ID on the first line and then 20 IDs per line.
			for (int j = 2; j < tempTileSet.mTileIDArray.length; j++)
			{
				System.out.print(tempTileSet.mTileIDArray[j] + " ");
				if (j > 0 && (j - 2) % 20 == 0)
				{
					System.out.println();
				}
			}
		}
	}
	
	void testSaveData()
	{
		// saveGame reports failure through its return value, which is passed on to Utility.error
		// rather than thrown.
		boolean result = GameRecordMgr.getInstance().saveGame();
		if (!result)
		{				
			Utility.error("testSaveData : GameRecordMgr.getInstance().saveGame() is false");
		}
	}
	
	private void testOpenChest() {
		// Does no work itself; it sets the view's pending action to ACTION_TO_OPENCHEST, which
		// update maps to STAGE_OPENCHEST when that action arrives.
		mView.mAction.mID = ActionID.ACTION_TO_OPENCHEST;
	}
	
	private void testEquip() {

		// Prepares state for the equip stage: all three players get 10 SP and twelve items are
		// created by ID and added to the shared bag before the view is pointed at ACTION_TO_EQUIP.
		ItemDataMgr dataMgr = ItemDataMgr.getInstance();
		Bag bag = World.getWORLD().mBag;  
		
		//set sp
		World.getWORLD().mPlayer1.mSP = 10;
		World.getWORLD().mPlayer2.mSP = 10;
		World.getWORLD().mPlayer3.mSP = 10;
		
		Item item = dataMgr.createItem(101);
		bag.addItem(item);
		
		item = dataMgr.createItem(404);
		bag.addItem(item);
		
		item = dataMgr.createItem(614);
		bag.addItem(item);
		
		item = dataMgr.createItem(706);
		bag.addItem(item);
		
		item = dataMgr.createItem(755);
		bag.addItem(item);
		
		item = dataMgr.createItem(806);
		bag.addItem(item);
		
		item = dataMgr.createItem(855);
		bag.addItem(item);
		
		item = dataMgr.createItem(905);
		bag.addItem(item);
		
		item = dataMgr.createItem(955);
		bag.addItem(item);
		
		item = dataMgr.createItem(1201);
		bag.addItem(item);
		
		item = dataMgr.createItem(1101);
		bag.addItem(item);
		
		item = dataMgr.createItem(1001);
		bag.addItem(item);
		
		mView.mAction.mID = ActionID.ACTION_TO_EQUIP;
	}
	private void testShop() {

		// Fills the bag with the same twelve item IDs as testEquip, without touching SP, and then
		// leaves the switch to STAGE_SHOP to update.
		ItemDataMgr dataMgr = ItemDataMgr.getInstance();
		Bag bag = World.getWORLD().mBag;  
		
		Item item = dataMgr.createItem(101);
		bag.addItem(item);
		
		item = dataMgr.createItem(404);
		bag.addItem(item);
		
		item = dataMgr.createItem(614);
		bag.addItem(item);
		
		item = dataMgr.createItem(706);
		bag.addItem(item);
		
		item = dataMgr.createItem(755);
		bag.addItem(item);
		
		item = dataMgr.createItem(806);
		bag.addItem(item);
		
		item = dataMgr.createItem(855);
		bag.addItem(item);
		
		item = dataMgr.createItem(905);
		bag.addItem(item);
		
		item = dataMgr.createItem(955);
		bag.addItem(item);
		
		item = dataMgr.createItem(1201);
		bag.addItem(item);
		
		item = dataMgr.createItem(1101);
		bag.addItem(item);
		
		item = dataMgr.createItem(1001);
		bag.addItem(item);
		
		mView.mAction.mID = ActionID.ACTION_SHOP;
		
	}
	void testFreeMemory()
	{
		// freeMemory is the unused part of the current heap and maxMemory is the most the JVM will
		// try to use, both in bytes.
		System.out.println("free memory = " + Runtime.getRuntime().freeMemory() + "/max memory = " + 
								 Runtime.getRuntime().maxMemory());
	}
}

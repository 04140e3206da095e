/*
 * Keeps three save slots of game state as tab-separated text files in the app's private storage,
 * and mirrors the same text into an in-memory string for cloud snapshots. The save methods read
 * live state from World, ChapterMgr, ChallengeMgr and the slot Records, and write it through
 * saveFile. saveFile also appends each write to mSaveData, and saveGame wraps that string in a
 * SaveGame for upload through GooglePlayServices. The load methods take either a given array or
 * the current slot's file, split on tabs, and push the values back into the same objects. The
 * current slot index and the per-slot file names are shared state that every save and load depends
 * on.
 */
package com.lantenor.Data.Record;

import android.content.Context;

import com.lantenor.Data.Item.Bag;
import com.lantenor.Data.World;
import com.lantenor.Data.chapter.ChallengeMgr;
import com.lantenor.Data.chapter.ChapterMgr;
import com.lantenor.Utility.Common;
import com.lantenor.Utility.Utility;
import com.lantenor.heroes.MainActivity;
import com.lantenor.heroes.R;
import com.lantenor.main.MainController;
import com.lantenor.sdk.GooglePlayServices;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class GameRecordMgr {
	public static final int MAX_RECORD_COUNT = 3;
	/**
	 * Stored as the last field of record.dat and read back only by the one-argument
	 * loadRecordData; init sets it to zero.
	 */
	public int mMaxRecordCount;
	public Record mRecord1;
	public Record mRecord2;
	public Record mRecord3;
	/**
	 * Collects every line saveFile writes since the last cleanData: each value is followed by a
	 * tab, and each file's block ends with "|". After saveToPhone the blocks come in the same
	 * order that cloneRecord and loadGameFromByte read at array indices 0 to 5: record, chapter,
	 * player, bag, flag, challenge.
	 */
	private String mSaveData;
	public static final String filePath = "/data/data/";
	String mRecordFile;
	String mChapterFile;
	String mPlayerFile;
	String mBagFile;
	String mRecordFlagFile;
	String mChallengeFile;
	/**
	 * Stays -1 only until init runs, because init selects slot 0.
	 */
	public int mCurRecordIndex = -1;
	
    /**
     * Snapshot names for slots 0, 1 and 2, chosen by saveGame from mCurRecordIndex.
     */
    public static String mSaveName1 = "HeroSave1";
    public static String mSaveName2 = "HeroSave2";
	public static String mSaveName3 = "HeroSave3";
    public GooglePlayServices mGooglePlayServices = null;
    public SaveGame mSaveGame = new SaveGame();
	private static GameRecordMgr instance = null;
	
	/**
	 * init reads MainActivity.getActivity(), so the first getInstance call needs that activity to
	 * exist.
	 */
	private GameRecordMgr() {
		init();
	}
	
	public static GameRecordMgr getInstance() {
		if (instance == null) {
			instance = new GameRecordMgr();
		}
		
		return instance;
	}
	
	/**
	 * Resets all three slot Records and replaces the SaveGame and the buffer. record.dat is one
	 * file shared by all slots; the other file names come from selecting slot 0.
	 */
	public void init() {
		Record record1 = new Record();
		record1.init();
		mRecord1 = record1;
		
		Record record2 = new Record();
		record2.init();
		mRecord2 = record2;
		
		Record record3 = new Record();
		record3.init();
		mRecord3 = record3;
		
		mSaveGame = new SaveGame();
		mSaveData = new String();
		mMaxRecordCount = 0;
		mRecordFile = "record.dat";
		
		setRecordIndex(0); //default index
		
		MainActivity ma = MainActivity.getActivity();
		mGooglePlayServices = ma.getGooglePlayServices();
	}
	
	/**
	 * An index outside 0 to 2 is ignored, and the index and file names keep their old values.
	 * Example: index 1 gives chapter1.dat, player1.dat, bag1.dat, flag1.dat and challenge1.dat.
	 */
	public void setRecordIndex(int index) {
		if (index < 0 || index >= MAX_RECORD_COUNT) {
			return;
		}
		
		mCurRecordIndex = index;
		
		mChapterFile = String.format("chapter%d.dat", index);
		mPlayerFile = String.format("player%d.dat", index);
		mBagFile = String.format("bag%d.dat", index);
		mRecordFlagFile = String.format("flag%d.dat", index);
		mChallengeFile = String.format("challenge%d.dat", index);
	}
	
	//point the file names at a slot without changing the current index
	public void setRecordFile(int index) {
		// Uses the same name pattern as setRecordIndex but has no range check, and record.dat is
		// left as it is.
		mChapterFile = String.format("chapter%d.dat", index);
		mPlayerFile = String.format("player%d.dat", index);
		mBagFile = String.format("bag%d.dat", index);
		mRecordFlagFile = String.format("flag%d.dat", index);
		mChallengeFile = String.format("challenge%d.dat", index);
	}
	
	public void cleanData() {
		mSaveData = new String();
	}
	
	public String getData() {
		return mSaveData;
	}
	
	public void setData(String data) {
		return;
	}
	
	/**
	 * setRecordIndex also makes this slot the current one, so later saves and loads target it.
	 */
	public void cleanOneRecord(int index) {
		//clean data in phone
		setRecordIndex(index);
		
		Record recordPtr=null;
		if (index == 0) {
			recordPtr = mRecord1;
		}else if(index == 1) {
			recordPtr = mRecord2;
		}else if(index == 2) {
			recordPtr = mRecord3;
		}
		// An ID of -1 marks the slot as empty, and cloneRecord tests for the text "-1" in the same
		// field.
		recordPtr.mRecordID = -1;
		recordPtr.mRecordName = Common.getText(R.string.NEW_RECORD_NAME);
		recordPtr.mRecordTime = 0;
		recordPtr.cleanRecordFlag();
		// Rewrites record.dat with all three slots, so the reset slot is stored next to the other
		// two, which are unchanged.
		saveRecordData();
		
		// Writing an empty list truncates each file, because MODE_PRIVATE replaces the content,
		// and adds only a "|" block to mSaveData.
		ArrayList<String> arraylist = new ArrayList<String>();
		saveFile(mChapterFile, arraylist);
		saveFile(mPlayerFile, arraylist);
		saveFile(mBagFile, arraylist);
		saveFile(mRecordFlagFile, arraylist);
		saveFile(mChallengeFile, arraylist);
		mSaveGame = new SaveGame(mSaveData);
		cleanData();
		
	}
	
	public void cleanAllRecord() {
		
	}
	
	/**
	 * Writes every file, wraps the collected text in a SaveGame, and uploads it only when the API
	 * client is connected. The result is true whether or not the writes or the upload succeed.
	 */
	public boolean saveGame() {
		//save data to phone
   		saveToPhone();
   		//upload to google
   		mSaveGame = new SaveGame(mSaveData);
   		// Emptying the buffer after wrapping it keeps the next save from carrying this save's
   		// text.
   		cleanData();
   		
   		if (mGooglePlayServices.getGoogleApiClient().isConnected()) {
   			if (mCurRecordIndex == 0) {
   				mGooglePlayServices.setCurrentSaveName(mSaveName1);
   			}else if(mCurRecordIndex == 1){
   				mGooglePlayServices.setCurrentSaveName(mSaveName2);
   			}else if(mCurRecordIndex == 2){
   				mGooglePlayServices.setCurrentSaveName(mSaveName3);
   			}
   			// The snapshot name must be set before saveSnapshot. An index other than 0 to 2 leaves
   			// the name as it was before.
   			mGooglePlayServices.saveSnapshot(null);
   		}
   		
   		return true;
   	}
	
	public void saveToPhone() {
		// Clearing first makes mSaveData hold exactly the six blocks written below, in the order
		// the loaders expect.
		cleanData();
		
		saveRecordData();
		saveChapter();
		savePlayer();
		saveBag();
		saveRecordFlag();
		saveChallenge();
	}
	
	/**
	 * Copies one slot out of the downloaded snapshot into local files. The record block lists id,
	 * time and name for each slot, so the slot IDs sit at indices 0, 3 and 6. loadRecordData
	 * updates only the Record of the current save id. The remaining blocks are loaded and written
	 * only when that slot's ID is not "-1".
	 */
	public void cloneRecord() {
		String savedata = mSaveGame.getStringData();
		
		if (savedata != null) {
			String array[] = mSaveGame.getDataArray();
			if (array.length < 6) {
				return;
			}
			
			String arrayRecord[] = array[0].split("\t");
			loadRecordData(arrayRecord, mGooglePlayServices.getCurrentSaveId());
			
			// Example: with save id 1 and arrayRecord[3] equal to "4", only the second branch
			// runs. It points the file names at slot 1, loads blocks 1 to 5 into live state and
			// writes chapter1.dat and the other slot-1 files.
			if (!arrayRecord[0].equals("-1") && mGooglePlayServices.getCurrentSaveId() == 0) {
				setRecordFile(0);
				
				String arrayChapter[] = array[1].split("\t");
				String arrayPlayer[] = array[2].split("\t");
				String arrayBag[] = array[3].split("\t");
				String arrayRecordFlag[] = array[4].split("\t");
				String arrayChallenge[] = array[5].split("\t");
				
				loadChapter(arrayChapter);
				loadPlayer(arrayPlayer);
				loadBag(arrayBag);
				loadRecordFlag(arrayRecordFlag);
				loadChallenge(arrayChallenge);
				// saveToPhone also rewrites record.dat with all three Records, including the one
				// just updated from the snapshot.
				saveToPhone();
			}
			
			if (!arrayRecord[3].equals("-1") && mGooglePlayServices.getCurrentSaveId() == 1) {
				setRecordFile(1);
				
				String arrayChapter[] = array[1].split("\t");
				String arrayPlayer[] = array[2].split("\t");
				String arrayBag[] = array[3].split("\t");
				String arrayRecordFlag[] = array[4].split("\t");
				String arrayChallenge[] = array[5].split("\t");
				
				loadChapter(arrayChapter);
				loadPlayer(arrayPlayer);
				loadBag(arrayBag);
				loadRecordFlag(arrayRecordFlag);
				loadChallenge(arrayChallenge);
				saveToPhone();
			}
			
			if (!arrayRecord[6].equals("-1") && mGooglePlayServices.getCurrentSaveId() == 2) {
				setRecordFile(2);
				
				String arrayChapter[] = array[1].split("\t");
				String arrayPlayer[] = array[2].split("\t");
				String arrayBag[] = array[3].split("\t");
				String arrayRecordFlag[] = array[4].split("\t");
				String arrayChallenge[] = array[5].split("\t");
				
				loadChapter(arrayChapter);
				loadPlayer(arrayPlayer);
				loadBag(arrayBag);
				loadRecordFlag(arrayRecordFlag);
				loadChallenge(arrayChallenge);
				saveToPhone();
			}
			
	   		// Returns the file names to slot 0 without changing mCurRecordIndex.
	   		setRecordFile(0);
		}
		
	}
	
	/**
	 * When connected, it always asks for the first slot's snapshot name. Offline, it reads
	 * record.dat from disk, and that read also points the file names at slot 0.
	 */
	public void loadSaveFromGoogle() {
		if (mGooglePlayServices.getGoogleApiClient().isConnected()) {
			mGooglePlayServices.setCurrentSaveName(mSaveName1);
			mGooglePlayServices.loadFromSnapshot(null);
		}else {
			loadRecordData(null);
		}
	}
	
	/**
	 * Returns true only when the SaveGame holds at least six blocks; the results of the individual
	 * loads are not checked. cloneRecord runs first, then blocks 1 to 5 are loaded into live state
	 * again from the same data.
	 */
	public boolean loadGameFromByte() {
    	boolean bRet = false;
    	String saveDataArray[] = mSaveGame.getDataArray();
    	
    	if (saveDataArray != null && saveDataArray.length >= 6) {
    		cloneRecord();
    		
    		String arrayChapter[] = saveDataArray[1].split("\t");
    		loadChapter(arrayChapter);
    		String arrayPlayer[] = saveDataArray[2].split("\t");
    		loadPlayer(arrayPlayer);
    		String arrayBag[] = saveDataArray[3].split("\t");
    		loadBag(arrayBag);
    		String arrayRecordFlag[] = saveDataArray[4].split("\t");
    		loadRecordFlag(arrayRecordFlag);
    		String arrayChallenge[] = saveDataArray[5].split("\t");
    		loadChallenge(arrayChallenge);
    		
    		// Writes the loaded state into the current slot's files and uploads under the name for
    		// the current index, then points the file names back to slot 0.
    		setRecordFile(mCurRecordIndex);
    		saveGame(); //save to phone
    		setRecordFile(0);
    		
    		bRet = true;
    	}
    	
    	return bRet;
    }
	
	/**
	 * Loads the current slot's files in the order chapter, player, bag, flag, challenge, and stops
	 * at the first loader that returns false. The challenge result is ignored, so the method
	 * returns true once the first four succeed.
	 */
	public boolean loadGame() {
		boolean bRet = false;
		boolean bOK = false;
		
		bOK = loadChapter(null);
		if (!bOK) {
			Utility.debug("GameRecordMgr loadGame: loadChapter is OK");
		}else {
			bOK = loadPlayer(null);
			if (!bOK) {
				Utility.debug("GameRecordMgr loadGame: loadPlayer is OK");
			}else {
				bOK = loadBag(null);
				if (!bOK) {
					Utility.debug("GameRecordMgr loadGame: loadBag is OK");
				}else {
					bOK = loadRecordFlag(null);
					if (!bOK) {
						Utility.debug("GameRecordMgr loadGame: loadRecordFlag is OK");
					}else {
						loadChallenge(null);
						bRet = true;
					}
				}
			}
		}
			
		return bRet;
	}
	
	/**
	 * Any index other than 0 or 1, including -1, selects mRecord3.
	 */
	public Record getCurRecord() {
		Record retPtr;
		
		if (mCurRecordIndex == 0) {
			retPtr = mRecord1;
		}else if(mCurRecordIndex == 1){
			retPtr = mRecord2;
		}else {
			retPtr = mRecord3;
		}
		
		return retPtr;
	}
	
	public int getCurRecordIndex() {
		return mCurRecordIndex;
	}
	
	/**
	 * record.dat holds ten fields: id, time and name for each slot, then mMaxRecordCount. For the
	 * current slot, if it is not new, the stored time adds World's game time; the Record's own
	 * mRecordTime is not changed. Example: mRecordTime 3600 and game time 120 write 3720.
	 */
	public boolean saveRecordData() {
		boolean bRet=false;
		int time = 0;
		
		if (mRecord1==null || mRecord2 == null || mRecord3 == null) {
			Utility.error("saveRecordData , no record");
			return bRet;
		}
		
		ArrayList<String> arraylist = new ArrayList<String>();
		Common.addInt(arraylist, mRecord1.mRecordID);
		
		time = mRecord1.mRecordTime;
		if (mRecord1.isNew()==false && mCurRecordIndex==0)
			time += (World.getWORLD().getGameTime());
		Common.addInt(arraylist, time);
		arraylist.add(mRecord1.mRecordName);
		
		Common.addInt(arraylist, mRecord2.mRecordID);
		
		time = mRecord2.mRecordTime;
		if (mRecord2.isNew()==false && mCurRecordIndex==1)
			time += (World.getWORLD().getGameTime());
		Common.addInt(arraylist, time);
		arraylist.add(mRecord2.mRecordName);
		
		Common.addInt(arraylist, mRecord3.mRecordID);
		
		time = mRecord3.mRecordTime;
		if (mRecord3.isNew()==false && mCurRecordIndex==2)
			time += (World.getWORLD().getGameTime());
		Common.addInt(arraylist, time);
		arraylist.add(mRecord3.mRecordName);
		
		Common.addInt(arraylist, mMaxRecordCount);
		
		saveFile(mRecordFile, arraylist);
		arraylist.clear();
		
		bRet = true;
		
		return bRet;
	}
	
	/**
	 * Writes four ints (completed chapter, exp, level, money) in the order loadChapter reads them
	 * back.
	 */
	public boolean saveChapter() {
		boolean bRet=false;
		
		ArrayList<String> arraylist = new ArrayList<String>();
		Common.addInt(arraylist, ChapterMgr.getInstance().mCompletedChapter);
		Common.addInt(arraylist, World.getWORLD().mExp);
		Common.addInt(arraylist, World.getWORLD().mLevel);
		Common.addInt(arraylist, World.getWORLD().mMoney);
		
		saveFile(mChapterFile, arraylist);
		arraylist.clear();
		
		bRet = true;
		
		return bRet;
	}
	
	/**
	 * All three players go into one list in order. If any modelToArray call fails, nothing is
	 * written and the existing file stays as it is.
	 */
	public boolean savePlayer() {
		boolean bRet = false;
		if(World.getWORLD().mPlayer1 == null || World.getWORLD().mPlayer2 == null || World.getWORLD().mPlayer3 == null) {
			Utility.error("save player, null player");
			return bRet;
		}
		
		ArrayList<String> arraylist = new ArrayList<String>();
		boolean bOK = World.getWORLD().mPlayer1.modelToArray(arraylist);
		if (bOK == false) {
			Utility.error("save player1, not ok");
			arraylist.clear();
			return bRet;
		}
		
		bOK = World.getWORLD().mPlayer2.modelToArray(arraylist);
		if (bOK == false) {
			Utility.error("save player2, not ok");
			arraylist.clear();
			return bRet;
		}
		
		bOK = World.getWORLD().mPlayer3.modelToArray(arraylist);
		if (bOK == false) {
			Utility.error("save player3, not ok");
			arraylist.clear();
			return bRet;
		}
		
		saveFile(mPlayerFile, arraylist);
		arraylist.clear();
		
		bRet = true;
		return bRet;
	}
	
	/**
	 * With no bag, nothing is written and mSaveData gets no bag block for this save.
	 */
	public boolean saveBag() {
		boolean bRet = false;
		Bag bagPtr = World.getWORLD().mBag;
		if (bagPtr == null) {
			Utility.debug("save bag, bag is nil");
			return bRet;
		}
		
		ArrayList<String> arraylist = new ArrayList<String>();
		bagPtr.bagToArray(arraylist);
		
		saveFile(mBagFile, arraylist);
		
		bRet = true;
		
		return bRet;
	}
	
	/**
	 * Flags come from getCurRecord, so they follow mCurRecordIndex even when setRecordFile has
	 * pointed the file names at another slot.
	 */
	public boolean saveRecordFlag() {
		Record record = getCurRecord();
		
		ArrayList<String> arraylist = new ArrayList<String>();
		record.recordFlagToArray(arraylist);
		saveFile(mRecordFlagFile, arraylist);
		arraylist.clear();
		
		return true;
	}
	
	public boolean saveChallenge() {
		ArrayList<String> arraylist = new ArrayList<String>();
		ChallengeMgr challengePtr = ChallengeMgr.getInstance();
		challengePtr.challengeToArray(arraylist);
		
		saveFile(mChallengeFile, arraylist);
		arraylist.clear();
		
		return true;
	}
	
	/**
	 * Calls setRecordFile(0) first, so the slot file names point at slot 0 afterwards whatever the
	 * current index is. The names are read by direct indexing, so an array with fewer than nine
	 * entries throws.
	 */
	public boolean loadRecordData(String array[]) {
		boolean bRet=false;
		
		setRecordFile(0);
		if (mRecord1==null || mRecord2 == null || mRecord3 == null) {
			return bRet;
		}
		
		if (array == null) {
			array = loadFile(mRecordFile);
		}
		if (array == null || array.length == 0) {
			Utility.error("load record, no data");
			return bRet;
		}
		
		int i=0;
		mRecord1.mRecordID = Common.getInt(array, i++);
		mRecord1.mRecordTime = Common.getInt(array, i++);
		mRecord1.mRecordName = array[i++];
		
		mRecord2.mRecordID = Common.getInt(array, i++);
		mRecord2.mRecordTime = Common.getInt(array, i++);
		mRecord2.mRecordName = array[i++];
		
		mRecord3.mRecordID = Common.getInt(array, i++);
		mRecord3.mRecordTime = Common.getInt(array, i++);
		mRecord3.mRecordName = array[i++];
		
		mMaxRecordCount = Common.getInt(array, i++);
		
		bRet=true;
		
		return bRet;
	}
	
	//load only the given record slot from the record data
	public boolean loadRecordData(String array[], int index) {
		boolean bRet=false;
		
		if (mRecord1==null || mRecord2 == null || mRecord3 == null) {
			return bRet;
		}
		
		if (array == null) {
			array = loadFile(mRecordFile);
		}
		if (array == null || array.length == 0) {
			Utility.error("load record, no data");
			return bRet;
		}
		
		if (index == 0) {
			int i=0;
			mRecord1.mRecordID = Common.getInt(array, i++);
			mRecord1.mRecordTime = Common.getInt(array, i++);
			mRecord1.mRecordName = array[i++];
		}
		
		if (index == 1) {
			int i=3;
			mRecord2.mRecordID = Common.getInt(array, i++);
			mRecord2.mRecordTime = Common.getInt(array, i++);
			mRecord2.mRecordName = array[i++];
		}
		
		if (index == 2) {
			int i=6;
			mRecord3.mRecordID = Common.getInt(array, i++);
			mRecord3.mRecordTime = Common.getInt(array, i++);
			mRecord3.mRecordName = array[i++];
		}
		
		bRet=true;
		
		return bRet;
	}
	
	public boolean loadPlayer(String array[]) {
		boolean bRet = false;
		
		if(World.getWORLD().mPlayer1 == null || World.getWORLD().mPlayer2 == null || World.getWORLD().mPlayer3 == null) {
			Utility.error("load player, null player");
			return bRet;
		}
		
		if (array == null) {
			array = loadFile(mPlayerFile);
		}
		if (array != null) {
			for (int ii=0; ii < array.length; ii++)
				Utility.debug("GameRecordMgr loadPlayer: array " + array[ii]);
		}
		
		if (array == null || array.length == 0) {
			Utility.error("load player, no data");
			return bRet;
		}
		
		// totalCount is the running offset. Each updateByArray returns how many entries it
		// consumed, so the next player starts there. Example: if player1 consumes 20 entries,
		// player2 starts at index 20.
		int dataCount=0;
		int totalCount = 0;
		dataCount = World.getWORLD().mPlayer1.updateByArray(array, totalCount);
		// A negative count stops loading, but players already updated keep their new values.
		if (dataCount < 0){
			Utility.error("load player1 not ok");
			return bRet;
		}
		totalCount += dataCount;
		
		dataCount = World.getWORLD().mPlayer2.updateByArray(array, totalCount);
		if (dataCount < 0){
			Utility.error("load player2 not ok");
			return bRet;
		}
		totalCount += dataCount;
		
		dataCount = World.getWORLD().mPlayer3.updateByArray(array, totalCount);
		if (dataCount < 0){
			Utility.error("load player3 not ok");
			return bRet;
		}
		
		bRet = true;
		return bRet;
	}
	
	public boolean loadBag(String array[]) {
		boolean bRet = false;
		if (World.getWORLD().mBag == null) {
			Utility.error("load player, nil player");
			return bRet;
		}
		
		if (array == null) {
			array = loadFile(mBagFile);
		}
		
		if (array == null || array.length == 0) {
			Utility.error("load bag, no data");
			return bRet;
		}
		
		// The result is whatever the bag's updateByArray reports.
		bRet = World.getWORLD().mBag.updateByArray(array);
		
		return bRet;
	}
	
	public boolean loadChapter(String array[]) {
		boolean bRet=false;
		if (array == null) {
			array = loadFile(mChapterFile);
		}
		
		if (array == null || array.length == 0) {
			Utility.error("load chapter, no data");
			return bRet;
		}
		
		int i=0;
		// Fields are read in the same order saveChapter writes them.
		ChapterMgr.getInstance().mCompletedChapter = Common.getInt(array, i++);
		World.getWORLD().mExp = Common.getInt(array, i++);
		World.getWORLD().mLevel = Common.getInt(array, i++);
		World.getWORLD().mMoney = Common.getInt(array, i++);
		
		bRet = true;
		
		return bRet;
	}
	
	public boolean loadRecordFlag(String array[]) {
		boolean bRet = false;
		Record record = getCurRecord();
		if (record == null) {
			Utility.error("load record, nil record");
			return bRet;
		}
		
		if (array == null) {
			array = loadFile(mRecordFlagFile);
		}
		
		if (array == null || array.length == 0) {
			Utility.error("load flag, no data");
			return bRet;
		}
		
		// The array is copied into a list because the Record loader takes an ArrayList.
		ArrayList<String> arraylist = new ArrayList<String>();
		
		for(int i=0; i<array.length; i++) {
			arraylist.add(array[i]);
		}
		
		record.loadRecordFlag(arraylist);
		arraylist.clear();
		bRet = true;
		
		return bRet;
	}
	
	public boolean loadChallenge(String array[]) {
		boolean bRet = false;
		if (array == null) {
			array = loadFile(mChallengeFile);
		}
		
		// Missing challenge data is logged at debug level, not as an error, and loadGame ignores
		// this result.
		if (array == null || array.length == 0) {
			Utility.debug("load challenge, no data");
			return bRet;
		}
		
		bRet = ChallengeMgr.getInstance().updateByArray(array);
		
		return bRet;
	}
	
	/**
	 * Each value is written followed by a tab, including the last one, so ["5","7"] becomes
	 * "5\t7\t". The same text goes into mSaveData, followed by "|". If opening the file throws,
	 * the exception is printed and no "|" is added.
	 */
	public void saveFile(String fileName, ArrayList<String> lineArray) {
		FileOutputStream fos = null;
		try { 
			fos = MainController.mActivity.openFileOutput(fileName, Context.MODE_PRIVATE); 
			//write each single line to file 
			String strLine;
			for (int i=0; i< lineArray.size(); i++) {
				strLine = lineArray.get(i) + "\t";
				mSaveData += strLine;
				fos.write(strLine.getBytes()); 
			} 
			mSaveData += "|";
		}catch(FileNotFoundException e) {
			e.printStackTrace(); 
		}catch(IOException e) {
			e.printStackTrace(); 
		}finally {
			Utility.safeCloseOS(fos);
		}
	}
	
	public String[] loadFile(String fileName) {
		String array[] = null;
		if (fileName == null) {
			Utility.error("Game record load file, filename is null");
			return array;
		}
		
		FileInputStream fis = null;
		ByteArrayOutputStream outputStream = null;
		try {
			// If the file is missing, the exception is logged and the method returns null.
			fis = MainController.mActivity.openFileInput(fileName);
			byte[] buffer = new byte[2048];
			int len;
			outputStream = new ByteArrayOutputStream();
			while ((len = fis.read(buffer)) != -1) {
			    outputStream.write(buffer, 0, len);
			}
			
			String data = outputStream.toString();
			// String.split drops trailing empty strings, so "5\t7\t" gives ["5","7"]. An empty
			// file gives a one-element array holding an empty string, not an empty array.
			array = data.split("\t");
		}catch(Exception e) {
			Utility.error("GameRecordMgr loadFile " + e);
		}finally {
			Utility.safeCloseOS(outputStream);
			Utility.safeCloseIS(fis);
		}
		
		return array;
	}
}

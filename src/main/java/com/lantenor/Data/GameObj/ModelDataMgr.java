/*
 * Loads player base stats and monster stats from CSV assets and serves them by job index or
 * monster ID, through one lazily created instance. The file loaders read rows through DataReader
 * into string arrays. arrayToPlayerData and arrayToMonsterData then skip the header row, accept
 * only rows with the exact column count, and parse the fields in a fixed order. Player entries go
 * into an array indexed by job, and monster entries into a map keyed by ID.
 */
package com.lantenor.Data.GameObj;

import com.lantenor.Utility.DataReader;
import com.lantenor.Utility.Utility;

import java.util.ArrayList;
import java.util.HashMap;

public class ModelDataMgr {

	/**
	 * Exact column counts a row must have to be parsed; rows with more or fewer columns are
	 * skipped without any message.
	 */
	public static final int BASE_PLAYER_DATA_LENGTH		= 11;
	public static final int MONSTER_DATA_LENGTH			= 15;
	
	private static ModelDataMgr instance = null;
	
	/* base player datas */
	BasePlayerData[] mBasePlayerArray;
	int mBasePlayerCount;
	
	/* monster datas */
	HashMap<Integer, MonsterData> mMonsterDataMap;
	
	private ModelDataMgr() {
		mMonsterDataMap = new HashMap<Integer, MonsterData>();
	}
	
	public static ModelDataMgr getInstance() {
		if (instance == null) {
			instance = new ModelDataMgr();
		}
		return instance;
	}
	
	public boolean loadBasePlayerDataFromFile() {
		ArrayList<String[]> array = new ArrayList<String[]>();
		DataReader.fileTo2DArray("data/player.csv", array);
		boolean ret = arrayToPlayerData(array);
		array.clear();
		return ret;
	}
	
	public boolean loadMonsterDataFromURL(String urlPrefix) {
		return true;
	}
	
	public boolean arrayToPlayerData(ArrayList<String[]> array) {
		boolean ret = false;
		// When nothing was read, the method returns false and leaves the current player data
		// untouched.
		if (array == null || array.size() == 0) {
			Utility.debug("load base player, no datas");
		} else {
			this.cleanBasePlayerData();
			// The slot count is the row count minus the header: a header plus 4 rows gives slots
			// for jobs 0 to 3, and a header-only file gives an empty array but still returns true.
			mBasePlayerCount = array.size() - 1;
			mBasePlayerArray = new BasePlayerData[mBasePlayerCount];
			if (mBasePlayerArray != null) {
				// row 0 is the header
				for (int i=1;i<array.size();i++) {
					BasePlayerData basePlayer = new BasePlayerData();
					String[] textArray = array.get(i);
					if (textArray.length == BASE_PLAYER_DATA_LENGTH) {
						int col = 0;
						basePlayer.mJob			= Utility.parseInt(textArray[col++]); 		// job
						basePlayer.mStr			= Utility.parseInt(textArray[col++]); 		// str
						basePlayer.mDex			= Utility.parseInt(textArray[col++]); 		// dex
						basePlayer.mMag			= Utility.parseInt(textArray[col++]); 		// mag
						basePlayer.mVelocityX	= Utility.parseInt(textArray[col++]); 		// speed X
						basePlayer.mArmor		= Utility.parseInt(textArray[col++]); 		// armor
						basePlayer.mHelmet		= Utility.parseInt(textArray[col++]); 		// helmet ID
						basePlayer.mWeapon1		= Utility.parseInt(textArray[col++]); 		// weapon1 ID
						basePlayer.mWeapon2		= Utility.parseInt(textArray[col++]); 		// weapon2 ID
						basePlayer.mWeapon3		= Utility.parseInt(textArray[col++]); 		// weapon3 ID
						basePlayer.mGravity		= Utility.parseFloat(textArray[col++]); 		// gravity
						
						// Rows are placed by their job column, not by row order, so job values
						// must lie in 0 to count-1. A skipped row leaves its slot null, and a
						// later row with the same job replaces the earlier one.
						mBasePlayerArray[basePlayer.mJob] = basePlayer;
					}
				}
			}
			ret = true;
		}
		return ret;
	}
	
	public BasePlayerData getBasePlayer(int job) {
		// The count is 0 before loading and after cleanup, so every job returns null then; an
		// in-range slot can still be null if its row was skipped.
		if (job < 0 || job >= mBasePlayerCount) {
			return null;
		}
		return mBasePlayerArray[job];
	}
	
	/**
	 * Resetting the array and the count makes getBasePlayer return null for every job until the
	 * next load.
	 */
	public void cleanBasePlayerData() {
		if (mBasePlayerArray != null) {
			for (int i=0;i<mBasePlayerArray.length;i++) {
				mBasePlayerArray[i] = null;
			}
			mBasePlayerArray = null;
			mBasePlayerCount = 0;
		}
	}
	
	public boolean loadMonsterDataFromFile() {
		ArrayList<String[]> array = new ArrayList<String[]>();
		DataReader.fileTo2DArray("data/monster.csv", array);
		boolean ret = arrayToMonsterData(array);
		array.clear();
		return ret;
	}
	
	public boolean loadBasePlayerDataFromURL(String urlPrefix) {
		return true;
	}
	
	public boolean arrayToMonsterData(ArrayList<String[]> array) {
		boolean ret = false;
		if (array == null || array.size() == 0) {
			Utility.debug("load monster, no datas");
		} else {
			// The map is cleared only once rows exist, so a reload replaces all monsters, while
			// empty or null input keeps the existing entries.
			this.cleanMonsterData();

			// row 0 is the header
			for (int i=1;i<array.size();i++) {
				MonsterData monsterData = new MonsterData();
				String[] textArray = array.get(i);
				if (textArray.length == MONSTER_DATA_LENGTH) {
					int col = 0;
					monsterData.mID				= Utility.parseInt(textArray[col++]);			// ID
					monsterData.mName			= textArray[col++];								// monster name
					monsterData.mAniID			= Utility.parseInt(textArray[col++]);			// animation ID
					monsterData.mMoveType		= Utility.parseInt(textArray[col++]);			// move type
					monsterData.mSearchRange	= Utility.parseInt(textArray[col++]);			// search range
					monsterData.mAttID			= Utility.parseInt(textArray[col++]);			// att ID
					
					monsterData.mHP				= Utility.parseInt(textArray[col++]);			// HP
					monsterData.mMP				= Utility.parseInt(textArray[col++]);			// MP
					monsterData.mAttMin			= Utility.parseInt(textArray[col++]);			// attack min
					monsterData.mAttMax			= Utility.parseInt(textArray[col++]);			// attack max
					monsterData.mDef			= Utility.parseInt(textArray[col++]);			// defence
					monsterData.mSh				= Utility.parseInt(textArray[col++]);			// shield
					monsterData.mVelocityX		= Utility.parseInt(textArray[col++]);			// speed X
					monsterData.mJumpHeight		= Utility.parseInt(textArray[col++]);			// jump height
					monsterData.mGravity		= Utility.parseFloat(textArray[col++]);			// gravity
					
					// A later row with the same ID overwrites the earlier entry.
					mMonsterDataMap.put(monsterData.mID, monsterData);
				}
			}
			ret = true;
		}
		return ret;
	}
	
	public MonsterData getMonster(int monsterID) {
		// An unknown ID yields null from the map lookup.
		MonsterData monsterData = mMonsterDataMap.get(monsterID);
		if (monsterData == null) {
			monsterData = null;
		}
		return monsterData;
	}
	
	public void cleanMonsterData() {
		mMonsterDataMap.clear();
	}
	
	public void debugPlayerData() {
		 // Prints one line per filled slot, in the column order of player.csv.
		 if (mBasePlayerArray == null) {
			 return;
		 }
		 for (int i=0; i<mBasePlayerArray.length; i++) {
			 if (mBasePlayerArray[i] == null) {
				 continue;
			 }
			 // Gravity is the only float column, hence the final %f.
			 System.out.println(String.format("%d  %d  %d  %d  %d  %d  %d  %d  %d  %d  %f", 
							mBasePlayerArray[i].mJob, 
							mBasePlayerArray[i].mStr,
							mBasePlayerArray[i].mDex,
							mBasePlayerArray[i].mMag,
							mBasePlayerArray[i].mVelocityX,
							mBasePlayerArray[i].mArmor,
							mBasePlayerArray[i].mHelmet,
							mBasePlayerArray[i].mWeapon1,
							mBasePlayerArray[i].mWeapon2,
							mBasePlayerArray[i].mWeapon3,
							mBasePlayerArray[i].mGravity));
		 }
	}
}

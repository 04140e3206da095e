/*
 * A lazily created singleton that loads hint rows from data/hint.csv through DataReader into a
 * list. It answers lookups by index and finds the first hint for a given map, chapter and
 * subchapter. Each load clears the earlier rows first.
 */
package com.lantenor.Utility;

import java.util.ArrayList;
import java.util.Vector;

public class HintDataMgr 
{
	public static final int HINT_DATA_LENGTH = 14;
	public static HintDataMgr instance;
	
	Vector<HintData> mHintDataList = new Vector<HintData>();
	
	
	private HintDataMgr(){
		
	}
	
	public static HintDataMgr getInstance()
	{
		if(instance == null)
		{
			instance = new HintDataMgr();
		}
		return instance;
	}
	
	public boolean loadFromFile()
	{
		ArrayList<String[]> array = new ArrayList<String[]>();
		DataReader.fileTo2DArray("data/hint.csv", array);
		boolean ret = arrayToData(array);
		array.clear();
		return ret;
	}

	public void clearData()
	{
		mHintDataList.clear();
	}
	/**
	 * Row 0 is skipped as a header, and rows without exactly 14 cells are logged and skipped. A
	 * null or empty array returns false, but a header-only file clears the list and returns true.
	 */
	public boolean arrayToData(ArrayList<String[]> array)
	{
		if (array == null || array.size() == 0) {
			Utility.debug("Load hint, no datas");
			return false;
		}
		
		clearData();
		
		for (int i = 1; i < array.size(); ++i) {
			String[] textArray  = array.get(i);
			if (textArray.length != HINT_DATA_LENGTH) {
				Utility.error(String.format("Load hint, i=%d wrong count:%d", i, textArray.length));
				continue;
			}
			
			int j = 0;
			
			int map			= Utility.parseInt(textArray[j++]);
			int chapter		= Utility.parseInt(textArray[j++]);
			int subChapter	= Utility.parseInt(textArray[j++]);
			int monsterType = Utility.parseInt(textArray[j++]);
			
			HintData hintData = new HintData();
			
			hintData.mMap			= map;
			hintData.mChapter		= chapter;
			hintData.mSubChapter	= subChapter;
			hintData.mMonsterID		= monsterType;
			
			int gameLanguage = LanguageMgr.getInstance().getGameLanguage();
			if(gameLanguage >= LanguageMgr.E_LAN_END){
				gameLanguage = LanguageMgr.E_LAN_EN;
				Utility.error(String.format("Load hint data wrong: gameLanguage:%d > E_END:%d",gameLanguage, LanguageMgr.E_LAN_END));
			}
			
			// The first four cells are ints, so the text sits in cell 4 plus the language index;
			// language 2 reads cell 6. An index at or past E_LAN_END falls back to English.
			j += gameLanguage;
			
			hintData.mText = textArray[j++];
			j = 10 + j;
			
			// Text longer than two characters that starts with a quote loses its first and last
			// character, so a quoted cell keeps only its inner text.
			if(hintData.mText.length() > 2 && hintData.mText.charAt(0) == '\"'){
				hintData.mText = hintData.mText.substring(1, hintData.mText.length() -1 );
			}
			mHintDataList.add(hintData);
		}
		
		return true;
	}
	
	public class HintData{
		public int mMap;
		public int mChapter;
		public int mSubChapter;
		public int mMonsterID;

		public String mText;
	}
	
	public HintData getHintData(int i){
		if (i < 0 || i >= mHintDataList.size())
		{
			Utility.debug(String.format("BUG: getHintData index is out of bound: %d", i));
			return null;
		}
		
		return mHintDataList.get(i);
	}
	
	public int getHintDataCount(){
		return mHintDataList.size();
	}
	
	/**
	 * A linear scan that returns the index of the first matching hint, for use with getHintData,
	 * or -1 when none matches.
	 */
	public int checkNeedShow(int map, int chapter, int subChapter){
		for (int i = 0; i < mHintDataList.size(); i++) {
			HintData data = mHintDataList.get(i);
			if (data.mMap == map 
				&& data.mChapter == chapter 
				&& data.mSubChapter == subChapter)
			{
				return i;
			}
		}
		return -1;
		
	}
	
		
}

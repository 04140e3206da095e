/*
 * Holds one fragment file's Fragment records keyed by ID, plus a blend-mode byte, loaded from an
 * asset stream. The asset is opened from the "logo/" folder while the current stage is the logo
 * stage and from "fr/" otherwise. addID and deleteFragment edit the table afterward.
 */
package com.lantenor.Graphics.sprite;

import com.lantenor.Utility.Utility;
import com.lantenor.main.MainController;
import com.lantenor.main.Stage;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

public class FragmentFile {
	public static final String FR_PATH = "fr/";
	/**
	 * Keys are fragment IDs.
	 */
	Hashtable<Integer, Fragment> mFragmentMap;

	public byte			mBlendMode;
	/**
	 * Stays -1 until FragmentFileManager assigns an ID.
	 */
	public int	        mFileID;
	
	public FragmentFile() {
		mFragmentMap = new Hashtable<Integer, Fragment>();
		mFileID = -1;
	}
	
	/**
	 * Refuses duplicate IDs. The ID is a signed byte, so keys range from -128 to 127.
	 */
	public boolean addID(byte ID, short x, short y, short width, short height) {
		if ( isExist((int) ID)) {
			return false;
		}

		Fragment fr = new Fragment();
		fr.mID = (short) ID;
		fr.mX = x;
		fr.mY = y;
		fr.mWidth = width;
		fr.mHeight = height;

		mFragmentMap.put((int)ID, fr);

		return true;
	}

	public boolean addFragmentFromFile(String filename) {
		InputStream is = null;
		try {
			if(MainController.instance.mCurrentStage.mStageID == Stage.StageID.STAGE_LOGO){
				is = MainController.mRes.getAssets().open("logo/" + filename);
			}
			else{
				is = MainController.mRes.getAssets().open(FR_PATH + filename);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		// A file that could not be opened is reported as false.
		if (is == null) {
			return false;
		}
		
		DataInputStream dis = new DataInputStream(is);

		try {
			dis.available();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		if (dis == null) {
			return false;
		}

		try {
			// Layout: an unsigned byte count, that many Fragment records, then one blend-mode
			// byte. A repeated ID overwrites the earlier one, unlike addID.
			int fragmentCount = Utility.readUnsignByte(dis);
			for ( int i = 0; i < fragmentCount; i++ ) {
				Fragment fr = new Fragment();
				fr.addFromRawData(dis);
				mFragmentMap.put((int)fr.mID, fr);
			}
			
			mBlendMode = dis.readByte();
		} catch (Exception e) {
			// Fragments read before an error are kept, and the method still returns true.
			Utility.error("addFragmentFromFile, exception ="+e);
		} finally {
			try {
				dis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return true;
	}

	public Fragment	getFragment(int frID) {
		if ( mFragmentMap == null ) {
			return null;
		}

		return mFragmentMap.get(frID);
	}

	public boolean isExist(int frID) {
		Fragment fr = getFragment(frID);
		return (fr != null) ? true : false;
	}

	public boolean deleteFragment(int ID) {
		if ( mFragmentMap == null || !isExist(ID)) {
			return false;
		}

		mFragmentMap.remove(ID);

		return true;
	}

	public void releaseAll() {
		mFragmentMap.clear();
	}

	@Override
	public String toString(){
		return "";
	}
}

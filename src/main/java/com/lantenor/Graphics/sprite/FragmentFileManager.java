/*
 * A program-wide static registry of FragmentFile objects keyed by numeric file ID. Files are
 * loaded on add and then looked up by ID, either the whole file or a single fragment within it.
 */
package com.lantenor.Graphics.sprite;

import com.lantenor.Utility.Utility;

import java.util.Hashtable;

public class FragmentFileManager {
	public static Hashtable<Integer, FragmentFile> mFragmentFileMap = new Hashtable<Integer, FragmentFile>();

	public static boolean addFile(String filename) {
		if (filename == null || filename.length() == 0) {
			return false;
		}

		int fileID;
		String ID = null;
		// Strips ".fr", so "12.fr" gives "12" and key 12. For other names ID stays null, and the
		// key is whatever Utility.parseInt returns for null.
		if (filename.endsWith(".fr")) {
			int length = filename.length();
			ID = filename.substring(0, length - 3);
		}
	
		fileID = Utility.parseInt(ID);
		
		return addFile(filename,fileID);
	}	
	
	public static boolean addFile(String filename,int fileID) {
		if (filename == null || filename.length() == 0) {
			return false;
		}

		FragmentFile frFile = new FragmentFile();
		
		// The load result is ignored, so the file is registered, replacing any entry with the same
		// ID, even when loading failed.
		frFile.addFragmentFromFile(filename);
		
		frFile.mFileID = fileID;
		mFragmentFileMap.put(fileID,frFile);
		
		return true;
	}

	public static boolean copyFragment(int srcID, int destID)
	{
		FragmentFile frFile = getFragmentFile(srcID);
		if ( frFile == null ) {
			Utility.debug("FragmentFileManager copyFragment : frfile id = "+srcID+" is null");
			return false;
		}
		// The same object ends up under both keys, and its mFileID now reports destID.
		frFile.mFileID = destID;
		mFragmentFileMap.put(destID, frFile);
	
		return true;
	}
	public static FragmentFile getFragmentFile(int ID) {
		FragmentFile frfile = mFragmentFileMap.get(ID);
		if (frfile == null)
			frfile = null;

		return frfile;
	}

	public static Fragment getFragment(int fragID, int fileID) {
		FragmentFile frFile = getFragmentFile(fileID);

		if (frFile == null)
			return null;
		
		return frFile.getFragment(fragID);
	}

	public static boolean isExistFile(int ID) {
		FragmentFile fr = getFragmentFile(ID);

		return (fr != null) ? true : false;
	}

	public static boolean delete(int ID) {
		if (mFragmentFileMap == null || !isExistFile(ID)) {
			return false;
		}

		mFragmentFileMap.remove(ID);

		return true;
	}
	
	public static void releaseAll() {
		mFragmentFileMap.clear();
	}
}

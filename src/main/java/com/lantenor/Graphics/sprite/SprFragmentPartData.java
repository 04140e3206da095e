/*
 * Keeps, for one sprite, which fragment file each fragment slot uses, and caches the FragmentFile
 * and Texture2D for each file ID. Missing files and textures are loaded through
 * FragmentFileManager and FragmentTextureManager. The slot map gives a file ID, which is the key
 * into the two cache maps. init must run before addFragmentFromRawData or updateFragmentMap,
 * because those write to the maps without a null check; the getters tolerate null maps.
 */
package com.lantenor.Graphics.sprite;

import com.lantenor.Graphics.OpenGL.Texture2D;
import com.lantenor.Utility.Utility;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

public class SprFragmentPartData {

	/**
	 * Several slots may map to the same file ID.
	 */
	Hashtable<Integer, Integer> mFragmentMap; //Fragment索引与FragmentFile ID的映射( 索引：每个fragment的索引（0,1,2, 3, 4)，值：FragmentFile ID)
	/**
	 * Keyed by the same file ID as mTextureMap.
	 */
	Hashtable<Integer, FragmentFile> mFragmentFileMap;
	Hashtable<Integer, Texture2D> mTextureMap; //ID与Texture2D的映射(ID：每个fragment的ID（1000, 1001, 2000, 3000），和 FragmentFile ID一样，值：Texture2D实例）

	public void init() {

		mFragmentFileMap = new Hashtable<Integer, FragmentFile>();
		mFragmentMap = new Hashtable<Integer, Integer>();
		mTextureMap = new Hashtable<Integer, Texture2D>();
	}

	/**
	 * Calls clean() only on textures that FragmentTextureManager's shared cache no longer holds (the
	 * cache releases its own) before emptying the texture map; fragment files are only removed from
	 * the map.
	 */
	public void clean() {
		mFragmentMap.clear();
		mFragmentFileMap.clear();
	
		Collection<Texture2D> texColls = mTextureMap.values();
		Iterator<Texture2D> iter = texColls.iterator();
		while (iter.hasNext()) {
			Texture2D tex = iter.next();
			if (tex != null && !FragmentTextureManager.mTextureMap.containsValue(tex)) {
				tex.clean();
			}
		}
		mTextureMap.clear();
	}
	
	/**
	 * Record layout: an unsigned byte count, then for each fragment an unsigned byte slot index
	 * and a big-endian 16-bit file ID. For example, count 2, (0, 1000), (1, 2000) maps slot 0 to
	 * 1000 and slot 1 to 2000, and loads "1000.fr" and texture "1000" if they are not cached. An
	 * IOException stops reading, but entries already added stay.
	 */
	public void addFragmentFromRawData(DataInputStream dis) {

		try {
			short fragmentCount = Utility.readUnsignByte(dis);

			for (int i = 0; i < fragmentCount; i++) {

				int index = Utility.readUnsignByte(dis);
				// readShort is signed, so an ID above 32767 comes out negative and is used that
				// way in file names and keys.
				short fileID = dis.readShort();			
				addFragment(index, fileID);

				// fragment file
				if (!FragmentFileManager.isExistFile(fileID)) {
					String fullpath = String.format("%d.fr", fileID);
					FragmentFileManager.addFile(fullpath);
				}

				FragmentFile frFile = FragmentFileManager.getFragmentFile(fileID);
				if (frFile != null) {
					Integer key = (int)fileID;
					mFragmentFileMap.put(key, frFile);
				}

				// fragment texture
				if (!FragmentTextureManager.isExistTexture(fileID)) {
					// The texture name is the bare decimal ID, while the file name above adds
					// ".fr".
					String str = String.format("%d", fileID);
					FragmentTextureManager.addTexture(str);
				}

				Texture2D tex = FragmentTextureManager.getTexture(fileID);
				if (tex != null) {
					Integer key = (int)fileID;
					mTextureMap.put(key, tex);
				}
			} // end of for loop	
		} catch (IOException e) {

			e.printStackTrace();
		}
	}

	public void addFragment(int index, int fileID) {
		mFragmentMap.put(index, fileID);
	}

	/**
	 * Returns -1 when init has not run and -3 when the slot has no mapping.
	 */
	public int getFragmentPartFile(int fragmentIndex) {

		int file;

		if (mFragmentMap == null) {
			file = -1;
			Utility.error("getFragmentPartFile, mFragmentMap is null");
		}
		else
		{
			Integer value = mFragmentMap.get(fragmentIndex);
			
			if (value == null) {
				file = -3;
				Utility.error("getFragmentPartFile, value is null, fragmentIndex="+fragmentIndex);
			}
			else {
				file = value.intValue();
			}
		}
		
		return file;
	}

	public FragmentFile getFragmentFile(int fileID) {
		if( mFragmentFileMap == null )
			return null;
		return mFragmentFileMap.get(fileID);
	}

	/**
	 * Looks only in this object's cache, not the manager, so it returns null if the file was never
	 * added here.
	 */
	public Fragment getFragment(int fragID, int fileID) {
		FragmentFile fragmentFile = getFragmentFile(fileID);
		Fragment frag = null;

		if (fragmentFile != null)
			frag = fragmentFile.getFragment(fragID);

		return frag;
	}

	/**
	 * Returns true in every case; copy and texture failures are only logged. The slot is remapped
	 * before the copy, so even a failed copy leaves it pointing at newFileID. An existing texture
	 * entry for newFileID is kept.
	 */
	public boolean updateFragmentMap(int frIndex, int srcFileID, int newFileID) {
		
		addFragment(frIndex, newFileID); //更新mFragmentMap
		
		//更新FragmengFile
		boolean bool = FragmentFileManager.copyFragment(srcFileID, newFileID);
		if( !bool ){
			Utility.debug("SprFragmentPartData updateFragmentMap: copyFragment is false");
		}
		FragmentFile frFile = FragmentFileManager.getFragmentFile(newFileID);
		if (frFile != null) {
			mFragmentFileMap.put(newFileID, frFile);
		}

		//更新Texture
		String filename = String.format("%d", newFileID);
		bool = FragmentTextureManager.addTexture(filename);
		if( !bool ){
			Utility.debug("SprFragmentPartData updateFragmentMap: addTexture is false");
		}
		Texture2D tex = getTexture(newFileID);
		if( tex == null ){
			tex = FragmentTextureManager.getTexture(newFileID);
			if (tex != null) {
				mTextureMap.put(newFileID, tex);
			}	
		}
		
		return true;
	}
	

	public Texture2D getTexture(int ID) {
		if( mTextureMap == null )	return null;
		return mTextureMap.get(ID);
	}

	/**
	 * Linear search for a slot mapped to the file ID. Hashtable enumeration order is unspecified,
	 * so when several slots share a file, any one of them may be returned. Returns -1 if none
	 * matches and -3 if init has not run.
	 */
	public int getFragmentIndex(int fragmentFileID)
	{
		int index = -1;
		
		if (mFragmentMap != null)
		{
			Enumeration<Integer> e = mFragmentMap.keys();
			
			while (e.hasMoreElements()) {
			
				Integer key = e.nextElement();

				if (mFragmentMap.get(key) == fragmentFileID)
				{
					index = key.intValue();
					break;
				}
			}
		}
		else
		{
			Utility.error("getFragmentIndex, mFragmentMap is null, fragmentFileID="+fragmentFileID);
			index = -3;
		}
		

		return index;
	}
}

/*
 * Caches map tile textures in a lazily created singleton, keyed by file name relative to
 * tile/map/. loadSceneTexture releases everything and then preloads one scene's numbered tiles.
 * getTexture returns a cached texture, or on a miss loads and caches it through addTexture.
 * releasaAll cleans every cached texture before emptying the map.
 */
package com.lantenor.Data.Map;

import com.lantenor.Graphics.OpenGL.Texture2D;
import com.lantenor.Utility.Utility;

import java.util.HashMap;
import java.util.Iterator;
import java.util.zip.ZipFile;

public class MapTextureMgr {
	
	private static MapTextureMgr instance = null;
	public HashMap<String,Texture2D> mTextureMap;
	int mCurSceneType = -1;
	
	private MapTextureMgr(){
		mTextureMap = new HashMap<String, Texture2D>();
	}
	
	public static MapTextureMgr getInstance(){
		if(instance == null){
			instance = new MapTextureMgr();
		}
		return instance;
	}
	
	public boolean loadSceneTexture(int sceneType){
		//先释放
		releasaAll();
		String subPath = "tile/map/";
		String filename;
		// Keys run from "5_1.png" to "5_40.png" for scene 5; a failed load is stored as a null
		// value, which getTexture later treats as a miss and retries.
		for(int i=1; i<=TileCollisionData.TILE_COUNT; i++){
			filename = String.format("%d_%d.png", sceneType,i);
			Texture2D tex = Texture2D.initWithPath(subPath + filename);
			mTextureMap.put(filename, tex);
		}
		// Scene 13 also preloads tiles 100 to 119.
		if(sceneType==13){
			for(int i=100; i<=119; i++){
				filename = String.format("%d_%d.png", sceneType,i);
				Texture2D tex = Texture2D.initWithPath(subPath + filename);
				mTextureMap.put(filename, tex);
			}
		}
		return true;
	}
	
	public boolean loadSceneTextureInZip(int sceneType, String zipFilename, String password){
		return true;
	}
	
	public boolean loadOneTextureInZip(String file, ZipFile zipFile, String password){
		return true;
	}
	

	public Texture2D addTexture(String filename){
		if(filename==null || filename.length()==0)
			return null;
		String subPath = "tile/map/";
		Texture2D tex = Texture2D.initWithPath(subPath + filename);
		if(tex == null){
			Utility.debug(String.format("MapTextureManager - addTextureFailed:could not found texture:%s",filename));
			return null;
		}
		else {
			mTextureMap.put(filename, tex);
			return tex;
		}
	}
	
	public Texture2D getTexture(String name){

		Texture2D tex = mTextureMap.get(name);
		if(tex == null){
			tex = addTexture(name);
		}
		
		return tex;
	}
	
	/**
	 * Entries that hold null count as absent.
	 */
	public boolean isExistTexture(String name){
		Texture2D tex = mTextureMap.get(name);
		if(tex == null)
			return false;
		else 
			return true;
	}

	/**
	 * Removes the entry without calling clean, so the caller becomes responsible for the texture.
	 */
	public boolean removeTexture(String name){
		Texture2D tex = mTextureMap.get(name);
		if(tex == null){
			return false;
		}
		else {
			mTextureMap.remove(name);
			return true;
		}
	}
	public void releasaAll(){
		mCurSceneType = -1;
		Iterator<Texture2D> iter = mTextureMap.values().iterator();
		Texture2D tex;
		while(iter.hasNext()){
			tex = iter.next();
			if(tex != null)
				tex.clean();
		}
		mTextureMap.clear();
	}
}

/*
 * Caches Texture2D objects by image path in a static map and loads a texture from its path on
 * first request. The map and addTexture are static, while lookup, removal and bulk release go
 * through the singleton. Removal and release call clean, which queues the GL id for deletion,
 * before dropping entries.
 */
package com.lantenor.Graphics.OpenGL;

import java.util.HashMap;
import java.util.Iterator;

public class TextureMgr {
	private static TextureMgr instance = null;
	public static HashMap<String, Texture2D> mTextureMap = new HashMap<String, Texture2D>();
	
	private TextureMgr(){};

	public static TextureMgr getInstance()
	{
		if (instance==null)
		{
			instance = new TextureMgr();
			return instance;
		}
		return instance;
	}

	/**
	 * A texture without a name is rejected; an existing entry under the same name is replaced
	 * without being cleaned.
	 */
	public static boolean addTexture(Texture2D tex)
	{
		if (tex==null)
			return false;
		
		String name = tex.mName;
		if (name==null)
			return false;

		mTextureMap.put(name, tex);
		return true;
	}

	/**
	 * On a miss the path is loaded; a failed load gives null, which addTexture ignores, so the
	 * next call tries again.
	 */
	public Texture2D getTexture(String name)
	{
		if (mTextureMap==null)
			return null;

		Texture2D tex = mTextureMap.get(name);
		if (tex==null)
		{
			tex = Texture2D.initWithPath(name);
			TextureMgr.addTexture(tex);
		}
		return tex;
	}

	public void removeTexture(String name)
	{
		if (mTextureMap==null)
			return;
		
		if (name==null)
			return;
				
		// Goes through getTexture, so a name that is not cached is loaded first and then cleaned
		// and dropped.
		Texture2D tex = getTexture(name);
		if (tex!=null)
		{
			tex.clean();
			mTextureMap.remove(name);
		}
	}
	
	public void releaseAll()
	{
		if (mTextureMap==null)
			return;
		
		Iterator<Texture2D> it = mTextureMap.values().iterator();
		while(it.hasNext())
		{
			Texture2D texture = it.next();
			if(texture!=null)
				texture.clean();
		}
		mTextureMap.clear();
	}
}

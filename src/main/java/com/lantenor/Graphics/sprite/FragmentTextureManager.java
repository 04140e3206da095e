/*
 * A program-wide static cache of Texture2D objects keyed by the number parsed from a file name.
 * Textures load from "png/" plus the name and ".png", or from "logo/" during the logo stage, and
 * are freed with clean on delete or releaseAll.
 */
package com.lantenor.Graphics.sprite;

import com.lantenor.Graphics.OpenGL.Texture2D;
import com.lantenor.Utility.Utility;
import com.lantenor.main.MainController;
import com.lantenor.main.Stage;

import java.util.Enumeration;
import java.util.Hashtable;

public class FragmentTextureManager {
	public static final String  PNG_PATH = "png/";
	public static final String  kPictureSuffix = ".png";

	public static Hashtable<Integer, Texture2D> mTextureMap = new Hashtable<Integer, Texture2D>();

	public static boolean addTexture(String filename) {
		if (filename == null || filename.length() == 0) {
			return false;
		}

		// "7" gives key 7 and the path png/7.png.
		int fileID = Utility.parseInt(filename);
		Texture2D tex = getTexture(fileID);
		// A cached texture is reused instead of being loaded again.
		if (tex == null) {
			String path;
			if ( MainController.instance.mCurrentStage.mStageID == Stage.StageID.STAGE_LOGO ){
				path = filename + "" + kPictureSuffix;
				tex = Texture2D.initWithPath("logo/" + path);
			} else {
				path = filename + "" + kPictureSuffix;
				tex = Texture2D.initWithPath(PNG_PATH + path);
			}
			
		}

		if (tex != null) {
			Integer key = new Integer(fileID);
			mTextureMap.put(key, tex);
		} else {
			return false;
		}

		return true;
	}

	public static Texture2D getTexture(int fileID) {
		Texture2D tex;

		if (mTextureMap == null) {
			tex = null;
		} else {
			Integer key = new Integer(fileID);
			tex = mTextureMap.get(key);
		}

		return tex;
	}

	public static boolean isExistTexture(int ID) {
		Texture2D tex = getTexture(ID);
		return (tex != null) ? true : false;
	}

	public static boolean delete(int ID) {
		if (mTextureMap == null) {
			return false;
		}

		Integer key = new Integer(ID);
		Texture2D tex = getTexture(key);
		if (tex != null) {
			// The GL texture is freed through clean before the entry is removed.
			tex.clean();
			mTextureMap.remove(key);
		} else {
			return false;
		}

		return true;
	}

	public static void releaseAll() {
		if (mTextureMap != null) {
			for (Enumeration<Texture2D> e = mTextureMap.elements(); e.hasMoreElements();) {
				Texture2D tex = e.nextElement();
				if (tex != null) {
					tex.clean();
				}
			}
			mTextureMap.clear();
		}
	}
}

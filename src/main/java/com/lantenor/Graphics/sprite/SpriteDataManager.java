package com.lantenor.Graphics.sprite;

import com.lantenor.Utility.Utility;
import com.lantenor.main.MainController;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * Global cache of parsed .spr files, keyed by their asset path (e.g. "spr/eff_21003.spr").
 *
 * .spr layout, big-endian (u8 = unsigned byte, s8/s16 = signed byte/short):
 *   fragment part  u8 n, n x {u8 index, s16 fileID}             (fr/<fileID>.fr, png/<fileID>.png)
 *   frame part     u8 frameCount, frameCount x Frame:
 *                    u8 k, k x FragmentInFrame {u8 index, s8 fragmentID, s16 centerX, s16 centerY,
 *                        s16 rotateDegrees, s16 scaleX*100, s16 scaleY*100, u8 alpha*255, u8 flipX}
 *                    u8 c, c x CollisionBox {s8 type, s16 x, s16 y, s16 w, s16 h}
 *                    u8 m, m x MountPoint {s8 type, s16 value, s16 x, s16 y, s16 angle}
 *   animation part u8 animationCount, animationCount x {u8 g, g x Gesture {s8 frameIndex, s8 duration}}
 * A .fr file is u8 n, n x Fragment {s8 id, s16 x, s16 y, s16 w, s16 h}, then s8 blendMode.
 */
public class SpriteDataManager {
	public static Hashtable<String, SpriteData> mSpriteDataMap = new Hashtable<String, SpriteData>();

	/**
	 * Returns the cached data when there is some; otherwise parses the file, keeping it only when
	 * cache is true. Returns null when the file cannot be opened or read.
	 */
	public static SpriteData getSpriteData(String filename, boolean cache) {
		if (filename == null || filename.length() == 0) {
			return null;
		}

		SpriteData data = mSpriteDataMap.get(filename);
		if (data != null) {
			return data;
		}

		InputStream is = null;
		try {
			is = MainController.mRes.getAssets().open(filename);
			data = new SpriteData();
			data.loadData(new DataInputStream(is));
		} catch (IOException e) {
			Utility.error("getSpriteData " + filename + ", exception =" + e);
			data = null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}

		if (data != null && cache) {
			mSpriteDataMap.put(filename, data);
		}

		return data;
	}

	public static void releaseAll() {
		mSpriteDataMap.clear();
	}
}

/*
 * Static helpers: parsing of strings into numbers that fall back to a default, loading bitmaps
 * from assets through MainController.mRes, scaling them with a Matrix, and compositing a
 * background with a fade strip along its bottom edge. It also closes streams, reads unsigned bytes
 * and looks up int fields by reflection. The error, debug and log methods have empty bodies, so
 * the messages passed to them go nowhere.
 */
package com.lantenor.Utility;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;

import com.lantenor.main.MainController;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;

public class Utility {
    public static void error(String str)
    {
    }

    public static void debug(String str)
    {
    }

    public static void log(String tag, String str)
    {
    }

    public static int parseInt(String _str)
    {
        // Returns -1 for null, blank or unparseable text.
        return parseInt(_str, -1);
    }
    
    public static float parseFloat(String _str)
    {
        return parseFloat(_str, -1.0f);
    }
    
    public static byte parseByte(String _str)
    {
        // The one-argument form falls back to 1, not -1 like the int and float forms.
        return parseByte(_str, (byte)1);
    }
    
    public static int parseInt(String _str, int def)
    {
        int ret = def;

        if(null == _str){
            return ret;
        }

        _str = _str.trim();
        if(_str.length() == 0){
            return ret;
        }

        try {
            // strip surrounding single quotes
            if(_str.startsWith("'") && _str.endsWith("'") && _str.length() >= 2){
                _str = _str.substring(1, _str.length() - 1);
            }
            // The text is trimmed first, so " '42' " gives 42. A lone "'" is not stripped because
            // it is shorter than 2 characters, so parsing fails and def is returned.
            ret = Integer.parseInt(_str);
        } catch (Exception e) {
        	System.out.println("string =" + _str);
        	error("parseInt, exception:" + e);
        }

        return ret;
    }

    public static float parseFloat(String _str, float def)
    {
        float ret = def;

        if(_str != null)
        {
            try {
                // Unlike the int and byte forms, quotes are not stripped here, so "'1.5'" falls
                // back to def. Float.parseFloat tolerates surrounding whitespace.
                ret = Float.parseFloat(_str);
            } catch (Exception e) {
            	error("parseFloat, exception:" + e);
            }
        }

        return ret;
    }

    public static byte parseByte(String _str, byte def)
    {
        byte ret = def;

        if(null == _str){
            return ret;
        }

        _str = _str.trim();
        if(_str.length() == 0){
            return ret;
        }

        try {
            // strip surrounding single quotes
            if(_str.startsWith("'") && _str.endsWith("'") && _str.length() >= 2)
            {
                _str = _str.substring(1, _str.length() - 1);
            }

            ret = Byte.parseByte(_str);
        } catch (Exception e) {
        	error("parseByte, exception:" + e);
        }

        return ret;
    }
    
	/**
	 * Returns null when the asset cannot be opened or decoded, or when decoding runs out of
	 * memory.
	 */
	public static Bitmap initBitmapWithPath(String _path) {
		Bitmap ret = null;
		InputStream is = null;

		try {
			is = MainController.mRes.getAssets().open(_path);
			if (is == null) {
				error("initWithPath,ths InputStream is null;");
				return null;
			}

			ret = BitmapFactory.decodeStream(is);
		} catch (Exception e) {
			e.printStackTrace();
			error("initBitmapWithPath, exception:" + e);
		} catch (OutOfMemoryError e) {
			// OutOfMemoryError is an Error, not an Exception, so it needs its own catch. A very
			// large asset then yields null.
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (Exception e) {
				e.printStackTrace();
				error("initBitmapWithPath, exception:" + e);
			}
		}
			
		return ret;
	}
    
    /**
     * width and height are scale factors, not pixel sizes. Passing 0.5f and 0.5f halves each side.
     */
    public static Bitmap zoomBitmap(String _path, float width, float height)
    {
		Bitmap bm= initBitmapWithPath(_path);
		if (bm == null) return null;

		int w= bm.getWidth();
		int h= bm.getHeight();

		Matrix m= new Matrix();
		m.postScale(width, height);

		Bitmap ret= Bitmap.createBitmap(bm, 0, 0, w, h, m, true);
		return ret;
    }
    
    public static Bitmap zoomBitmap(String _path, float width, float height, int w)
    {
		Bitmap bm= initBitmapWithPath(_path);
		if (bm == null) return null;

		int w2= bm.getWidth();
		int h2= bm.getHeight();

		Matrix m= new Matrix();
		m.postScale(width, height);

		Bitmap ret= Bitmap.createBitmap(bm, 0, 0, w2, h2, m, true);
		return ret;
    }
    
    public static Bitmap webBitmap(String _path, float width, float height)
    {
		Bitmap bm= initBitmapWithPath(_path);
		if (bm == null) return null;

		int w= bm.getWidth();
		int h= bm.getHeight();

		Matrix m= new Matrix();
		m.postScale(width, height);

		Bitmap ret= Bitmap.createBitmap(bm, 0, 0, w, h, m, true);
		return ret;
    }
    
    public static Bitmap zoomBitmap(Bitmap bm, float width, float height)
    {
		int w= bm.getWidth();
		int h= bm.getHeight();

		Matrix m= new Matrix();
		m.postScale(width, height);

		Bitmap ret= Bitmap.createBitmap(bm, 0, 0, w, h, m, true);
		return ret;
    }
    
    public static Bitmap zoomBitmap(Bitmap bm, int newWidth, int newHeight)
	{
		int w= bm.getWidth();
		int h= bm.getHeight();

		Matrix m= new Matrix();
		// Factors are the target divided by the source size. For example, 50 px scaled to 100 px
		// gives 2.0.
		float scaleWidth= ((float)newWidth)/w;
		float scaleHeight= ((float)newHeight)/h;
		
		m.postScale(scaleWidth, scaleHeight);
		Bitmap ret= Bitmap.createBitmap(bm, 0, 0, w, h, m, true);
		return ret;
	}
    
	/**
	 * IOException on close is only printed, so this can sit in a finally block.
	 */
	public static void safeCloseIS(InputStream is){
		try{
			if(is != null){
				is.close();
			}
		}catch(IOException e){
			e.printStackTrace();
		}
	}

	public static void safeCloseOS(OutputStream os){
		try{
			if(os != null){
				os.close();
			}
		}catch(IOException e){
			e.printStackTrace();
		}
	}
	
	public static short readUnsignByte(DataInputStream dis) throws IOException{
		short ret = -1;
		if (null == dis) {
			return ret;
		} else {
			// readByte returns -128..127, and adding 256 maps negatives to 128..255. For example,
			// -1 becomes 255. A short holds the result without sign loss.
			ret = dis.readByte();
			if (ret < 0) {
				ret += 256;
			}
		}
		return ret;
	}

	/**
	 * Returns -1 if the field is not declared on R, and -2 if it exists but cannot be read as an
	 * int. For a static field, whatInstance is ignored by Field.getInt.
	 */
	public static int getIDInRFile(Class R, String id, Object whatInstance){
		Field f = null;
		int ret = -1;
		try {
			f = R.getDeclaredField(id);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}

		if(null == f){
			error("getIDInRFile, getDeclaredField is null, name = " + id);
			return ret;			
		}

		ret = -2;
		try {
			ret = f.getInt(whatInstance);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		return ret;		
	}

	/**
	 * Returns null for an empty name, a missing file or an open failure. Otherwise the caller owns
	 * the open stream and must close it, for example with safeCloseIS.
	 */
	public static DataInputStream filenameToDis(String filename){
		DataInputStream ret = null;
		if(null == filename || filename.length() == 0){
			error("filenameToDis, filename is null");
			return ret;
		}

		File f = new File(filename);
		if(null == f || !f.exists()){
			error("filenameToDis, file not exist");
			return ret;
		}

		try {
			FileInputStream fis = new FileInputStream(f);
			if(null == fis){
				error("filenameToDis, fis is null");
				return ret;
			}
			ret = new DataInputStream(fis);
		} catch (Exception e) {
			error("filenameToDis, exception:" + e);
		}

		return ret;
	}

	/**
	 * Returns a new bitmap the size of bg. bg is recycled and must not be used afterwards. bgFade
	 * itself is left alive.
	 */
	public static Bitmap createBitmap(Bitmap bg, Bitmap bgFade) {
		Bitmap ret = null;
		if (bg == null || bgFade == null) {
			return ret;
		}

		int bgW = bg.getWidth(), bgH = bg.getHeight();
		int bgFadeW = bgFade.getWidth(), bgFadeH = bgFade.getHeight();

		// Only the width is stretched, so the strip keeps height bgFadeH. For example, bg 480 wide
		// and a fade 120 wide give an x factor of 4.
		Bitmap sbgFade = zoomBitmap(bgFade, (float) bgW / (float) bgFadeW, 1f);

		ret = Bitmap.createBitmap(bgW, bgH, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(ret);

		// draw the background, then the fade strip stretched along its bottom edge
		c.drawBitmap(bg, 0, 0, null);
		// y = bgH - bgFadeH aligns the strip's bottom with the background's bottom.
		c.drawBitmap(sbgFade, 0, bgH - bgFadeH, null);
		c.save(Canvas.ALL_SAVE_FLAG);
		c.restore();
		bg.recycle();
		// createBitmap may return the source itself when no change is needed, so the scaled copy
		// is recycled only when it differs from the caller's bgFade.
		if (sbgFade != bgFade) sbgFade.recycle();
		return ret;
	}

	/**
	 * Tiles bg and the fade strip horizontally to fill bgWidth. The result is bgWidth by bgH, and
	 * both inputs are recycled.
	 */
	public static Bitmap createBitmap(Bitmap bg, Bitmap bgFade, int bgWidth) {
		Bitmap ret = null;
		if (bg == null || bgFade == null) {
			return ret;
		}

		int bgW = bg.getWidth(), bgH = bg.getHeight();
		int bgFadeW = bgFade.getWidth(), bgFadeH = bgFade.getHeight();

		// number of tiles needed to cover bgWidth
		int bgC = (bgWidth / bgW) + ((bgWidth % bgW) > 0 ? 1 : 0);
		// Same ceiling division as for bg. For example, bgWidth 500 with a width of 128 gives 3 +
		// 1 = 4 tiles, and the canvas clips the last one.
		int bgFadeC = (bgWidth / bgFadeW) + ((bgWidth % bgFadeW) > 0 ? 1 : 0);

		ret = Bitmap.createBitmap(bgWidth, bgH, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(ret);

		// Tiles are drawn left to right at multiples of the tile width. The fade loop runs after
		// this one so the strip paints over the background.
		for (int i = 0; i < bgC; i++) {
			c.drawBitmap(bg, i * bgW, 0, null);
		}

		for (int i = 0; i < bgFadeC; i++) {
			c.drawBitmap(bgFade, i * bgFadeW, bgH - bgFadeH, null);

		}
		c.save(Canvas.ALL_SAVE_FLAG);
		c.restore();
		bg.recycle();
		bgFade.recycle();
		return ret;

	}

}

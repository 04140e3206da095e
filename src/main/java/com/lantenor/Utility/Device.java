/*
 * Holds screen metrics as static fields filled by setDeviceWH, which must run after
 * MainController.mActivity exists and before the fields or mUIScale are read. It takes the display
 * size, trims a bottom bar on certain models, and swaps width and height to match the requested
 * orientation. It then derives half sizes and a per-axis scale against the 480 by 320 design size.
 * getMaxCpuFreq reads cpu0's maximum frequency from sysfs.
 */
package com.lantenor.Utility;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.util.DisplayMetrics;

import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.main.MainController;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * 获取设备相关数据
 *
 */
public class Device
{
	public static int mScreenWidth;						// 宽 
	public static int mScreenHeight;						// 高
	public static int mScreenHalfWidth;
	public static int mScreenHalfHeight;
	
	public static float density;
	
	public static CGPoint mUIScale;
    public static final float GAME_DEFINE_WIDTH = 480;
    public static final float GAME_DEFINE_HEIGHT = 320;
  //底部栏高度
    private static final int FIX_GALAXY_TAB_BOTTOM_BAR_HEIGHT = 48;
    private static final int FIX_KINDLE_FIRE_BOTTOM_BAR_HEIGHT = 20;
    
	public static String getDeviceLanguage()
	{
		// Returns only the language part of the default locale, such as "en", without the region.
		Locale locale = Locale.getDefault();
		return locale.getLanguage();
	}
	
	public static void setDeviceWH()
	{
        DisplayMetrics dm = new DisplayMetrics();
        MainController.mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        density = dm.density;
        mScreenWidth = dm.widthPixels;
		mScreenHeight = dm.heightPixels;

		// The bottom-bar trim comes off the reported height before the orientation swap below.
		if(Build.MODEL != null){
			if (Build.MODEL.contains("Kindle")) {
				mScreenHeight -= FIX_KINDLE_FIRE_BOTTOM_BAR_HEIGHT;
			} else if (android.os.Build.VERSION.SDK_INT >= 11
					&& (Build.MODEL.startsWith("GT-P7100")
							|| Build.MODEL.startsWith("GT-P7510")
							|| Build.MODEL.startsWith("GT-P7500") 
							|| Build.MODEL.startsWith("GT-P7310")
							|| Build.MODEL.startsWith("GT-P7300")
							|| Build.MODEL.startsWith("GT-P6800")
							|| Build.MODEL.startsWith("GT-P6810")
							|| Build.MODEL.startsWith("GT-P6200")
							|| Build.MODEL.startsWith("GT-P6210"))) {
				mScreenHeight -= FIX_GALAXY_TAB_BOTTOM_BAR_HEIGHT;
			}
		}
        int setOrientation = MainController.mActivity.getRequestedOrientation();
        if(setOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE && mScreenWidth < mScreenHeight) {
        	int tmpValue = mScreenWidth;
        	mScreenWidth = mScreenHeight;
        	mScreenHeight = tmpValue;
        } else if(setOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && mScreenWidth > mScreenHeight) {
        	int tmpValue = mScreenWidth;
        	mScreenWidth = mScreenHeight;
        	mScreenHeight = tmpValue;
        }
        
        mScreenHalfWidth = mScreenWidth / 2;
    	mScreenHalfHeight = mScreenHeight / 2;
    	float wScale = mScreenWidth / GAME_DEFINE_WIDTH;
		float hScale = mScreenHeight / GAME_DEFINE_HEIGHT;
		// A scale that is not an exact multiple of 0.01 is rounded up to two decimals. Width 800
		// gives 1.6667, and since 80000 % 480 is 320, ceil(166.67) / 100 makes it 1.67. Width 960
		// gives exactly 2, which is kept.
		if(wScale != 1) {
			if(mScreenWidth * 100 % (int) GAME_DEFINE_WIDTH != 0) {
				wScale = (float) Math.ceil(mScreenWidth * 100 / GAME_DEFINE_WIDTH) / 100;
			}
		}
		if(hScale != 1) {
			if(mScreenHeight * 100 % (int) GAME_DEFINE_HEIGHT != 0) {
				hScale = (float) Math.ceil(mScreenHeight * 100 / GAME_DEFINE_HEIGHT) / 100;
			}
		}

		mUIScale = new CGPoint(wScale, hScale);
	}
	
	/**   
	 * 获取CPU最大频率（kHz）   
	 * @return   
	 */   
	public static int getMaxCpuFreq()  
	{   
		String result = "";     
		Process process = null;
		try {   
			// Reads the file through cat in 24-byte chunks. An IOException makes the result "0",
			// and the process is destroyed in every case.
			String[] args = {"/system/bin/cat", "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"};   
			ProcessBuilder cmd = new ProcessBuilder(args);   
			process = cmd.start();      
			InputStream in = process.getInputStream();          
			byte[] re = new byte[24];   
			while (in.read(re) != -1) {   
				result = result + new String(re);   
			}   
			in.close();
			process.getErrorStream().close();
		} 
		catch (IOException ex) 
		{        
			ex.printStackTrace();     
			result = "0";   
		}   
		finally
		{
			if (process != null) {
				process.destroy();
			}
		}

		// trim strips the trailing newline and other control characters before the kHz value is
		// parsed.
		return Utility.parseInt(result.trim());
	}  
}

/*
 * Keeps a paid flag in static state, stored as "true" or "false" under HAS_PAY in the private
 * preferences file com.lantenor.hero, and runs a chain of early-return checks on boss chapter,
 * challenge mode, that flag, view type, an ads switch and guide state. initGoogleAds loads the
 * flag first. Both load and save need MainController.mActivity to be set.
 */
package com.lantenor.Utility;

import android.app.Activity;
import android.content.SharedPreferences;

import com.lantenor.Data.World;
import com.lantenor.Data.chapter.ChapterMgr;
import com.lantenor.main.MainController;
import com.lantenor.main.UIView;
import com.lantenor.view.GameView;

public class AdmobMgr {
    public static boolean mHasPay = false;
    public static boolean isShowAds = true;
    
	public static void showAdmobInGameView(UIView view){
		if(ChapterMgr.getInstance().isBossChapter() && ChapterMgr.getInstance().isBossSubChapter())
			return ;
		
		if(World.getWORLD().mIsChallengeMode)
			return;
		
		
		if(mHasPay)
			return;
		
		if(view instanceof GameView == false)
			return;
		
		if(isShowAds == false)
			return;
		
		
		if(!GuideMgr.getInstance().isInGuide())
			return;
		
	}
	
	public static void initGoogleAds(){
		loadHasPay();
		if(mHasPay)
		{
			return ;
		}
		
	}
	
	public static void saveHasPay(){
    	SharedPreferences pref = MainController.mActivity.getSharedPreferences("com.lantenor.hero", Activity.MODE_PRIVATE);
    	SharedPreferences.Editor edit = pref.edit();
    	String strHasPay = String.format("%b", mHasPay);
    	edit.putString("HAS_PAY", strHasPay);
    	edit.commit();
    }
    
    public static void loadHasPay(){
    	SharedPreferences pref = MainController.mActivity.getSharedPreferences("com.lantenor.hero", Activity.MODE_PRIVATE);
    	String strHasPay = pref.getString("HAS_PAY", null);
    	// Only ever raises mHasPay. A missing key or any other string leaves the current value as
    	// it was.
    	if(null != strHasPay && "true".equals(strHasPay))
    		mHasPay = true;
    }
	
}

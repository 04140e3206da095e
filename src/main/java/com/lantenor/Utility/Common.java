/*
 * Shared static helpers that build asset paths from the current game language and read screen size
 * back from Device. They also keep int and float values as strings in lists, format times and
 * text, estimate line counts, and load button bitmaps once into static fields.
 */
package com.lantenor.Utility;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;

import com.lantenor.heroes.R;
import com.lantenor.main.MainController;

import java.util.ArrayList;

public class Common
{
	public static Bitmap reset1;
	public static Bitmap reset2;
	/**
	 * Built while the class loads, from MainController.mContext, so that context must exist before
	 * any member of Common is first used. showDialog reuses this one builder.
	 */
	static AlertDialog.Builder builder = new AlertDialog.Builder(MainController.mContext);
	public static Bitmap onBagBitmap;
	public static Bitmap upBagBitmap;
	public static Bitmap onBackBitmap;
	public static Bitmap upBackBitmap;
	public static Bitmap go1;
	public static Bitmap go2;
	
	public static Bitmap _91LickBitmap;
	static boolean gEnableTapjoy = false;
	
	public static int gStatusBarWidth = 0;
	public static float gStatusScale = 0;
	
	public static String getPath(String path)
	{
		return getPath(path, false);
	}
	
	public static String getPath(String path, boolean withLanguage)
	{
		if(path == null)
			return null;
		
		String tmp = path;

		if(path.endsWith(".png")){
			int len= tmp.length();
			tmp = tmp.substring(0, len - 4);
		}
		
		if(path.endsWith("@2x")){
			int len= tmp.length();
			tmp = tmp.substring(0, len - 3);
		}
		
		if(withLanguage)
		{
			String fileSuffix = LanguageMgr.getInstance().getFileSuffix(); 
			tmp += fileSuffix;
		}
		
		tmp += ".png";
	    return tmp;
	}
	
	public static int getHalfWidth(){
		return Device.mScreenHalfWidth;
	}
	public static int getHalfHeight(){
		return Device.mScreenHalfHeight;
	}
	public static int getWidth(){
		return Device.mScreenWidth;
	}
	
	public static int getHeight(){
		return Device.mScreenHeight;
	}
	
	public static void addInt(ArrayList<String> list, int i){
		if(list != null){
			String string = String.format("%d", i);
			list.add(string);
		}
	}
	
	/**
	 * Formats with %f, which keeps six decimals, so 1.5 is stored as "1.500000".
	 */
	public static void addFloat(ArrayList<String> list, float i){
		if(list != null){
			String string = String.format("%f", i);
			list.add(string);
		}
	}
	
	/**
	 * A null list or an index outside 0..size-1 yields 0 instead of throwing. Otherwise the cell
	 * is parsed by Utility.parseInt.
	 */
	public static int getInt(ArrayList<String> list, int index){
		if(list == null || index < 0 || index >= list.size()){ 
			return 0;
		}
		
		return Utility.parseInt(list.get(index));
	}
	
	public static float getFloat(ArrayList<String> list, int index){
		if(list == null || index < 0 || index >= list.size()){
			return 0.0f;
		}
		
		return Utility.parseFloat(list.get(index));
	}

	/**
	 * Same bounds rule as the list overloads, applied to an array: a null array or an out-of-range
	 * index gives 0.
	 */
	public static float getFloat(String[] list, int index){
		if(list == null || index < 0 || index >= list.length){
			return 0.0f;
		}
		
		return Utility.parseFloat(list[index]);
	}

	public static int getInt(String[] list, int index){
		if(list == null || index < 0 || index >= list.length){ 
			return 0;
		}
		
		return Utility.parseInt(list[index]);
	}

	
	//调用这个函数时，最好是已经加载好了文本数据类的
	public static String getText(int id)
	{
		String retValue = LanguageMgr.getInstance().getText(id, null);
		// Turns the two-character escape backslash-n, as stored in text data, into a real newline.
		retValue = retValue.replace("\\n", "\n");
		
		return retValue;
	}
	
	/**
	 * Splits seconds into hours, minutes within the hour and seconds within the minute. For
	 * example, 3725 gives 1, 2 and 5, shown as "1h : 02m : 05s", while 125 drops the hour part to
	 * "02m : 05s". Hours are not wrapped, so 90000 seconds shows 25 hours.
	 */
	public static String getTimeText(int seconds)
	{
	    int hours = seconds / 3600;
	    int minutes = (seconds / 60) % 60;
	    int secs = seconds % 60;
	    
	    String text = new String();
	    int language = LanguageMgr.getInstance().getGameLanguage();
    	String h_t = "h";
	    String m_t = "m";
	    String s_t = "s";
	    // Chinese and Hong Kong languages use Chinese unit characters. Every other language keeps
	    // h, m and s.
	    if (language == LanguageMgr.E_LAN_CN || language == LanguageMgr.E_LAN_HK) {
	    	h_t = "时";
		    m_t = "分";
		    s_t = "秒";
	    }
	    if(hours > 0)
	       text = String.format("%d%s : %02d%s : %02d%s", hours, h_t, minutes, m_t, secs, s_t);
	    else
	       text = String.format("%02d%s : %02d%s", minutes, m_t, secs, s_t);
	       
	    return text;
	}
	
	/**
	 * Same split and layout as getTimeText, without unit labels, so 3725 gives "1 : 02 : 05".
	 */
	public static String getTimeTextWithoutSuffix(int seconds) {
	    int hours = seconds / 3600;
	    int minutes = (seconds / 60) % 60;
	    int secs = seconds % 60;
	    
	    String text;
	    if(hours > 0)
	       text = String.format("%d : %02d : %02d", hours, minutes, secs);
	    else
	       text = String.format("%02d : %02d", minutes, secs);
	    
	    return text;
	}
	/**
	 * Prefixes path with the map folder of the current language, so "a.png" under English gives
	 * "TextImage/EN/map/a.png". Vietnamese uses the VN folder, and any unlisted language falls
	 * back to CN.
	 */
	public static String getTextMapPath(String path){
		String filename="";
		
		int language = LanguageMgr.getInstance().getGameLanguage();
		if(language == LanguageMgr.E_LAN_EN){
			filename= "TextImage/EN/map/" + path;
		}
		else if(language == LanguageMgr.E_LAN_CN){
			filename= "TextImage/CN/map/" + path;
		}
		else if(language  == LanguageMgr.E_LAN_HK){
			filename= "TextImage/HK/map/" + path;
		}
		else if(language  == LanguageMgr.E_LAN_JP) {
			filename= "TextImage/JP/map/" + path;
		}
		else if(language  == LanguageMgr.E_LAN_ES) {
			filename= "TextImage/ES/map/" + path;
		}
		else if(language  == LanguageMgr.E_LAN_DE) {
			filename= "TextImage/DE/map/" + path;
		}
		else if(language  == LanguageMgr.E_LAN_FR) {
			filename= "TextImage/FR/map/" + path;
		}
		else if(language  == LanguageMgr.E_LAN_KR) {
			filename= "TextImage/KR/map/" + path;
		}
		else if(language  == LanguageMgr.E_LAN_TH) {
			filename= "TextImage/TH/map/" + path;
		}
		else if(language  == LanguageMgr.E_LAN_VI) {
			filename= "TextImage/VN/map/" + path;
		}
		else{
			filename= "TextImage/CN/map/" + path;
		}
		return filename;
	}
	
	/**
	 * Same language-to-folder choice as getTextMapPath, under the button subfolder.
	 */
	public static String getTextButtonPath(String path){
		String filename="";
		
		int language = LanguageMgr.getInstance().getGameLanguage();
		if(language == LanguageMgr.E_LAN_EN){
			filename= "TextImage/EN/button/" + path;
		}
		else if(language == LanguageMgr.E_LAN_CN){
			filename= "TextImage/CN/button/" + path;
		}
		else if(language  == LanguageMgr.E_LAN_HK){
			filename= "TextImage/HK/button/" + path;
		}
		else if(language  == LanguageMgr.E_LAN_JP){
			filename= "TextImage/JP/button/" + path;
		}
		else if(language  == LanguageMgr.E_LAN_ES){
			filename= "TextImage/ES/button/" + path;
		}
		else if(language  == LanguageMgr.E_LAN_DE){
			filename= "TextImage/DE/button/" + path;
		}
		else if(language  == LanguageMgr.E_LAN_FR){
			filename= "TextImage/FR/button/" + path;
		}
		else if(language  == LanguageMgr.E_LAN_KR){
			filename= "TextImage/KR/button/" + path;
		}
		else if(language  == LanguageMgr.E_LAN_TH){
			filename= "TextImage/TH/button/" + path;
		}
		else if(language  == LanguageMgr.E_LAN_VI){
			filename= "TextImage/VN/button/" + path;
		}
		else{
			filename= "TextImage/CN/button/" + path;
		}
		return filename;
	}

	/**
	 * Same language-to-folder choice again, under the other subfolder.
	 */
	public static String getTextOtherPath(String path){
		String filename="";
		
		int language = LanguageMgr.getInstance().getGameLanguage();
		if(language == LanguageMgr.E_LAN_EN){
			filename= "TextImage/EN/other/" + path;
		}
		else if(language == LanguageMgr.E_LAN_CN){
			filename= "TextImage/CN/other/" + path;
		}
		else if(language  == LanguageMgr.E_LAN_HK){
			filename= "TextImage/HK/other/" + path;
		}
		else if(language  == LanguageMgr.E_LAN_JP){
			filename= "TextImage/JP/other/" + path;
		}
		else if(language  == LanguageMgr.E_LAN_ES){
			filename= "TextImage/ES/other/" + path;
		}
		else if(language  == LanguageMgr.E_LAN_DE){
			filename= "TextImage/DE/other/" + path;
		}
		else if(language  == LanguageMgr.E_LAN_FR){
			filename= "TextImage/FR/other/" + path;
		}
		else if(language  == LanguageMgr.E_LAN_KR){
			filename= "TextImage/KR/other/" + path;
		}
		
		else if(language  == LanguageMgr.E_LAN_TH){
			filename= "TextImage/TH/other/" + path;
		}
		else if(language  == LanguageMgr.E_LAN_VI){
			filename= "TextImage/VN/other/" + path;
		}
		
		else{
			filename= "TextImage/CN/other/" + path;
		}
		return filename;
	}	
	
	/**
	 * Sets the message on the shared builder and shows a new dialog from it on each call. The
	 * message stays set for the next call.
	 */
	public static void showDialog(String str) {
		if (builder == null) {
			return;
		}
		builder.setMessage(str);
		builder.show();
	}
	/**
	 * Fills the static button bitmaps, which stay null until this runs. All but the last come from
	 * asset paths through Utility; the last is decoded from the app's drawable resources.
	 */
	public static void initButtonBitmap(){
		onBagBitmap = Utility.initBitmapWithPath("UI/SD/icon_bag_1.png");
		upBagBitmap = Utility.initBitmapWithPath("UI/SD/icon_bag_2.png");
		onBackBitmap = Utility.initBitmapWithPath("UI/SD/icon_back_1.png");
		upBackBitmap = Utility.initBitmapWithPath("UI/SD/icon_back_2.png");
		go1 = Utility.initBitmapWithPath("UI/SD/go.png");
		go2 = Utility.initBitmapWithPath("UI/SD/go2.png");
		
		reset1 = Utility.initBitmapWithPath("UI/SD/reset1.png");
		reset2 = Utility.initBitmapWithPath("UI/SD/reset2.png");
		
		_91LickBitmap = BitmapFactory.decodeResource(MainController.mRes, R.drawable.lantenor_nd91_icon);

	}
	
	/**
	 * Returns an estimated line count, not pixels. Each newline-separated part adds its measured
	 * width divided by dstWidth, plus one, and the running int total is truncated after each step.
	 * With dstWidth 100 and widths 250 and 40, the total goes from 3.5 to 3, then from 4.4 to 4,
	 * so the result is 4.
	 */
	public static int calculateHeightOfTextFromWidth(String text, float textSize, int dstWidth) {
		Paint paint = new Paint();
		paint.setTextSize(textSize);
		
		int nLineNum = 0;
		String[] str = text.split("\n");
		for(int i = 0; i < str.length; i++){
			String temp = str[i];
			float d = paint.measureText(temp);
			nLineNum += d / (float)dstWidth + 1;
		}
		
		return nLineNum;
	}

	public static long currentTimeMillis() {
		return System.currentTimeMillis();
	}

	/**
	 * Only stores the flag that getEnableTapjoy returns.
	 */
	public static void setEnableTapjoy(boolean bEnabled) {
		gEnableTapjoy = bEnabled;
	}
	
	public static boolean getEnableTapjoy() {
		return gEnableTapjoy;
	}
}

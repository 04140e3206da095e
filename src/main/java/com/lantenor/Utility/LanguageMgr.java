/*
 * Loads localized strings and string arrays from per-language XML asset files into one static map
 * keyed by resource id, and tracks which language is active. setDefaultLanguage turns the device
 * language code into a language name. setLanguage picks the matching XML file and language
 * constant, and readStringsXML parses that file, with readStringArray collecting the items of each
 * array. Lookups then go through getString, getStringArray or getText, and getFileSuffix turns the
 * active language into a file name suffix. All state is static, so the singleton instance only
 * adds instance-method access to the same data.
 */
package com.lantenor.Utility;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.lantenor.heroes.R;
import com.lantenor.main.MainController;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LanguageMgr {
	
	/**
	 * Language codes stored in mGameLanguage; the values run from 0 to 9, and E_LAN_END is one
	 * past the last.
	 */
	public static final int E_LAN_CN = 0;
	public static final int E_LAN_HK = 1;
	public static final int E_LAN_EN = 2;
	public static final int E_LAN_JP = 3;
	public static final int E_LAN_ES = 4;
	public static final int E_LAN_DE = 5;
	public static final int E_LAN_FR = 6;
	public static final int E_LAN_KR = 7;
	public static final int E_LAN_TH = 8;
	public static final int E_LAN_VI = 9;
	public static final int E_LAN_END = 10;
	
	public static final String LAN_XML_CHINESE = "res/xml/chinese.xml";
	public static final String LAN_XML_ENGLISH = "res/xml/english.xml";
	public static final String LAN_XML_SPANISH = "res/xml/spanish.xml";
	public static final String LAN_XML_GERMAN = "res/xml/german.xml";
	public static final String LAN_XML_FRENCH = "res/xml/french.xml";
	public static final String LAN_XML_JAPANESE = "res/xml/japanese.xml";
	public static final String LAN_XML_ZHHK = "res/xml/zh_hk.xml";
	
	public static final String LAN_XML_KOREAN = "res/xml/korean.xml";
	public static final String LAN_XML_THAI = "res/xml/thai.xml";
	public static final String LAN_XML_VIETNAM = "res/xml/vietnam.xml";
	
	/**
	 * Names accepted by setLanguage; any other name falls back to English.
	 */
	public static final String LOCALIZABLE_CN = "ZH_CN";
	public static final String LOCALIZABLE_EN = "English";
	public static final String LOCALIZABLE_ES = "Spanish";
	public static final String LOCALIZABLE_JP = "Japanese";
	public static final String LOCALIZABLE_DE = "German";
	public static final String LOCALIZABLE_FR = "French";
	public static final String LOCALIZABLE_KR = "Korean";
	public static final String LOCALIZABLE_HK = "ZH_HK";
	public static final String LOCALIZABLE_TH = "Thai";
	public static final String LOCALIZABLE_VI = "vietnam";

	
	/**
	 * Holds either a String or a String[] for each id taken from R.string, filled by
	 * readStringsXML. Loading a new file overwrites the ids that file contains but never clears
	 * the map, so ids missing from the new file keep their earlier text.
	 */
	public static HashMap<Integer, Object> stringCustom = new HashMap<Integer, Object> ();	 
	
	/**
	 * Stays E_LAN_CN until setLanguage runs.
	 */
	public static int mGameLanguage = E_LAN_CN;  
	private static LanguageMgr instance = null;
	
	private LanguageMgr() {
		
		initLanguage(MainController.mContext);
		
	}
	
	/**
	 * Creates the instance lazily on the first call; the constructor passes
	 * MainController.mContext to initLanguage.
	 */
	public static LanguageMgr getInstance() {
		if (instance == null) {
			instance = new LanguageMgr();
		}
		
		return instance;
	}
	
	public int getGameLanguage() {
		return mGameLanguage;
	}
	
	
	public void initLanguage(Context context) {
				
	}
	
	/**
	 * The stored value is cast, so an id that maps to a string array throws ClassCastException
	 * here, and an id that was never loaded returns null.
	 */
	public static String getString(int strId) {
		return (String)LanguageMgr.stringCustom.get(Integer.valueOf(strId));
	}
	
	/**
	 * The stored value is cast, so an id that maps to a single string throws ClassCastException
	 * here, and an id that was never loaded returns null.
	 */
	public static String[] getStringArray(int strArrId) {
		return (String[])LanguageMgr.stringCustom.get(Integer.valueOf(strArrId));
	}
	
	/**
	 * Called with the parser positioned on a string-array start tag. It advances one event at a
	 * time and adds the text event that follows each item start tag. It returns once it reaches an
	 * event named string-array, which is the array's closing tag. Example: items a and b give {a,
	 * b}, and an array with no items gives an empty array.
	 */
	private static String[] readStringArray(XmlResourceParser xmlParser)
            throws XmlPullParserException, IOException {
        
        LinkedList<String> list = new LinkedList<String>();
        while (true) {
	        xmlParser.next();
	        String tagName = xmlParser.getName();
	        if ("string-array".equals(tagName)) {
	            String[] arr = new String[list.size()];
	            return  list.toArray(arr);
	        }
	        
	        tagName = xmlParser.getName();
	        if (xmlParser.getEventType() == XmlPullParser.START_TAG && tagName.equals("item")) {
	            xmlParser.next();
	           
	            String tagValue = xmlParser.getText();
	            list.add(tagValue);
	        }
        }
	    
    }
	
	private static void readStringsXML(Context context, String xmlFile) {
	        
		XmlResourceParser xmlParser = null;
		try {
			// Opens a compiled XML resource from the APK by its path, such as res/xml/english.xml.
			xmlParser = context.getAssets().openXmlResourceParser(xmlFile);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	    
		// A file that cannot be opened leaves stringCustom unchanged.
		if (xmlParser == null) {        
			Utility.error("readStringXML, xml parser is null, file name =" + xmlFile);
		    return;
		}
		    
		try {
		   
			int eventType = xmlParser.next();
			Class<R.string> stringName = R.string.class;
			for (; eventType != XmlPullParser.END_DOCUMENT; eventType = xmlParser.next()) {  
				String tagName;
				int id;
				String tagValue;
				switch (eventType) {
				 case XmlPullParser.START_DOCUMENT:
	                        
	                    break;
					case XmlPullParser.START_TAG:
						
						 tagName = xmlParser.getName();
						         
						 // The first attribute's value is used as the name. The value is stored
						 // only when the next event is text, so an empty element with no text adds
						 // nothing.
						 if ("string".equals(tagName)) {
						            
						            xmlParser.getAttributeName(0);
						            String attValue = xmlParser.getAttributeValue(0);
						            if (xmlParser.next() == XmlPullParser.TEXT) {
						               tagValue = xmlParser.getText();
						                
						                // The map key comes from R.string through
						                // Utility.getIDInRFile, which is given the name and the
						                // value.
						                id = Utility.getIDInRFile(stringName, attValue, tagValue);
						                
						                stringCustom.put(id, tagValue);
						            }
						 } 
						 else if ("string-array".equals(tagName)) {
							 xmlParser.getAttributeName(0);
							 String attValue = xmlParser.getAttributeValue(0);
							 
							 // readStringArray consumes events up to the closing tag, so the outer
							 // loop resumes after the array.
							 String[] strArray = readStringArray(xmlParser);
							 
							 id = Utility.getIDInRFile(stringName, attValue, strArray);
							                
							 stringCustom.put(id, strArray);
						 }
						 
						 
						break;
					case XmlPullParser.END_TAG:
						
						break;
						
				}
				
			}    
			
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Runs after success and after parse errors alike; xmlParser cannot be null here
			// because of the earlier return.
			xmlParser.close();
		}
	}
	 
	
	/**
	 * Each branch reads the file before setting mGameLanguage, so the language code changes even
	 * if the file could not be read. Example: "ZH_HK" loads zh_hk.xml and sets E_LAN_HK, while an
	 * unknown name such as "Italian" loads english.xml and sets E_LAN_EN.
	 */
	public static void setLanguage(Context context, String language) {
		if (language.equals(LanguageMgr.LOCALIZABLE_CN)) {
			readStringsXML(context, LanguageMgr.LAN_XML_CHINESE);
			mGameLanguage = E_LAN_CN;
		} else if (language.equals(LanguageMgr.LOCALIZABLE_EN)) {
			readStringsXML(context, LanguageMgr.LAN_XML_ENGLISH);
			mGameLanguage = E_LAN_EN;
		} else if (language.equals(LanguageMgr.LOCALIZABLE_DE)) {
			readStringsXML(context, LanguageMgr.LAN_XML_GERMAN);
			mGameLanguage = E_LAN_DE;
		} else if (language.equals(LanguageMgr.LOCALIZABLE_ES)) {
			readStringsXML(context, LanguageMgr.LAN_XML_SPANISH);
			mGameLanguage = E_LAN_ES;
		} else if (language.equals(LanguageMgr.LOCALIZABLE_FR)) {
			readStringsXML(context, LanguageMgr.LAN_XML_FRENCH);
			mGameLanguage = E_LAN_FR;
		} else if (language.equals(LanguageMgr.LOCALIZABLE_HK)) {
			readStringsXML(context, LanguageMgr.LAN_XML_ZHHK);
			mGameLanguage = E_LAN_HK;
		} else if (language.equals(LanguageMgr.LOCALIZABLE_JP)) {
			readStringsXML(context, LanguageMgr.LAN_XML_JAPANESE);
			mGameLanguage = E_LAN_JP;
		} else if (language.equals(LanguageMgr.LOCALIZABLE_KR)) {
			readStringsXML(context, LanguageMgr.LAN_XML_KOREAN);
			mGameLanguage = E_LAN_KR;
		} else if (language.equals(LanguageMgr.LOCALIZABLE_TH)) {
			readStringsXML(context, LanguageMgr.LAN_XML_THAI);
			mGameLanguage = E_LAN_TH;
		} else if (language.equals(LanguageMgr.LOCALIZABLE_VI)) {
			readStringsXML(context, LanguageMgr.LAN_XML_VIETNAM);
			mGameLanguage = E_LAN_VI;
		} else {
			readStringsXML(context, LanguageMgr.LAN_XML_ENGLISH);
			mGameLanguage = E_LAN_EN;
		}
		
	}
	
	
    public static void setDefaultLanguage(Context context) {
        
        String language = Device.getDeviceLanguage();
       
        // Chinese is split by the full default locale. zh_TW and zh_HK become Traditional, which
        // maps to ZH_HK. Any other zh locale, such as zh_CN, becomes Simplified, which maps to
        // ZH_CN.
        if (language.equals("zh")) {
        	
        	language = Locale.getDefault().toString();
        	if (language.equals("zh_TW") || language.equals("zh_HK")) {
        		language = "zh-Hant";
        	}
        	else {
        		language = "zh";
        	}
        }
        
        Utility.debug("LanguageMgr this default language is " + language);
        
        if(language.equals("zh")) {
        	setLanguage(context, LanguageMgr.LOCALIZABLE_CN);
        } 
        else if (language.equals("zh-Hant")) {
        	setLanguage(context, LanguageMgr.LOCALIZABLE_HK);
        }
        else if(language.equals("ja")) {
        	setLanguage(context, LanguageMgr.LOCALIZABLE_JP);
        } 
        else if(language.equals("es")) {
        	setLanguage(context, LanguageMgr.LOCALIZABLE_ES);
        } 
        else if(language.equals("de")) {
        	setLanguage(context, LanguageMgr.LOCALIZABLE_DE);
        } 
        else if(language.equals("fr")) {
        	setLanguage(context, LanguageMgr.LOCALIZABLE_FR);
        } 
        else if (language.equals("ko")) {
        	setLanguage(context, LanguageMgr.LOCALIZABLE_KR);
        }else if (language.equals("th")) {
        	setLanguage(context, LanguageMgr.LOCALIZABLE_TH);
        }else if (language.equals("vi")) {
        	setLanguage(context, LanguageMgr.LOCALIZABLE_VI);
        }else {
        	// Any code not listed above, for example pt, falls back to English.
        	setLanguage(context, LanguageMgr.LOCALIZABLE_EN);
        }
    }
    
    	
	/**
	 * English, and any value outside the listed codes, gives an empty suffix. Every other language
	 * gives an underscore plus two letters; for example, E_LAN_VI gives _vn.
	 */
	public String getFileSuffix() {
		
		String suffix = "";
		if (getGameLanguage() == E_LAN_EN) {
			suffix = "";
		} else if (getGameLanguage() == E_LAN_CN) {
			suffix = "_cn";
		} else if (getGameLanguage() == E_LAN_HK) {
			suffix = "_hk";
		} else if (getGameLanguage() == E_LAN_JP) {
			suffix = "_jp";
		} else if (getGameLanguage() == E_LAN_ES) {
			suffix = "_es";
		} else if (getGameLanguage() == E_LAN_DE) {
			suffix = "_de";
		} else if (getGameLanguage() == E_LAN_FR) {
			suffix = "_fr";
		} else if (getGameLanguage() == E_LAN_KR) {
			suffix = "_kr";
		} else if (getGameLanguage() == E_LAN_TH) {
			suffix = "_th";
		} else if (getGameLanguage() == E_LAN_VI) {
			suffix = "_vn";
		}
		return suffix;
	}
	

	/**
	 * Returns the loaded string for key, or the key in brackets when nothing is loaded for it; for
	 * example, 42 gives "[42]".
	 */
	public String getText(int key, String defaultText) {
		String text = null;
		if (LanguageMgr.stringCustom != null) {
			text =  LanguageMgr.getString(key);
		}
		
		if (text == null) {
			text = String.format("[%s]", key);
		}
		
		return text;
	}
	

}

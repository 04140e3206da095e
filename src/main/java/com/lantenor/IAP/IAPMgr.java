/*
 * Singleton holding the shop's product IDs, their price labels and the per-language purse image
 * paths. requestProductFromAppStore fills the product list and the prices locally, once;
 * getProduct and getProductByID return null until it has run. startPay goes to
 * purchaseLantenorPayItem, which reads the current record index from GameRecordMgr and checks that
 * it lies in 0..2. startInitGameLogPay runs run() on a new thread, which builds item label strings
 * and then stays in an Android Looper.
 */
package com.lantenor.IAP;

import android.os.Looper;

import com.lantenor.Data.Record.GameRecordMgr;
import com.lantenor.Delegate.IAPDelegate;
import com.lantenor.Utility.AdmobMgr;
import com.lantenor.Utility.LanguageMgr;
import com.lantenor.Utility.Utility;

import java.util.ArrayList;

public class IAPMgr implements Runnable {
	public IAPDelegate mDelegate = null;
	String krComProductId = null;
	String krProduct = null;
	String krIAPChannel = null;
	String mLantenorTxID;
	String txid = null;
	/**
	 * Filled in PRODUCT_ID1..PRODUCT_ID11 order, so index i holds PRODUCT_ID(i+1).
	 */
	public ArrayList<String> mProductList = new ArrayList<String>();
	/**
	 * Set on the first requestProductFromAppStore call and never reset in this class; the list
	 * accessors check it.
	 */
	public boolean mHasGotProductList = false;
	private static IAPMgr instance;
	
	private IAPMgr()
	{
	}

	public void startInitGameLogPay(){
		new Thread(this).start();
	}	
	
	/**
	 * Creates the instance on the first call and returns that same instance afterwards.
	 */
	public static IAPMgr getIntance() {
		if(instance == null) {
			instance = new IAPMgr();
		}
		return instance;
	}

	/**
	 * Builds a new list on each call, in the same order as mProductList, and does not depend on
	 * mHasGotProductList.
	 */
	public ArrayList<String> getProductIDList() {
		ArrayList<String> array = new ArrayList<String>();

		array.add(PRODUCT_ID1);//5000金币
		array.add(PRODUCT_ID2);//12000金币
		array.add(PRODUCT_ID3);//40000金币
		array.add(PRODUCT_ID4);//300000金币
		array.add(PRODUCT_ID5);//潘多拉1
		array.add(PRODUCT_ID6);//潘多拉2
		array.add(PRODUCT_ID7);//潘多拉3
		array.add(PRODUCT_ID8);//潘多拉4
		array.add(PRODUCT_ID9);
		array.add(PRODUCT_ID10);
		array.add(PRODUCT_ID11);

		return array;

	}

	/**
	 * The flag is set before filling, so every later call returns at once. Only the first four
	 * products get a price label, at indexes 0–3; the other entries of mPriceLabel are left as
	 * they were.
	 */
	public void requestProductFromAppStore() {
		if (mHasGotProductList)
			return;
		mHasGotProductList = true;
		int indxe=0;
		if(mProductList != null) {
			mProductList.clear();
			mProductList.add(PRODUCT_ID1);
			mPriceLabel[indxe++]="6.00";
			mProductList.add(PRODUCT_ID2);
			mPriceLabel[indxe++]="12.00";
			mProductList.add(PRODUCT_ID3);
			mPriceLabel[indxe++]="30.00";
			mProductList.add(PRODUCT_ID4);
			mPriceLabel[indxe++]="120.00";
			mProductList.add(PRODUCT_ID5);
			mProductList.add(PRODUCT_ID6);
			mProductList.add(PRODUCT_ID7);
			mProductList.add(PRODUCT_ID8);

			mProductList.add(PRODUCT_ID9);
			mProductList.add(PRODUCT_ID10);
			mProductList.add(PRODUCT_ID11);
		}
	}

	/**
	 * Only the four coin products have an image; every other ID gives null. For example,
	 * PRODUCT_ID2 with language 3 gives "TextImage/JP/other/purse3_jp.png", and with language 2
	 * gives "purchase/purse3.png".
	 */
	public static String getPruductImage(String product) {
		if (product == null)
			return null;
		String buyName = null;

		if (product.equals(PRODUCT_ID1)) {
			buyName = "purse4";
		} else if (product.equals(PRODUCT_ID2)) {
			buyName = "purse3";
		} else if (product.equals(PRODUCT_ID3)) {
			buyName = "purse2";
		} else if (product.equals(PRODUCT_ID4)) {
			buyName = "purse1";
		}else {
			return null;
		}

		LanguageMgr languageMgr=LanguageMgr.getInstance();
		int curl=languageMgr.getGameLanguage();

		String langFlag = "";
		String extension = "";

		// Languages 0, 1 and 3 get their own folder and file suffix; any other value uses the
		// shared "purchase/" folder with no suffix.
		switch (curl) {
		case 0:
			langFlag = "TextImage/CN/other/";
			extension = "_cn";
			break;
		case 1:
			langFlag = "TextImage/HK/other/";
			extension = "_hk";
			break;
		case 3:
			langFlag = "TextImage/JP/other/";
			extension = "_jp";
			break;
		default:
			langFlag = "purchase/";
			break;
		}

		String lang = String.format("%s%s%s.png", langFlag, buyName, extension);
		return lang;
	}

	/**
	 * Returns the stored string equal to productID, so it works as a membership test. It returns
	 * null if the ID is absent or the list has not been requested yet.
	 */
	public String getProductByID(String productID) {

		if(!mHasGotProductList) {
			return null;
		}
		if(mProductList != null) {
			for (int i = 0; i < mProductList.size(); i++) {
				String product = getProduct(i);
				if (product.equals(productID))
					return product;
			}
		}
		return null;
	}

	public String getProduct(int index) {
		if(!mHasGotProductList || mProductList == null)
			return null;
		String str = null;
		if (index >= 0 && index < mProductList.size()) {
			str = mProductList.get(index);
		} else {
			Utility.debug(String.format("getProduct, index out of bound, %d",
					index));
		}
		return str;
	}

	public void startPay(String productId) {
		purchaseLantenorPayItem(productId);
	}

	/**
	 * Each label is a fixed two-character prefix followed by the stored price. An unknown product
	 * falls back to the first label, index 0.
	 */
	public String getPriceLabel(String product) {
		if(product == null)
			return null;
		String str =null;
		if(product.equals (PRODUCT_ID1)) {
			str= "\ufffd\ufffd"+mPriceLabel[0];
		}
		else if(product .equals (PRODUCT_ID2 )) {
			str= "\ufffd\ufffd"+mPriceLabel[1];
		}
		else if(product .equals (PRODUCT_ID3 )) {
			str= "\ufffd\ufffd"+mPriceLabel[2];
		}
		else if(product .equals (PRODUCT_ID4 )) {
			str= "\ufffd\ufffd"+mPriceLabel[3];
		}
		else {
			str= "\ufffd\ufffd"+mPriceLabel[0];
		}
		return str;
	}

	/*
	 * Lantenor PAY PART
	 */

	public void purchaseLantenorPayCoins() {

		// Only checks that the current record index is in 0..2 and logs; any other value is logged
		// as out of bounds.
		GameRecordMgr recordMgr = GameRecordMgr.getInstance();
		int curRecordIndex = recordMgr.mCurRecordIndex;

		if (curRecordIndex >= 0 && curRecordIndex < 3) {
			String recordName = String.format("%d", curRecordIndex );
			Utility.debug("ShopView getFreeCoins: startAdPay free coins");
		} else {
			Utility.debug("curRecordIndex is out of bounds, curRecordIndex = "
					+ curRecordIndex);
		}
	}

	/**
	 * Same record-index range check as purchaseLantenorPayCoins, reached from startPay.
	 */
	public void purchaseLantenorPayItem(String productId) {

		GameRecordMgr recordMgr = GameRecordMgr.getInstance();
		int curRecordIndex = recordMgr.mCurRecordIndex;

		if (curRecordIndex >= 0 && curRecordIndex < 3) {
			String recordName = String.format("%d", curRecordIndex );
		} else {
			Utility.debug("curRecordIndex is out of bounds, curRecordIndex = "	+ curRecordIndex);
		}
	}

	public static final String PRODUCT_ID1 = "hw_5000coins";
	public static final String PRODUCT_ID2 = "hw_12000coins";
	public static final String PRODUCT_ID3 = "hw_40000coins";
	public static final String PRODUCT_ID4 = "hw_300000coins";
	public static final String PRODUCT_ID5 = "hw_pandora1";
	public static final String PRODUCT_ID6 = "hw_pandora2";
	public static final String PRODUCT_ID7 = "hw_pandora3";
	public static final String PRODUCT_ID8 = "hw_pandora4";
	public static final String PRODUCT_ID9 = "hw_unlock1_new";
	public static final String PRODUCT_ID10= "hw_unlock2_new";
	public static final String PRODUCT_ID11= "hw_unlock3_new";

	/**
	 * These amounts match the numbers in PRODUCT_ID1..PRODUCT_ID4.
	 */
	public static final int 	IAP_MONEY1	= 5000;
	public static final int 	IAP_MONEY2  = 12000;
	public static final int 	IAP_MONEY3  = 40000;
	public static final int 	IAP_MONEY4  = 300000;

	//globalIAP item header
	public static final String COINS_5000_GLOBAL  				= "5000coins";
	public static final String COINS_12000_GLOBAL 				= "12000coins";
	public static final String COINS_40000_GLOBAL 				= "40000coins";
	public static final String COINS_300000_GLOBAL= "300000coins";
	public static final String PANDORA1_GLOBAL = "pandora1";
	public static final String PANDORA2_GLOBAL = "pandora2";
	public static final String PANDORA3_GLOBAL = "pandora3";
	public static final String PANDORA4_GLOBAL = "pandora4";
	public static final String UBLOCK1_GLOBAL = "Unlock Cleric";
	public static final String UBLOCK2_GLOBAL = "Unlock Mercenary";
	public static final String UBLOCK3_GLOBAL = "Unlock Demon Hunter";

	//CN IAP item header
	public static final String COINS_5000_CN  				= "5000\ufffd\ufffd\ufffd";
	public static final String COINS_12000_CN 				= "12000\ufffd\ufffd\ufffd";
	public static final String COINS_40000_CN 				= "40000\ufffd\ufffd\ufffd";
	public static final String COINS_300000_CN= "300000\ufffd\ufffd\ufffd";

	public static final String PANDORA1_CN = "\ufffd\u02f6\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd1";
	public static final String PANDORA2_CN = "\ufffd\u02f6\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd2";
	public static final String PANDORA3_CN = "\ufffd\u02f6\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd3";
	public static final String PANDORA4_CN = "\ufffd\u02f6\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd4";

	public static final String UBLOCK1_CN = "\ufffd\ufffd\ufffd\ufffd<\ufffd\ufffd\u02a6>";
	public static final String UBLOCK2_CN = "\ufffd\ufffd\ufffd\ufffd<\u04f6\ufffd\ufffd>";
	public static final String UBLOCK3_CN = "\ufffd\ufffd\ufffd\ufffd<\ufffd\ufffd\ufffd\ufffd>";

	public static final String TEXT_REMOVE_AD_GLOBAL = "(no ADs)";
	public static final String TEXT_REMOVE_AD_CN = "(\u0225\ufffd\ufffd\ufffd)";

	public static final int PANDORA_ID1 = 20001;
	public static final int PANDORA_ID2 = 20002;
	public static final int PANDORA_ID3 = 20003;
	public static final int PANDORA_ID4 = 20004;

	/**
	 * Sized to the eleven product IDs, though requestProductFromAppStore fills only indexes 0–3.
	 */
	public String[] mPriceLabel = new String[11];

	@Override
	public void run() {

		boolean mHasPay=AdmobMgr.mHasPay;
		// Fixed at true, so the labels below keep their base form without the
		// TEXT_REMOVE_AD_GLOBAL suffix.
		boolean hasRemoveAD=true;
		Utility.debug("IAPMgr run: init items");

		String mPurseId1="";
		String mPurseId2="";
		String mPurseId3="";
		String mPurseId4="";
		String mPurseId5="";
		String mPurseId6="";
		String mPurseId7="";
		String mPurseId8="";

		{
			mPurseId1 = COINS_5000_GLOBAL;
			mPurseId2 = COINS_12000_GLOBAL;
			mPurseId3 = COINS_40000_GLOBAL;
			mPurseId4 = COINS_300000_GLOBAL;

			mPurseId5 = PANDORA1_GLOBAL;
			mPurseId6 = PANDORA2_GLOBAL;
			mPurseId7 = PANDORA3_GLOBAL;
			mPurseId8 = PANDORA4_GLOBAL;

			// When the flag is false, each label gets " (no ADs)" appended, for example
			// "5000coins(no ADs)".
			if(!hasRemoveAD) {
				mPurseId1 = COINS_5000_GLOBAL+TEXT_REMOVE_AD_GLOBAL;
				mPurseId2 = COINS_12000_GLOBAL+TEXT_REMOVE_AD_GLOBAL;
				mPurseId3 = COINS_40000_GLOBAL+TEXT_REMOVE_AD_GLOBAL;
				mPurseId4 = COINS_300000_GLOBAL+TEXT_REMOVE_AD_GLOBAL;

				mPurseId5 = PANDORA1_GLOBAL+TEXT_REMOVE_AD_GLOBAL;
				mPurseId6 = PANDORA2_GLOBAL+TEXT_REMOVE_AD_GLOBAL;
				mPurseId7 = PANDORA3_GLOBAL+TEXT_REMOVE_AD_GLOBAL;
				mPurseId8 = PANDORA4_GLOBAL+TEXT_REMOVE_AD_GLOBAL;
			}

		}

		String mUnlockId1="";
		String mUnlockId2="";
		String mUnlockId3="";
		{
			mUnlockId1 = UBLOCK1_GLOBAL;
			mUnlockId2 = UBLOCK2_GLOBAL;
			mUnlockId3 = UBLOCK3_GLOBAL;

			if(!hasRemoveAD) {
				mUnlockId1 =UBLOCK1_GLOBAL+TEXT_REMOVE_AD_GLOBAL;
				mUnlockId2 =UBLOCK2_GLOBAL+TEXT_REMOVE_AD_GLOBAL;
				mUnlockId3 =UBLOCK3_GLOBAL+TEXT_REMOVE_AD_GLOBAL;
			}
		}

		// prepare must come before loop on this thread. loop then blocks, dispatching messages
		// until the looper quits, so the thread started by startInitGameLogPay stays alive.
		Looper.prepare();
		
		Looper.loop();
	}
}

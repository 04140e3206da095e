package com.lantenor.heroes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.lantenor.IAP.IAPMgr;
import com.lantenor.Utility.Utility;
import com.lantenor.heroes.util.IabHelper;
import com.lantenor.main.MainController;
import com.lantenor.sdk.GooglePlayServices;
import com.lantenor.view.ShopView;
import com.lantenor.view.WorldMenuView;

/**
 * The launcher activity. Builds the MainController (which sets the content itself), owns the
 * Google services wrapper and the billing helper, and forwards the lifecycle to the controller.
 */
public class MainActivity extends Activity
{
	static final int RC_REQUEST = 10001;
	static final String STR_PAYLOAD = "DEVELOPER_PAYLOAD_PLACEHOLDER";

	// SKUs SelectPlayerView buys; MainController rewards them as hw_unlock1_new/2/3
	static final String SKU_PRIEST = "com.gameislive.herosway.unlock1";
	static final String SKU_MERCENARY = "com.gameislive.herosway.unlock2";
	static final String SKU_DEMONHUNTER = "com.gameislive.herosway.unlock3";

	private static MainActivity instance = null;

	/**
	 * True once the player has signed in to Google; kept in prefs "FirstOpenFile".
	 */
	public static boolean googleLoginFlag = false;

	public static IabHelper mHelper = null;
	public static boolean IABconnectFlag = false;

	/**
	 * Set after any paid purchase (MailChimp then sends paid dates).
	 */
	public boolean PAID = false;

	public GooglePlayServices mGooglePlayServices = null;

	/**
	 * End of every purchase: a paid one is handed to IAPMgr's delegate (MainController) with the
	 * game's product id; the shop buttons are opened again either way.
	 */
	public static IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener()
	{
		public void onIabPurchaseFinished(IabHelper.IabResult result, IabHelper.Purchase purchase)
		{
			// one purchase tap at a time: let the next one through
			ShopView.BoxLimit = false;
			WorldMenuView.BoxLimit = false;

			if (result.isFailure() || purchase == null)
			{
				Utility.debug("purchase failed: " + result);
				return;
			}

			String productID = purchase.getSku();
			if (SKU_PRIEST.equals(productID))
			{
				productID = "hw_unlock1_new";
			}
			else if (SKU_MERCENARY.equals(productID))
			{
				productID = "hw_unlock2_new";
			}
			else if (SKU_DEMONHUNTER.equals(productID))
			{
				productID = "hw_unlock3_new";
			}

			IAPMgr.getIntance().mDelegate.purchaseProductOK(productID);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		instance = this;

		// ready before TitleStage.init (GameRecordMgr reads it)
		mGooglePlayServices = new GooglePlayServices(this);

		// billing
		mHelper = new IabHelper(this);
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener()
		{
			public void onIabSetupFinished(IabHelper.IabResult result)
			{
				IABconnectFlag = result.isSuccess();
			}
		});

		// sets the window features and the content itself
		new MainController(this);
	}

	public static MainActivity getActivity()
	{
		return instance;
	}

	public static boolean getGoogleLoginFlag()
	{
		return googleLoginFlag;
	}

	/**
	 * The Google services stand-in is always present on this device.
	 */
	public static boolean isGooglePlayServicesAvailable()
	{
		return true;
	}

	/**
	 * Signs in to Google; a successful sign-in sets googleLoginFlag and saves it.
	 */
	public static void googleApiClientConnect()
	{
		if (instance != null)
		{
			instance.mGooglePlayServices.connect();
		}
	}

	public GooglePlayServices getGooglePlayServices()
	{
		return mGooglePlayServices;
	}

	/**
	 * Buys a coin pack (hw_5000coins ... hw_300000coins) through the billing service.
	 */
	public void onBuyGold(String productID)
	{
		if (mHelper != null && IABconnectFlag)
		{
			mHelper.launchPurchaseFlow(this, productID, RC_REQUEST, mPurchaseFinishedListener, STR_PAYLOAD);
		}
		else
		{
			ShopView.BoxLimit = false;
			WorldMenuView.BoxLimit = false;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (mHelper == null || !mHelper.handleActivityResult(requestCode, resultCode, data))
		{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MainController.instance.onPause();
		MainController.mGLView.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		MainController.mGLView.onResume();
		MainController.instance.resumeApp();
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
		MainController.instance.onRestart();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		// saves the game
		MainController.instance.onStop();
	}

	/**
	 * The back key goes to the current stage view; a direct onBackPressed() call (the title's
	 * "quit") keeps the activity's own behaviour.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			MainController.instance.backPressed();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}

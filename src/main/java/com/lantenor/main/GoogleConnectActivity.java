/*
 * Shows a full-screen, tap-anywhere prompt before connecting to Google, or connects at once. The
 * static counter limits the prompt to the first creation in the process; every later onCreate
 * finishes the activity and calls MainActivity.googleApiClientConnect directly. The prompt's
 * layout is picked by game language and by whether GET_ACCOUNTS still needs granting on API 23 and
 * up. Tapping the prompt finishes it and starts the same connection.
 */
package com.lantenor.main;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.lantenor.Utility.LanguageMgr;
import com.lantenor.heroes.MainActivity;
import com.lantenor.heroes.R;

public class GoogleConnectActivity extends Activity implements View.OnClickListener {
	
	/**
	 * Starts at 1; the first onCreate increments it, so only that call shows the prompt.
	 */
	public static int times = 1;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setTheme(R.style.Transparent); 
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		if (times==1) {
			times++;
			showGoogleConnect();
		} else {
			finish();
			MainActivity.googleApiClientConnect();
		}
	}
	
	/**
	 * Suppresses the API-level warning for checkSelfPermission, which is only reached after the
	 * SDK_INT >= 23 check.
	 */
	@TargetApi(23)
	public void showGoogleConnect() {
		LanguageMgr l=LanguageMgr.getInstance();
		int lang=l.getGameLanguage();
		LinearLayout ll = null; 
		
		// English layout is the default; CN and HK replace it below. For HK on API 25 without the
		// permission, transparent_en_23 is set, then transparent_hk_23 overwrites it.
		if (android.os.Build.VERSION.SDK_INT >= 23
				&& checkSelfPermission(Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) {
			setContentView(R.layout.transparent_en_23);
			ll = (LinearLayout)findViewById(R.id.transparentLayout_en_23);
		} else {
			setContentView(R.layout.transparent_en);
			ll = (LinearLayout)findViewById(R.id.transparentLayout_en);
		}
		if(lang==LanguageMgr.E_LAN_CN){

			if (android.os.Build.VERSION.SDK_INT >= 23
					&& checkSelfPermission(Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) {
				setContentView(R.layout.transparent_23);
				ll = (LinearLayout)findViewById(R.id.transparentLayout_23);
			} else {
				setContentView(R.layout.transparent);
				ll = (LinearLayout)findViewById(R.id.transparentLayout);
			}

		}else if(lang==LanguageMgr.E_LAN_HK){

			if (android.os.Build.VERSION.SDK_INT >= 23
					&& checkSelfPermission(Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) {
				setContentView(R.layout.transparent_hk_23);
				ll = (LinearLayout)findViewById(R.id.transparentLayout_hk_23);
			} else {
				setContentView(R.layout.transparent_hk);
				ll = (LinearLayout)findViewById(R.id.transparentLayout_hk);
			}

		}
		// The listener covers the whole layout, so a tap anywhere on the prompt triggers onClick.
		ll.setOnClickListener(this);
	}
	
	@Override
	public void onClick(android.view.View v) {
		finish();
		MainActivity.googleApiClientConnect();
	}
	
	
	
}

package com.lantenor.sdk;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.snapshot.Snapshots;
import com.lantenor.Data.Record.GameRecordMgr;
import com.lantenor.Data.Record.SaveGame;
import com.lantenor.Utility.Utility;
import com.lantenor.heroes.MainActivity;
import com.lantenor.main.MainController;
import com.lantenor.main.Stage;
import com.lantenor.view.TitleView;

import java.io.IOException;

/**
 * The game's wrapper of the Google client (sign-in, Plus profile) and of the saved-games
 * snapshots: one snapshot per save slot, named GameRecordMgr.mSaveName1..3.
 */
public class GooglePlayServices implements GoogleApiClient.ConnectionCallbacks
{
	private Activity mActivity;
	private GoogleApiClient mGoogleApiClient;
	private String mCurrentSaveName = GameRecordMgr.mSaveName1;

	public GooglePlayServices(Activity activity)
	{
		mActivity = activity;
		mGoogleApiClient = new GoogleApiClient(activity, this);
	}

	public GoogleApiClient getGoogleApiClient()
	{
		return mGoogleApiClient;
	}

	/**
	 * Signs in; onConnected records the sign-in.
	 */
	public void connect()
	{
		if (!mGoogleApiClient.isConnected())
		{
			mGoogleApiClient.connect();
		}
	}

	/**
	 * Signed in: remember it for this run and the next ones (TitleStage reads the key).
	 */
	@Override
	public void onConnected(Bundle connectionHint)
	{
		MainActivity.googleLoginFlag = true;

		SharedPreferences.Editor editor = mActivity.getSharedPreferences("FirstOpenFile", Activity.MODE_PRIVATE).edit();
		editor.putBoolean("googleLoginFlag", true);
		editor.commit();

		// the cloud copy joins the slots on this device, then the title's slot buttons show it
		GameRecordMgr.getInstance().loadRecordData(null);
		GameRecordMgr.getInstance().loadSaveFromGoogle();
		mActivity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				Stage stage = MainController.instance.mCurrentStage;
				if (stage != null && stage.mView instanceof TitleView && stage.mView.getParent() != null)
				{
					((TitleView)stage.mView).refreshButton();
				}
			}
		});
	}

	public void setCurrentSaveName(String name)
	{
		mCurrentSaveName = name;
	}

	/**
	 * Slot 0..2 of the current snapshot name.
	 */
	public int getCurrentSaveId()
	{
		if (GameRecordMgr.mSaveName2.equals(mCurrentSaveName))
		{
			return 1;
		}
		else if (GameRecordMgr.mSaveName3.equals(mCurrentSaveName))
		{
			return 2;
		}
		return 0;
	}

	/**
	 * Writes GameRecordMgr's current save bytes as the snapshot of the current name.
	 */
	public void saveSnapshot(Object snapshotMetadata)
	{
		byte[] data = GameRecordMgr.getInstance().mSaveGame.getByteData();
		if (data == null)
		{
			return;
		}

		try
		{
			Snapshots.write(mActivity, mCurrentSaveName, data);
		}
		catch (IOException e)
		{
			Utility.error("saveSnapshot " + mCurrentSaveName + " failed: " + e);
		}
	}

	/**
	 * Reads the snapshot of the current name into GameRecordMgr and restores its slot.
	 */
	public void loadFromSnapshot(Object snapshotMetadata)
	{
		byte[] data = null;
		try
		{
			data = Snapshots.read(mActivity, mCurrentSaveName);
		}
		catch (IOException e)
		{
			Utility.error("loadFromSnapshot " + mCurrentSaveName + " failed: " + e);
		}

		if (data == null)
		{
			return;
		}

		GameRecordMgr grm = GameRecordMgr.getInstance();
		grm.mSaveGame = new SaveGame(data);
		grm.cloneRecord();
	}
}

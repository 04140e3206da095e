package com.lantenor.Stage;

import com.lantenor.Data.ChestDataMgr;
import com.lantenor.Data.DropDataMgr;
import com.lantenor.Data.GameObj.ModelDataMgr;
import com.lantenor.Data.Item.ItemDataMgr;
import com.lantenor.Data.Item.ItemGroupMgr;
import com.lantenor.Data.Item.ItemIconDataMgr;
import com.lantenor.Data.Map.SubWorldMapDataMgr;
import com.lantenor.Data.PandoraBoxMgr;
import com.lantenor.Data.ShopDataMgr;
import com.lantenor.Data.UnlockDataMgr;
import com.lantenor.Data.chapter.ChallengeMgr;
import com.lantenor.Data.chapter.ChapterMgr;
import com.lantenor.Graphics.SimpleAni.SimpleAniMgr;
import com.lantenor.Utility.AdmobMgr;
import com.lantenor.Utility.Common;
import com.lantenor.Utility.HintDataMgr;
import com.lantenor.Utility.MusicMgr;
import com.lantenor.Utility.SoundMgr;
import com.lantenor.main.Action;
import com.lantenor.main.MainController;
import com.lantenor.main.SettingMgr;
import com.lantenor.main.Stage;
import com.lantenor.view.LoadingView;

/**
 * One-time start-up loading: the shared button bitmaps, every data table, the canned animations,
 * settings, sounds and music. One step runs per frame so the progress bar can move; after the
 * last step the title follows.
 */
public class LoadingStage extends Stage
{
	public static final int STEP_COUNT = 7;
	
	int mStep;
	
	public LoadingStage()
	{
		mStageID = StageID.STAGE_LOADING;
	}

	@Override
	public void init()
	{
		mView = new LoadingView(MainController.mContext);
		mStep = 0;
	}

	@Override
	public void clean()
	{
	}

	@Override
	public StageID update(Action action, float timeDelta)
	{
		// The frame after the last step shows the full bar, then the title follows.
		if (mStep >= STEP_COUNT)
		{
			return StageID.STAGE_TITLE;
		}
		
		loadStep(mStep);
		mStep++;
		((LoadingView)mView).setProgress(mStep * 100 / STEP_COUNT);
		
		return StageID.STAGE_NONE;
	}
	
	/**
	 * The language was chosen by MainController before the first stage, so the tables that hold
	 * one column per language read the right one.
	 */
	public void loadStep(int step)
	{
		switch (step)
		{
			case 0:
				// back and bag buttons of every screen
				Common.initButtonBitmap();
				// Each of these managers reads its preferences or files when it is first created.
				// The music and sound switches come first; the players ask them before playing.
				SettingMgr.getInstance();
				AdmobMgr.initGoogleAds();
				UnlockDataMgr.getInstance();
				break;
			case 1:
				// every sound effect into the SoundPool; the music player loads on first play
				SoundMgr.getInstance();
				MusicMgr.getInstance();
				break;
			case 2:
				ChapterMgr.getInstance().loadFromFile();
				ChallengeMgr.getInstance().loadFromFile();
				SubWorldMapDataMgr.getInstance().loadFromFile();
				break;
			case 3:
				ModelDataMgr.getInstance().loadBasePlayerDataFromFile();
				ModelDataMgr.getInstance().loadMonsterDataFromFile();
				break;
			case 4:
				ItemDataMgr.getInstance().loadFromFile();
				ItemGroupMgr.getInstance().loadFromFile();
				ItemIconDataMgr.getInstance().loadFromFile();
				break;
			case 5:
				DropDataMgr.getInstance().loadFromFile();
				ChestDataMgr.getInstance().loadFromFile();
				ShopDataMgr.getInstance().loadFronFile();
				PandoraBoxMgr.getInstance().loadFromFile();
				HintDataMgr.getInstance().loadFromFile();
				break;
			case 6:
				// the shared animations the map and battle views read without null checks
				SimpleAniMgr.getInstance();
				break;
			default:
				break;
		}
	}
}

package com.lantenor.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.lantenor.Data.GameObj.Model.Model;
import com.lantenor.Data.World;
import com.lantenor.Data.chapter.ChapterMgr;
import com.lantenor.Data.chapter.GameLevelMgr;
import com.lantenor.main.GameHost;
import com.lantenor.main.Stage.StageID;
import com.lantenor.view.SubWorldMapView;
import com.lantenor.view.WorldMapView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
public class LevelJobTest
{
	private GameHost mHost;

	@After
	public void tearDown()
	{
		if (mHost != null)
		{
			mHost.stop();
		}
	}

	static String bb(com.lantenor.Data.AABBox2 b)
	{
		return String.format("[%.0f,%.0f - %.0f,%.0f]", b.mX1, b.mY1, b.mX2, b.mY2);
	}

	static Object field(Object o, String name)
	{
		try
		{
			java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		}
		catch (Exception e)
		{
			return e.toString();
		}
	}

	@Test
	public void probe()
	{
		mHost = new GameHost();
		HeroesJobTest.toSelectPlayer(mHost);
		HeroesJobTest.tapView(mHost, 1000);
		assertTrue(mHost.reach(StageID.STAGE_WORLD_MAP, 20000));
		View story = mHost.stage().mView.findViewById(1);
		System.out.println("story skip " + story);
		HeroesJobTest.tap(HeroesJobTest.withTag(mHost.stage().mView, WorldMapView.WORLD_VIEW_TAG.TAG_GOTO_SUBWORLDMAP_1));
		assertTrue(mHost.reach(StageID.STAGE_SUB_WORLD_MAP, 20000));
		System.out.println("level " + GameLevelMgr.getInstance().mCurGameLevel);
		View chapter = mHost.stage().mView.findViewById(0);
		System.out.println("chapter btn " + chapter + " skip " + mHost.stage().mView.findViewById(1));
		HeroesJobTest.tap(chapter);
		assertTrue(mHost.reach(StageID.STAGE_GAME, 20000));
		World w = World.getWORLD();
		mHost.runUntil(() -> false, 1500);
		System.out.println("map " + w.mMap.mSize.width + "x" + w.mMap.mSize.height + " rect " + w.mMap.getMapRect().origin.x);
		Model p1 = w.mPlayer1;
		System.out.println("p1 sprite bb " + bb(p1.mSprite.mBoundingBox) + " model bb " + bb(p1.mBoundingBox) + " size " + p1.mSize.x + "," + p1.mSize.y);
		com.lantenor.view.GameView gv = (com.lantenor.view.GameView) mHost.stage().mView;
		System.out.println("camera " + gv.mCamera.mX + "," + gv.mCamera.mY + "," + gv.mCamera.mZ + " view " + gv.getWidth() + "x" + gv.getHeight());
		long t0 = System.currentTimeMillis();
		for (int i = 0; i < 40; i++)
		{
			mHost.runUntil(() -> false, 1000);
			StringBuilder b = new StringBuilder();
			b.append(String.format("t=%d stage=%s money=%d exp=%d lvl=%d pause=%s done=%s end=%s items=%d chest=%d | ", System.currentTimeMillis() - t0,
					mHost.stage().mStageID, w.mMoney, w.mExp, w.mLevel, w.isGamePause(), w.mSubChapterCompleted, w.mIsAllEnemyDie,
					com.lantenor.Data.Item.ItemObjMgr.getInstance().getItemObjCount(), w.mChestItemList.size()));
			for (Model m : w.getAllModel().values())
			{
				if (m != null)
				{
					b.append(String.format("%d:%s(%.0f,%.0f)hp%d st%d auto%s ", m.mID, m.mModelType, m.mPosition.x, m.mPosition.y, m.mHP, m.mState, m.mIsAutoMove));
				}
			}
			Object ep = field(w, "mEndPoint");
			if (ep instanceof com.lantenor.Data.GameObj.EndPointObj)
			{
				b.append(" EP " + bb(((com.lantenor.Data.GameObj.EndPointObj) ep).mBoundingBox));
			}
			b.append(" p2bb " + bb(w.mPlayer2.mSprite.mBoundingBox) + " bag " + w.mBag.countFreeSlot());
			System.out.println(b);
		}
	}
}

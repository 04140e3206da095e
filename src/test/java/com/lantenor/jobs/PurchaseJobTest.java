/*
 * Drives the running game to the hero choice screen, cycles the first hero to job 3 and taps its
 * unlock button, then checks what the purchase flow changed. One test leaves purchases unpaid and
 * expects the job, the button, the gold and the PAID flag all unchanged. The other makes IabHelper
 * purchases pay, adds a Google account, points HttpClientRequest at a local mailing list, and
 * expects the unlock, the sign-up on the list and the priest in the party on the world map. Each
 * test builds its own host in priestUnlockButton, and tearDown stops it.
 */
package com.lantenor.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.view.View;

import com.lantenor.Data.UnlockDataMgr;
import com.lantenor.Data.World;
import com.lantenor.heroes.util.IabHelper;
import com.lantenor.main.GameHost;
import com.lantenor.main.Stage.StageID;
import com.lantenor.sdk.HttpClientRequest;
import com.lantenor.standin.MailchimpListStandIn;
import com.lantenor.view.SelectPlayerView;

import java.math.BigInteger;
import java.security.MessageDigest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Buying a locked job on the hero choice screen (its unlock button), as the game runs: the
 * billing stand-in answers unpaid unless the test itself makes it pay.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
public class PurchaseJobTest
{
	private GameHost mHost;

	@After
	public void tearDown()
	{
		// Null when a test failed before priestUnlockButton built a host.
		if (mHost != null)
		{
			mHost.stop();
		}
	}

	/**
	 * New game up to the hero choice, the first hero on the priest (job 3, locked) with its
	 * unlock button shown.
	 */
	private View priestUnlockButton()
	{
		mHost = new GameHost();
		HeroesJobTest.toSelectPlayer(mHost);
		HeroesJobTest.tapUntilJob(mHost, SelectPlayerView.SELECT_VIEW_TAG_PLAYER1_JOB, 3);
		View unlock = mHost.stage().mView.findViewById(SelectPlayerView.SELECT_VIEW_TAG_PLAYER1_UNLOCK);
		assertEquals(View.VISIBLE, unlock.getVisibility());
		return unlock;
	}

	@Test
	public void anUnpaidUnlockGivesNothing()
	{
		View unlock = priestUnlockButton();
		int gold = World.getWORLD().mMoney;

		HeroesJobTest.tap(unlock);
		// The condition is never true, so this only runs the game for 500 ms, giving the purchase
		// flow time to answer before the checks.
		mHost.runUntil(() -> false, 500);

		assertFalse(UnlockDataMgr.getInstance().isJobUnlocked(3));
		assertEquals(View.VISIBLE, unlock.getVisibility());
		assertEquals(gold, World.getWORLD().mMoney);
		assertFalse(mHost.activity.PAID);
	}

	@Test
	public void aPaidUnlockGivesThePriestAndSignsUpForMail() throws Exception
	{
		View unlock = priestUnlockButton();
		// The account gives the sign-up an email to send.
		shadowOf(AccountManager.get(mHost.activity)).addAccount(new Account("hero@example.com", "com.google"));
		MailchimpListStandIn list = new MailchimpListStandIn();
		// Sends the game's HTTP requests to the local list instead of the real service.
		System.setProperty(HttpClientRequest.BASE_URL_PROPERTY, list.getBaseUrl());
		IabHelper.setTestPurchasesPay(true);
		try
		{
			HeroesJobTest.tap(unlock);
			// The hidden unlock button is the first visible sign that the purchase went through.
			assertTrue(mHost.runUntil(() -> unlock.getVisibility() != View.VISIBLE, 5000));
			assertTrue(UnlockDataMgr.getInstance().isJobUnlocked(3));
			assertTrue(mHost.activity.PAID);

			// the sign-up, with the paid dates, reaches the list
			String hash = String.format("%032x", new BigInteger(1,
					MessageDigest.getInstance("MD5").digest("hero@example.com".getBytes("UTF-8"))));
			// The list keys a member by the lowercase hex MD5 of the email; "%032x" keeps leading
			// zeros, so a digest starting with 0x0a still gives 32 digits. The sign-up arrives
			// after the unlock, hence the wait.
			assertTrue(mHost.runUntil(() -> list.getMember(hash) != null, 10000));
			String member = list.getMember(hash);
			assertTrue(member, member.contains("\"email_address\":\"hero@example.com\""));
			assertTrue(member, member.contains("LPAIDDATE"));
		}
		finally
		{
			// Reset even on failure so that later tests in the same JVM start unpaid and with the
			// normal base URL.
			IabHelper.setTestPurchasesPay(false);
			System.clearProperty(HttpClientRequest.BASE_URL_PROPERTY);
			list.stop();
		}

		// the priest now joins the party
		HeroesJobTest.tapView(mHost, 1000);
		assertTrue(mHost.reach(StageID.STAGE_WORLD_MAP, 20000));
		assertEquals(3, World.getWORLD().mPlayer1.mJob);
	}
}

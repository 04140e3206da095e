/*
 * Robolectric checks of MainActivity: a sign-in survives a restart, an unpaid gold purchase
 * changes nothing, and mail sign-up posts the account's address to a local list server. The tests
 * share static state (MainActivity.googleLoginFlag, the World singleton, a system property), so
 * the mail test undoes its property and stops the server in finally.
 */
package com.lantenor.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.Looper;

import com.lantenor.Data.World;
import com.lantenor.Stage.TitleStage;
import com.lantenor.heroes.MainActivity;
import com.lantenor.main.GoogleConnectActivity;
import com.lantenor.sdk.HttpClientRequest;
import com.lantenor.sdk.MailChimp;
import com.lantenor.standin.MailchimpListStandIn;

import java.math.BigInteger;
import java.security.MessageDigest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
public class FrameTest
{
	@Test
	public void signInIsKeptAcrossARestart()
	{
		Robolectric.buildActivity(MainActivity.class).setup();
		GoogleConnectActivity prompt = Robolectric.buildActivity(GoogleConnectActivity.class).setup().get();
		// A click on the prompt, which needs no real view, performs the sign-in.
		prompt.onClick(null);

		// a new run starts with the static flag cleared; TitleStage reads the saved one
		MainActivity.googleLoginFlag = false;
		// A second MainActivity stands for the restarted app.
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		new TitleStage().init();

		assertTrue(MainActivity.getGoogleLoginFlag());
		// A new sign-in prompt would show here as a started activity.
		assertNull(shadowOf(again).getNextStartedActivity()); // no sign-in prompt again
	}

	@Test
	public void buyingGoldGivesNothingUnpaid()
	{
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		int gold = World.getWORLD().mMoney;

		activity.onBuyGold("hw_5000coins");
		// Runs the main-looper tasks the purchase queued, so the unchanged gold is checked after
		// the purchase has settled.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(gold, World.getWORLD().mMoney);
		assertFalse(activity.PAID);
	}

	@Test
	public void mailSignUpReachesTheList() throws Exception
	{
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(AccountManager.get(activity)).addAccount(new Account("Player@Example.com", "com.google"));
		MailchimpListStandIn list = new MailchimpListStandIn();
		// Sends HTTP requests to the local list; cleared in finally so later tests use the normal
		// base URL.
		System.setProperty(HttpClientRequest.BASE_URL_PROPERTY, list.getBaseUrl());
		try
		{
			MainActivity.googleApiClientConnect();
			MailChimp.runGetTokenTask(activity.mGooglePlayServices.getGoogleApiClient());

			// The member key is the MD5 of the lowercased address as 32 hex digits; %032x keeps
			// leading zeros that BigInteger would drop.
			String hash = String.format("%032x", new BigInteger(1,
					MessageDigest.getInstance("MD5").digest("player@example.com".getBytes("UTF-8"))));
			String member = null;
			// At most 100 rounds of idling the looper and waiting briefly for the member.
			for (int i = 0; i < 100 && member == null; i++)
			{
				shadowOf(Looper.getMainLooper()).idle(); // onPostExecute starts the sender
				member = list.awaitMember(hash, 100);
			}
			assertNotNull(member);
			// The address keeps its original casing in the posted body.
			assertTrue(member, member.contains("\"email_address\":\"Player@Example.com\""));
			assertTrue(member, member.contains("\"status\":\"subscribed\""));
		}
		finally
		{
			System.clearProperty(HttpClientRequest.BASE_URL_PROPERTY);
			list.stop();
		}
	}
}

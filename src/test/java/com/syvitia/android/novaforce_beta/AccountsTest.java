/*
 * Covers switching and binding of accounts through BindAccountMgr and the two Google account
 * screens. Each test runs against a local account server from IGGAccountServer.start or against a
 * fixed reply from serve(). Google accounts and tokens are put into the shadow AccountManager, and
 * each flow's outcome reaches native as a map read with onlySent() or ShadowJNIMsgHandler.sent.
 * ReturnCode "0" marks success and comes with LoginType, IggId and AccessKey; failures carry
 * ReturnCode "1" or "2".
 */
package com.syvitia.android.novaforce_beta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

import com.pelrivik.jni.shadow.ShadowJNIMsgHandler;
import com.sun.net.httpserver.HttpServer;
import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.account.IGGAccountSession;
import com.syvitia.sdk.server.IGGAccountServer;

import java.util.Hashtable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest extends GameTestSupport {
	/**
	 * Every token in these tests is stored under this exact scope string.
	 */
	private static final String GOOGLE_SCOPE =
			"oauth2:https://www.googleapis.com/auth/plus.me https://www.googleapis.com/auth/userinfo.profile";
	private HttpServer iggServer;

	@After
	public void stopIggServer() {
		// Null when a test started with launch() alone and never started the server.
		if (iggServer != null) {
			iggServer.stop(0);
		}
	}

	/** Launches the game against the IGG account server stand-in on this machine. */
	private AppActivity launchWithIggServer() throws Exception {
		AppActivity activity = launch();
		// Port 0 lets the system pick a free port, which is read back to build the URL.
		iggServer = IGGAccountServer.start(0);
		IGGSDK.sharedInstance().setServerURL("http://127.0.0.1:" + iggServer.getAddress().getPort());
		return activity;
	}

	private Account addGoogleAccount(Activity activity, String email, String token) {
		AccountManager accounts = AccountManager.get(activity);
		Account account = new Account(email, "com.google");
		shadowOf(accounts).addAccount(account);
		// A null token leaves the account without one, which is what makes the screens ask for
		// consent.
		if (token != null) {
			accounts.setAuthToken(account, GOOGLE_SCOPE, token);
		}
		return account;
	}

	/**
	 * Besides the payload, this checks that the reported ids are those of the current SDK session,
	 * so the flow must also have replaced that session.
	 */
	private static void assertLoggedIn(Hashtable<String, String> sent, String invokeType, String loginType) {
		assertEquals(invokeType, sent.get("invokeType"));
		assertEquals("0", sent.get("ReturnCode"));
		assertEquals(loginType, sent.get("LoginType"));
		assertNotNull(sent.get("IggId"));
		assertEquals(IGGAccountSession.currentSession.getIGGId(), sent.get("IggId"));
		assertEquals(IGGAccountSession.currentSession.getAccesskey(), sent.get("AccessKey"));
	}

	@Test
	public void switchToDeviceLogsTheDeviceGuestIn() throws Exception {
		launchWithIggServer();

		BindAccountMgr.SwitchToDevice("device");
		drain();

		assertEquals((Integer) 393222, onlySent().getKey());
		assertLoggedIn(onlySent().getValue(), "SwitchToDevice", "GUEST");
		String deviceId = IGGSDK.sharedInstance().getDeviceRegisterId();
		// The guest id is the device id's hash with the sign bit cleared: a hash of -5 gives
		// 2147483643.
		assertEquals(String.valueOf(deviceId.hashCode() & Integer.MAX_VALUE), onlySent().getValue().get("IggId"));
	}

	@Test
	public void switchToDeviceReportsAFailedLogin() throws Exception {
		launch();
		// A 500 reply makes the guest login fail: ReturnCode "1" with no ids.
		IGGSDK.sharedInstance().setServerURL(serve(500, "server error"));

		BindAccountMgr.SwitchToDevice("device");
		drain();

		assertEquals(map("invokeType", "SwitchToDevice", "ReturnCode", "1", "LoginType", "GUEST"), onlySent().getValue());
	}

	@Test
	public void googleAccountsAreListedAndSwitchedTo() throws Exception {
		AppActivity activity = launchWithIggServer();
		addGoogleAccount(activity, "a@gmail.com", "token-a");
		addGoogleAccount(activity, "b@gmail.com", null);
		// Accounts are keyed by their index as a string, in the order they were added.
		assertEquals(map("0", "a@gmail.com", "1", "b@gmail.com"), BindAccountMgr.getGoogleAccountList());

		BindAccountMgr.SwitchToNewGoogleAccount("a@gmail.com");
		drain();
		assertLoggedIn(onlySent().getValue(), "SwitchToGoogle", "GooglePlay");

		ShadowJNIMsgHandler.sent.clear();
		BindAccountMgr.SwitchToNewGoogleAccount("nobody@gmail.com");
		drain();
		// An unknown email fails with ReturnCode "1" and no LoginType.
		assertEquals(map("invokeType", "SwitchToGoogle", "ReturnCode", "1"), onlySent().getValue());
	}

	@Test
	public void bindingToGoogleSendsTheSessionAndMarksItBound() throws Exception {
		AppActivity game = launchWithIggServer();
		addGoogleAccount(game, "a@gmail.com", "token-a");
		// Binding reports the ids of this session, 42 and key, as the expected map shows.
		IGGAccountSession.currentSession = new IGGAccountSession("42", "key");
		// The bound flag reads "0" before binding and "1" once the bind succeeds.
		assertEquals("0", BindAccountMgr.getHasBinded());

		ActivityController<BindingtoNewGooleActivity> screen = Robolectric.buildActivity(
				BindingtoNewGooleActivity.class, new Intent().putExtra("account", "a@gmail.com")).setup();
		drain();

		assertEquals(map("invokeType", "BindToGoogle", "ReturnCode", "0", "IggId", "42", "AccessKey", "key",
				"LoginType", "GooglePlay"), onlySent().getValue());
		assertTrue(screen.get().isFinishing());
		assertEquals("1", BindAccountMgr.getHasBinded());
	}

	@Test
	public void bindingToGoogleReportsBoundElsewhereAndOtherFailures() throws Exception {
		AppActivity game = launch();
		Account account = addGoogleAccount(game, "a@gmail.com", "token-a");
		IGGAccountSession.currentSession = new IGGAccountSession("42", "key");
		// This errCode gives ReturnCode "1", and errCode 10001 below gives "2".
		IGGSDK.sharedInstance().setServerURL(serve(200, "{\"data\":{\"success\":\"0\",\"errCode\":\"10024\"}}"));
		Intent bind = new Intent().putExtra("account", "a@gmail.com");

		Robolectric.buildActivity(BindingtoNewGooleActivity.class, bind).setup();
		drain();
		serve(200, "{\"data\":{\"success\":\"0\",\"errCode\":\"10001\"}}");
		AccountManager.get(game).setAuthToken(account, GOOGLE_SCOPE, "token-b");
		Robolectric.buildActivity(BindingtoNewGooleActivity.class, bind).setup();
		drain();

		assertEquals("1", ShadowJNIMsgHandler.sent.get(0).getValue().get("ReturnCode"));
		assertEquals("2", ShadowJNIMsgHandler.sent.get(1).getValue().get("ReturnCode"));
		// Exactly two messages, one for each bind, and nothing else.
		assertEquals(2, ShadowJNIMsgHandler.sent.size());
	}

	/**
	 * The account screen asks for consent under requestCode: a cancel closes it and sends nothing,
	 * a grant retries and reports ReturnCode "0".
	 */
	private void assertConsentRetriesOrCloses(Class<? extends Activity> screen, int requestCode) throws Exception {
		AppActivity game = launchWithIggServer();
		Account account = addGoogleAccount(game, "a@gmail.com", null);
		IGGAccountSession.currentSession = new IGGAccountSession("42", "key");
		Intent start = new Intent().putExtra("account", "a@gmail.com");

		Activity cancelled = Robolectric.buildActivity(screen, start).setup().get();
		drain();
		// The consent request is the screen's next started activity for result, and its
		// requestCode is checked.
		ShadowActivity.IntentForResult consent = shadowOf(cancelled).getNextStartedActivityForResult();
		assertEquals(requestCode, consent.requestCode);
		assertFalse(cancelled.isFinishing());
		shadowOf(cancelled).receiveResult(consent.intent, Activity.RESULT_CANCELED, null);
		assertTrue(cancelled.isFinishing());
		assertTrue(ShadowJNIMsgHandler.sent.isEmpty());

		Activity granted = Robolectric.buildActivity(screen, start).setup().get();
		drain();
		consent = shadowOf(granted).getNextStartedActivityForResult();
		// The token is set before RESULT_OK is delivered, so the retry finds it.
		AccountManager.get(game).setAuthToken(account, GOOGLE_SCOPE, "token-a");
		shadowOf(granted).receiveResult(consent.intent, Activity.RESULT_OK, null);
		drain();
		assertEquals("0", onlySent().getValue().get("ReturnCode"));
		assertTrue(granted.isFinishing());
	}

	@Test
	public void bindingToGoogleAsksConsentThenRetriesOrCloses() throws Exception {
		// The bind screen asks with request code 1002, and the switch screen below uses 1001.
		assertConsentRetriesOrCloses(BindingtoNewGooleActivity.class, 1002);
	}

	@Test
	public void switchScreenLogsInWithGoogleOrReportsFailure() throws Exception {
		AppActivity game = launchWithIggServer();
		addGoogleAccount(game, "a@gmail.com", "token-a");

		SwitchToNewAccountActivity known = Robolectric.buildActivity(SwitchToNewAccountActivity.class,
				new Intent().putExtra("account", "a@gmail.com")).setup().get();
		drain();
		assertLoggedIn(onlySent().getValue(), "SwitchToGoogle", "GooglePlay");
		// After a successful login the switch screen closes itself.
		assertTrue(known.isFinishing());

		ShadowJNIMsgHandler.sent.clear();
		SwitchToNewAccountActivity unknown = Robolectric.buildActivity(SwitchToNewAccountActivity.class,
				new Intent().putExtra("account", "nobody@gmail.com")).setup().get();
		drain();
		assertEquals(map("invokeType", "SwitchToGoogle", "ReturnCode", "1"), onlySent().getValue());
		// It also closes when the account is unknown, after reporting ReturnCode "1".
		assertTrue(unknown.isFinishing());
	}

	@Test
	public void switchScreenAsksConsentThenRetriesOrCloses() throws Exception {
		assertConsentRetriesOrCloses(SwitchToNewAccountActivity.class, 1001);
	}
}

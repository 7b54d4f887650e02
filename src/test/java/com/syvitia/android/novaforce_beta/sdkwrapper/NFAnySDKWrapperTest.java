/*
 * Drives the game's SDK wrapper through JNIMsgHandler.ReceiveMessage, as native code would, and
 * then checks what it did. The checks cover what came back to native through
 * ShadowJNIMsgHandler.sent, which activities were started, and what session or Facebook state was
 * set. Each test launches AppActivity first. Messages that fetch a URL are pointed at the local
 * server from serve(), and drain() runs the queued requests and their main-thread posts before any
 * assert.
 */
package com.syvitia.android.novaforce_beta.sdkwrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;

import com.pelrivik.jni.JNIMsgHandler;
import com.pelrivik.jni.shadow.ShadowJNIMsgHandler;
import com.syvitia.android.novaforce_beta.AppActivity;
import com.syvitia.android.novaforce_beta.BindingtoNewGooleActivity;
import com.syvitia.android.novaforce_beta.FaceBookMgr;
import com.syvitia.android.novaforce_beta.GameTestSupport;
import com.syvitia.android.novaforce_beta.SwitchToNewAccountActivity;
import com.syvitia.sdk.account.IGGAccountSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class NFAnySDKWrapperTest extends GameTestSupport {
	/**
	 * Each fetch signal must send exactly one message back under the same signal, carrying the
	 * HTTP status and the raw body as strings, for example 200 and "1.2.3".
	 */
	private void assertReplyReachesNative(int signal, String body) throws Exception {
		String url = serve(200, body);
		launch();

		JNIMsgHandler.ReceiveMessage(signal, map("url", url));
		// Without drain the request stays queued on the paused executor and nothing reaches
		// native.
		drain();

		assertEquals((Integer) signal, onlySent().getKey());
		assertEquals(map("statuscode", "200", "data", body), onlySent().getValue());
	}

	@Test
	public void appVersionReplyReachesNative() throws Exception {
		assertReplyReachesNative(NovaForceContext.SIGNAL_GETAPPVERSION, "1.2.3");
	}

	@Test
	public void itemListReplyReachesNative() throws Exception {
		assertReplyReachesNative(NovaForceContext.SIGNAL_GETITEMLIST, "[\"sword\"]");
	}

	@Test
	public void failedOrMissingRequestSendsNothing() throws Exception {
		String url = serve(500, "down");
		launch();

		JNIMsgHandler.ReceiveMessage(NovaForceContext.SIGNAL_GETAPPVERSION, map("url", url));
		// An empty url makes no request at all, so the server sees only the first call, and the
		// 500 reply sends nothing back to native either.
		JNIMsgHandler.ReceiveMessage(NovaForceContext.SIGNAL_GETITEMLIST, map("url", ""));
		drain();

		assertEquals(1, requests.size());
		assertTrue(ShadowJNIMsgHandler.sent.isEmpty());
	}

	@Test
	public void tipsMessagesReachTheirActions() {
		AppActivity activity = launch();
		ShadowActivity shadow = shadowOf(activity);

		// 30082 stores the id and key from the map as the current IGG session.
		JNIMsgHandler.ReceiveMessage(30082, map("IggId", "7", "AccessKey", "key"));
		drain();
		assertEquals("7", IGGAccountSession.currentSession.getIGGId());
		assertEquals("key", IGGAccountSession.currentSession.getAccesskey());

		JNIMsgHandler.ReceiveMessage(32769, map("msg", "a@gmail.com"));
		drain();
		Intent bind = shadow.getNextStartedActivity();
		assertEquals(BindingtoNewGooleActivity.class.getName(), bind.getComponent().getClassName());
		assertEquals("a@gmail.com", bind.getStringExtra("account"));

		JNIMsgHandler.ReceiveMessage(32770, map("msg", "b@gmail.com"));
		drain();
		Intent switchTo = shadow.getNextStartedActivity();
		assertEquals(SwitchToNewAccountActivity.class.getName(), switchTo.getComponent().getClassName());
		assertEquals("b@gmail.com", switchTo.getStringExtra("account"));

		// 32774 and 32773 both open the Facebook login screen; only the FaceBookMgr.CURRENT_ACTION
		// they leave differs.
		JNIMsgHandler.ReceiveMessage(32774, map());
		drain();
		assertEquals(FaceBookMgr.FACEBOOK_LOGIN, FaceBookMgr.CURRENT_ACTION);
		assertEquals("com.facebook.LOGIN", shadow.getNextStartedActivityForResult().intent.getAction());

		JNIMsgHandler.ReceiveMessage(32773, map());
		drain();
		assertEquals(FaceBookMgr.FACEBOOK_BIND, FaceBookMgr.CURRENT_ACTION);
		assertEquals("com.facebook.LOGIN", shadow.getNextStartedActivityForResult().intent.getAction());
	}

	@Test
	public void switchToDeviceMessageLogsTheDeviceIn() {
		launch();

		JNIMsgHandler.ReceiveMessage(32772, map("msg", "device"));
		drain();

		// onlySent also asserts that nothing else reached native.
		assertEquals((Integer) 393222, onlySent().getKey());
		assertEquals("SwitchToDevice", onlySent().getValue().get("invokeType"));
	}

	@Test
	public void mailToStartsAMailChooser() {
		AppActivity activity = launch();

		JNIMsgHandler.ReceiveMessage(32775, map("to", "help@game.test", "title", "Bug", "content", "it broke"));
		drain();

		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("mailto:help@game.test", mail.getDataString());
		assertEquals("Bug", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(Build.MODEL + ",OS " + Build.VERSION.RELEASE + ",it broke", mail.getStringExtra(Intent.EXTRA_TEXT));
	}
}

/*
 * Runs the Facebook bind and login flows from AppActivity, answers the login screen with
 * finishLogin, and checks the one message sent to native and the session left behind. Further
 * cases check that the manager survives a full lifecycle after init, and that the manifest
 * receiver gets app-call broadcasts.
 */
package com.syvitia.android.novaforce_beta;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;

import com.facebook.Session;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class FaceBookMgrTest extends GameTestSupport {
	/** The Facebook login screen answers the game with resultCode and data. */
	private void finishLogin(AppActivity activity, int resultCode, Intent data) {
		// The login screen is the next activity started for result; the answer comes back through
		// AppActivity.onActivityResult.
		ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
		shadowOf(activity).receiveResult(login.intent, resultCode, data);
	}

	private static Intent loggedIn() {
		// The login screen's reply as these tests shape it: an access_token and a user_id extra.
		return new Intent().putExtra("access_token", "fb-token").putExtra("user_id", "fb-user");
	}

	@Test
	public void bindSendsTheTokenAndClosesTheSession() {
		AppActivity activity = launch();

		activity.bindToFaceBook();
		finishLogin(activity, Activity.RESULT_OK, loggedIn());

		assertEquals((Integer) 393222, onlySent().getKey());
		// A bind sends the token as AccessKey, and afterwards the session is closed with its token
		// cleared.
		assertEquals(map("invokeType", "BindToFaceBook", "AccessKey", "fb-token"), onlySent().getValue());
		assertFalse(Session.getActiveSession().isOpened());
		assertNull(Session.getActiveSession().getAccessToken());
	}

	@Test
	public void loginSendsTheTokenAndUserAsGuest() {
		AppActivity activity = launch();

		activity.loginByFaceBook();
		finishLogin(activity, Activity.RESULT_OK, loggedIn());

		// A login sends the token under "token" and the user id under "guest", then clears the
		// session token.
		assertEquals(map("invokeType", "switchToFacebook", "token", "fb-token", "guest", "fb-user"), onlySent().getValue());
		assertNull(Session.getActiveSession().getAccessToken());
	}

	@Test
	public void cancelledLoginReportsFailure() {
		AppActivity activity = launch();

		activity.loginByFaceBook();
		finishLogin(activity, Activity.RESULT_CANCELED, null);

		// A cancelled login sends only the invokeType and ReturnCode "1".
		assertEquals(map("invokeType", "switchToFacebook", "ReturnCode", "1"), onlySent().getValue());
	}

	@Test
	public void statusAndDestroyRunAfterInit() {
		// setup runs onCreate, so FaceBookMgr is initialized before updateStatue and the destroy
		// that follows.
		ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class).setup();
		FaceBookMgr.updateStatue();
		game.pause().stop().destroy();
		assertTrue(game.get().isDestroyed());
	}

	@Test
	public void appCallResultsReachTheManifestReceiver() {
		Intent appCall = new Intent("com.facebook.platform.AppCallResultBroadcast").putExtra("app_call_id", "1");
		List<BroadcastReceiver> receivers = shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(appCall);
		// Exactly one manifest receiver answers this action, and it is FaceBookBroadcastReceiver.
		assertEquals(1, receivers.size());
		assertTrue(receivers.get(0) instanceof FaceBookBroadcastReceiver);

		RuntimeEnvironment.getApplication().sendBroadcast(appCall);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(appCall).putExtra("error", "cancelled"));
		// Idling delivers both broadcasts, with and without "error"; the test passes if neither
		// throws.
		shadowOf(getMainLooper()).idle();
	}
}

/*
 * Starts the game: the shared SDK instance gets the application, game id and server URL, each
 * static helper that native code calls into is given this activity, and then the SDK wrapper is
 * built. Every later lifecycle callback, activity result and key event is handed on to that
 * wrapper after this class's own steps. GCMLocalService runs only between onPause and the next
 * onResume. The public account and Facebook methods start the matching screen or manager call.
 */
package com.syvitia.android.novaforce_beta;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.ellaza.android.sdkintegration.ISDKActivityWrapper;
import com.pelrivik.jni.DeviceUuidFactory;
import com.pelrivik.jni.InvokeHelper;
import com.pelrivik.jni.JNIMsgHandler;
import com.pelrivik.jni.Update;
import com.pelrivik.jni.gem_webview;
import com.pelrivik.jni.version;
import com.syvitia.android.novaforce_beta.sdkwrapper.NFSdkFactory;
import com.syvitia.android.novaforce_beta.sdkwrapper.NovaForceContext;
import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.account.IGGAccountSession;
import com.syvitia.sdk.push.IGGPushNotification;

import java.util.Hashtable;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity. It sets up the IGG SDK and every helper that native code calls, and hands
 * its lifecycle to the SDK wrapper, which also receives native messages.
 */
public class AppActivity extends Cocos2dxActivity {
	/**
	 * Set only in onCreate; every later callback dereferences it, so each relies on onCreate
	 * having run first.
	 */
	private ISDKActivityWrapper _sdkWrapper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IGGSDK sdk = IGGSDK.sharedInstance();
		sdk.setApplication(getApplication());
		// Game id and server URL come from string resources; AccountsTest later points the server
		// URL at its own address through the same setter.
		sdk.setGameId(getString(R.string.igg_game_id));
		sdk.setServerURL(getString(R.string.igg_server_url));

		// Each helper gets this activity through a static init, so later calls can reach it
		// without being passed it.
		JNIMsgHandler.init(this);
		gem_webview.init(this);
		version.init(this);
		Update.init(this);
		InvokeHelper.init(this);
		DeviceUuidFactory.init(this);
		BindAccountMgr.init(this);
		// FaceBookMgr alone also gets the saved state, so it can restore its session on a
		// re-created activity.
		FaceBookMgr.init(this, savedInstanceState);
		GCMLocalService.init(this);

		// The factory picks the wrapper from SDK_VERSION; AppActivityTest asserts that it is an
		// NFAnySDKWrapper.
		_sdkWrapper = new NFSdkFactory().create(NovaForceContext.SDK_VERSION, this);
		_sdkWrapper.onCreate(savedInstanceState);
	}

	public Handler getSDKWrapper() {
		// Throws ClassCastException if the factory ever returns a wrapper that is not an
		// android.os.Handler.
		return (Handler) _sdkWrapper;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		_sdkWrapper.onRestart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		_sdkWrapper.onStop();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		_sdkWrapper.onNewIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Pending local notifications are cleared and the service stopped on resume, and onPause
		// starts it again.
		GCMLocalService.clearNoticationList();
		stopService(new Intent(this, GCMLocalService.class));
		_sdkWrapper.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		startService(new Intent(this, GCMLocalService.class));
		_sdkWrapper.onPause();
	}

	@Override
	protected void onDestroy() {
		// Facebook and wrapper teardown come before super.onDestroy, the reverse of onCreate,
		// where super runs first.
		FaceBookMgr.onDestory();
		_sdkWrapper.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Facebook sees the result before the wrapper; FaceBookMgrTest completes its logins
		// through this path.
		FaceBookMgr.onResult(requestCode, resultCode, data);
		_sdkWrapper.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The wrapper sees each key first; the activity's default handling runs only when the
		// wrapper returns false.
		return _sdkWrapper.dispatchKeyEvent(event) || super.dispatchKeyEvent(event);
	}

	public void bindAccount(String email) {
		// The email travels as the "account" extra, which is also how AccountsTest starts these
		// screens.
		startActivity(new Intent(this, BindingtoNewGooleActivity.class).putExtra("account", email));
	}

	public void switchAccount(String email) {
		startActivity(new Intent(this, SwitchToNewAccountActivity.class).putExtra("account", email));
	}

	public void switchDeviceAccount(String deviceStr) {
		BindAccountMgr.SwitchToDevice(deviceStr);
	}

	public void bindToFaceBook() {
		// The action must be set before openFaceBook, because the shared static field is what
		// later tells a bind result apart from a login result.
		FaceBookMgr.CURRENT_ACTION = FaceBookMgr.FACEBOOK_BIND;
		FaceBookMgr.openFaceBook();
	}

	public void loginByFaceBook() {
		FaceBookMgr.CURRENT_ACTION = FaceBookMgr.FACEBOOK_LOGIN;
		FaceBookMgr.openFaceBook();
	}

	/**
	 * Native code logged in: the table holds the "IggId" and "AccessKey" of the new session.
	 */
	public void initForLoginSuccess(Hashtable<String, String> table) {
		// A key missing from the table gives null to the session constructor, and a null table
		// throws NullPointerException.
		IGGAccountSession.currentSession = new IGGAccountSession(table.get("IggId"), table.get("AccessKey"));
		if (IGGSDK.sharedInstance().getPlatform() == IGGSDKConstant.IGGPlatform.IGG) {
			// Push setup uses the id of the session created just above.
			IGGPushNotification.sharedInstance().initialize(IGGAccountSession.currentSession.getIGGId());
		}
	}
}

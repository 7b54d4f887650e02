/*
 * Default ISDKActivityWrapper that ignores every lifecycle call and key event, so subclasses
 * override only the hooks they need.
 */
package com.ellaza.android.sdkintegration;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.KeyEvent;

public class SDKActivityWrapper extends Handler implements ISDKActivityWrapper {

	protected Activity _activity;

	/**
	 * super() binds the Handler to the Looper of the constructing thread, so it must be built on a
	 * thread that has one, such as the main thread.
	 */
	public SDKActivityWrapper(Activity activity) {
		super();
		_activity = activity;
	}
	@Override
	public void setActivity(Activity activity) {
		this._activity = activity;
	}
	@Override
	public void onCreate(Object... args) {

	}
	@Override
	public void onRestart(Object... args) {

	}
	@Override
	public void onStop(Object... args) {

	}
	@Override
	public void onNewIntent(Object... args) {

	}
	@Override
	public void onResume(Object... args) {

	}
	@Override
	public void onPause(Object... args) {

	}
	@Override
	public void onDestroy(Object... args) {

	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// false reports the key event as not handled.
		return false;
	}

}

/*
 * Declares the hooks a host Activity forwards to an SDK integration: lifecycle calls with
 * free-form arguments, activity results, and key events, with dispatchKeyEvent returning a
 * boolean.
 */
package com.ellaza.android.sdkintegration;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

public interface ISDKActivityWrapper {

	public void setActivity(Activity activity);
	public void onCreate(Object... args);
	public void onRestart(Object... args);
	public void onStop(Object... args);
	public void onNewIntent(Object... args);
	public void onResume(Object... args);
	public void onPause(Object... args);
	public void onDestroy(Object... args);
	public void onActivityResult(int requestCode, int resultCode, Intent data);
	public boolean dispatchKeyEvent(KeyEvent event);
	
	
}

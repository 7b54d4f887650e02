/*
 * Carries operation messages between native code and Java. Outgoing ones go to the native
 * SendMessageToNative, optionally on the GL thread. Incoming ones are wrapped in an Android
 * Message and posted to the activity's SDK wrapper. init must run before ReceiveMessage or
 * isScreenLocked, since both dereference the stored activity.
 */
package com.pelrivik.jni;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.graphics.Paint;
import android.os.Message;
import android.util.Log;

import com.syvitia.android.novaforce_beta.AppActivity;

import java.util.Hashtable;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class JNIMsgHandler {
	private static Paint _paint = new Paint();

	public final static String TAG = "JNIMsgHandler";
	private static Activity _appActivity = null;

	public static native void SendMessageToNative(int opID,
			Hashtable<String, String> msg);

	public static void SendMessageToNativeOnGl(final int opID,
			final Hashtable<String, String> msg) {
		// queueEvent runs the native call later on the GL render thread; the table is passed by
		// reference, so changes the caller makes before the event runs are seen by native code.
		Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
			@Override
			public void run() {
				SendMessageToNative(opID, msg);
			}
		});
	}

	public static void ReceiveMessage(int opID, Hashtable<String, String> msg) {
		Log.d(TAG, "in ReceiveMessage: 0x" + Integer.toHexString(opID));
		Message msgNofity = new Message();
		msgNofity.what = opID;
		msgNofity.obj = msg;

		((AppActivity) _appActivity).getSDKWrapper().sendMessage(msgNofity);

		Log.d(TAG, "out ReceiveMessage");
	}

	public static void init(Activity appActivity) {
		_appActivity = appActivity;
	}

	public static final boolean isScreenLocked() {
		KeyguardManager km = (KeyguardManager) _appActivity
				.getSystemService(Context.KEYGUARD_SERVICE);
		return km.inKeyguardRestrictedInputMode();
	}

	public static float getFontSize(String family, int size, String text) {
		_paint.setTextSize(size);
		// Returns the measured advance width of text at the given size, not a size.
		return _paint.measureText(text, 0, text.length());
	}

}

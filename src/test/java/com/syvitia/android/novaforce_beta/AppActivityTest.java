/*
 * Checks that launching joins the SDK wrapper to native messages, and that BusyActivity starts
 * with the game view.
 */
package com.syvitia.android.novaforce_beta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelrivik.jni.JNIMsgHandler;
import com.syvitia.android.novaforce_beta.sdkwrapper.NFAnySDKWrapper;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest extends GameTestSupport {
	@Test
	public void launchJoinsTheSdkWrapperToNativeMessages() {
		AppActivity activity = launch();
		assertTrue(activity.getSDKWrapper() instanceof NFAnySDKWrapper);

		// A message carrying a "msg" entry ends up, after drain(), as a toast showing that text.
		JNIMsgHandler.ReceiveMessage(30081, map("msg", "hello"));
		drain();

		assertEquals("hello", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void busyActivityStartsWithTheGameView() {
		BusyActivity busy = Robolectric.buildActivity(BusyActivity.class).setup().get();
		android.view.ViewGroup content = busy.findViewById(android.R.id.content);
		// The first child of the content view must be a Cocos2dxGLSurfaceView.
		assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
	}
}

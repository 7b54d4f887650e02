package com.syvitia.android.novaforce_beta;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import com.pelrivik.jni.gem_webview;
import com.pelrivik.jni.shadow.ShadowInvokeHelper;
import com.pelrivik.jni.shadow.ShadowJNIMsgHandler;
import com.syvitia.sdk.account.IGGAccountSession;

import java.util.Hashtable;
import java.util.Map;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Starts the game as Android does, with what native code was sent cleared before each test. */
public abstract class GameTestSupport {
	protected PausedExecutorService background;

	@Before
	public void resetGame() {
		BindAccountMgr.isInit = false;
		FaceBookMgr.isInit = false;
		gem_webview.m_webLayout = null;
		gem_webview.m_webView = null;
		IGGAccountSession.currentSession = null;
		ShadowJNIMsgHandler.sent.clear();
		ShadowInvokeHelper.calls.clear();
		background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
	}

	protected AppActivity launch() {
		return Robolectric.buildActivity(AppActivity.class).setup().get();
	}

	/** Runs queued background work and the main-thread work it posts until none is left. */
	protected void drain() {
		do {
			shadowOf(getMainLooper()).idle();
		} while (background.runAll() > 0);
	}

	protected static Hashtable<String, String> map(String... keysAndValues) {
		Hashtable<String, String> map = new Hashtable<String, String>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			map.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		return map;
	}

	/** The one message native code was sent since the test began. */
	protected static Map.Entry<Integer, Hashtable<String, String>> onlySent() {
		org.junit.Assert.assertEquals(1, ShadowJNIMsgHandler.sent.size());
		return ShadowJNIMsgHandler.sent.get(0);
	}
}

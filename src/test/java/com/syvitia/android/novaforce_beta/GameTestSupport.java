package com.syvitia.android.novaforce_beta;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import com.pelrivik.jni.gem_webview;
import com.pelrivik.jni.shadow.ShadowInvokeHelper;
import com.pelrivik.jni.shadow.ShadowJNIMsgHandler;
import com.syvitia.sdk.account.IGGAccountSession;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Starts the game as Android does, with what native code was sent cleared before each test. */
public abstract class GameTestSupport {
	protected PausedExecutorService background;
	/** What a server started by serve() received: "METHOD uri body" each. */
	protected final List<String> requests = new ArrayList<String>();
	private HttpServer server;
	private volatile int replyStatus;
	private volatile String replyBody;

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

	@After
	public void stopServer() {
		if (server != null) {
			server.stop(0);
		}
	}

	/**
	 * Starts a server on this machine that answers every request with status and body; a later
	 * call changes the answer.
	 */
	protected String serve(int status, String body) throws IOException {
		replyStatus = status;
		replyBody = body;
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/", exchange -> {
				requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
						+ new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
				byte[] reply = replyBody.getBytes(StandardCharsets.UTF_8);
				exchange.sendResponseHeaders(replyStatus, reply.length);
				OutputStream out = exchange.getResponseBody();
				out.write(reply);
				out.close();
			});
			server.start();
		}
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	protected AppActivity launch() {
		return Robolectric.buildActivity(AppActivity.class).setup().get();
	}

	/** Waits up to 10 s of real time for work on another thread to make condition true. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Thread.sleep(100);
		}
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

/*
 * Calls gem_webview's static methods the way native code does and runs drain() before checking the
 * views. The first case follows one web view through creation, placement, loading, hiding and
 * reuse. The second checks the browser intent and the toast shown when a market link cannot be
 * opened.
 */
package com.pelrivik.jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.syvitia.android.novaforce_beta.AppActivity;
import com.syvitia.android.novaforce_beta.GameTestSupport;
import com.syvitia.android.novaforce_beta.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GemWebviewTest extends GameTestSupport {
	@Test
	public void webViewIsBuiltPlacedReusedAndHidden() {
		AppActivity activity = launch();

		// x and y become the left and top margins and the last two values become the width and
		// height, as asserted below.
		gem_webview.setWebView(10, 20, 300, 200);
		gem_webview.updateURL("https://game.test/news".getBytes());
		drain();

		WebView web = activity.findViewById(R.id.myweb);
		// The view found in the layout is the same object held in the static m_webView field.
		assertSame(web, gem_webview.m_webView);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) web.getLayoutParams();
		assertEquals(10, params.leftMargin);
		assertEquals(20, params.topMargin);
		assertEquals(300, params.width);
		assertEquals(200, params.height);
		assertEquals("https://game.test/news", shadowOf(web).getLastLoadedUrl());

		// Removing hides the holding layout with GONE, and the next setWebView reuses the same
		// view.
		gem_webview.removeWebView();
		drain();
		assertEquals(View.GONE, gem_webview.m_webLayout.getVisibility());

		// A second placement shows both the layout and the view again and takes the new margin.
		gem_webview.setWebView(1, 2, 30, 40);
		drain();
		assertSame(web, gem_webview.m_webView);
		assertEquals(1, ((LinearLayout.LayoutParams) web.getLayoutParams()).leftMargin);
		assertEquals(View.VISIBLE, gem_webview.m_webLayout.getVisibility());
		assertEquals(View.VISIBLE, web.getVisibility());
	}

	@Test
	public void browserAndMarketLinksOpenOrToast() {
		AppActivity activity = launch();

		gem_webview.OpenBrowser("https://game.test/");
		Intent browser = shadowOf(activity).getNextStartedActivity();
		// The browser intent names its component class explicitly and carries the link as data.
		assertEquals("com.android.browser.BrowserActivity", browser.getComponent().getClassName());
		assertEquals("https://game.test/", browser.getDataString());

		// With activity checks on, Robolectric throws ActivityNotFoundException when no activity
		// matches, which sends goMarket down its toast path.
		shadowOf(activity.getApplication()).checkActivities(true);
		gem_webview.goMarket();
		drain();
		assertEquals("No application can open this link.", ShadowToast.getTextOfLatestToast());
	}
}

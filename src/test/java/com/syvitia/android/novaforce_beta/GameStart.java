/*
 * Boots the game's main activity under Robolectric with an IGGAccountServer listening on the port
 * of the configured IGG server URL, prints which classes it started with, and then stops that
 * server.
 */
package com.syvitia.android.novaforce_beta;

import android.view.ViewGroup;

import com.sun.net.httpserver.HttpServer;
import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.server.IGGAccountServer;

import java.net.URI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the game: mvn -B test -Dtest=GameStart */
@RunWith(RobolectricTestRunner.class)
public class GameStart {
	@Test
	public void start() throws Exception {
		String serverUrl = RuntimeEnvironment.getApplication().getString(R.string.igg_server_url);
		// The port comes from the URL in the game's resources; URI.getPort gives -1 when the URL
		// names no port.
		HttpServer iggServer = IGGAccountServer.start(URI.create(serverUrl).getPort());
		try {
			AppActivity game = Robolectric.buildActivity(AppActivity.class).create().start().resume().get();
			ViewGroup content = game.findViewById(android.R.id.content);
			System.out.println("Started " + game.getClass().getName());
			System.out.println("  SDK wrapper:  " + game.getSDKWrapper().getClass().getName());
			System.out.println("  content view: " + content.getChildAt(0).getClass().getName());
			System.out.println("  IGG server:   " + IGGSDK.sharedInstance().getServerURL());
		} finally {
			// This is in finally so the port is freed even when the launch throws, and a delay of
			// 0 stops the server at once.
			iggServer.stop(0);
		}
	}
}

/*
 * Checks the game's notifications. The local service that AppActivity starts on pause reads a file
 * of scheduled entries and posts the ones that are due, and the push intent service posts the
 * message it receives. The local service works on another thread, so the tests poll with waitFor
 * and sleep past its last pass. GCMLocalService.m_sleepTime is set to 1 and the entry file is
 * written into the activity's files directory, both before the pause that starts the service.
 */
package com.syvitia.android.novaforce_beta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest extends GameTestSupport {
	/**
	 * This reads every notification the shadow NotificationManager holds on each call, so polling
	 * through it sees new posts.
	 */
	private static List<Notification> posted() {
		Context app = RuntimeEnvironment.getApplication();
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	/** Starts the service the way AppActivity's onPause asks Android to. */
	private static ServiceController<GCMLocalService> startLocalService(ActivityController<AppActivity> game) {
		// Pausing makes AppActivity ask Android for GCMLocalService, but Robolectric only records
		// that request, so the service is built by hand from the recorded intent.
		game.pause();
		Intent start = shadowOf(game.get()).getNextStartedService();
		assertEquals(GCMLocalService.class.getName(), start.getComponent().getClassName());
		return Robolectric.buildService(GCMLocalService.class, start).create().startCommand(0, 1);
	}

	@Test
	public void dueEntriesArePostedUntilTheGameResumes() throws Exception {
		GCMLocalService.m_sleepTime = 1;
		ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class).setup();
		File file = new File(game.get().getFilesDir(), "noveforce_notify_file.txt");
		// Of the three entries, only the "due now" line is expected to post, and under id 1, the
		// first field of its line.
		Files.write(file.toPath(), "3&0&full\n1&1&due now\n2&3600&later".getBytes("UTF-8"));

		ServiceController<GCMLocalService> first = startLocalService(game);
		waitFor(() -> !posted().isEmpty());

		assertEquals(1, posted().size());
		Notification notification = posted().get(0);
		assertEquals(R.drawable.icon, notification.icon);
		assertEquals("novaforce_beta", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("due now", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(AppActivity.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
		NotificationManager manager = (NotificationManager) game.get().getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(notification, shadowOf(manager).getNotification(1));
		// The first service is still running while the game stays paused.
		assertFalse(shadowOf(first.get()).isStoppedBySelf());

		// After the resume, a wait of 1.5 s and deleting the file, a second service must stop
		// itself without posting, which leaves one notification.
		game.resume();
		Thread.sleep(1500);
		file.delete();
		ServiceController<GCMLocalService> second = startLocalService(game);
		waitFor(() -> shadowOf(second.get()).isStoppedBySelf());
		assertTrue(shadowOf(second.get()).isStoppedBySelf());
		assertEquals(1, posted().size());
	}

	@Test
	public void linesThatCannotBeReadAreSkipped() throws Exception {
		GCMLocalService.m_sleepTime = 1;
		ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class).setup();
		// A line with empty text, a line with a non-numeric first field and an empty line must all
		// be skipped, so only the last line posts.
		Files.write(new File(game.get().getFilesDir(), "noveforce_notify_file.txt").toPath(),
				"5&1&\nx&1&not a type\n\n7&1&due now".getBytes("UTF-8"));

		ServiceController<GCMLocalService> service = startLocalService(game);
		waitFor(() -> shadowOf(service.get()).isStoppedBySelf());

		assertEquals(1, posted().size());
		assertEquals("due now", posted().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// The loop ends after its last sleep, before another test starts the service.
		Thread.sleep(1500);
	}

	@Test
	public void pushedMessageIsShownWithTheAppIcon() {
		// handleIntent runs the service's work on this thread, so there is no need to wait before
		// the asserts.
		Robolectric.buildIntentService(GCMIntentService.class, new Intent().putExtra("message", "Your fleet is ready"))
				.create().handleIntent();

		assertEquals(1, posted().size());
		assertEquals(R.drawable.icon, posted().get(0).getSmallIcon().getResId());
		assertEquals("Your fleet is ready", posted().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}
}

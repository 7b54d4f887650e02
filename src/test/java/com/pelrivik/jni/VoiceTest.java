/*
 * Tests recording and playback through InvokeHelper, with calls to native captured in
 * ShadowInvokeHelper.calls as a method name followed by its arguments. ShadowMicrophone sets the
 * recorder's amplitude and makes start fail the way a device does. record() writes known bytes to
 * the dated file, so a case can compare what was sent. The cases cover a normal send, cancelling,
 * a failed start, pausing, volume reports and playback ending.
 */
package com.pelrivik.jni;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaRecorder;
import android.os.Environment;

import com.pelrivik.jni.shadow.ShadowInvokeHelper;
import com.syvitia.android.novaforce_beta.GameTestSupport;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = VoiceTest.ShadowMicrophone.class)
public class VoiceTest extends GameTestSupport {
	/** What the microphone recorded: the file the recorder was told to write. */
	private byte[] record() throws Exception {
		byte[] voice = { 1, 2, 3, 4 };
		// The name uses today's date in yyyy_MM_dd form plus a fixed suffix, the file the recorder
		// writes.
		String day = new SimpleDateFormat("yyyy_MM_dd").format(new Date(System.currentTimeMillis()));
		Files.write(new File(Environment.getExternalStorageDirectory(), day + "_NoveForceRecord.3gp").toPath(), voice);
		return voice;
	}

	/** Every case runs in the started game with its storage mounted. */
	@Before
	public void launchWithStorage() {
		launch();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Test
	public void recordingIsSentToNativeAndCancelSendsNothing() throws Exception {

		InvokeHelper.StartRecordVoice();
		byte[] voice = record();
		// Waits over a second; the send below then carries the byte count 4 in sent[2] and 1 in
		// sent[3].
		Thread.sleep(1100);
		InvokeHelper.EndRecordVoice(0);

		assertEquals(1, ShadowInvokeHelper.calls.size());
		Object[] sent = ShadowInvokeHelper.calls.get(0);
		assertEquals("SendVoiceData", sent[0]);
		assertArrayEquals(voice, (byte[]) sent[1]);
		assertEquals(4, sent[2]);
		assertEquals(1, sent[3]);

		InvokeHelper.StartRecordVoice();
		record();
		// Ending with 1 cancels, so the count stays at the single earlier send.
		InvokeHelper.EndRecordVoice(1);
		assertEquals(1, ShadowInvokeHelper.calls.size());
	}

	/**
	 * The microphone: its raw level is 0 unless a test sets it. As on a device, the recorder
	 * starts only once prepared, and not while the microphone is busy.
	 */
	@Implements(MediaRecorder.class)
	public static class ShadowMicrophone extends ShadowMediaRecorder {
		static int level;
		static boolean busy;

		@Implementation
		protected int getMaxAmplitude() {
			return level;
		}

		@Implementation
		@Override
		protected void start() {
			// A busy microphone or an unprepared recorder makes start throw, as on a device.
			if (busy || getState() != STATE_PREPARED) {
				throw new IllegalStateException("start failed");
			}
			super.start();
		}
	}

	@After
	public void silence() {
		ShadowMicrophone.level = 0;
		ShadowMicrophone.busy = false;
	}

	@Test
	public void recordingThatCannotStartSendsNothing() throws Exception {
		// start now throws, and the assertion below shows that nothing reaches native.
		ShadowMicrophone.busy = true;

		InvokeHelper.StartRecordVoice();
		record();
		InvokeHelper.EndRecordVoice(0);

		assertTrue(ShadowInvokeHelper.calls.isEmpty());
	}

	@Test
	public void pausedRecordingGoesOnAndIsSent() throws Exception {

		InvokeHelper.StartRecordVoice();
		// Pause and restart act on the shared helper singleton, and the recording is still sent in
		// full.
		VoiceRecordHelper.getInstance().pauseRecord();
		VoiceRecordHelper.getInstance().restartRecord();
		byte[] voice = record();
		InvokeHelper.EndRecordVoice(0);

		assertEquals("SendVoiceData", ShadowInvokeHelper.calls.get(0)[0]);
		assertArrayEquals(voice, (byte[]) ShadowInvokeHelper.calls.get(0)[1]);
	}

	@Test
	public void recordingPassesItsVolumeToNativeUntilItEnds() throws Exception {
		ShadowMicrophone.level = 30000;

		InvokeHelper.StartRecordVoice();
		// Volume is reported asynchronously, so the test waits for the first report instead of
		// checking right away.
		waitFor(() -> !ShadowInvokeHelper.calls.isEmpty());
		InvokeHelper.EndRecordVoice(1);
		// The 200 ms wait lets any report already under way land; the count must then stay fixed
		// over another 500 ms.
		Thread.sleep(200);

		int passed = ShadowInvokeHelper.calls.size();
		assertTrue(passed > 0);
		for (Object[] call : ShadowInvokeHelper.calls) {
			// 30000 / 600 = 50, and (int) (20 * log10(50)) = 33.
			assertArrayEquals(new Object[] { "PassVolume", 33 }, call);
		}
		Thread.sleep(500);
		assertEquals(passed, ShadowInvokeHelper.calls.size());
	}

	@Test
	public void playedVoiceCallsNativeWhenItEnds() throws Exception {
		File voiceFile = new File(Environment.getExternalStorageDirectory(), "voice.3gp");
		// Registers a 1000 ms duration for this path so the shadow media player can play the file.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voiceFile.getAbsolutePath()),
				new ShadowMediaPlayer.MediaInfo(1000, 0));

		InvokeHelper.PlayVoice(new byte[] { 9, 8, 7 }, 2);
		// Length 2 means that only the first two bytes are written out.
		assertArrayEquals(new byte[] { 9, 8 }, Files.readAllBytes(voiceFile.toPath()));
		assertTrue(ShadowInvokeHelper.calls.isEmpty());
		// Moving the main looper 1500 ms on, past the 1000 ms duration, finishes playback and
		// fires the callback.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));

		assertEquals(1, ShadowInvokeHelper.calls.size());
		assertEquals("PlayVoiceEndCallback", ShadowInvokeHelper.calls.get(0)[0]);
	}
}

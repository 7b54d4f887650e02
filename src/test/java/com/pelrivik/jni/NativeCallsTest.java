/*
 * Calls the static helpers that native code uses and checks each answer through Robolectric
 * shadows. Messages sent to native are read back with onlySent(), whose key is the op id and whose
 * value is the map. The cases cover the keyguard, text measuring, version and device name, the
 * update link, and the device id and how it is kept.
 */
package com.pelrivik.jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Process;
import android.provider.Settings;

import com.pelrivik.jni.shadow.ShadowJNIMsgHandler;
import com.syvitia.android.novaforce_beta.AppActivity;
import com.syvitia.android.novaforce_beta.GameTestSupport;

import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class NativeCallsTest extends GameTestSupport {
	@Test
	public void messageOnGlReachesNative() {
		launch();

		JNIMsgHandler.SendMessageToNativeOnGl(5, map("k", "v"));

		assertEquals((Integer) 5, onlySent().getKey());
		assertEquals(map("k", "v"), onlySent().getValue());
	}

	@Test
	public void screenLockAndFontSizeAnswer() {
		AppActivity activity = launch();
		assertFalse(JNIMsgHandler.isScreenLocked());
		// Restricted input mode on the shadow keyguard is what isScreenLocked reports.
		shadowOf((KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(true);
		assertTrue(JNIMsgHandler.isScreenLocked());

		float wide = JNIMsgHandler.getFontSize("Arial", 20, "abcd");
		// Only relative sizes are checked: at the same font and size, four letters measure wider
		// than two.
		assertTrue(wide > JNIMsgHandler.getFontSize("Arial", 20, "ab"));
	}

	@Test
	public void versionAndDeviceName() {
		launch();
		ShadowBuild.setModel("Pixel 8");

		assertEquals("1.0.1", version.getVersion());
		// The model's space comes back as "+", in form encoding.
		assertEquals("Pixel+8", version.getDeviceNameStr());
	}

	@Test
	public void updateOpensTheLinkAndEndsTheProcess() {
		AppActivity activity = launch();

		// Update opens the link with ACTION_VIEW and then kills its own process, which
		// ShadowProcess only records.
		Update.update("https://game.test/new.apk");

		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("https://game.test/new.apk", open.getDataString());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void deviceIdComesFromMacOrAndroidIdAndIsKept() throws Exception {
		AppActivity activity = launch();
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setMacAddress("aa:bb:cc:dd:ee:ff");
		shadowOf((WifiManager) activity.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);

		UUID fromMac = DeviceUuidFactory.getDeviceUuid();
		// With a MAC present, the id is the name-based UUID of the MAC string's bytes.
		assertEquals(UUID.nameUUIDFromBytes("aa:bb:cc:dd:ee:ff".getBytes()), fromMac);
		shadowOf(wifi).setMacAddress(null);
		// Once the MAC is cleared the id stays the same, so it is kept after it is first made.
		assertEquals(fromMac, DeviceUuidFactory.getDeviceUuid());
		// The byte form is the UUID's string in UTF-8.
		assertEquals(fromMac.toString(), new String(DeviceUuidFactory.getUuidToByte(), "UTF-8"));

		// Clearing the saved preferences drops the kept id; with no MAC left, the next id comes
		// from ANDROID_ID.
		activity.getSharedPreferences("device_id.xml", 0).edit().clear().commit();
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "0123abcd");
		UUID fromAndroidId = DeviceUuidFactory.getDeviceUuid();
		assertEquals(UUID.nameUUIDFromBytes("0123abcd".getBytes("utf8")), fromAndroidId);
		assertNotEquals(fromMac, fromAndroidId);
	}
}

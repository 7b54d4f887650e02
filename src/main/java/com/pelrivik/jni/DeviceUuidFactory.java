/*
 * Produces a device UUID and keeps it in shared preferences so that later calls return the same
 * value. init must be called first to supply the Activity whose preferences and system services
 * deviceUuid reads. On first use the UUID is a name-based hash of the Wi-Fi MAC address, or of
 * ANDROID_ID, or of the telephony device id, or else a random one. It is then written back as a
 * string. getUuidToByte returns that string as UTF-8 bytes.
 */
package com.pelrivik.jni;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

public class DeviceUuidFactory {
	public static String 		TAG = "DeviceUuidFactory";
	protected static final String 		PREFS_FILE = "device_id.xml";
	protected static final String 		PREFS_DEVICE_ID = "device_id";
	private static Activity 	_activity = null;

	public static UUID deviceUuid() {
		UUID uuid = null;
		if (uuid == null) {
			synchronized (DeviceUuidFactory.class) {
				if (uuid == null) {
					// Mode 0 opens the app's private preferences file; a null _activity throws a
					// NullPointerException here, so init must run before this.
					final SharedPreferences prefs = _activity.getSharedPreferences(PREFS_FILE, 0);
					final String 			id 			= prefs.getString(PREFS_DEVICE_ID, null);
					if (id != null) {
						// Use the ids previously computed and stored in the
						// prefs file
						uuid 		= UUID.fromString(id);

					} else {
						boolean 			get_mac_succ 		= false;
						WifiInfo 			wifiInfo;

						WifiManager 		wifi = (WifiManager)_activity.getSystemService(Context.WIFI_SERVICE);

						if (wifi != null) {
							wifiInfo 	= wifi.getConnectionInfo();

							if (wifiInfo != null) {
								String mac_addr = wifiInfo.getMacAddress();

								if (mac_addr != null && mac_addr.length() > 0) {
									// nameUUIDFromBytes builds a version 3 UUID, so the same MAC
									// string always maps to the same UUID.
									uuid        = UUID.nameUUIDFromBytes(mac_addr.getBytes());
									get_mac_succ = true;
								}
							}
						}

						if (!get_mac_succ) // get mac address fail
						{
							final String 		androidId 			= Settings.Secure.getString(_activity.getContentResolver(),Settings.Secure.ANDROID_ID);
							try {
								// When ANDROID_ID is missing or equals this constant it is not
								// used, and the telephony id is tried instead.
								if (androidId != null && !"9774d56d682e549c".equals(androidId)) {
									uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
								} else {
									final String deviceId = ((TelephonyManager) _activity.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
									// A random UUID differs on every call, so only the copy saved
									// below keeps it stable across runs.
									uuid = deviceId != null ? UUID.nameUUIDFromBytes(deviceId.getBytes("utf8")) : UUID.randomUUID();
								}
							}
							catch (UnsupportedEncodingException e) {
								throw new RuntimeException(e);
							}
						}

						// Write the value out to the prefs file
						prefs.edit().putString(PREFS_DEVICE_ID, uuid.toString()).commit();
					}
				}
			}
		}

		return uuid;
	}
	
	public static UUID getDeviceUuid(){
		return deviceUuid();
	}
	
	/**
	 * Returns null only when UTF-8 encoding fails, after logging the exception.
	 */
	public static byte[] getUuidToByte(){
		String DeviceRegisterId = getDeviceUuid().toString();
		Log.d(TAG,"===============DeviceRegisterId:"+DeviceRegisterId);
		
		if(DeviceRegisterId != null)
		{
			try {
				return DeviceRegisterId.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				Log.e(TAG, e.toString());
				e.printStackTrace();
			}	
		}
		else
		{
			Log.i(TAG,"get device id from android");
			try {
				return deviceUuid().toString().getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				Log.e(TAG, e.toString());
				e.printStackTrace();
			}														
		}
		
		return null;
	}
	
	public static void init(Activity activity){
		// Kept in a static field for all later calls.
		_activity = activity;
	}
}

// Small working replacement for the IGG SDK's settings: the application, the game id and the server.
package com.syvitia.sdk;

import android.app.Application;
import android.content.SharedPreferences;

import java.util.UUID;

public class IGGSDK {
	private static final String PREFS_FILE = "igg_sdk";
	private static final String PREFS_DEVICE_REGISTER_ID = "device_register_id";
	private static IGGSDK instance;

	private Application application;
	private String gameId;
	private String serverURL;

	public static synchronized IGGSDK sharedInstance() {
		if (instance == null) {
			instance = new IGGSDK();
		}
		return instance;
	}

	public Application getApplication() {
		return application;
	}

	public void setApplication(Application application) {
		this.application = application;
	}

	public String getGameId() {
		return gameId;
	}

	public void setGameId(String gameId) {
		this.gameId = gameId;
	}

	public String getServerURL() {
		return serverURL;
	}

	public void setServerURL(String serverURL) {
		this.serverURL = serverURL;
	}

	public IGGSDKConstant.IGGPlatform getPlatform() {
		return IGGSDKConstant.IGGPlatform.IGG;
	}

	/** An id of this device, made once and kept in the application's preferences. */
	public synchronized String getDeviceRegisterId() {
		SharedPreferences prefs = application.getSharedPreferences(PREFS_FILE, 0);
		String id = prefs.getString(PREFS_DEVICE_REGISTER_ID, null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			prefs.edit().putString(PREFS_DEVICE_REGISTER_ID, id).commit();
		}
		return id;
	}
}

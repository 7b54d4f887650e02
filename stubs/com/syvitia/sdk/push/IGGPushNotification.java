// Small working replacement for the IGG SDK's push registration: which IGG id this device takes pushes for.
package com.syvitia.sdk.push;

public class IGGPushNotification {
	private static IGGPushNotification instance;

	protected String iggId;

	public static synchronized IGGPushNotification sharedInstance() {
		if (instance == null) {
			instance = new IGGGCMPushNotification();
		}
		return instance;
	}

	public IGGPushNotification initialize(String iggId) {
		this.iggId = iggId;
		return this;
	}
}

// Small working replacement for the IGG SDK's GCM push registration.
package com.syvitia.sdk.push;

public class IGGGCMPushNotification extends IGGPushNotification {
	public void uninitialize() {
		iggId = null;
	}
}

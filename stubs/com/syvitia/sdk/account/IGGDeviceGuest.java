// Small working replacement for the IGG SDK's device guest: the device that logs in without an account.
package com.syvitia.sdk.account;

import com.syvitia.sdk.IGGSDK;

public class IGGDeviceGuest {
	public String getReadableIdentifier() {
		return IGGSDK.sharedInstance().getDeviceRegisterId();
	}
}

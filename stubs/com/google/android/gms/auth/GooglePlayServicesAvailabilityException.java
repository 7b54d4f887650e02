// Plain stand-in for Google Play services' error of a missing or outdated Play services.
package com.google.android.gms.auth;

import android.content.Intent;

public class GooglePlayServicesAvailabilityException extends UserRecoverableAuthException {
	public GooglePlayServicesAvailabilityException(String message, Intent intent) {
		super(message, intent);
	}
}

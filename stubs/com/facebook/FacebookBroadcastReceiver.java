// Plain stand-in for the Facebook SDK's receiver of app-call results.
package com.facebook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class FacebookBroadcastReceiver extends BroadcastReceiver {
	private static final String EXTRA_APP_CALL_ID = "app_call_id";
	private static final String EXTRA_ERROR = "error";

	@Override
	public void onReceive(Context context, Intent intent) {
		// Here every broadcast reaches a handler; the Facebook SDK skips one without a call id or
		// action.
		String appCallId = intent.getStringExtra(EXTRA_APP_CALL_ID);
		Bundle extras = intent.getExtras();
		if (extras != null && extras.containsKey(EXTRA_ERROR)) {
			onFailedAppCall(appCallId, intent.getAction(), extras);
		} else {
			onSuccessfulAppCall(appCallId, intent.getAction(), extras);
		}
	}

	protected void onSuccessfulAppCall(String appCallId, String action, Bundle extras) {
	}

	protected void onFailedAppCall(String appCallId, String action, Bundle extras) {
	}
}

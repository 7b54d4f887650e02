// Small working replacement for the IGG SDK's GCM service: shows a pushed message as a notification.
package com.syvitia.sdk.push;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

public abstract class IGGGCMIntentService extends IntentService {
	private static final int NOTIFICATION_ID = 1;

	public IGGGCMIntentService(String senderId) {
		super(senderId);
	}

	protected abstract int notificationIcon(Context context);

	@Override
	protected void onHandleIntent(Intent intent) {
		String message = intent == null ? null : intent.getStringExtra("message");
		if (message == null) {
			return;
		}
		Notification notification = new Notification.Builder(this)
				.setSmallIcon(notificationIcon(this))
				.setContentTitle(getApplicationInfo().loadLabel(getPackageManager()))
				.setContentText(message)
				.setAutoCancel(true)
				.build();
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, notification);
	}
}

/*
 * Push intent service that registers under the sender id string passed to its superclass and uses
 * the app icon for its notifications.
 */
package com.syvitia.android.novaforce_beta;

import android.content.Context;

import com.syvitia.sdk.push.IGGGCMIntentService;

public class GCMIntentService extends IGGGCMIntentService {
	public GCMIntentService () {
		super("YOUR_GCM_SENDER_ID");
	}// 在这里替换你的Sender ID
	
	@Override
	protected int notificationIcon(Context context) {
		return R.drawable.icon;
	}
}

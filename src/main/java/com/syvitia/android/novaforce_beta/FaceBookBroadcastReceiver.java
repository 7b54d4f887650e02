/*
 * Facebook SDK broadcast receiver whose success and failure app-call hooks are empty, so those
 * broadcasts are received and dropped.
 */
package com.syvitia.android.novaforce_beta;

import android.os.Bundle;

import com.facebook.FacebookBroadcastReceiver;

public class FaceBookBroadcastReceiver extends FacebookBroadcastReceiver{
	@Override
	protected void onSuccessfulAppCall(String appCallId, String action,
			Bundle extras) {
	   
	}
	
	@Override
	protected void onFailedAppCall(String appCallId, String action,
			Bundle extras) {
		
	}
}

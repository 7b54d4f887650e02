/*
 * Sends a POST to the URI given as the first argument on an AsyncTask background thread. On an
 * HTTP 200 reply it dispatches a SIGNAL_GETAPPVERSION signal carrying the status code and the
 * UTF-8 body. Other outcomes only log or print and dispatch nothing.
 */
package com.syvitia.android.novaforce_beta.sdkwrapper.anysdk;

import android.os.AsyncTask;
import android.util.Log;

import com.ellaza.signal.Signal;
import com.ellaza.signal.SignalDispatcher;
import com.ellaza.utils.HttpUtil;
import com.ellaza.utils.StreamUtil;
import com.syvitia.android.novaforce_beta.sdkwrapper.NovaForceContext;

import java.util.Hashtable;

import org.apache.http.HttpResponse;

public class CheckAppVerCommand extends SignalDispatcher<String, Object> {

	public static final String TAG = "CheckAppVerCommand";
	
	/**
	 * params[0] must be a String or null: an empty array throws ArrayIndexOutOfBoundsException,
	 * another type throws ClassCastException, and a null or empty URI starts no request.
	 */
	public void execute(Object... params) {
		final String inURI = (String)params[0];
		if (inURI != null && !inURI.isEmpty()) {
		
			AsyncTask<Object, Integer, Object> task = new AsyncTask<Object, Integer, Object>() {
				
				@Override
				protected Object doInBackground(Object... params) {
					return HttpUtil.doHttpRequest(inURI, null, "UTF-8", "POST");
				}
				
				@Override
				protected void onPostExecute(Object r) {
					// Runs on the main thread once the request returns; a null result, a non-200
					// status or an exception while reading the body ends without a signal.
					try {
							if (r != null) {
								HttpResponse response = (HttpResponse)r;
								if (response != null &&
									response.getStatusLine().getStatusCode() == 200) {
									// post signal!
									Hashtable<String, String> sender = new Hashtable<String, String>();
									// For a 200 reply the map holds "statuscode" as "200" and
									// "data" as the whole body read as text.
									sender.put("statuscode", 
											Integer.toString(response.getStatusLine().getStatusCode()));
									sender.put("data", StreamUtil.readStreamToStr(
														response.getEntity().getContent(), "UTF-8"));
									dispatchSignal(new Signal(NovaForceContext.SIGNAL_GETAPPVERSION, sender));
									return;
								}
							}
							
							Log.w(TAG, "Http Request failed.");
						} catch (Exception e) {
							e.printStackTrace();
						}
				}
			};
			
			// The task ignores its arguments because doInBackground reads the URI captured from
			// execute.
			task.execute(new Object[]{null});
		}
		
	}

}

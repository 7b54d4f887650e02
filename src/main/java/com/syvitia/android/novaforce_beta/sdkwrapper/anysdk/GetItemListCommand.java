/*
 * Posts to the URI passed as the first argument in an AsyncTask and, when the reply has status
 * 200, dispatches a SIGNAL_GETITEMLIST signal whose payload maps "statuscode" and "data" to the
 * status and the UTF-8 body. The flow matches the app version command, and only the signal id
 * differs.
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

public class GetItemListCommand extends SignalDispatcher<String, Object> {

	public static final String TAG = "GetItemListCommand";
	
	/**
	 * A null or empty first argument returns at once with no task; a missing argument or a
	 * non-String one throws before any request.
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
				protected void onPostExecute(Object result) {
					try {
							if (result != null) {
								HttpResponse response = (HttpResponse)result;
								if (response != null &&
									response.getStatusLine().getStatusCode() == 200) {
									// post signal!
									Hashtable<String, String> sender = new Hashtable<String, String>();
									sender.put("statuscode", 
											Integer.toString(response.getStatusLine().getStatusCode()));
									// The whole entity stream is read into one string here on the
									// main thread before dispatch.
									sender.put("data", StreamUtil.readStreamToStr(
														response.getEntity().getContent(), "UTF-8"));
									dispatchSignal(new Signal(NovaForceContext.SIGNAL_GETITEMLIST, sender));
									return;
								}
							}
							
							Log.w(TAG, "Http Request failed.");
						} catch (Exception e) {
							e.printStackTrace();
						}
				}

			};
			
			task.execute(new Object[]{null});
		}
		
	}

}

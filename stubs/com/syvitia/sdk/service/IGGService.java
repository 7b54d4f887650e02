// Small working replacement for the IGG SDK's CGI requests: a form POST whose JSON reply is checked.
package com.syvitia.sdk.service;

import android.os.AsyncTask;

import com.syvitia.sdk.error.IGGError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class IGGService {
	public interface CGIRequestListener {
		void onCGIRequestFinished(IGGError error, JSONObject responseJSON, String responseRaw);
	}

	/** Posts the parameters off the main thread; the listener is called on the main thread. */
	public void CGIRequest(final String url, final Map<String, String> parameters, final CGIRequestListener listener) {
		new AsyncTask<Object, Integer, Object>() {
			@Override
			protected Object doInBackground(Object... params) {
				try {
					List<NameValuePair> form = new ArrayList<NameValuePair>();
					for (Map.Entry<String, String> parameter : parameters.entrySet()) {
						form.add(new BasicNameValuePair(parameter.getKey(), parameter.getValue()));
					}
					HttpPost post = new HttpPost(url);
					post.setEntity(new UrlEncodedFormEntity(form, "UTF-8"));
					return EntityUtils.toString(new DefaultHttpClient().execute(post).getEntity(), "UTF-8");
				} catch (Exception e) {
					return e;
				}
			}

			@Override
			protected void onPostExecute(Object result) {
				if (result instanceof Exception) {
					listener.onCGIRequestFinished(new IGGError(IGGError.Type.NETWORK, (Exception) result), null, null);
					return;
				}
				String raw = (String) result;
				JSONObject json;
				try {
					json = new JSONObject(raw);
				} catch (JSONException e) {
					IGGError error = new IGGError(IGGError.Type.FORMAT, null);
					error.addtionalDescription = raw;
					listener.onCGIRequestFinished(error, null, raw);
					return;
				}
				IGGError error = new IGGError(IGGError.Type.NONE, null);
				JSONObject businessError = json.optJSONObject("error");
				if (businessError != null) {
					error = new IGGError(IGGError.Type.BUSINESS, null);
					error.userData = businessError;
				}
				listener.onCGIRequestFinished(error, json, raw);
			}
		}.execute();
	}
}

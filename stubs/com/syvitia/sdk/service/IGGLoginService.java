// Small working replacement for the IGG SDK's login service: binds a third-party account to the session.
package com.syvitia.sdk.service;

import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGURLHelper;
import com.syvitia.sdk.error.IGGError;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class IGGLoginService {
	public interface LoginOperationListener {
		void onLoginOperationFinished(IGGError error, Map<String, Object> ddic);
	}

	/** The listener gets the reply's "data" entries as strings. */
	public void thirdAccountBind(String accessKey, String thirdType, String thirdAccessKey, final LoginOperationListener listener) {
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("access_key", accessKey);
		parameters.put("m_game_id", IGGSDK.sharedInstance().getGameId());
		parameters.put("m_third_type", thirdType);
		parameters.put("m_third_access_key", thirdAccessKey);
		new IGGService().CGIRequest(IGGURLHelper.getCGIURL("/public/ThirdAccountBind"), parameters,
				new IGGService.CGIRequestListener() {
					@Override
					public void onCGIRequestFinished(IGGError error, JSONObject responseJSON, String responseRaw) {
						Map<String, Object> ddic = new HashMap<String, Object>();
						JSONObject data = responseJSON == null ? null : responseJSON.optJSONObject("data");
						if (data != null) {
							for (Iterator<String> keys = data.keys(); keys.hasNext();) {
								String key = keys.next();
								ddic.put(key, data.optString(key));
							}
						}
						listener.onLoginOperationFinished(error, ddic);
					}
				});
	}
}

// Small working replacement for the IGG SDK's login: as the device guest or with a Google account.
package com.syvitia.sdk.account;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGURLHelper;
import com.syvitia.sdk.error.IGGError;
import com.syvitia.sdk.service.IGGService;

import java.util.HashMap;

import org.json.JSONObject;

public class IGGAccountLogin {
	private static final String GOOGLE_SCOPE =
			"oauth2:https://www.googleapis.com/auth/plus.me https://www.googleapis.com/auth/userinfo.profile";

	public interface LoginListener {
		void onLoginFinished(IGGAccountSession session);

		void onLocalSessionExpired(boolean valid, IGGAccountSession session);
	}

	public interface SwitchLoginListener {
		void onSwitchLoginFinished(IGGAccountSession session, boolean needFirstAuthorization);
	}

	/** A valid session becomes the current one; a failed login gives an invalid session. */
	public void loginAsGuest(IGGDeviceGuest guest, LoginListener listener) {
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("m_guest", guest.getReadableIdentifier());
		requestSession("/public/GuestLogin", parameters, listener);
	}

	/**
	 * Gets the account's Google token off the main thread, then logs in with it. An account that
	 * needs the user's consent starts the consent screen and answers (null, true).
	 */
	public void loginWithGooglePlay(final String email, final Activity activity, final SwitchLoginListener listener) {
		new AsyncTask<Object, Integer, Object>() {
			@Override
			protected Object doInBackground(Object... params) {
				try {
					return GoogleAuthUtil.getToken(IGGSDK.sharedInstance().getApplication(), email, GOOGLE_SCOPE);
				} catch (Exception e) {
					return e;
				}
			}

			@Override
			protected void onPostExecute(Object result) {
				if (result instanceof UserRecoverableAuthException) {
					activity.startActivityForResult(((UserRecoverableAuthException) result).getIntent(),
							IGGAccountBind.REQUEST_CODE_RECOVER_FROM_AUTH_ERROR);
					listener.onSwitchLoginFinished(null, true);
				} else if (result instanceof String) {
					HashMap<String, String> parameters = new HashMap<String, String>();
					parameters.put("m_token", (String) result);
					requestSession("/public/GooglePlayLogin", parameters, new LoginListener() {
						@Override
						public void onLoginFinished(IGGAccountSession session) {
							listener.onSwitchLoginFinished(session.isValid() ? session : null, false);
						}

						@Override
						public void onLocalSessionExpired(boolean valid, IGGAccountSession session) {
						}
					});
				} else {
					listener.onSwitchLoginFinished(null, false);
				}
			}
		}.execute();
	}

	private void requestSession(String path, HashMap<String, String> parameters, final LoginListener listener) {
		parameters.put("m_game_id", IGGSDK.sharedInstance().getGameId());
		parameters.put("m_device_type", Build.MODEL);
		new IGGService().CGIRequest(IGGURLHelper.getCGIURL(path), parameters, new IGGService.CGIRequestListener() {
			@Override
			public void onCGIRequestFinished(IGGError error, JSONObject responseJSON, String responseRaw) {
				IGGAccountSession session = new IGGAccountSession(null, null);
				JSONObject data = responseJSON == null ? null : responseJSON.optJSONObject("data");
				if (error.isNone() && data != null) {
					session = new IGGAccountSession(data.optString("IggId", null), data.optString("AccessKey", null));
				}
				if (session.isValid()) {
					IGGAccountSession.currentSession = session;
				}
				listener.onLoginFinished(session);
			}
		});
	}
}

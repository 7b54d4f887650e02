// Plain stand-in for the Facebook SDK's login session: the login screen's result opens or closes it.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class Session {
	private static final int LOGIN_REQUEST_CODE = 64206;
	private static final String LOGIN_ACTION = "com.facebook.LOGIN";

	private static Session activeSession;

	private final StatusCallback callback;
	private final List<String> permissions = new ArrayList<String>();
	private SessionState state = SessionState.CREATED;
	private String accessToken;
	String userId;

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class NewPermissionsRequest {
		final List<String> permissions;

		public NewPermissionsRequest(Activity activity, List<String> permissions) {
			this.permissions = permissions;
		}
	}

	private Session(StatusCallback callback) {
		this.callback = callback;
	}

	/**
	 * Unlike the SDK, which gives null when login UI is not allowed and no token is cached, this
	 * always returns a new, CREATED session.
	 */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		activeSession = new Session(callback);
		if (allowLoginUI) {
			activeSession.state = SessionState.OPENING;
			activity.startActivityForResult(new Intent(LOGIN_ACTION), LOGIN_REQUEST_CODE);
		}
		return activeSession;
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	/** Takes the login screen's result: OK with "access_token" and "user_id" opens the session. */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		if (requestCode != LOGIN_REQUEST_CODE) {
			return false;
		}
		if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("access_token") != null) {
			accessToken = data.getStringExtra("access_token");
			userId = data.getStringExtra("user_id");
			state = SessionState.OPENED;
		} else {
			state = SessionState.CLOSED_LOGIN_FAILED;
		}
		if (callback != null) {
			callback.call(this, state, null);
		}
		return true;
	}

	public boolean isOpened() {
		return state.isOpened();
	}

	public String getAccessToken() {
		return accessToken;
	}

	public List<String> getPermissions() {
		return permissions;
	}

	/**
	 * Grants the permissions at once, with no login screen or callback, unlike the SDK.
	 */
	public void requestNewReadPermissions(NewPermissionsRequest request) {
		permissions.addAll(request.permissions);
	}

	public void closeAndClearTokenInformation() {
		state = SessionState.CLOSED;
		accessToken = null;
	}
}

/*
 * Links the logged-in session's account to another account: an existing name and password account,
 * a newly created one, or a Google Play account. The first two post the session access key, the
 * game id and the credentials to a CGI endpoint through IGGService. They turn the response into
 * IGGBindListener's success flag, business code and description. The Google Play path fetches an
 * OAuth token on a background thread, hands it to IGGLoginService.thirdAccountBind and reports
 * through BindListener's three flags. Every path reads IGGAccountSession.currentSession, so a
 * session must exist before any call.
 */
package com.syvitia.sdk.account;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.GooglePlayServicesAvailabilityException;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGURLHelper;
import com.syvitia.sdk.error.IGGError;
import com.syvitia.sdk.service.IGGLoginService;
import com.syvitia.sdk.service.IGGService;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 当前登录用户账号的绑定操作工具
 */
public class IGGAccountBind {

	private static final String TAG = "IGGAccountBind";
	
	/**
	 * bindToGooglePlay launches its recovery screen with
	 * REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR (1002). A caller's onActivityResult must test
	 * that code to see the result.
	 */
	public static final int REQUEST_CODE_RECOVER_FROM_AUTH_ERROR = 1001;
	public static final int REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR = 1002;
	//Google+返回的错误
	public static final int REQUEST_CODE_GOOGLEAUTHEXCEPTION = 1003;

	/**
	 * 绑定操作完成的回调
	 */
	public interface IGGBindListener {

		/**
		 * 绑定操作完成时触发此回调
		 * @param isSuccess 标识绑定是否成功
		 * @param businessCode 业务错误码<br>
		 *            (<code>null</code>) 绑定成功时为空。<br>
		 *            <code>B101</code> 由绑定操作触发，表示操作过程中需要给定名字<br>
		 *            <code>B102</code> 由绑定操作触发，表示操作过程中需要给定密码<br>
		 *            <code>B201</code> 由绑定操作触发，表示亲友账户已绑定， 且游戏ID 与此次绑定操作相同<br>
		 *            <code>B202</code> 由绑定操作触发，表示亲友账户已绑定， 且游戏ID 与此次绑定操作不同<br>
		 *            <code>B000</code> 表示未知错误，应使用错误描述（<code>description</code>）<br>
		 * @param description 错误描述，通常为错误的描述， 以便在没有本地化错误内容的情况下可以将这些信息展示给用户
		 */
		public void onBindFinished(boolean isSuccess, String businessCode, String description);
	}
	
	/**
	 * 绑定到一个已存在的账户
	 * @param userName 帐户名
	 * @param password 帐户密码
	 * @param listener IGGBindListener 实例
	 */
	public void bindToExistingAccount(String userName, String password, final IGGBindListener listener){
		// Besides the credentials, this request also sends the device model as m_device_type.
		String API = IGGURLHelper.getCGIURL("/public/GuestBindParentAccountByKey");
		
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("access_key", IGGAccountSession.currentSession.getAccesskey());
		parameters.put("m_game_id", IGGSDK.sharedInstance().getGameId());
		parameters.put("m_device_type", android.os.Build.MODEL);
		parameters.put("m_name", userName);
		parameters.put("m_pass", password);
		
		IGGService iggService= new IGGService();
		iggService.CGIRequest(API, parameters, new IGGService.CGIRequestListener() {
			
			@Override
			public void onCGIRequestFinished(IGGError error, JSONObject responseJSON, String responseRaw) {
				// On success the business code is null and the description is empty.
				if (error.isNone()) {
					listener.onBindFinished(true, null, "");
				} else {
					String businessCode;
					String codeDescription = "";
					// Server rule errors carry a JSON errCode that is mapped to the codes in the
					// listener's doc. For example, 100031 or 100032 both become B102, and an
					// unlisted code is passed on as its decimal string. The description stays
					// empty in these cases.
					if (error.getType() == IGGError.Type.BUSINESS) {
						JSONObject userData = (JSONObject)error.userData;
						try {
							switch (userData.getInt("errCode")) {
							case 100042:
								businessCode = "B101";
								break;
							case 100031:
							case 100032:
								businessCode = "B102";
								break;
							case 100043:
								businessCode = "B201";
								break;
							case 100045:
								businessCode = "B202";
								break;
							default:
								businessCode = String.valueOf(userData.getInt("errCode"));
								break;
							}
						} catch (JSONException e) {
							// A business error without errCode falls back to B000 with a fixed
							// description.
							businessCode = "B000";
							codeDescription = "The errCode field is missing within the JSON object";
							e.printStackTrace();
							Log.e(TAG, codeDescription);
						}
					} else {
						// Transport and other errors use B000. The description comes from the
						// underlying exception's message or, when there is none, from
						// addtionalDescription.
						businessCode = "B000";
						if (error.getOriginal() == null) {
							codeDescription = error.addtionalDescription;
						} else {
							codeDescription = error.getOriginal().getMessage();
						}
					}
					listener.onBindFinished(false, businessCode, codeDescription);
				}
			}
		});
	}

	/**
	 * 绑定到新帐户
	 * @param userName 帐户名
	 * @param password 帐户密码
	 * @param email 电子邮件地址
	 * @param listener IGGBindListener 实例
	 */
	public void bindToNewAccount(String userName, String password, String email, final IGGBindListener listener){
		// The password is sent twice, as m_pass and m_pass2, together with the email.
		String API = IGGURLHelper.getCGIURL("/public/CreateIGGAccountByKey");
		
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("access_key", IGGAccountSession.currentSession.getAccesskey());
		parameters.put("m_game_id", IGGSDK.sharedInstance().getGameId());
		parameters.put("m_name", userName);
		parameters.put("m_pass", password);
		parameters.put("m_pass2", password);
		parameters.put("email", email);
		
		IGGService iggService= new IGGService();
		iggService.CGIRequest(API, parameters, new IGGService.CGIRequestListener() {
			
			@Override
			public void onCGIRequestFinished(IGGError error, JSONObject responseJSON, String responseRaw) {
				if (error.isNone()) {
					// 请求成功
					listener.onBindFinished(true, null, "");
				} else {
					// 请求失败
					String businessCode;
					String codeDescription = "";
					if (error.getType() == IGGError.Type.BUSINESS) {
						JSONObject userData = (JSONObject)error.userData;
						try {
							// The only case is default, so every business error code is passed on
							// as its number string, with none of the B1xx or B2xx mapping.
							switch (userData.getInt("errCode")) {
							default:
								businessCode = String.valueOf(userData.getInt("errCode"));
								break;
							}
						} catch (JSONException e) {
							businessCode = "B000";
							codeDescription = "The errCode field is missing within the JSON object";
							e.printStackTrace();
							Log.e(TAG, codeDescription);
						}
					} else {
						businessCode = "B000";
						if (error.getOriginal() == null) {
							codeDescription = error.addtionalDescription;
						} else {
							codeDescription = error.getOriginal().getMessage();
						}
						Log.d(TAG, "xxx: " + error.getType().toString());
					}
					listener.onBindFinished(false, businessCode, codeDescription);
				}
			}
		});
	}

	/**
	 * 绑定到 Google Play 账号辅助接口
	 * @param email 电子邮件地址
	 * @param activity 用于处理授权恢复的 Activity
	 * @param listener 回调<code>BindListener</code>实例
	 */
	public void bindToGooglePlay(final String email,final Activity activity,final BindListener listener){
		// doInBackground runs off the main thread and onPostExecute on it. The result is a token,
		// the recovery marker string, or null.
		AsyncTask<Object, Integer, Object> asyncTask = new AsyncTask<Object, Integer, Object>() {

			@Override
			protected Object doInBackground(Object... params) {
				String token;
				try {
					token = GoogleAuthUtil.getToken(
							IGGSDK.sharedInstance().getApplication(),
							email,
							"oauth2:https://www.googleapis.com/auth/plus.me https://www.googleapis.com/auth/userinfo.profile");
					// The token is dropped from the local token cache at once, so the next call
					// fetches a fresh one. The string itself is still returned and sent for
					// binding.
					GoogleAuthUtil.invalidateToken(IGGSDK.sharedInstance().getApplication(), token);
					return token;
				} catch (GooglePlayServicesAvailabilityException playEx) {
					playEx.printStackTrace();
				} catch (UserRecoverableAuthException userAuthEx) {
					// Starts the consent screen and returns a marker string, so onPostExecute can
					// tell recovery apart from a token.
					activity.startActivityForResult(
							userAuthEx.getIntent(),
							REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR);
					return "UserRecoverableAuthException";
				} catch (GoogleAuthException fatalException) {
					fatalException.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Play services problems, fatal auth errors, bad arguments and I/O failures all
				// end here and report a plain failure.
				return null;
			}

			@Override
			protected void onPostExecute(Object result) {
				if (result != null) {
					if(((String)result).equals("UserRecoverableAuthException")) {
						listener.onBindFinished(false, false, true);
					} else {
						handleThirdBind("googleplus", (String)result, listener);
					}
				} else {
					listener.onBindFinished(false, false, false);
				}
			}
		};
		// The single null parameter is not read by doInBackground.
		asyncTask.execute(new Object[] { null });
	}

	/**
	 * Sends the token as third party type googleplus. success "1" marks the session as bound,
	 * errCode "10024" reports the account as bound already, and anything else, including a request
	 * error, is a plain failure.
	 */
	private void handleThirdBind(String thirdType,String thirdAccessKey,final BindListener listener){
		IGGLoginService loginService = new IGGLoginService();
		loginService.thirdAccountBind(
				IGGAccountSession.currentSession.getAccesskey(),
				thirdType,
				thirdAccessKey,
				new IGGLoginService.LoginOperationListener() {

					@Override
					public void onLoginOperationFinished(IGGError error,
							Map<String, Object> ddic) {
						if (error.isOccurred()) {
							listener.onBindFinished(false, false, false);
						} else {
							if(((String)ddic.get("success")).equals("1")) {
								IGGAccountSession.currentSession.setHasBind(true);
								listener.onBindFinished(true, false, false);
							} else {
								if (((String)ddic.get("errCode")).equals("10024")) {//已被绑定
									listener.onBindFinished(false, true, false);
								} else {
									listener.onBindFinished(false, false, false);
								}
							}
						}
					}
				});
	}
	
	/**
	 * 绑定到 Google Play 账号完成的回调
	 */
	public interface BindListener {
		/**
		 * In every call shown, at most one of the three flags is true, and all false means a
		 * failure with no known cause.
		 */
		public void onBindFinished(boolean success, boolean existAlready, boolean needRecover);
	}
}

/*
 * Static bridge between the game's native side and the account SDK: it reports whether the current
 * session is bound, lists the Google accounts registered on the device, and switches the login to
 * a device guest or to a chosen Google account. Both switch methods run asynchronously and answer
 * only through JNIMsgHandler.SendMessageToNative with GAME_OPERATE_ACCOUNT_RETURN and a string map
 * keyed by invokeType and ReturnCode, plus IggId, AccessKey and LoginType on success. init must
 * run before SwitchToNewGoogleAccount, because that call hands the stored activity to the SDK.
 */
package com.syvitia.android.novaforce_beta;

import android.util.Log;

import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.account.GooglePlay;
import com.syvitia.sdk.account.IGGAccountLogin;
import com.syvitia.sdk.account.IGGAccountSession;
import com.syvitia.sdk.account.IGGDeviceGuest;
import com.syvitia.sdk.push.IGGGCMPushNotification;
import com.syvitia.sdk.push.IGGPushNotification;
import com.pelrivik.jni.JNIMsgHandler;
import com.pelrivik.jni.Notifications;

import java.util.Hashtable;

public class BindAccountMgr {
	protected static final String TAG = "BindAccountMgr";
	/**
	 * Activity passed to the Google Play login; it stays null until init runs.
	 */
	protected static AppActivity  s_OpenglActivity= null;
	/**
	 * Guards init so the first activity passed in is kept and later calls are ignored.
	 */
	protected static boolean isInit = false;
	protected static IGGAccountLogin accountLogin = null;
	
	public static void init(AppActivity activity){
		if(!isInit){
			s_OpenglActivity =activity;
			isInit=true;
		}
	}
	
	/**
	 * Answers the bound flag as the text "1" or "0" for the native side; with no current session
	 * it answers "0".
	 */
	public static String getHasBinded(){
		if(IGGAccountSession.currentSession == null)
			return "0";
		
		if(IGGAccountSession.currentSession.isHasBind()){
			return "1";
		}else{
			return "0";
		}
	}

	// 得到Google账号列表
	public static Hashtable<String, String> getGoogleAccountList() {
		String[] accountName = GooglePlay.getLocalRegisteredEmails();
		Hashtable<String, String> accountMap = new Hashtable<String, String>();
		
		// Keys are the array index as text, so two accounts give {"0": first, "1": second}; an
		// empty array yields an empty map.
		for (int i = 0; i < accountName.length; i++) {
			accountMap.put(Integer.toString(i), accountName[i]);
		}
		return accountMap;
	}
		
	public static void SwitchToDevice(String deviceStr){
		final IGGDeviceGuest guest = new IGGDeviceGuest();

		// This local login object shadows the static accountLogin field, which this method leaves
		// untouched.
		final IGGAccountLogin accountLogin = new IGGAccountLogin();
		accountLogin.loginAsGuest(guest, new IGGAccountLogin.LoginListener() {

			@Override
			public void onLoginFinished(IGGAccountSession session) {
				// A null session sends no reply at all; a non-null session reports ReturnCode 0
				// when valid and ReturnCode 1 otherwise, both with LoginType GUEST.
				if (session != null) {
						Hashtable<String, String> ReturnMap = new Hashtable<String, String>();
						if (session.isValid()) { 
							try {
								Log.i(TAG, String.format("deviceGuest %s login successfully",guest.getReadableIdentifier()));
							} catch (Exception e) {
								e.printStackTrace();
							}
							
							ReturnMap.put("invokeType", "SwitchToDevice");
							ReturnMap.put("ReturnCode", "0");
							// IggId and AccessKey come from IGGAccountSession.currentSession, not
							// from the session handed to the callback.
							ReturnMap.put("IggId", IGGAccountSession.currentSession.getIGGId());
							ReturnMap.put("AccessKey", IGGAccountSession.currentSession.getAccesskey());
							ReturnMap.put("LoginType", "GUEST");
							JNIMsgHandler.SendMessageToNative(Notifications.GAME_OPERATE_ACCOUNT_RETURN, ReturnMap);
						} else {
							ReturnMap.put("invokeType", "SwitchToDevice");
							ReturnMap.put("ReturnCode", "1");
							ReturnMap.put("LoginType", "GUEST");
							JNIMsgHandler.SendMessageToNative(Notifications.GAME_OPERATE_ACCOUNT_RETURN, ReturnMap);
						}
				}
			}

			@Override
			public void onLocalSessionExpired(boolean valid,
					IGGAccountSession session) {
			}
		});

	}

	public static void SwitchToNewGoogleAccount(String emailSelected){
		
		IGGAccountLogin accountLogin = new IGGAccountLogin();
		accountLogin.loginWithGooglePlay(emailSelected, s_OpenglActivity,
				new IGGAccountLogin.SwitchLoginListener() {

					@Override
					public void onSwitchLoginFinished(IGGAccountSession session,
							boolean needFirstAuthorization) {
						Hashtable<String, String> ReturnMap = new Hashtable<String, String>();
						// A null session with no authorization pending reports ReturnCode 1; a
						// null session that still awaits first authorization matches neither
						// branch and sends nothing, so the second branch is reached only with a
						// non-null session.
						if (session == null && !needFirstAuthorization) {
							Log.e(TAG, "切换账户出错！");
							ReturnMap.put("invokeType", "SwitchToGoogle");
							ReturnMap.put("ReturnCode", "1");
							JNIMsgHandler.SendMessageToNative(Notifications.GAME_OPERATE_ACCOUNT_RETURN, ReturnMap);
						} else if (session != null || !needFirstAuthorization) {
							// On the IGG platform, push notification tied to the current IGG id is
							// initialized and then uninitialized before the switch is reported.
							if (IGGSDK.sharedInstance().getPlatform() == IGGSDKConstant.IGGPlatform.IGG) {
								IGGGCMPushNotification notification = (IGGGCMPushNotification) IGGPushNotification
										.sharedInstance().initialize(
												IGGAccountSession.currentSession
														.getIGGId());
								notification.uninitialize();
							}
							
							Log.e("loginWithGooglePlay", "返回主activity");						
							// Only a valid session produces the success reply; an invalid one ends
							// without any message to native.
							if (session.isValid()) {
								Log.e(TAG, "切换账户登录成功跳转，Accesskey 已经变化！");
								ReturnMap.put("invokeType", "SwitchToGoogle");
								ReturnMap.put("ReturnCode", "0");
								ReturnMap.put("IggId", IGGAccountSession.currentSession.getIGGId());
								ReturnMap.put("AccessKey", IGGAccountSession.currentSession.getAccesskey());
								ReturnMap.put("LoginType", "GooglePlay");
								JNIMsgHandler.SendMessageToNative(Notifications.GAME_OPERATE_ACCOUNT_RETURN, ReturnMap);
							}
						}
					}
				});
	}
}

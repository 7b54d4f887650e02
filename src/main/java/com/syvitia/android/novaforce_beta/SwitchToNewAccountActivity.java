/*
 * Switches the signed-in account to the Google Play account named by the "account" extra as soon
 * as the activity is created. The outcome goes to native code as a GAME_OPERATE_ACCOUNT_RETURN
 * message with invokeType SwitchToGoogle, with ReturnCode 1 on error or 0 on success. When the
 * user must approve access, onActivityResult retries the switch after approval or closes the
 * activity on cancel.
 */
package com.syvitia.android.novaforce_beta;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.account.IGGAccountBind;
import com.syvitia.sdk.account.IGGAccountLogin;
import com.syvitia.sdk.account.IGGAccountSession;
import com.syvitia.sdk.push.IGGGCMPushNotification;
import com.syvitia.sdk.push.IGGPushNotification;
import com.pelrivik.jni.JNIMsgHandler;
import com.pelrivik.jni.Notifications;

import java.util.Hashtable;

public class SwitchToNewAccountActivity extends Activity{
    public static final String TAG = "SwitchToNewAccountActivity";
    String emailSelected;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read once here. onActivityResult reuses it for the retry.
		emailSelected = getIntent().getStringExtra("account");
		switchAccount();
	}
	
	private void switchAccount()
	{
		IGGAccountLogin accountLogin =  new IGGAccountLogin();

		accountLogin.loginWithGooglePlay(emailSelected, this,new IGGAccountLogin.SwitchLoginListener() {
			
			@Override
			public void onSwitchLoginFinished(IGGAccountSession session,
					boolean isCancel) {
				Hashtable<String, String> ReturnMap = new Hashtable<String, String>();
				// Error case: no session came back and the user did not cancel.
				if(session == null && !isCancel){
					//切换账户出错
					Log.e(TAG, "切换账户出错！");
					finish();
					ReturnMap.put("invokeType", "SwitchToGoogle");
					ReturnMap.put("ReturnCode", "1");
					JNIMsgHandler.SendMessageToNative(Notifications.GAME_OPERATE_ACCOUNT_RETURN, ReturnMap);
					
				}else if (session != null || !isCancel ){

					//sdk版本区分  去掉推送
					if (IGGSDK.sharedInstance().getPlatform()==IGGSDKConstant.IGGPlatform.IGG){
						//初始化
						IGGGCMPushNotification m_pushNotification = (IGGGCMPushNotification) IGGPushNotification
								.sharedInstance().initialize(
										IGGAccountSession.currentSession.getIGGId());
						//取消注册
						m_pushNotification.uninitialize();
					}
				
					// This branch runs only with a non-null session. A null session with isCancel
					// false took the error branch, and with isCancel true the else-if test fails,
					// so a cancelled switch sends nothing.
					Log.e("loginWithGooglePlay", "返回主activity");	
					
					// An invalid session sends no message to native code.
					if(session.isValid())
					{
						Log.e(TAG, "切换账户登录成功跳转，Accesskey 已经变化！");
						Intent intent = new Intent();
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						finish();				
						ReturnMap.put("invokeType", "SwitchToGoogle");
						ReturnMap.put("ReturnCode", "0");
						// The id and access key come from the global current session, not from the
						// session argument.
						ReturnMap.put("IggId", IGGAccountSession.currentSession.getIGGId());
						ReturnMap.put("AccessKey", IGGAccountSession.currentSession.getAccesskey());
						ReturnMap.put("LoginType", "GooglePlay");
						JNIMsgHandler.SendMessageToNative(Notifications.GAME_OPERATE_ACCOUNT_RETURN, ReturnMap);
						finish();		
							
					}				
				
				}								
			}
		});	
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e(TAG, "onActivityResult===="+requestCode+"====="+resultCode);
		// Approval retries the same email, and cancelling closes the activity. Other result codes
		// leave it open.
		if (requestCode == IGGAccountBind.REQUEST_CODE_RECOVER_FROM_AUTH_ERROR) {
			if (resultCode == RESULT_OK) {
				switchAccount();
			}
			if (resultCode == RESULT_CANCELED) {		
				finish();
			}
			
		}
		
	}
	
}

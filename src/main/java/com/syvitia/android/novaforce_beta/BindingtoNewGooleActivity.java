/*
 * Short-lived activity that binds the current account to the Google account named by the "account"
 * intent extra and reports the outcome to native code with invokeType BindToGoogle. It starts the
 * bind in onCreate and starts it again when Play services error recovery returns RESULT_OK through
 * onActivityResult.
 */
package com.syvitia.android.novaforce_beta;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.syvitia.sdk.account.IGGAccountBind;
import com.syvitia.sdk.account.IGGAccountSession;
import com.pelrivik.jni.JNIMsgHandler;
import com.pelrivik.jni.Notifications;

import java.util.Hashtable;

public class BindingtoNewGooleActivity extends Activity {
	private Toast toast = null;
	String emailSelected;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		emailSelected = getIntent().getStringExtra("account");
		
		bindToGoolePlay();

	}
	
	private void bindToGoolePlay(){
		IGGAccountBind bindto = new IGGAccountBind();
		bindto.bindToGooglePlay(emailSelected, this,new IGGAccountBind.BindListener() {
			
			@Override
			public void onBindFinished(boolean bindSuccessful,
					boolean hadBeenBound, boolean needFirstAuthorization) {
				Hashtable<String, String> ReturnMap = new Hashtable<String, String>();
				// ReturnCode 0 means bound, 1 means the Google account had already been bound, 2
				// any other failure; while first authorization is still needed the activity stays
				// open and nothing is sent.
				if (bindSuccessful) {
					// finish is called before the reply is built; the rest of the callback still
					// runs and sends the message.
					finish();
					ReturnMap.put("invokeType", "BindToGoogle");
					ReturnMap.put("ReturnCode", "0");
					ReturnMap.put("IggId", IGGAccountSession.currentSession.getIGGId());
					ReturnMap.put("AccessKey", IGGAccountSession.currentSession.getAccesskey());
					ReturnMap.put("LoginType", "GooglePlay");
					JNIMsgHandler.SendMessageToNative(Notifications.GAME_OPERATE_ACCOUNT_RETURN, ReturnMap);
				} else if(!needFirstAuthorization){
					finish();
					if(hadBeenBound){
						ReturnMap.put("invokeType", "BindToGoogle");
						ReturnMap.put("ReturnCode", "1");
						JNIMsgHandler.SendMessageToNative(Notifications.GAME_OPERATE_ACCOUNT_RETURN, ReturnMap);
					}else{
						ReturnMap.put("invokeType", "BindToGoogle");
	                    ReturnMap.put("ReturnCode", "2");
	                    JNIMsgHandler.SendMessageToNative(Notifications.GAME_OPERATE_ACCOUNT_RETURN, ReturnMap);
					}
				}
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the SDK's Play services recovery request is handled: RESULT_OK repeats the whole
		// bind, RESULT_CANCELED closes the activity without a reply, and other result codes are
		// ignored.
		if (requestCode == IGGAccountBind.REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR) {
			if (resultCode == Activity.RESULT_OK) {
				bindToGoolePlay();
			} else if (resultCode == Activity.RESULT_CANCELED) {
				finish();
			}
		}
	}
}

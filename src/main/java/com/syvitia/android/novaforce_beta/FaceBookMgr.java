/*
 * Static Facebook helper that opens a session, fetches the signed-in user's id and access token,
 * and forwards them to native code through JNIMsgHandler either as a switchToFacebook login or as
 * a BindToFaceBook bind. init builds the UiLifecycleHelper around the shared status callback and
 * has to run first; openFaceBook then opens the session, and the host activity routes its results
 * through onResult and its teardown through onDestory. The shared static CURRENT_ACTION decides
 * which message the callback sends. The permission helpers serve onSessionStateChange, which
 * prompts for missing read permissions.
 */
package com.syvitia.android.novaforce_beta;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.WebDialog;
import com.syvitia.sdk.IGGSDK;
import com.pelrivik.jni.JNIMsgHandler;
import com.pelrivik.jni.Notifications;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class FaceBookMgr {
	  private static final String PERMISSION = "publish_actions";
	  public static UiLifecycleHelper uiHelper;
	  protected static final String TAG = "FaceBookMgr";
	  public static int FACEBOOK_LOGIN = 1;
	  public static int FACEBOOK_BIND = 2;
	  /**
	   * Compared in the status callback: FACEBOOK_LOGIN sends a login message, any other value a
	   * bind message; it starts as FACEBOOK_BIND.
	   */
	  public static int CURRENT_ACTION = FACEBOOK_BIND;
	  
	  protected static AppActivity  s_OpenglActivity= null;
		/**
		 * Set after the first init so later calls keep the first activity and helper.
		 */
		protected static boolean isInit = false;
		
		public static void init(AppActivity activity, Bundle savedInstanceState){
			if(!isInit){
				s_OpenglActivity =activity;
				// The helper is created once and wired to the same callback that openActiveSession
				// uses.
				uiHelper = new UiLifecycleHelper(activity, callback);
				uiHelper.onCreate(savedInstanceState);

				isInit=true;	
				
				Log.d("FaceBookMgr", "=========init FaceBook end===========");
			}
		}
		
		public static void openFaceBook(){
			Log.d("FaceBookMgr", "=========loginFaceBook===========");
			startLoginFaceBook();
		}
		
		private static void startLoginFaceBook(){
		    Log.d(TAG, "=========startLoginFaceBook===========");
			// Passing true lets the login UI appear; every state change then arrives at callback.
			Session.openActiveSession(s_OpenglActivity, true, callback);
		}
		
		/**
		 * Read permissions a session must all hold for sessionHasNecessaryPerms to pass.
		 */
		private static final List<String> PERMISSIONS = new ArrayList<String>() {
			{
				add("user_friends");
				add("public_profile");// 可查看用户的基本信息
			}
		};

		private static void onFacebookLogined() {
			Log.d(TAG, "onFacebookLogined");
			Session session = Session.getActiveSession();
			session.getAccessToken();
		}
		
		private static void invateFaceBook(){
			Log.d("FaceBookMgr", "invate");
			
			// Requests dialog with empty title and message on the active session; either outcome
			// shows a long toast.
			WebDialog.RequestsDialogBuilder builder = new WebDialog.RequestsDialogBuilder(
					s_OpenglActivity, Session.getActiveSession())
					.setTitle("")
					.setMessage("")
					.setOnCompleteListener(new com.facebook.widget.WebDialog.OnCompleteListener() {
								@Override
								public void onComplete(
										Bundle values,
										FacebookException error) {
									if (error != null) {
										Log.w(TAG,
												"Web dialog encountered an error.",
												error);
										
										Toast.makeText(
												s_OpenglActivity,
												R.string.friend_invite_facebook_fail,
												Toast.LENGTH_LONG).show();
									} else {
										Toast.makeText(
												s_OpenglActivity,
												R.string.friend_invite_facebook_success,
												Toast.LENGTH_LONG).show();
									}
								}
							});
			builder.build().show();
		}
		
		private static Session.StatusCallback callback = new Session.StatusCallback() {  
		    @Override  
		    public void call(final Session session, SessionState state, Exception exception) { 
		    	Log.d("FaceBookMgr", "=========Session.StatusCallback callback===========");
		        // Once the session is open, a /me request fetches the user asynchronously; with a
		        // user, the id and token go to native and the session is then closed and its token
		        // cleared, while a null user sends nothing.
		        if (session.isOpened() ) {  
		        	Log.d("FaceBookMgr", "SessionState========="+state);
		            Request.GraphUserCallback userCallback = new Request.GraphUserCallback() {  
		                @Override  
		                public void onCompleted(GraphUser user, Response response) {  
		                    if (user != null) {  
		                    	String fbid = user.getId();  
		                    	//获取FaceBook登陆的token
		                    	String token = session.getAccessToken();
		                    	Log.d("FaceBookMgr", "onCompleted=======:"+token);
		                    	if(FaceBookMgr.CURRENT_ACTION == FaceBookMgr.FACEBOOK_LOGIN){
		                    		loginByFaceBook(fbid, token);
		                    	}else{
		                    		bindFaceBook(fbid, token);
		                    	}
		                    	
		                    	session.closeAndClearTokenInformation();
		                    }  
		                }  
		            };
		            Request.executeMeRequestAsync(session, userCallback);
		        }else if (state == SessionState.CLOSED_LOGIN_FAILED) {
		        	Log.d("FaceBookMgr", "SessionState.CLOSED_LOGIN_FAILED ");
		        	FaceBookMgr.loginFaceBookFail();
		        }
		        FaceBookMgr.updateStatue();
		    }
		};
		
		/**
		 * Only logs whether the active session is open; it changes no state.
		 */
		public static void updateStatue() {
			Log.d("FaceBookMgr", "updateStatue=============begin");
			Session session =  Session.getActiveSession();
	        boolean enableButtons = (session != null && session.isOpened());
	        if(enableButtons)
	        	Log.d("FaceBookMgr", "updateStatue=============Success");
	        else
	        	Log.d("FaceBookMgr", "updateStatue=============Error   (session is open = )"+(session != null && session.isOpened()));
	        Log.d("FaceBookMgr", "updateStatue=============end");
	    }
		
		/**
		 * The failure reply always carries invokeType switchToFacebook and ReturnCode 1, whichever
		 * action was in progress.
		 */
		static void loginFaceBookFail(){
			Hashtable<String, String> ReturnMap = new Hashtable<String, String>();
			ReturnMap.put("ReturnCode", "1");
			ReturnMap.put("invokeType", "switchToFacebook");
			JNIMsgHandler.SendMessageToNative(Notifications.GAME_OPERATE_ACCOUNT_RETURN, ReturnMap);
		}
		
		/**
		 * The Facebook id travels under the key guest and the token under token; no ReturnCode is
		 * set.
		 */
		static void loginByFaceBook(String fbId,String token){
			Hashtable<String, String> ReturnMap = new Hashtable<String, String>();
			ReturnMap.put("token", token);
			ReturnMap.put("guest", fbId);
			ReturnMap.put("invokeType", "switchToFacebook");
			JNIMsgHandler.SendMessageToNative(Notifications.GAME_OPERATE_ACCOUNT_RETURN, ReturnMap);
		}
		
		static void bindFaceBook(String fbId,String token){
			Hashtable<String, String> ReturnMap = new Hashtable<String, String>();
			IGGSDK sdk = IGGSDK.sharedInstance();
			sdk.getDeviceRegisterId();
			// Only the token is sent, under AccessKey, tagged BindToFaceBook.
			ReturnMap.put("AccessKey", token);
			ReturnMap.put("invokeType", "BindToFaceBook");
			JNIMsgHandler.SendMessageToNative(Notifications.GAME_OPERATE_ACCOUNT_RETURN, ReturnMap);
		}
		
		/**
		 * True only when the session exists, has a permission list and that list contains every
		 * entry of PERMISSIONS; a null session or list gives false.
		 */
		private static boolean sessionHasNecessaryPerms(Session session) {  
		    if (session != null && session.getPermissions() != null) {  
		        for (String requestedPerm : PERMISSIONS) {  
		            if (!session.getPermissions().contains(requestedPerm)) {    
		                return false;  
		            }  
		        }  
		        return true;  
		    }  
		    return false;  
		}

		/**
		 * Starts from a copy of PERMISSIONS and removes those already granted; with only
		 * public_profile granted it returns [user_friends], and a null session returns the full
		 * list.
		 */
		private static List<String> getMissingPermissions(Session session) {
		    List<String> missingPerms = new ArrayList<String>(PERMISSIONS);  
		    if (session != null && session.getPermissions() != null) {  
		        for (String requestedPerm : PERMISSIONS) {  
		            if (session.getPermissions().contains(requestedPerm)) {    
		                missingPerms.remove(requestedPerm);  
		            }  
		        }  
		    } 
		    return missingPerms;
		}
		
		private static enum PendingAction {  
		    NONE,    
		    POST_PHOTO,  
		    POST_STATUS_UPDATE  
		}  
		  
		private static PendingAction pendingAction = PendingAction.NONE;
		
		private static FacebookDialog.Callback dialogCallback = new FacebookDialog.Callback() {  
		    @Override  
		    public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) {  
		        Log.d("HelloFacebook", String.format("Error: %s", error.toString()));  
		    }  

		    @Override  
		    public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {  
		        Log.d("HelloFacebook", "Success!");  
		    }  
		};
		private static void onSessionStateChange(final Session session, SessionState state, Exception exception) {  
			Log.d("FaceBookMgr", "=========onSessionStateChange===========");
		    // An open session lacking a required permission shows an alert whose OK button
		    // requests the missing read permissions and whose negative button only logs.
		    if (state.isOpened() && !sessionHasNecessaryPerms(session)) {  
		        AlertDialog.Builder builder = new AlertDialog.Builder(s_OpenglActivity);  
		        builder.setMessage(R.string.need_perms_alert_text);  
		        builder.setPositiveButton(R.string.need_perms_alert_button_ok, new DialogInterface.OnClickListener() {  
		  
		            @Override  
		            public void onClick(DialogInterface dialog, int which) {  
		            	Log.d("FaceBookMgr", "=========DialogInterface onClick===========");
		                session.requestNewReadPermissions(new Session.NewPermissionsRequest(s_OpenglActivity, getMissingPermissions(session)));  
		            }  
		        });  
		        builder.setNegativeButton(R.string.need_perms_alert_button_quit, new DialogInterface.OnClickListener() {  
		  
		            @Override  
		            public void onClick(DialogInterface dialog, int which) {  
		                Log.d("FaceBookMgr", "=========onSessionStateChange onClick===========");
		            }  
		        });  
	            builder.show();  
		    } else {  
		    	Log.d("FaceBookMgr", "onSessionStateChange Sucess!");  
		    }  
		}
		  
		private static void handlePendingAction() {  
		    // The pending action is cleared before the switch, so a repeated call sees NONE.
		    PendingAction previouslyPendingAction = pendingAction;  
		    pendingAction = PendingAction.NONE;  
		    switch (previouslyPendingAction) {  
		        case POST_PHOTO:  
		            break;  
		        case POST_STATUS_UPDATE:  
		            break;  
		        default:  
		        	Log.d("FaceBookMgr", "handlePendingAction");
		    }  
		}  
		  
		private static void showAlert(String title, String message) {  
		    new AlertDialog.Builder(s_OpenglActivity)  
		    .setTitle(title)  
		    .setMessage(message)  
		    .setPositiveButton(R.string.ok, null)  
		    .show();  
		}
		
		/**
		 * Forwards activity results to the helper so Facebook login and dialog results reach
		 * callback and dialogCallback; before init it does nothing.
		 */
		public static void onResult(int requestCode, int resultCode, Intent data){
			Log.d("FaceBookMgr", "FaceBook onResult======"+resultCode);
			if (uiHelper != null)
				uiHelper.onActivityResult(requestCode, resultCode, data, dialogCallback);
		}
		
		/**
		 * Does nothing when init never created the helper.
		 */
		public static void onDestory(){
			if (uiHelper != null)
				uiHelper.onDestroy();
		}
}

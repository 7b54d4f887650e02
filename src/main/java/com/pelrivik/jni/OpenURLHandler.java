/*
 * Shows a long toast on the Handler's thread when a message with the toast code arrives, using
 * msg.obj as the text; other codes are only logged.
 */
package com.pelrivik.jni;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

class OpenURLHandler extends Handler {
	final static int SHOW_MSG_TOAST = 30081;   

	public OpenURLHandler() {}

	@Override
	public void handleMessage(Message msg) {
		Log.d("OpenURLHandler", "in handleMessage");
		super.handleMessage(msg);
		switch (msg.what) {
		    case SHOW_MSG_TOAST:
		    	Log.d("OpenURLHandler", "b4 show toast msg");
		    	// msg.obj must be a String, or the cast throws.
		    	Toast toast = Toast.makeText(gem_webview.s_OpenglActivity, (String) msg.obj, Toast.LENGTH_LONG);      
			    toast.show();
			    Log.d("OpenURLHandler", "af show toast msg");
		        break; 							
		}
		Log.d("OpenURLHandler", "lv handleMessage");
	}
}

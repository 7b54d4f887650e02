/*
 * Opens a given address in a viewer activity and then ends the process; init must supply the
 * activity first.
 */
package com.pelrivik.jni;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxHelper;

public class Update {
    private static Activity s_OpenglActivity = null;
	public static void init(Activity activity) {
		s_OpenglActivity = activity;
	}
	
	// 打开更新地址后结束进程
	public static void update(String url) {
		try {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			s_OpenglActivity.startActivity(intent);
			Cocos2dxHelper.terminateProcess();
		}
	    catch (Exception ex) {
		    Log.e("------update------", ex.toString());
	    }
	}	
}

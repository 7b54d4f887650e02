/*
 * Reports the app version and the device model as strings. init must store the activity before
 * getVersion reads the package manager through it.
 */
package com.pelrivik.jni;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.net.URLEncoder;

public class version {
	private static Activity s_OpenglActivity = null;

	public static String getVersion() {
		String app_ver  = "";

		PackageManager pm = s_OpenglActivity.getPackageManager();
		PackageInfo pi;
		try {
			pi = pm.getPackageInfo(s_OpenglActivity.getPackageName(), 0);
			int versionCode = pi.versionCode;
			String versionName = pi.versionName;
			String verCode = Integer.toString(versionCode);

			// For example versionName "1.4" with versionCode 12 gives "1.4.12". A failed lookup
			// returns "".
			app_ver = versionName +"."+verCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return app_ver;
	}
	
    public static String getDeviceNameStr() {
        // Spaces become '+', for example "Some Phone" gives "Some+Phone".
        return URLEncoder.encode(Build.MODEL);
    }
    
    public static void init(Activity activity) {
    	s_OpenglActivity = activity;
    }
}

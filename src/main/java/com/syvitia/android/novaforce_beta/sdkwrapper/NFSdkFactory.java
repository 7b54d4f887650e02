/*
 * Creates one SDK activity wrapper per SDK id and caches it, so later create calls with the same
 * id return the cached instance and ignore the host activity they pass in.
 */
package com.syvitia.android.novaforce_beta.sdkwrapper;

import android.app.Activity;
import android.util.Log;

import com.ellaza.android.sdkintegration.ISDKActivityWrapper;
import com.ellaza.android.sdkintegration.ISDKActivityWrapperFactory;

import java.util.Hashtable;

public class NFSdkFactory implements ISDKActivityWrapperFactory {

	public static final String TAG = "NFSdkFactory";
	
	private Hashtable<Integer, ISDKActivityWrapper> _wrappers = 
			new Hashtable<Integer, ISDKActivityWrapper>();
	

	@Override
	public ISDKActivityWrapper create(int sdkId, Activity hostActivity) {
		ISDKActivityWrapper wrapper = _wrappers.get(sdkId);
		if (wrapper == null) {
			switch (sdkId) {
		
			case NovaForceContext.SDKVER_ANYSDK:
				wrapper = new NFAnySDKWrapper(hostActivity);
				break;
				
			default:
				Log.e(TAG, "No wrapper is generated! Input sdk id:" + sdkId);
				break;
			}
			
			// Only non-null wrappers are cached, so an unknown id is logged again and returns null
			// on every call.
			if (wrapper != null) _wrappers.put(sdkId, wrapper);
		}
		
		return wrapper;
	}

}

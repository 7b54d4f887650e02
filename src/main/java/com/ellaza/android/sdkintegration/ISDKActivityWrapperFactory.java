package com.ellaza.android.sdkintegration;

import android.app.Activity;

/**
 * Factory function to create ISDKActivityWrapper implementations.
 */
public interface ISDKActivityWrapperFactory {
	public ISDKActivityWrapper create(int code,Activity activity);
}

package com.ellaza.android.sdkintegration;

/**
 * Interface for a 3rd party SDK.
 */
public interface ISDKWrapper {

}

/*
 * Shared constants: SDK ids for the factory switch, a mutable SDK version defaulting to ANYSDK, a
 * debug flag, and signal ids.
 */
package com.syvitia.android.novaforce_beta.sdkwrapper;

public class NovaForceContext {
	
	public final static int SDKVER_IGG = 0;
	public final static int SDKVER_ANYSDK = 1;

	public static int SDK_VERSION = SDKVER_ANYSDK;
	
	public static Boolean DEBUG = true;
	
	// unified signals
	public static final int SIGNAL_GETAPPVERSION = 0xa001;
	public static final int SIGNAL_GETITEMLIST = 0xa002;
}

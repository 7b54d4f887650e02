// Small working replacement for the IGG SDK's constants.
package com.syvitia.sdk;

public class IGGSDKConstant {
	public enum IGGPlatform {
		IGG
	}
}

// Small working replacement for the IGG SDK's URL helper: CGI paths on the configured server.
package com.syvitia.sdk;

public class IGGURLHelper {
	public static String getCGIURL(String path) {
		return IGGSDK.sharedInstance().getServerURL() + path;
	}
}

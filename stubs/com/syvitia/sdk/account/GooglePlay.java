// Small working replacement for the IGG SDK's Google Play helper: the device's Google accounts.
package com.syvitia.sdk.account;

import android.accounts.Account;
import android.accounts.AccountManager;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.syvitia.sdk.IGGSDK;

public class GooglePlay {
	public static String[] getLocalRegisteredEmails() {
		Account[] accounts = AccountManager.get(IGGSDK.sharedInstance().getApplication())
				.getAccountsByType(GoogleAuthUtil.GOOGLE_ACCOUNT_TYPE);
		String[] emails = new String[accounts.length];
		for (int i = 0; i < accounts.length; i++) {
			emails[i] = accounts[i].name;
		}
		return emails;
	}
}

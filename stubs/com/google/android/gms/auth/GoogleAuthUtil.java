// Plain stand-in for Google Play services' sign-in: tokens come from the device's AccountManager.
package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;

import java.io.IOException;

public class GoogleAuthUtil {
	public static final String GOOGLE_ACCOUNT_TYPE = "com.google";
	private static final String ACTION_CONSENT = "com.google.android.gms.auth.CONSENT";

	/**
	 * The token the device holds for this Google account and scope. An account with none yet
	 * needs the user's consent, asked for by the exception's intent.
	 */
	public static String getToken(Context context, String email, String scope) throws IOException, GoogleAuthException {
		AccountManager accountManager = AccountManager.get(context);
		for (Account account : accountManager.getAccountsByType(GOOGLE_ACCOUNT_TYPE)) {
			if (account.name.equals(email)) {
				String token = accountManager.peekAuthToken(account, scope);
				if (token != null) {
					return token;
				}
				Intent consent = new Intent(ACTION_CONSENT)
						.putExtra(AccountManager.KEY_ACCOUNT_NAME, email)
						.putExtra(AccountManager.KEY_AUTHTOKEN, scope);
				throw new UserRecoverableAuthException("NeedPermission", consent);
			}
		}
		throw new GoogleAuthException("BadUsername");
	}

	public static void invalidateToken(Context context, String token) {
		AccountManager.get(context).invalidateAuthToken(GOOGLE_ACCOUNT_TYPE, token);
	}
}

// Stand-in for the old Google data client's Android helpers (not served in this form).
package com.google.api.client.http.android;

import android.accounts.Account;
import android.accounts.AccountManager;

import java.net.Proxy;

public class AndroidGData {

	/** The low-level transport: a direct java.net connection. */
	public static final Proxy HTTP_TRANSPORT = Proxy.NO_PROXY;

	public static Account[] getGoogleAccounts(AccountManager manager) {
		return manager.getAccountsByType("com.google");
	}
}

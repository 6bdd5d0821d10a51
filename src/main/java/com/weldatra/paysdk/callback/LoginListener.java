/*
 * Receives the typed account, the typed password and whether the remember box was checked.
 */
package com.weldatra.paysdk.callback;

public interface LoginListener {
	void onLogin(String account, String password, boolean save);
}

/*
 * Shared holder of the logged-in user, which starts as an empty UserInfo, and of the password that
 * LoginManager stores.
 */
package com.weldatra.paysdk.core;

import com.weldatra.paysdk.entity.UserInfo;

public class UserStore {
	private static final UserStore instance = new UserStore();
	public UserInfo user = new UserInfo();
	String password = "";

	public static UserStore getInstance() { return instance; }

	public String getPassword() { return password; }
}

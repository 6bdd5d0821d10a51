/*
 * Adds the reply's status to the UserInfo fields; LoginManager reads the password back to keep it
 * in UserStore and possibly in preferences.
 */
package com.weldatra.paysdk.entity;

/** A user the server let in, with the password the login was made with. */
public class LoginResult extends UserInfo {
	private final String status, password;

	public LoginResult(String status, String password) {
		this.status = status;
		this.password = password;
	}

	public String getStatus() { return status; }
	public String getPassword() { return password; }
}

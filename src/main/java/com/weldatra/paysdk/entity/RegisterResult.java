/*
 * Immutable registration outcome: status, account and message come from the reply, and the
 * password comes from the request. Callers must check status, since every reply arrives as the
 * success message.
 */
package com.weldatra.paysdk.entity;

public class RegisterResult {
	private final String status, account, password, message;

	public RegisterResult(String status, String account, String password, String message) {
		this.status = status;
		this.account = account;
		this.password = password;
		this.message = message;
	}

	public String getStatus() { return status; }
	public String getAccount() { return account; }
	public String getPassword() { return password; }
	public String getMessage() { return message; }
}

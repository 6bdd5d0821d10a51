/*
 * Adds a type field; no password is ever set, so its LoginResult carries a null password.
 */
package com.weldatra.paysdk.http.request;

/** Sign-in through a channel (wb, qq, wx, bd); answers as LoginRequest. */
public class ChannelLoginRequest extends LoginRequest {
	public ChannelLoginRequest() { super("channel_login"); }

	public void setType(String type) { params.put("type", type); }
}

/*
 * parse reads only login_type, so a reply that has status 1 but no login_type still succeeds,
 * carrying an empty string.
 */
package com.weldatra.paysdk.http.request;

import org.json.JSONObject;

/** Asks which channel logins this game offers: 83 with the login-type string, 84 when refused. */
public class ChannelInfoRequest extends BaseRequest {
	public ChannelInfoRequest() { super("channel_info", 83, 84); }

	@Override
	Object parse(JSONObject json) {
		return json.optString("login_type");
	}
}

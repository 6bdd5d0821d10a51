/*
 * The package-private constructor lets ChannelLoginRequest reuse codes 1 and 2 and this parse
 * under another action. parse reads every field with optString, so an absent field becomes "",
 * including gold, which then no longer defaults to "0". It takes the password from the request's
 * own params.
 */
package com.weldatra.paysdk.http.request;

import com.weldatra.paysdk.entity.LoginResult;

import org.json.JSONObject;

/** Account login: 1 with a LoginResult, 2 with the server's message. */
public class LoginRequest extends BaseRequest {
	public LoginRequest() { this("login"); }

	LoginRequest(String action) { super(action, 1, 2); }

	@Override
	Object parse(JSONObject json) {
		LoginResult user = new LoginResult(json.optString("status"), params.get("password"));
		user.setAccount(json.optString("account"));
		user.setToken(json.optString("token"));
		user.setNickname(json.optString("nickname"));
		user.setGold(json.optString("gold"));
		user.setPoints(json.optString("points"));
		user.setCash(json.optString("cash"));
		return user;
	}
}

/*
 * accepted always returns true, so code 4 comes only from post's exception path, and a refusal
 * from the server arrives as 3. Callers therefore read RegisterResult's status and message. The
 * password in the result is the one that was sent.
 */
package com.weldatra.paysdk.http.request;

import com.weldatra.paysdk.entity.RegisterResult;

import org.json.JSONObject;

/** Quick registration: 3 with a RegisterResult whenever the server answers, 4 when it can't be reached. */
public class RegisterRequest extends BaseRequest {
	public RegisterRequest() { this("register"); }

	RegisterRequest(String action) { super(action, 3, 4); }

	@Override
	boolean accepted(JSONObject json) {
		return true;
	}

	@Override
	Object parse(JSONObject json) {
		return new RegisterResult(json.optString("status"), json.optString("account"),
				params.get("password"), json.optString("msg"));
	}
}

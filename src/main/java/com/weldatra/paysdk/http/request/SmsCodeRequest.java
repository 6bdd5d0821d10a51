/*
 * parse ignores the reply body and wraps the phone that was sent, so the success message never
 * carries the code itself.
 */
package com.weldatra.paysdk.http.request;

import com.weldatra.paysdk.core.PhoneCodeResult;

import org.json.JSONObject;

/** Has the server text a code to a phone: 49 with a PhoneCodeResult, 50 with the server's message. */
public class SmsCodeRequest extends BaseRequest {
	public SmsCodeRequest() { super("sms_code", 49, 50); }

	@Override
	Object parse(JSONObject json) {
		return new PhoneCodeResult(params.get("phone"));
	}
}

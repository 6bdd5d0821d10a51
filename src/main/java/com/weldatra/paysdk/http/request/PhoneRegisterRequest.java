/*
 * Only the action differs, so success still arrives as 3 with a RegisterResult whose status must
 * be checked.
 */
package com.weldatra.paysdk.http.request;

/** Registration with a phone and its SMS code; answers as RegisterRequest. */
public class PhoneRegisterRequest extends RegisterRequest {
	public PhoneRegisterRequest() { super("phone_register"); }
}

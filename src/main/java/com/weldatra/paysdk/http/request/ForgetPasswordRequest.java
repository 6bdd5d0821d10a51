/*
 * Needs phone, code and password set before post; parse is inherited, so success carries the
 * reply's msg.
 */
package com.weldatra.paysdk.http.request;

/** Sets a new password for a phone's account given its SMS code: 1 when done, 2 with the server's message. */
public class ForgetPasswordRequest extends BaseRequest {
	public ForgetPasswordRequest() { super("forget_password", 1, 2); }
}

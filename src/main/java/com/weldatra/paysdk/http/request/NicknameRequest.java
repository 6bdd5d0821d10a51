/*
 * The token is read from UserStore when the request is built, so build it after login; a fresh
 * UserInfo makes it send an empty token.
 */
package com.weldatra.paysdk.http.request;

import com.weldatra.paysdk.core.UserStore;

/** Changes a field of the logged-in user's profile: 39 when done, 40 with the server's message. */
public class NicknameRequest extends BaseRequest {
	public NicknameRequest() {
		super("nickname", 39, 40);
		params.put("token", UserStore.getInstance().user.getToken());
	}

	public void setType(String type) { params.put("type", type); }

	public void setValue(String value) { params.put("value", value); }
}

/*
 * Default callback that only logs, for example "49 13800000004" for a sent code; override onResult
 * to act on the outcome.
 */
package com.weldatra.paysdk.http;

import com.weldatra.paysdk.utils.LogUtil;

/** Told the outcome of a request sent in the background; logs it. */
public class NetworkCallback {
	public void onResult(int what, Object result) {
		LogUtil.i("NetworkCallback", what + " " + result);
	}
}

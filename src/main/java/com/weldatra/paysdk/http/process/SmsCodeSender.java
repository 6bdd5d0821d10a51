/*
 * Set context, and optionally callback, before calling send. send builds its Handler on the
 * calling thread, so it must run on a thread with a looper, such as the main thread. The toast
 * shows a fixed success text for 49 and otherwise the string in msg.obj.
 */
package com.weldatra.paysdk.http.process;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.weldatra.paysdk.http.NetworkCallback;
import com.weldatra.paysdk.http.request.SmsCodeRequest;
import com.weldatra.paysdk.utils.ToastUtil;

/** Has the server text a code, toasts the outcome and tells the callback. */
public class SmsCodeSender {
	public NetworkCallback callback;
	public Context context;

	public void send(String phone) {
		SmsCodeRequest request = new SmsCodeRequest();
		request.setPhone(phone);
		request.post(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				ToastUtil.show(context, msg.what == 49 ? "验证码发送成功" : (String) msg.obj);
				if (callback != null) {
					callback.onResult(msg.what, msg.obj);
				}
			}
		});
	}
}

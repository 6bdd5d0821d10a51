/*
 * A single shared instance holds the Handler the login screen listens on, and message 87 goes to
 * that Handler, or to one passed in, when an attempt ends. loginSuccess copies a LoginResult into
 * UserStore and can also persist the account. channelLogin runs a channel request and ends the
 * attempt whether it succeeds or fails.
 */
package com.weldatra.paysdk.core;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.weldatra.paysdk.activity.TransparencyActivity;
import com.weldatra.paysdk.entity.LoginResult;
import com.weldatra.paysdk.http.request.ChannelLoginRequest;
import com.weldatra.paysdk.utils.SpUtil;
import com.weldatra.paysdk.utils.ToastUtil;

/** Keeps the login's outcome: the user, the saved account, and 87 to the login screen when it ends. */
public class LoginManager {
	private static final LoginManager instance = new LoginManager();
	private Handler handler;

	public static LoginManager getInstance() { return instance; }

	public void setHandler(Handler handler) { this.handler = handler; }

	public void notifyLoginFailed() {
		cancelLogin(handler);
	}

	public void cancelLogin(Handler handler) {
		if (handler != null) {
			handler.sendEmptyMessage(87);
		}
	}

	/**
	 * Uses TransparencyActivity.instance as the preferences context, so that instance must be set
	 * when this runs. savePassword only decides whether savepwd is "1" or "0"; the account and
	 * password are written either way.
	 */
	public void saveAccount(boolean savePassword, String account, String password) {
		Context context = TransparencyActivity.instance;
		SpUtil.setString("account", account, context);
		SpUtil.setString("password", password, context);
		SpUtil.setString("savepwd", savePassword ? "1" : "0", context);
	}

	public void loginSuccess(boolean save, boolean savePassword, LoginResult result) {
		UserStore.getInstance().user = result;
		UserStore.getInstance().password = result.getPassword();
		if (save) {
			saveAccount(savePassword, result.getAccount(), result.getPassword());
		}
	}

	/**
	 * A channel sign-in is never written to preferences. The reply Handler is built on the calling
	 * thread's looper, and 87 goes to the handler passed in, not to the stored one.
	 */
	public void channelLogin(String type, final Context context, final Handler handler) {
		ChannelLoginRequest request = new ChannelLoginRequest();
		request.setType(type);
		request.post(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					loginSuccess(false, false, (LoginResult) msg.obj);
				} else {
					ToastUtil.show(context, (String) msg.obj);
				}
				cancelLogin(handler);
			}
		});
	}
}

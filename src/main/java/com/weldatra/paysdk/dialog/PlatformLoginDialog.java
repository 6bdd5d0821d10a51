/*
 * The Builder fills in the prefilled account and password and every click handler before show.
 * bindViews then wires them up, and submit passes the fields' current text to the LoginListener.
 * Four channel buttons are found by the tags in LOGIN_TYPES. They stay hidden until
 * setLoginTypeVisibility turns them on, which may happen before or after the view is built.
 */
package com.weldatra.paysdk.dialog;

import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.weldatra.paysdk.callback.LoginListener;
import com.weldatra.paysdk.utils.StringUtil;

/** Account login, with links to register, forgotten password, channel logins and cancel. */
public class PlatformLoginDialog extends BaseDialog {
	private static final String[] LOGIN_TYPES = {"wb", "qq", "wx", "bd"};
	/**
	 * Indexed in step with LOGIN_TYPES, so slot 2 is "wx"; all slots are false by default, so
	 * every channel button starts hidden.
	 */
	private boolean[] loginTypeVisible = new boolean[4];
	private String account, password;
	private LoginListener loginListener;
	private View.OnClickListener forgetClick, registerClick, channelClick, cancelClick;

	@Override
	String layoutName() {
		return "mc_dialog_login";
	}

	@Override
	void bindViews() {
		((TextView) find("mc_account")).setText(account);
		((TextView) find("mc_password")).setText(password);
		final CheckBox remember = (CheckBox) find("mc_remember");
		// The box starts checked only when a password was handed in; null or "" leaves it clear.
		remember.setChecked(!StringUtil.isEmpty(password));
		find("mc_submit").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loginListener.onLogin(text("mc_account"), text("mc_password"), remember.isChecked());
			}
		});
		// Forget and cancel leave this dialog open, whereas register goes through moveOn and
		// closes it first.
		find("mc_forget").setOnClickListener(forgetClick);
		find("mc_cancel").setOnClickListener(cancelClick);
		moveOn("mc_register", registerClick);
		for (String type : LOGIN_TYPES) {
			// One listener serves all four buttons; the clicked view carries its channel as its
			// tag, for example "qq".
			root.findViewWithTag(type).setOnClickListener(channelClick);
		}
		showLoginTypes();
	}

	public void setLoginTypeVisibility(boolean wb, boolean qq, boolean wx, boolean bd) {
		loginTypeVisible = new boolean[] {wb, qq, wx, bd};
		// Before onCreateView, root is null, so the flags are only stored and bindViews applies
		// them later.
		if (root != null) {
			showLoginTypes();
		}
	}

	private void showLoginTypes() {
		for (int i = 0; i < LOGIN_TYPES.length; i++) {
			root.findViewWithTag(LOGIN_TYPES[i]).setVisibility(loginTypeVisible[i] ? View.VISIBLE : View.GONE);
		}
	}

	public static class Builder {
		private final PlatformLoginDialog dialog = new PlatformLoginDialog();

		public Builder setAccount(String account) { dialog.account = account; return this; }
		public Builder setPassword(String password) { dialog.password = password; return this; }
		public Builder setLoginListener(LoginListener listener) { dialog.loginListener = listener; return this; }
		public Builder setForgetClick(View.OnClickListener click) { dialog.forgetClick = click; return this; }
		public Builder setRegisterClick(View.OnClickListener click) { dialog.registerClick = click; return this; }
		public Builder setChannelClick(View.OnClickListener click) { dialog.channelClick = click; return this; }
		public Builder setCancelClick(View.OnClickListener click) { dialog.cancelClick = click; return this; }
		public Builder setKeyListener(DialogInterface.OnKeyListener listener) { dialog.keyListener = listener; return this; }

		public PlatformLoginDialog show(Context context, FragmentManager manager) {
			dialog.show(manager, "login");
			return dialog;
		}
	}
}

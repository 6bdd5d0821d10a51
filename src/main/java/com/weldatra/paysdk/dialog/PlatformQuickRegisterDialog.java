/*
 * Submit hands the account, password and confirmation to the RegisterListener with an empty code
 * and extra, and leaves every check to the listener. The back and register links close this dialog
 * before their listener runs. The focus listener watches the account field.
 */
package com.weldatra.paysdk.dialog;

import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.weldatra.paysdk.callback.RegisterListener;

/** Registration with an account name and a password typed twice. */
public class PlatformQuickRegisterDialog extends BaseDialog {
	/**
	 * Set only through the Builder, and submit calls it directly, so it must be set before show.
	 */
	private RegisterListener registerListener;
	private View.OnClickListener backClick, registerClick;
	private View.OnFocusChangeListener accountFocusListener;

	@Override
	String layoutName() {
		return "mc_dialog_quick_register";
	}

	@Override
	void bindViews() {
		find("mc_account").setOnFocusChangeListener(accountFocusListener);
		find("mc_submit").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The third argument is the typed confirmation; the phone-register dialog passes
				// "" there and puts the code fourth instead.
				registerListener.onRegister(text("mc_account"), text("mc_password"), text("mc_confirm"), "", "");
			}
		});
		// Both links go through moveOn, so this dialog is dismissed before the listener opens the
		// next screen.
		moveOn("mc_back", backClick);
		moveOn("mc_register", registerClick);
	}

	public static class Builder {
		private final PlatformQuickRegisterDialog dialog = new PlatformQuickRegisterDialog();

		public Builder setBackClick(View.OnClickListener click) { dialog.backClick = click; return this; }
		public Builder setKeyListener(DialogInterface.OnKeyListener listener) { dialog.keyListener = listener; return this; }
		public Builder setRegisterListener(RegisterListener listener) { dialog.registerListener = listener; return this; }
		public Builder setRegisterClick(View.OnClickListener click) { dialog.registerClick = click; return this; }
		public Builder setAccountFocusListener(View.OnFocusChangeListener listener) { dialog.accountFocusListener = listener; return this; }

		public PlatformQuickRegisterDialog show(Context context, FragmentManager manager) {
			dialog.show(manager, "quick_register");
			return dialog;
		}
	}
}

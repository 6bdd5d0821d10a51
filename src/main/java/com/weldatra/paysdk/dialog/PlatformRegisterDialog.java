/*
 * Phone registration form: mc_account holds the phone number and gets the focus listener, the
 * get-code button is tied to ViewUtil countdown key 1, and submit sends the phone, password and
 * SMS code. The RegisterListener decides when to start or reset the countdown. This dialog only
 * disables the button on a tap.
 */
package com.weldatra.paysdk.dialog;

import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.weldatra.paysdk.callback.RegisterListener;
import com.weldatra.paysdk.view.util.ViewUtil;

/** Registration with a phone number and its SMS code. */
public class PlatformRegisterDialog extends BaseDialog {
	private RegisterListener registerListener;
	private View.OnClickListener backClick, quickRegisterClick;
	private View.OnFocusChangeListener phoneFocusListener;

	@Override
	String layoutName() {
		return "mc_dialog_register";
	}

	@Override
	void bindViews() {
		find("mc_account").setOnFocusChangeListener(phoneFocusListener);
		View getCode = find("mc_get_code");
		// setButton also cancels any countdown still running on key 1, so a reopened dialog starts
		// with the button enabled and showing its default label.
		ViewUtil.getInstance(1).setButton((TextView) getCode);
		getCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabled at once so that repeat taps send nothing while the request runs;
				// resetGetCodeButton or a finished countdown enables it again.
				v.setEnabled(false);
				registerListener.onGetCode(v, text("mc_account"), null);
			}
		});
		find("mc_submit").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The confirmation goes as "" because this form has none, and the code goes
				// fourth.
				registerListener.onRegister(text("mc_account"), text("mc_password"), "", text("mc_code"), "");
			}
		});
		moveOn("mc_back", backClick);
		moveOn("mc_quick", quickRegisterClick);
	}

	public void resetGetCodeButton() {
		ViewUtil.getInstance(1).cancelCountdown();
	}

	public static class Builder {
		private final PlatformRegisterDialog dialog = new PlatformRegisterDialog();

		public Builder setBackClick(View.OnClickListener click) { dialog.backClick = click; return this; }
		public Builder setKeyListener(DialogInterface.OnKeyListener listener) { dialog.keyListener = listener; return this; }
		public Builder setRegisterListener(RegisterListener listener) { dialog.registerListener = listener; return this; }
		public Builder setQuickRegisterClick(View.OnClickListener click) { dialog.quickRegisterClick = click; return this; }
		public Builder setPhoneFocusListener(View.OnFocusChangeListener listener) { dialog.phoneFocusListener = listener; return this; }

		public PlatformRegisterDialog show(Context context, FragmentManager manager) {
			dialog.show(manager, "register");
			return dialog;
		}
	}
}

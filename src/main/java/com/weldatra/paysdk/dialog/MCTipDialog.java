/*
 * The Builder stores the text on the dialog before show, and bindViews copies it into mc_message
 * once the view exists. show ignores its Context and uses the tag "tip".
 */
package com.weldatra.paysdk.dialog;

import android.app.FragmentManager;
import android.content.Context;
import android.widget.TextView;

/** A message shown while a request runs. */
public class MCTipDialog extends BaseDialog {
	private String message;

	@Override
	String layoutName() {
		return "mc_dialog_tip";
	}

	@Override
	void bindViews() {
		((TextView) find("mc_message")).setText(message);
	}

	public static class Builder {
		private final MCTipDialog dialog = new MCTipDialog();

		public Builder setMessage(String message) { dialog.message = message; return this; }

		public MCTipDialog show(Context context, FragmentManager manager) {
			dialog.show(manager, "tip");
			return dialog;
		}
	}
}

/*
 * Each subclass supplies a layout name and a bindViews. onCreateView inflates that layout and
 * hands the dialog the key listener set beforehand. It then calls bindViews, so find and text work
 * only from that point on, once root exists.
 */
package com.weldatra.paysdk.dialog;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weldatra.paysdk.utils.ResourceUtil;

/** What the SDK's dialogs share: a layout found by name, the key listener and moving on to another dialog. */
public abstract class BaseDialog extends DialogFragment {
	DialogInterface.OnKeyListener keyListener;
	View root;

	abstract String layoutName();

	abstract void bindViews();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = inflater.inflate(ResourceUtil.getId(getActivity(), "layout", layoutName()), container, false);
		getDialog().setOnKeyListener(keyListener);
		bindViews();
		return root;
	}

	/**
	 * Searches only inside this dialog's own inflated layout.
	 */
	View find(String name) {
		return root.findViewById(ResourceUtil.getId(getActivity(), "id", name));
	}

	String text(String name) {
		return ((TextView) find(name)).getText().toString().trim();
	}

	/** A click on the view closes this dialog, then goes where the listener leads. */
	void moveOn(String name, final View.OnClickListener listener) {
		find(name).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismisses before handing on, so this dialog is already closing when the listener
				// runs.
				dismiss();
				listener.onClick(v);
			}
		});
	}
}

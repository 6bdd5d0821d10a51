/*
 * The intent and context are never read, so every broadcast delivered here finishes the login
 * screen if one exists.
 */
package com.weldatra.paysdk.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.weldatra.paysdk.activity.TransparencyActivity;

/** Closes the login screen when a package is added, replaced or removed during login. */
public class MCHControlReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// With no instance set, a broadcast changes nothing.
		if (TransparencyActivity.instance != null) {
			TransparencyActivity.instance.finish();
		}
	}
}

/*
 * onRegister gets empty strings for fields a dialog lacks, and onGetCode gets the button that was
 * tapped.
 */
package com.weldatra.paysdk.callback;

import android.view.View;

public interface RegisterListener {
	void onRegister(String account, String password, String confirmPassword, String code, String extra);

	void onGetCode(View view, String phone, SmsListener smsListener);
}

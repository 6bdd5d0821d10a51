/*
 * getInstance keeps one instance per int key in a static map, so a key's button and timer outlive
 * the dialog that set them. setButton must come before startCountdown, which disables the button
 * and relabels it each second. cancelCountdown also runs when the 60 seconds end; it stops the
 * timer and restores the enabled button and its label.
 */
package com.weldatra.paysdk.view.util;

import android.os.CountDownTimer;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/** A get-code button's 60 second countdown, one per key. */
public class ViewUtil {
	private static final Map<Integer, ViewUtil> instances = new HashMap<>();
	private TextView button;
	private CountDownTimer timer;

	public static synchronized ViewUtil getInstance(int key) {
		if (!instances.containsKey(key)) {
			instances.put(key, new ViewUtil());
		}
		return instances.get(key);
	}

	public void setButton(TextView button) {
		cancelCountdown();
		this.button = button;
	}

	public void startCountdown() {
		cancelCountdown();
		button.setEnabled(false);
		timer = new CountDownTimer(60000, 1000) {
			@Override
			public void onTick(long left) {
				// Integer division rounds down, so 59400 ms left shows 59.
				button.setText(left / 1000 + "秒");
			}

			@Override
			public void onFinish() {
				cancelCountdown();
			}
		}.start();
	}

	public void cancelCountdown() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (button != null) {
			button.setEnabled(true);
			button.setText("获取验证码");
		}
	}
}

/*
 * A subclass fixes the action path and both message codes, and may override parse and accepted.
 * Callers fill params through the setters and then call post once. post adds channel_id and
 * game_id from ConfigManager and sends the form on a new thread. It always delivers exactly one
 * message: the success code with parse's result, or the fail code with a string.
 */
package com.weldatra.paysdk.http.request;

import android.os.Handler;
import android.os.Message;

import com.weldatra.paysdk.core.ConfigManager;
import com.weldatra.paysdk.utils.LogUtil;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

/** Posts its form to server_url + action on a background thread and sends the outcome to a Handler. */
public abstract class BaseRequest {
	/**
	 * Shared by the setters and read back by subclasses in parse; a repeated key keeps only its
	 * last value.
	 */
	protected final Map<String, String> params = new HashMap<>();
	private final String action;
	private final int successCode, failCode;

	BaseRequest(String action, int successCode, int failCode) {
		this.action = action;
		this.successCode = successCode;
		this.failCode = failCode;
	}

	public void setAccount(String account) { params.put("account", account); }

	public void setPassword(String password) { params.put("password", password); }

	public void setPhone(String phone) { params.put("phone", phone); }

	public void setCode(String code) { params.put("code", code); }

	/** What the success code carries. */
	Object parse(JSONObject json) {
		return json.optString("msg");
	}

	/** Whether the reply goes out under the success code. */
	boolean accepted(JSONObject json) {
		return json.optInt("status") == 1;
	}

	public void post(final Handler handler) {
		final ConfigManager config = ConfigManager.getInstance();
		// Put last, so these two config keys override any value of the same name set earlier; an
		// absent setting goes out as "".
		params.put("channel_id", config.get("channel_id"));
		params.put("game_id", config.get("game_id"));
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg;
				try {
					JSONObject json = new JSONObject(send(config.get("server_url") + action));
					msg = accepted(json) ? handler.obtainMessage(successCode, parse(json))
							: handler.obtainMessage(failCode, json.optString("msg"));
				} catch (Exception e) {
					LogUtil.e("BaseRequest", action + ": " + e);
					msg = handler.obtainMessage(failCode, "网络异常");
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	private String send(String url) throws Exception {
		StringBuilder body = new StringBuilder();
		// Fields go out in HashMap order, which is not fixed. Values are URL-encoded but keys are
		// not, so phone "138 00" becomes phone=138+00.
		for (Map.Entry<String, String> param : params.entrySet()) {
			body.append(body.length() == 0 ? "" : "&").append(param.getKey()).append('=')
					.append(URLEncoder.encode(param.getValue(), "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = conn.getOutputStream()) {
			out.write(body.toString().getBytes("UTF-8"));
		}
		try (InputStream in = conn.getInputStream()) {
			// "\\A" matches only at the start of the input, so the whole body comes back as one
			// token; an empty body makes next throw.
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		}
	}
}

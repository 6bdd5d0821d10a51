/*
 * Stand-in for the SDK's account server, its SMS gateway and channel sign-in: all in memory, each SMS code printed.
 */
package com.weldatra.paysdk.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Serves form-encoded request bodies on 127.0.0.1. handle splits the body into key=value pairs and
 * passes the path, minus its leading slash, to answer. answer is synchronized, so the shared maps
 * of passwords, nicknames, tokens and codes change one request at a time. Every reply is HTTP 200
 * with a flat JSON object whose status is 1 on success, or 0 with a msg.
 */
public class SdkServer {
	static final String LOGIN_TYPES = "wb,qq,wx";
	static final String PATTERN = "[a-zA-Z0-9_]{6,15}";
	public final Map<String, String> passwords = new HashMap<>(), nicknames = new HashMap<>(), tokens = new HashMap<>(), codes = new HashMap<>();
	final SecureRandom random = new SecureRandom();

	public static SdkServer start(int port) throws IOException {
		SdkServer server = new SdkServer();
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", server::handle);
		http.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]));
	}

	void handle(HttpExchange exchange) throws IOException {
		Map<String, String> params = new HashMap<>();
		for (String pair : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
		}
		byte[] body = answer(exchange.getRequestURI().getPath().substring(1), params).getBytes(UTF_8);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	synchronized String answer(String action, Map<String, String> p) {
		String account = p.getOrDefault("account", ""), password = p.getOrDefault("password", ""), phone = p.getOrDefault("phone", "");
		if (!action.equals("login") && p.containsKey("password") && !password.matches(PATTERN)) return no("密码格式错误");
		switch (action) {
			case "channel_info":
				return reply(1, "login_type", LOGIN_TYPES);
			case "login":
				return password.equals(passwords.get(account)) ? login(account) : no("账号或密码错误");
			case "register":
				if (!account.matches(PATTERN)) return no("账号格式错误");
				return nicknames.containsKey(account) ? no("账号已被注册") : add(account, password);
			case "sms_code":
				if (!phone.matches("1[0-9]{10}")) return no("手机号码格式错误");
				String code = String.format("%06d", random.nextInt(1000000));
				codes.put(phone, code);
				System.out.println("SMS to " + phone + ": " + code);
				return reply(1, "msg", "验证码已发送");
			case "phone_register":
				if (nicknames.containsKey(phone)) return no("手机号已被注册");
				return useCode(phone, p.get("code")) ? add(phone, password) : no("验证码错误");
			case "channel_login":
				String type = p.getOrDefault("type", "");
				if (!("," + LOGIN_TYPES + ",").contains("," + type + ",")) return no("不支持的登录方式");
				nicknames.putIfAbsent(type + "_user", "");
				return login(type + "_user");
			case "nickname":
				String user = tokens.get(p.getOrDefault("token", ""));
				if (user == null) return no("请重新登录");
				nicknames.put(user, p.getOrDefault("value", ""));
				return reply(1, "msg", "修改成功");
			case "forget_password":
				if (!passwords.containsKey(phone)) return no("手机号未注册");
				if (!useCode(phone, p.get("code"))) return no("验证码错误");
				passwords.put(phone, password);
				return reply(1, "msg", "密码已修改");
			default:
				return no("未知操作");
		}
	}

	boolean useCode(String phone, String code) {
		return code != null && code.equals(codes.get(phone)) && codes.remove(phone) != null;
	}

	public String add(String account, String password) {
		passwords.put(account, password);
		nicknames.put(account, "");
		return reply(1, "account", account);
	}

	String login(String account) {
		String token = UUID.randomUUID().toString();
		tokens.put(token, account);
		return reply(1, "account", account, "token", token, "nickname", nicknames.get(account), "gold", "0", "points", "0", "cash", "0");
	}

	static String no(String msg) {
		return reply(0, "msg", msg);
	}

	static String reply(int status, String... kv) {
		StringBuilder json = new StringBuilder("{\"status\":" + status);
		for (int i = 0; i < kv.length; i += 2) {
			json.append(",\"").append(kv[i]).append("\":\"").append(kv[i + 1].replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
		}
		return json.append('}').toString();
	}
}

/*
 * Profile fields kept as plain strings, which LoginRequest copies verbatim from the reply.
 */
package com.weldatra.paysdk.entity;

public class UserInfo {
	/**
	 * With these defaults, a user that was never filled reads as an empty account and token with
	 * "0" balances; a reply that lacks a field overwrites its default with "" instead.
	 */
	private String account = "", token = "", nickname = "", gold = "0", points = "0", cash = "0";

	public String getAccount() { return account; }
	public void setAccount(String account) { this.account = account; }
	public String getToken() { return token; }
	public void setToken(String token) { this.token = token; }
	public String getNickname() { return nickname; }
	public void setNickname(String nickname) { this.nickname = nickname; }
	public String getGold() { return gold; }
	public void setGold(String gold) { this.gold = gold; }
	public String getPoints() { return points; }
	public void setPoints(String points) { this.points = points; }
	public String getCash() { return cash; }
	public void setCash(String cash) { this.cash = cash; }
}

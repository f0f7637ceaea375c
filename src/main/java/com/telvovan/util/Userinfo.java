/*
 * Immutable triple of user name, password and user id. Util.loadUserinfo fills missing values with
 * empty strings, so after loading no field is null.
 */
package com.telvovan.util;

/**
 * 登录用户，由 Util 保存在 SharedPreferences 中。
 */
public class Userinfo {

	private String userName;
	private String password;
	private String userId;

	public Userinfo(String userName, String password, String userId) {
		this.userName = userName;
		this.password = password;
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getPassword() {
		return password;
	}

	public String getuserId() {
		return userId;
	}
}

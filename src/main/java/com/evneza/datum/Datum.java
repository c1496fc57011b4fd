/*
 * Holds process-wide login and session strings in public static fields that any class can read or
 * replace, directly or through the paired static getters and setters. Each value is null until
 * some caller sets it. The dialer's call request reads the username and password from here.
 */
package com.evneza.datum;

public class Datum {
	public static String username;//用户名
	public static String password;//密码
	public static String actionUrl;//登陆Http地址
	public static String temp;
	/**
	 * Capitalised unlike the other fields; because the setter's parameter is lower case, the
	 * assignment in setResponse needs no Datum prefix.
	 */
	public static String Response;
	public static String callerid;
	
	public static String getCallerid() {
		return callerid;
	}
	public static void setCallerid(String callerid) {
		Datum.callerid = callerid;
	}
	public static String getUsername() {
		return username;
	}
	public static void setUsername(String username) {
		Datum.username = username;
	}
	public static String getActionUrl() {
		return actionUrl;
	}
	public static String getTemp() {
		return temp;
	}
	public static void setTemp(String temp) {
		Datum.temp = temp;
	}
	public static void setActionUrl(String actionUrl) {
		Datum.actionUrl = actionUrl;
	}
	public static String getResponse() {
		return Response;
	}
	public static void setResponse(String response) {
		Response = response;
	}
	public static String getPassword() {
		return password;
	}
	public static void setPassword(String password) {
		Datum.password = password;
	}

}

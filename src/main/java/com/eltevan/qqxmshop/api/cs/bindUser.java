/*
 * Makes binding requests: one checks the current binding, one binds a customer to an openid of a
 * given bindtype, and one looks up a srid. Each factory puts its parameters and connects before
 * returning.
 */
package com.eltevan.qqxmshop.api.cs;

/**
 * 绑定用户的接口
 */
public class bindUser extends CSData
{

	private bindUser(int code) {
		super(code);
	}

	/**
	 * 获取是否已经绑定过的接口
	 * @param Code 接口号
	 */
	public static bindUser getInstance(int Code) {

		// Puts no parameters of its own, so the interface code alone decides what is asked.
		bindUser api = new bindUser(Code);
		api.connect();
		return api;
	}

	/**
	 * 微信公众号的微博的绑定用户的接口
	 */
	public static bindUser getInstance(int Code, String customerid, String openid, String bindtype) {

		bindUser api = new bindUser(Code);
		api.putParameter("customerid", customerid);
		api.putParameter("openid", openid);
		api.putParameter("bindtype", bindtype);
		api.connect();
		return api;
	}

	/**
	 * 获取配送员的信息的接口
	 */
	public static bindUser getInstance(int Code, String srid) {
		bindUser api = new bindUser(Code);
		api.putParameter("srid", srid);
		api.connect();
		return api;
	}

}

/*
 * Makes the login, registration and password requests. Three overloads put different parameter
 * sets under one interface code chosen by the caller, and each calls connect before returning the
 * instance.
 */
package com.eltevan.qqxmshop.api.cs;

import com.eltevan.qqxmshop.api.HttpData;

//登陆和注册的接口
public class chkMobileLogin extends CSData {

	private chkMobileLogin(int code) {
		super(code);
	}

	public static chkMobileLogin getInstance(int Code, String username,
			String password,String channelid,String baiduuserid) {

		chkMobileLogin api = new chkMobileLogin(Code);
		api.putParameter("username", username);
		api.putParameter("password", password);
		api.putParameter("channelid", channelid);
		api.putParameter("baiduuserid", baiduuserid);
		api.connect();
		return api;
	}
	/**
	 * Sends the old and new password together with the telephone, all in one request.
	 */
	public static chkMobileLogin getInstance(int Code, String telephone,
			String password,String newpassword) {

		chkMobileLogin api = new chkMobileLogin(Code);
		api.putParameter("telephone", telephone);
		api.putParameter("password", password);
		api.putParameter("newpassword", newpassword);
		api.connect();
		return api;
	}

	public static chkMobileLogin getInstance(int Code, String telephone,
			String logintype,boolean b) {

		chkMobileLogin api = new chkMobileLogin(Code);
		// Here the phone number goes under the username key, not under telephone as in the
		// password overload above.
		api.putParameter("username", telephone);
		api.putParameter("logintype", logintype);
		// Only this overload switches to GET; the other two leave the method at whatever CSData
		// uses by default.
		api.setMethod(HttpData.Method.GET);
		api.connect();
		return api;
	}
}

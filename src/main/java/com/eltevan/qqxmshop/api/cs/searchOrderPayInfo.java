/*
 * Builds a CSData request with the caller's code plus customerid and orderid parameters, and sends
 * it at once through connect.
 */
package com.eltevan.qqxmshop.api.cs;

public class searchOrderPayInfo extends CSData {
  
	private searchOrderPayInfo(int code) {
		super(code);
	}

	public static searchOrderPayInfo getInstance(int Code, String customerid,String orderid) {
		searchOrderPayInfo api = new searchOrderPayInfo(Code);
		api.putParameter("customerid",customerid);
		api.putParameter("orderid",orderid);
	    api.connect();
	
	    return api;
	}
}

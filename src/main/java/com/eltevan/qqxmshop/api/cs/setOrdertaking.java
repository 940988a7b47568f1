/*
 * Sends a customer id and an order-taking value through CSData, connecting before the instance is
 * returned to the caller.
 */
package com.eltevan.qqxmshop.api.cs;

public class setOrdertaking extends CSData {
	private setOrdertaking(int code) {super(code);}
	public static setOrdertaking getInstance(int Code,String customerid,String ordertaking) {
		setOrdertaking api = new setOrdertaking(Code);
		api.putParameter("customerid", customerid);
		api.putParameter("ordertaking", ordertaking);
		api.connect();
		return api;
	}
}

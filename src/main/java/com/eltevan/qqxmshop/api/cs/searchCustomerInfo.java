/*
 * Requests one customer's data: getInstance sets customerid, then connects, leaving results to be
 * read through the base class.
 */
package com.eltevan.qqxmshop.api.cs;

public class searchCustomerInfo extends CSData {

	private searchCustomerInfo(int code) {
		super(code);
	}

	public static searchCustomerInfo getInstance(int Code, String customerid) {
		searchCustomerInfo api = new searchCustomerInfo(Code);
		api.putParameter("customerid", customerid);
		api.connect();
		return api;
	}

}

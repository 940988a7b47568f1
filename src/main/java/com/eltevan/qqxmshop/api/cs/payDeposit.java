/*
 * Makes deposit requests: one pays a deposit of a given amount and payment type for a srid, the
 * other asks for the deposit total of a customerid. Both connect before returning.
 */
package com.eltevan.qqxmshop.api.cs;

// 保证金的接口
public class payDeposit extends CSData {

	private payDeposit(int code) {
		super(code);
	}

	/**
	 * amount and linepaytype are passed on as given; nothing here checks them.
	 */
	public static payDeposit getInstance(int Code, String srid,String amount,String linepaytype) {
		
		payDeposit api = new payDeposit(Code);
		api.putParameter("srid", srid);
		api.putParameter("amount", amount);
		api.putParameter("linepaytype", linepaytype);
		api.connect();
		return api;
	}

	/**
	 * 根据用户的customerid获取支付保证金的总额
	 */
	public static payDeposit getInstance(int Code, String customerid) {
		
		payDeposit api = new payDeposit(Code);
		api.putParameter("customerid", customerid);
		api.connect();
		return api;
	}

}

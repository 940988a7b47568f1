/*
 * Makes payment-completion requests: one reports a successful payment with order, amount and
 * transaction id, the other sends only the interface code. Each connects inside getInstance.
 */
package com.eltevan.qqxmshop.api.cs;

// 支付成功的接口
public class paySuccess extends CSData {

	private paySuccess(int code) {
		super(code);
	}

	/**
	 * 微信支付成功回调的接口
	 */
	public static paySuccess getInstance(int Code,
			String customerid,
			String orderid,
			String payamount,
			String transactionid) {
		
		paySuccess api = new paySuccess(Code);
		api.putParameter("customerid", customerid);
		api.putParameter("orderid", orderid);
		api.putParameter("payamount", payamount);
		api.putParameter("transactionid", transactionid);
		api.connect();
		return api;
	}

	/**
	 * 清空iproducemenu的接口
	 */
	public static paySuccess getInstance(int Code) {
		
		// Puts no parameters of its own, so the interface code alone decides what the server does.
		paySuccess api = new paySuccess(Code);
		api.connect();
		return api;
	}

}

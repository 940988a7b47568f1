/*
 * Sends an order id and srid, connecting before the instance is returned.
 */
package com.eltevan.qqxmshop.api.cs;

import com.eltevan.qqxmshop.api.HttpData;

public class shippingOrder extends CSData {

	private shippingOrder(int code) {super(code);}
	
	public static shippingOrder getInstance(int Code,String orderid,String srid) {

		shippingOrder api = new shippingOrder(Code);
		api.putParameter("orderid", orderid);
		api.putParameter("srid", srid);
		// Set before connect so the request goes out as GET.
		api.setMethod(HttpData.Method.GET);
		api.connect();

		return api;
	}
}

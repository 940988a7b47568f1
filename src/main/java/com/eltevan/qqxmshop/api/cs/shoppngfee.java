/*
 * Offers three factories for the same request class, each with a different parameter set: delivery
 * details (zipcode, card type, amount and weight), account binding (customer id, openid and bind
 * type), or srid alone. Each factory sets its parameters and connects before returning, so the
 * caller receives a completed call and reads results from it.
 */
package com.eltevan.qqxmshop.api.cs;

public class shoppngfee extends CSData {

	private shoppngfee(int code) {super(code);}

	
	
	public static shoppngfee getInstance(int Code,String zipcode,String cardtype,String pay_amout,String total_weight) {

		shoppngfee api = new shoppngfee(Code);
		api.putParameter("zipcode",zipcode);
		api.putParameter("cardtype",cardtype);
		api.putParameter("pay_amout", pay_amout);
		api.putParameter("total_weight", total_weight);
		api.connect();

		return api;
	}
	
	public static shoppngfee getInstance(int Code,String customerid,String openid,String bindtype) {

		shoppngfee api = new shoppngfee(Code);
		api.putParameter("customerid", customerid);
		api.putParameter("openid", openid);
		api.putParameter("bindtype", bindtype);
		api.connect();

		return api;
	}
	
	public static shoppngfee getInstance(int Code,String srid) {

		shoppngfee api = new shoppngfee(Code);
		api.putParameter("srid", srid);
		api.connect();

		return api;
	}
}

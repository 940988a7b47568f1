/*
 * Sends one of several form submissions, chosen by the caller's Code. Each overload fills its own
 * parameter set and calls connect() before returning the object for result checks.
 */
package com.eltevan.qqxmshop.api.cs;

public class addFeedback extends CSData
{
	private addFeedback(int code)
	{
		super(code);
	}
	
	
	/**
	 * All seven strings are sent under their own names, with no trimming or checks.
	 */
	public static addFeedback getInstance(int Code, String srid, String amount, String withdrawtype, String accountname, String bankname, String bankno, String zfbid)
	{
		addFeedback api = new addFeedback(Code);
		api.putParameter("srid", srid);
		api.putParameter("amount", amount);
		api.putParameter("withdrawtype", withdrawtype);
		api.putParameter("accountname",accountname);
		api.putParameter("bankname", bankname);
		api.putParameter("bankno", bankno);
		api.putParameter("zfbid", zfbid);
		api.connect();
		return api;
	}
	
	public static addFeedback getInstance(int Code, String customerid, String feedback)
	{
		addFeedback api = new addFeedback(Code);
		api.putParameter("customerid", customerid);
		api.putParameter("feedback", feedback);
		api.connect();
		return api;
	}

	/**
	 * The boolean is not sent; it only sets this overload apart from (int, String, String), which
	 * the customerid/feedback overload already uses.
	 */
	public static addFeedback getInstance(int Code, String commentid, String customerid, boolean b)
	{
		addFeedback api = new addFeedback(Code);
		api.putParameter("commentid", commentid);
		api.putParameter("customerid", customerid);
		api.connect();
		return api;
	}

	public static addFeedback getInstance(int Code,  String telephone, String customer, String sex, String birthday)
	{
		addFeedback api = new addFeedback(Code);
		api.putParameter("telephone", telephone);
		api.putParameter("customer", customer);
		api.putParameter("sex", sex);
		api.putParameter("birthday", birthday);
		api.connect();
		return api;
	}
	
	/**
	 * The six values are sent as given; unlike the address overloads in addOrder, nothing here is
	 * trimmed.
	 */
	public static addFeedback getInstance(int Code, String customerid,String srid, String orderid,  String service, String deliveryspeed, String memo)
	{
		addFeedback api = new addFeedback(Code);
		api.putParameter("customerid", customerid);
		api.putParameter("srid", srid);
		api.putParameter("orderid", orderid);
		api.putParameter("service", service);
		api.putParameter("deliveryspeed", deliveryspeed);
		api.putParameter("memo", memo);
		api.connect();
		return api;
	}
	
}

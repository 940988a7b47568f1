/*
 * Groups several unrelated lookups: order status, payment strings, province and city by address,
 * and whether a comment can be made. Every factory puts its parameters and calls connect before
 * returning the instance.
 */
package com.eltevan.qqxmshop.api.cs;

/**
 * 公共类
 */
public class publicClass extends CSData
{

	private publicClass(int code) {
		super(code);
	}

	/**
	 * 获取订单状态的接口
	 * @param Code 接口号
	 */
	public static publicClass getInstance(int Code, String orderid, int iCode) {

		// The trailing int is what tells this overload apart from the two-string one below.
		publicClass api = new publicClass(Code);
		api.putParameter("orderid",orderid);
		api.connect();
		return api;
	}

	/**
	 * 获取订串获取支付串的接口
	 * @param Code 接口号
	 */
	public static publicClass getInstance(int Code, String customerid) {
		publicClass api = new publicClass(Code);
		api.putParameter("customerid",customerid);
		api.connect();
		return api;
	}

	/**
	 * 获取没有生成订单的支付串的接口
	 */
	public static publicClass getInstance(String telephone) {
		// Uses the fixed interface code 53 instead of one from the caller, so only the telephone
		// has to be given.
		publicClass api = new publicClass(53);
		api.putParameter("telephone",telephone);
		api.connect();
		return api;
	}
	
	/**
	 * 根据用户的customerid和addressid获取省份城市
	 */
	public static publicClass getInstance(int Code, String customerid,String addressid) {
		
		publicClass api = new publicClass(Code);
		api.putParameter("customerid", customerid);
		api.putParameter("addressid", addressid);
		api.connect();
		return api;
	}
	
	/**
	 * 查询该订单是否能被评价的接口
	 */
	public static publicClass getInstance(int Code, String commentid,boolean b) {
		
		// The boolean tells this overload apart from the two-string one; only commentid is put.
		publicClass api = new publicClass(Code);
		api.putParameter("commentid", commentid);
		api.connect();
		return api;
	}
}

/*
 * Makes the pre-order requests: one sends the customer, delivery mode, memo and warehouse when
 * confirming, the other sends srid and zipcode for home delivery. Both use GET and connect inside
 * getInstance.
 */
package com.eltevan.qqxmshop.api.cs;

import com.eltevan.qqxmshop.api.HttpData;

// 获取预订单的接口
public class confirmPreOrder extends CSData {

	private confirmPreOrder(int code) {
		super(code);
	}

	/**
	 * 点击确认按钮获取预订单
	 */
	public static confirmPreOrder getInstance(int Code, String customerid,String deliverymode,String memo,String warehouseid,boolean b) {

		confirmPreOrder api = new confirmPreOrder(Code);
		api.putParameter("customerid", customerid);
		api.putParameter("deliverymode", deliverymode);
		api.putParameter("warehouseid", warehouseid);
		api.putParameter("memo", memo);
		
		// The method is set before connect, so the request already goes out as GET.
		api.setMethod(HttpData.Method.GET);
		api.connect();
		return api;
	}

	/**
	 * 勾选送货上门获取预订单的地址信息的接口
	 */
	public static confirmPreOrder getInstance(int Code, String srid,String zipcode) {

		confirmPreOrder api = new confirmPreOrder(Code);
		api.putParameter("srid", srid);
		api.putParameter("zipcode", zipcode);
		api.setMethod(HttpData.Method.GET);
		api.connect();
		return api;
	}

}

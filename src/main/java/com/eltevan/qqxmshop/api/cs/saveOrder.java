/*
 * Sends a whole order in one request. getInstance copies each field of a saveOrderitem into a
 * parameter of the same name, covering the customer, address, invoice, the payment amounts and
 * balances, the discount, delivery, location and warehouse, and then connects once.
 */
package com.eltevan.qqxmshop.api.cs;

import com.eltevan.qqxmshop.api.vo.saveOrderitem;

// 保存订单的接口
public class saveOrder extends CSData
{

	private saveOrder(int code) {
		super(code);
	}

	/**
	 * @param Code 接口号
	 * @param item 保存订单的实体类
	 */
	public static saveOrder getInstance(int Code, saveOrderitem item)
	{

		// item must not be null, because a getter is called on it for every parameter, and each
		// value is put exactly as the getter returns it.
		saveOrder api = new saveOrder(Code);
		api.putParameter("customerid", item.getcustomerid());
		api.putParameter("consignee", item.getconsignee());
		api.putParameter("telephone", item.gettelephone());
		api.putParameter("zipcode", item.getzipcode());
		api.putParameter("address", item.getaddress());
		api.putParameter("einvoice", item.geteinvoice());
		api.putParameter("invoicetitle", item.getinvoicetitle());
		api.putParameter("paymenttype", item.getpaymenttype());
		api.putParameter("payamount", item.getpayamount());
		api.putParameter("bonusbalance", item.getbonusbalance());
		api.putParameter("cashbalance", item.getCashbalance());
		api.putParameter("giftbalance", item.getGiftbalance());
		api.putParameter("couponbalance", item.getCouponbalance());
		api.putParameter("discountbalance", item.getDiscountbalance());
		// discountno travels next to discountbalance, so a coupon number and the amount it takes
		// off reach the server in the same request.
		api.putParameter("discountno", item.getDiscountno());
		api.putParameter("memo", item.getMemo());
		api.putParameter("deliverymode", item.getdeliverymode());
		api.putParameter("carriage", item.getcarriage());
		api.putParameter("latitude", item.getlatitude());//纬度
		api.putParameter("longitude", item.getlongitude());//经度
		api.putParameter("addressid", item.getaddressid());//地址ID
		api.putParameter("warehouseid", item.getwarehouseid());//仓库ID
		// connect comes only after all the fields are put, so the request always carries the full
		// set.
		api.connect();
		return api;
	}
}

/*
 * Fetches the detail rows of one order item with an HTTP GET, using a request code chosen by the
 * caller and a limit of 999. Each "root" map becomes an OrderDetailItem that combines the order's
 * status and amounts with delivery data: payment type, consignee, contact number and coordinates.
 * getInstance sets the method and parameters before calling connect, so the GET applies to this
 * request. Results are read through size, get or getList, and errors through getError.
 */
package com.eltevan.qqxmshop.api.cs;

import com.eltevan.qqxmshop.api.HttpData;
import com.eltevan.qqxmshop.api.vo.OrderDetailItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class searchOrderDetail extends CSData {
	private ArrayList<OrderDetailItem>	histories = new ArrayList<OrderDetailItem>();
	public static String sType="0";
	
	private searchOrderDetail(int code) {
		
		super(code);
	}
	
	public static searchOrderDetail getInstance(int Code,String orderid,String itemid) {
		searchOrderDetail api = new searchOrderDetail(Code);
		api.putParameter("orderid", orderid);
		api.putParameter("itemid", itemid);
		api.putParameter("limit", "999");
		// setMethod is called before connect; if it came after connect, the request would already
		// have been sent with the base class's method.
		api.setMethod(HttpData.Method.GET);
		api.connect();
		return api;
	}
	
	@SuppressWarnings("unchecked")
	public void connect() {
		super.connect();
		List<Map<String, Object>> list = (List<Map<String, Object>>)get("root");
		if(isSuccess()) {
			// A successful response without a "root" list simply leaves histories empty.
			if(list != null) {
				for(Map<String, Object> obj : list) {
					OrderDetailItem myOrder = new OrderDetailItem();
					try {
						myOrder.setcarriage((String)obj.get("carriage"));
						myOrder.setorderstatus((String)obj.get("orderstatus"));
						myOrder.setorderid((String)obj.get("orderid"));
						myOrder.setitemid((String)obj.get("itemid"));
						myOrder.setordertype((String)obj.get("ordertype"));
						myOrder.setpaymentstatus((String)obj.get("paymentstatus"));
						myOrder.setsaleno((String)obj.get("saleno"));
						myOrder.setsalename((String)obj.get("salename"));
						myOrder.setorderqty((String)obj.get("orderqty"));
						myOrder.setorderamount((String)obj.get("orderamount"));
						myOrder.setcreateddate((String)obj.get("createddate"));
						myOrder.setaddress((String)obj.get("address"));
						myOrder.setispreorder((String)obj.get("ispreorder"));
						myOrder.setimageurl((String)obj.get("imageurl"));
						myOrder.setiscomment((String)obj.get("iscomment"));

						myOrder.setpaymenttype((String)obj.get("paymenttype"));
						myOrder.setpostype((String)obj.get("postype"));
						myOrder.setconsignee((String)obj.get("consignee"));
						myOrder.setcontactnumber((String)obj.get("contactnumber"));
						myOrder.setlatitude((String)obj.get("latitude"));
						myOrder.setlongitude((String)obj.get("longitude"));
						// The add sits inside the try, so a row with a non-String field is left
						// out entirely instead of being stored half filled.
						histories.add(myOrder);
					} catch(Exception e) {
						System.err.println("Rank history parsing error: "+e);
					}
				}
			}
		}
	}
	
	public Integer size() {
		return histories.size();
	}
	
	public OrderDetailItem get(int index) {
		return histories.get(index);
	}
	
	public ArrayList<OrderDetailItem> getList() {
		// getList hands out the field itself, so changes the caller makes show up in size and get.
		return histories;
	}


		/**
		 * getError only passes through to CSData's error, so callers see the same error state that
		 * the base class's connect set.
		 */
		@Override
		public HttpData.Error getError() {
			return super.getError();
		}
	

}

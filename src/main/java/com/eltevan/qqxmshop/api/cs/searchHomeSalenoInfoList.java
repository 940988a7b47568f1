/*
 * Sends the request with code 52 through the CSData base class and turns each map in the
 * response's "root" list into a HotSaleNoInfo, keeping the server's order. getInstance sets the
 * parameters and calls connect before returning, so callers get an object whose rows are already
 * loaded and can read them with size and get.
 */
package com.eltevan.qqxmshop.api.cs;

import android.text.TextUtils;

import com.eltevan.qqxmshop.api.vo.HotSaleNoInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class searchHomeSalenoInfoList extends CSData {
	private List<HotSaleNoInfo>	histories = new ArrayList<HotSaleNoInfo>();
	
	
	private searchHomeSalenoInfoList() {
		super(52);
	}
	
	public static searchHomeSalenoInfoList getInstance(String salenoSortType,String contenttype,String orderid,String start) {
		searchHomeSalenoInfoList api = new searchHomeSalenoInfoList();
		api.putParameter("salenoSortType", "1000");
		api.putParameter("contenttype", contenttype);
		api.putParameter("orderid", orderid);
		// A null or empty start is left out of the request entirely, not sent as a blank value.
		if(!TextUtils.isEmpty(start))
		{
			api.putParameter("start", start);
		}
		api.connect();
		return api;
	}
	
	@SuppressWarnings("unchecked")
	public void connect() {
		// super.connect has to run first, because the "root" list and isSuccess are only read
		// after it returns.
		super.connect();
		List<Map<String, Object>> list = (List<Map<String, Object>>)get("root");
		if(isSuccess()) {
			for(Map<String, Object> obj : list) {
				HotSaleNoInfo history = new HotSaleNoInfo();
				// Every value is cast to String, so a field of another type throws
				// ClassCastException here. The exception is caught, and the row is still added
				// with the fields set before the failure.
				try {
					history.setSaleno((String)obj.get("saleno"));
					history.setImageurl((String)obj.get("imageurl"));
					history.setSalenum((String)obj.get("salenum"));
					history.setPraisenum((String)obj.get("praisenum"));
					history.setSalename((String)obj.get("salename"));
					history.setPrice((String)obj.get("price"));
					history.setMarketprice((String)obj.get("marketprice"));
					history.setWholesale((String)obj.get("wholesale"));
					history.setCreateddate((String)obj.get("createddate"));
				} catch(Exception e) {
					System.err.println("Rank history parsing error: "+e);
				}
				histories.add(history);
			}
		}
	}
	
	public Integer getStartRow() {
		return getInt("startRowNo");
	}
	
	public Integer size() {
		return histories.size();
	}
	
	public HotSaleNoInfo get(int index) {
		return histories.get(index);
	}
}

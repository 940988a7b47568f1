/*
 * Sends the request with code 1, passing the sort type, limit, cache type and an optional start.
 * It turns each "root" map into a HotSaleNoInfo, writing price and marketprice with two decimals
 * before storing them. getInstance fills the parameters and runs connect before returning the
 * object, and size and get then read the stored rows in server order.
 */
package com.eltevan.qqxmshop.api.cs;

import android.text.TextUtils;

import com.eltevan.qqxmshop.api.vo.HotSaleNoInfo;
import com.eltevan.qqxmshop.utils.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class searchHotSalenoInfoList extends CSData {
	private List<HotSaleNoInfo>	histories = new ArrayList<HotSaleNoInfo>();
	
	
	private searchHotSalenoInfoList() {
		super(1);
	}
	
	public static searchHotSalenoInfoList getInstance(String salenoSortType,String limit,String start,String cacheType) {
		searchHotSalenoInfoList api = new searchHotSalenoInfoList();
		api.putParameter("salenoSortType", salenoSortType);
		api.putParameter("limit", limit);
		api.putParameter("cacheType",cacheType);
		// start is only added when it is non-empty, so a null or "" start sends no start parameter
		// at all.
		if(!TextUtils.isEmpty(start))
		{
			api.putParameter("start", start);
		}
		api.connect();
		return api;
	}
	
	@SuppressWarnings("unchecked")
	public void connect() {
		super.connect();
		List<Map<String, Object>> list = (List<Map<String, Object>>)get("root");
		if(isSuccess()) {
			for(Map<String, Object> obj : list) {
				HotSaleNoInfo history = new HotSaleNoInfo();
				try {
					history.setSaleno((String)obj.get("saleno"));
					history.setImageurl((String)obj.get("imageurl"));
					history.setSalenum((String)obj.get("salenum"));
					history.setPraisenum((String)obj.get("praisenum"));
					history.setSalename((String)obj.get("salename"));
					// df always writes two fraction digits: "12.5" becomes "12.50" and "7" becomes
					// "7.00" before Utils.getFloat receives the text.
					DecimalFormat    df   = new DecimalFormat("0.00");
					// DecimalFormat only formats numbers, so the price text is parsed first
					String price = Utils.getFloat(df.format(Double.parseDouble((String)obj.get("price"))));
					history.setPrice(price);
					// marketprice goes through the same parse-and-format path; if price already
					// threw, this line is never reached.
					price = Utils.getFloat(df.format(Double.parseDouble((String)obj.get("marketprice"))));
					history.setMarketprice(price);
					history.setWholesale((String)obj.get("wholesale"));
					history.setCreateddate((String)obj.get("createddate"));
				} catch(Exception e) {
					// Reached when price or marketprice is missing or not numeric. The row is
					// still added below with only the fields set before the throw, so wholesale
					// and createddate stay unset.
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

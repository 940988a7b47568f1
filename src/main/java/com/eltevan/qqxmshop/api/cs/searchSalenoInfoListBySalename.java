/*
 * Searches products by name with the fixed code 4 and salenoSortType "1000", using GET, and maps
 * each root row to a HotSaleNoInfo. getInstance sets the parameters and calls connect, which runs
 * the base request before filling histories.
 */
package com.eltevan.qqxmshop.api.cs;

import android.text.TextUtils;

import com.eltevan.qqxmshop.api.HttpData;
import com.eltevan.qqxmshop.api.vo.HotSaleNoInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class searchSalenoInfoListBySalename extends CSData {
    private List<HotSaleNoInfo> histories = new ArrayList<HotSaleNoInfo>();
    
    private searchSalenoInfoListBySalename() {
		super(4);
	}

    public static searchSalenoInfoListBySalename getInstance(String salename,String limit,String start) {
    	searchSalenoInfoListBySalename api = new searchSalenoInfoListBySalename();
    	api.putParameter("salename",salename);
    	api.putParameter("salenoSortType","1000");
    	if(TextUtils.isEmpty(start)){
    		start="0";
    	}
    	// start counts pages of ten: an empty one becomes "0" and "1" becomes "10".
    	start=Integer.toString(Integer.parseInt(start)*10);
    	api.putParameter("start",start);
    	api.setMethod(HttpData.Method.GET);
	    api.connect();
	
	    return api;
	}

	@Override
    public void connect() {
    	super.connect();
    	
    	// root is read only after super.connect has filled in the response.
    	List<Map<String, Object>> list = (List<Map<String, Object>>) super.get("root");
		if (isSuccess()) {
		    for (Map<String, Object> obj : list) {
		    	HotSaleNoInfo history = new HotSaleNoInfo();
		    
		    	try {
		            history.setSaleno((String) obj.get("saleno"));
		            history.setImageurl((String) obj.get("imageurl"));
		            history.setSalenum((String) obj.get("salenum"));
		            history.setPraisenum((String) obj.get("praisenum"));
		            history.setSalename((String) obj.get("salename"));
		            // price is normalised through a float, so "12" becomes "12.0" and "12.50"
		            // becomes "12.5". A missing or non-numeric price throws here, leaving
		            // marketprice, wholesale and createddate unset for that item, which is still
		            // added.
		            float amount=Float.parseFloat((String) obj.get("price"));
		            history.setPrice(""+amount);
		            history.setMarketprice((String) obj.get("marketprice"));
		            history.setWholesale((String) obj.get("wholesale"));
		            history.setCreateddate((String) obj.get("createddate"));
		         } catch (Exception e) {
		            	System.err.println("Rank history parsing error: "  + e);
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

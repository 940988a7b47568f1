/*
 * Requests a sorted product list with the fixed code 2 and maps each root row to a HotSaleNoInfo,
 * normalising both prices. getInstance translates sorttype and scales start. connect then runs the
 * base request before parsing into histories, which the accessors read.
 */
package com.eltevan.qqxmshop.api.cs;

import android.text.TextUtils;

import com.eltevan.qqxmshop.api.vo.HotSaleNoInfo;
import com.eltevan.qqxmshop.utils.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class searchSalenoInfoList extends CSData {
    private List<HotSaleNoInfo> histories = new ArrayList<HotSaleNoInfo>();
    
    private searchSalenoInfoList() {
		super(2);
	}

    public static searchSalenoInfoList getInstance(String salenoSortType,String limit,String start,String sorttype) {
    	searchSalenoInfoList api = new searchSalenoInfoList();
    	api.putParameter("salenoSortType",salenoSortType);
    	// An empty or "0" sorttype sends desc; any other value, such as "1", sends asc.
    	if(TextUtils.isEmpty(sorttype)||"0".equals(sorttype)){
    		api.putParameter("sorttype","desc");
    	}else{
    		api.putParameter("sorttype","asc");
    	}
    	if(TextUtils.isEmpty(start)){
    		start="0";
    	}
    	// start is a page number: "2" is sent as "20", and an empty one is sent as "0".
    	start=Integer.toString(Integer.parseInt(start)*10);
    	api.putParameter("start",start);
	    api.connect();
	
	    return api;
	}
    
	@Override
    public void connect() {
    	super.connect();
    	
    	List<Map<String, Object>> list = (List<Map<String, Object>>) super.get("root");
		// Parsing is gated only on isSuccess, so root is expected to hold a list whenever the call
		// succeeds.
		if (isSuccess()) {
		    for (Map<String, Object> obj : list) {
		    	HotSaleNoInfo history = new HotSaleNoInfo();
		    
		    	// A failed cast skips the remaining setters for this row, but the item is still
		    	// added.
		    	try {
		            history.setSaleno((String) obj.get("saleno"));
		            history.setImageurl((String) obj.get("imageurl"));
		            history.setSalenum((String) obj.get("salenum"));
		            history.setPraisenum((String) obj.get("praisenum"));
		            history.setSalename((String) obj.get("salename"));
		            DecimalFormat df = new DecimalFormat("0.00");
	            	String price=(String) obj.get("price");
	            	// An empty or missing price is stored as "0.0" without calling Utils.getFloat;
	            	// other values go through Utils.getFloat. marketprice below follows the same
	            	// rule.
	            	if(TextUtils.isEmpty(price)){
	            		price="0.0";
	            	}else{
	            		price=Utils.getFloat(price);
	            	} 
	            	history.setPrice(price);
	            	price=(String) obj.get("marketprice");
	            	if(TextUtils.isEmpty(price)){
	            		price="0.0";
	            	}else{
	            		price=Utils.getFloat(price);
	            	} 
	            	history.setMarketprice(price);  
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

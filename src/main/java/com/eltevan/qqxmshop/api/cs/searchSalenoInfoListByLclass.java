/*
 * Queries products by class code with the fixed code 18 and maps each root row to a HotSaleNoInfo,
 * copying the values unchanged. The two getInstance overloads build different parameter sets, and
 * the second switches to GET. Both then call connect, which runs the base request before filling
 * histories.
 */
package com.eltevan.qqxmshop.api.cs;

import android.text.TextUtils;

import com.eltevan.qqxmshop.AppQqxmshop;
import com.eltevan.qqxmshop.api.HttpData;
import com.eltevan.qqxmshop.api.vo.HotSaleNoInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class searchSalenoInfoListByLclass extends CSData {
    private List<HotSaleNoInfo> histories = new ArrayList<HotSaleNoInfo>();
    
    private searchSalenoInfoListByLclass() {
		super(18);
	}

    public static searchSalenoInfoListByLclass getInstance(String classcode,String start) {
    	searchSalenoInfoListByLclass api = new searchSalenoInfoListByLclass();
    	api.putParameter("classcode",classcode);
    	// Unlike the scaled start in the other list requests, start is passed as given, and an
    	// empty one is left out entirely.
    	if(!TextUtils.isEmpty(start)){
        	api.putParameter("start",start);    		
    	}
	    api.connect();
	
	    return api;
	}
    
    /**
     * Adds a search term to the class query; an empty start is left out, as in the other overload.
     */
    public static searchSalenoInfoListByLclass getInstance(String classcode,String saleno,String start) {
    	searchSalenoInfoListByLclass api = new searchSalenoInfoListByLclass();
    	api.putParameter("classcode",classcode);
    	// 纯数字按商品编号查询，否则按商品名称查询
    	if(AppQqxmshop.isNumeric(saleno)){
        	api.putParameter("saleno",saleno);
    	}else{
    		api.putParameter("salename",saleno);
    	}
    	if(!TextUtils.isEmpty(start)){
        	api.putParameter("start",start);    		
    	}
    	// The method has to be chosen before connect, which sends the request immediately.
    	api.setMethod(HttpData.Method.GET);
	
	    api.connect();
	
	    return api;
	}

	@Override
    public void connect() {
    	super.connect();
    	
    	List<Map<String, Object>> list = (List<Map<String, Object>>) super.get("root");
		if (isSuccess()) {
		    for (Map<String, Object> obj : list) {
		    	HotSaleNoInfo history = new HotSaleNoInfo();
		    
		    	// A bad value type stops this item's setters, yet the item is still added.
		    	try {
		            history.setSaleno((String) obj.get("saleno"));
		            history.setImageurl((String) obj.get("imageurl"));
		            history.setSalenum((String) obj.get("salenum"));
		            history.setPraisenum((String) obj.get("praisenum"));
		            history.setSalename((String) obj.get("salename"));
		            history.setPrice((String) obj.get("price"));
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
    
    /**
     * Returns the internal list itself, so changes made by the caller affect this object.
     */
    public ArrayList<HotSaleNoInfo> getArray(){
    	return (ArrayList<HotSaleNoInfo>) histories;
    }
}

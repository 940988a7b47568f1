/*
 * Requests sale detail for a saleno with the fixed code 5, sending start as a page index scaled by
 * ten.
 */
package com.eltevan.qqxmshop.api.cs;

import android.text.TextUtils;

import com.eltevan.qqxmshop.api.vo.HotSaleNoInfo;

import java.util.ArrayList;
import java.util.List;

public class searchSalenoInfoDetail extends CSData {
    private List<HotSaleNoInfo> histories = new ArrayList<HotSaleNoInfo>();
    
    private searchSalenoInfoDetail() {
		super(5);
	}

    public static searchSalenoInfoDetail getInstance(String saleno,String limit,String start) {
    	searchSalenoInfoDetail api = new searchSalenoInfoDetail();
    	api.putParameter("saleno",saleno);
    	if(TextUtils.isEmpty(start)){
    		start="0";
    	}
    	// An empty start becomes 0 and "3" becomes "30"; a non-numeric value makes parseInt throw
    	// before any request is sent.
    	start=Integer.toString(Integer.parseInt(start)*10);
    	api.putParameter("start",start);
	    api.connect();
	
	    return api;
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

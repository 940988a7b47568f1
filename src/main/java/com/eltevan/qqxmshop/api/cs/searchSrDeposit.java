/*
 * Fetches deposit values and keeps one DepositItem per row of the "root" list. getInstance calls
 * connect, which after the base connect reads the rows only if the request succeeded. size, get
 * and getList then read histories.
 */
package com.eltevan.qqxmshop.api.cs;

import com.eltevan.qqxmshop.api.vo.DepositItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class searchSrDeposit extends CSData {
    private List<DepositItem> histories = new ArrayList<DepositItem>();
	
	private searchSrDeposit(int code) {
		super(code);
	}
	
	public static searchSrDeposit getInstance(int Code)
	{		
		searchSrDeposit api = new searchSrDeposit(Code);
		api.connect();
		return api;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void connect() {
		super.connect();
		
    	List<Map<String, Object>> list = (List<Map<String, Object>>) super.get("root");

		if(isSuccess() && list != null) {

			for (Map<String, Object> obj : list){
				DepositItem history = new DepositItem();
				try {
					history.setdeposit((String)obj.get("deposit"));
				} catch (Exception e) {
                    System.err.println("Rank history parsing error: " + e);
                }
				// A row whose deposit is not a String is still added, with no deposit set, since
				// the add follows the catch.
				histories.add(history);
			}
    	}
	}

    public Integer size() {
        return histories.size();
    }

    public DepositItem get(int index) {
        return histories.get(index);
    }

    public ArrayList<DepositItem> getList() {        
        return (ArrayList<DepositItem>) histories;
    }
 }

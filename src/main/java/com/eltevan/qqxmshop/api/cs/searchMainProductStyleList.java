/*
 * Sends the request with code 106 for one saleno with a limit of 999 and turns each "root" map
 * into a productStyleItem carrying a style id and name. getInstance sends the request before
 * returning. The parsed items are then read through size, get or getArray.
 */
package com.eltevan.qqxmshop.api.cs;

import com.eltevan.qqxmshop.api.vo.productStyleItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class searchMainProductStyleList extends CSData {
	private List<productStyleItem>	histories = new ArrayList<productStyleItem>();
	
	
	private searchMainProductStyleList() {
		super(106);
	}
	
	public static searchMainProductStyleList getInstance(String saleno) {
		searchMainProductStyleList api = new searchMainProductStyleList();
		// saleno picks the item, and the limit of 999 asks for every style of that item in a
		// single call.
		api.putParameter("saleno", saleno);
		api.putParameter("limit", "999");
		api.connect();
		return api;
	}
	
	@SuppressWarnings("unchecked")
	public void connect() {
		super.connect();
		List<Map<String, Object>> list = (List<Map<String, Object>>)get("root");
		if(isSuccess()) {
			for(Map<String, Object> obj : list) {
				productStyleItem history = new productStyleItem();
				try {
					history.setstyleid((String)obj.get("styleid"));
					history.setstylename((String)obj.get("stylename"));
				} catch(Exception e) {
					// A row whose id or name is not a String is still added, with whatever was set
					// before the cast failed.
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
	
	public productStyleItem get(int index) {
		return histories.get(index);
	}
	
	/**
	 * The cast is valid because histories is built as an ArrayList. Callers share the live field,
	 * not a copy.
	 */
	public ArrayList<productStyleItem> getArray() {
		return (ArrayList<productStyleItem>)histories;
	}
}

/*
 * Sends the request with code 107 for one saleno with a limit of 999 and turns each "root" map
 * into a productColorItem carrying a color id and name. getInstance sends the request before
 * returning. The parsed items are then read through size, get or getArray.
 */
package com.eltevan.qqxmshop.api.cs;

import com.eltevan.qqxmshop.api.vo.productColorItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class searchMainProductColorList extends CSData {
	private List<productColorItem>	histories = new ArrayList<productColorItem>();
	
	
	private searchMainProductColorList() {
		super(107);
	}
	
	public static searchMainProductColorList getInstance(String saleno) {
		searchMainProductColorList api = new searchMainProductColorList();
		// Only saleno narrows the query; the limit of 999 asks for all colors of that item in a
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
				productColorItem history = new productColorItem();
				try {
					history.setcolorid((String)obj.get("colorid"));
					history.setcolorname((String)obj.get("colorname"));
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
	
	public productColorItem get(int index) {
		return histories.get(index);
	}
	
	/**
	 * The cast is valid because histories is built as an ArrayList. The returned object is the
	 * field itself, not a copy.
	 */
	public ArrayList<productColorItem> getArray() {
		return (ArrayList<productColorItem>)histories;
	}
}

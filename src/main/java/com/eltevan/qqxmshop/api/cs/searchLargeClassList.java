/*
 * Sends the request with code 6 with a limit of 999 and turns each "root" map into a
 * LargeClassInfo holding code, name, image and description. getInstance sends the request before
 * returning. Results are read one at a time through size and get, or as the whole list through
 * getArray.
 */
package com.eltevan.qqxmshop.api.cs;

import com.eltevan.qqxmshop.api.vo.LargeClassInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class searchLargeClassList extends CSData {
	private List<LargeClassInfo>	histories = new ArrayList<LargeClassInfo>();
	
	
	private searchLargeClassList() {
		super(6);
	}
	
	public static searchLargeClassList getInstance() {
		searchLargeClassList api = new searchLargeClassList();
		// The limit is fixed at 999 and getInstance takes no paging input, so the whole list is
		// asked for in one call.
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
				LargeClassInfo history = new LargeClassInfo();
				try {
					history.setClasscode((String)obj.get("classcode"));
					history.setClassname((String)obj.get("classname"));
					history.setImageurl((String)obj.get("imageurl"));
					history.setClassdesc((String)obj.get("classdesc"));
				} catch(Exception e) {
					// A failed cast is caught, and the partly filled LargeClassInfo is still added
					// below.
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
	
	public LargeClassInfo get(int index) {
		return histories.get(index);
	}
	
	/**
	 * The cast holds because histories is created as an ArrayList. The caller gets the live field,
	 * so any change it makes shows up in size and get.
	 */
	public ArrayList<LargeClassInfo> getArray() {
		return (ArrayList<LargeClassInfo>)histories;
	}
}

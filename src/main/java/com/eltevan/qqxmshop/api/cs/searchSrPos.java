/*
 * Fetches positions for one srid as AddressItem objects holding only longitude and latitude.
 * getInstance puts srid and a 999-row limit before connect, which after the base connect turns
 * each "root" row into an item when the request succeeded. size, get and getList read the result,
 * and getStartRow reads startRowNo from the reply.
 */
package com.eltevan.qqxmshop.api.cs;

import com.eltevan.qqxmshop.api.vo.AddressItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class searchSrPos extends CSData {
    private List<AddressItem> histories = new ArrayList<AddressItem>();
	
	private searchSrPos(int code) {
		super(code);
	}
	
	public static searchSrPos getInstance(int Code, String srid)
	{		
		searchSrPos api = new searchSrPos(Code);
		api.putParameter("srid", srid);
		api.putParameter("limit", "999");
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
				AddressItem history = new AddressItem();
				try {
					history.setlongitude((String)obj.get("longitude"));
					history.setlatitude((String)obj.get("latitude"));
				} catch (Exception e) {
                    System.err.println("Rank history parsing error: " + e);
                }
				// The item is added even after a failed cast, so it may lack its coordinates.
				histories.add(history);
			}
    	}
	}

    public Integer getStartRow() {
        return super.getInt("startRowNo");
    }

    public Integer size() {
        return histories.size();
    }

    public AddressItem get(int index) {
        return histories.get(index);
    }

    public ArrayList<AddressItem> getList() {        
        return (ArrayList<AddressItem>) histories;
    }}

/*
 * Fetches the list of vehicle types and turns each root entry into a carTypeItem with code, name
 * and category. getInstance sends no parameters of its own; the overridden connect runs the base
 * request and parses the reply into histories, which size, get and getList read.
 */
package com.eltevan.qqxmshop.api.cs;

import com.eltevan.qqxmshop.api.vo.carTypeItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

// 获取车型列表
public class searchCartypeList extends CSData{
	
	private List<carTypeItem> histories;
    
    private searchCartypeList(int code){
    	super(code);
    	histories = new ArrayList<carTypeItem>();
    }
    
    /**
     * Puts no parameters, so the interface code alone picks the list.
     */
    public static searchCartypeList getInstance(int Code){
    	
    	searchCartypeList api = new searchCartypeList(Code);
		api.connect();
		return api;
    }
    
  //-------------------------------------------------------------------------------//
    @Override
    public void connect() {
        super.connect();
        List<Map<String, Object>> list = (List<Map<String, Object>>) super.get("root");
        if (isSuccess() && list != null) {
        	for (Map<String, Object> obj : list) {
        		carTypeItem history = new carTypeItem();
        		try {
					history.setdomaincode((String)obj.get("domaincode"));//车型代码
					history.setdomainname((String)obj.get("domainname"));//车型名称
					history.setcartype((String)obj.get("cartype"));//车型类别
    			} catch (Exception e) {
    				// A failed cast leaves this item partly filled, but it is still added below.
    				System.err.println("Rank history parsing error: " + e);
    			}
        		
        		// Items are added in the same order as the reply's root list.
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

    public carTypeItem get(int index) {
        return histories.get(index);
    }
    
    public ArrayList<carTypeItem> getList(){
    	// Returns the internal list itself, so changes the caller makes show up in size and get.
    	return (ArrayList<carTypeItem>)histories;
    }
}

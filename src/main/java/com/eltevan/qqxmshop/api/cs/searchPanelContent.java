/*
 * Fetches content rows for a cacheType using the fixed code 7 and maps each root row to a
 * ScrollContentItem. connect runs the base request before parsing, and getFourList cuts the parsed
 * list into two-item pages.
 */
package com.eltevan.qqxmshop.api.cs;

import com.eltevan.qqxmshop.api.vo.ScrollContentItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class searchPanelContent extends CSData {
    private List<ScrollContentItem> histories = new ArrayList<ScrollContentItem>();
    
    private searchPanelContent() {
		super(7);
	}

    public static searchPanelContent getInstance(String cacheType) {
    	searchPanelContent api = new searchPanelContent();
    	api.putParameter("cacheType",cacheType);
	
	    api.connect();	
	
	    return api;
	}
    
	@Override
    public void connect() {
    	super.connect();
    	
    	List<Map<String, Object>> list = (List<Map<String, Object>>) super.get("root");
		if (isSuccess() && list != null) {
			 
		    for (Map<String, Object> obj : list) {
		    	ScrollContentItem history = new ScrollContentItem();
		    	
		         // A cast failure stops filling this item, but it is still added, so the list
		         // keeps one entry per row.
		         try {
		        	history.setOrdered((String) obj.get("orderid"));
		            history.setViewcontenttype((String) obj.get("viewcontenttype"));
		            history.setImageurl((String) obj.get("imageurl"));
		            history.setSaleno((String) obj.get("saleno"));
		            history.setContentdetail((String) obj.get("contentdetail"));
		            history.setTitle((String) obj.get("title"));
		            history.setDetailimageurl((String) obj.get("detailimageurl"));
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

    public ScrollContentItem get(int index) {
    	return histories.get(index);
    }
    
    /**
     * Returns the internal list itself, so changes made by the caller alter this object's
     * contents.
     */
    public ArrayList<ScrollContentItem> getList() {
    	return (ArrayList<ScrollContentItem>) histories;
    }
    
    /**
     * Returns items from nId up to but not including 2*index, and only when at least 2*index items
     * exist; otherwise it returns an empty list. Index 1 gives items 0-1, 2 gives 2-3 and 3 gives
     * 4-5, while 4 gives 0-7 because nId stays 0. Index 0 or less gives nothing.
     */
    public ArrayList<ScrollContentItem> getFourList(int index) {
    	int count  = 2*index;
    	int nId=0;
    	ArrayList<ScrollContentItem> item = new ArrayList<ScrollContentItem> ();
    	if(index==2){
    		nId=2;
    	}else if(index==3){
    		nId=4;
    	}
    	for (int ii = nId; ii < count; ii++) {
    		if(histories.size()>=count){
    			item.add(histories.get(ii));
    		}    		
        }
    	return item ;
    }
    

}

/*
 * Loads a content block (request code 58) for a cacheType into ScrollContentItem objects and
 * splits it for display. getInstance puts cacheType and calls connect, which after the base
 * connect maps each "root" row when the request succeeded. getFourList gives the first four items
 * at most and getThreeList everything after them, so together they cover the whole list once.
 */
package com.eltevan.qqxmshop.api.cs;

import com.eltevan.qqxmshop.api.vo.ScrollContentItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class searchSuperSaleBlockContent  extends CSData {

    private List<ScrollContentItem> histories = new ArrayList<ScrollContentItem>();

	private searchSuperSaleBlockContent() {
		super(58);
	}
	
	public static searchSuperSaleBlockContent getInstance(String cacheType)
	{		
		searchSuperSaleBlockContent api = new searchSuperSaleBlockContent();
		api.putParameter("cacheType", cacheType);
		api.connect();
		return api;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void connect() {
		super.connect();
		
    	List<Map<String, Object>> list = (List<Map<String, Object>>) super.get("root");
    	
    	
		if(isSuccess() && list != null){
			for (Map<String, Object> obj : list){
				ScrollContentItem history = new ScrollContentItem();
				try {
					history.setOrdered((String)obj.get("orderid"));
					history.setViewcontenttype((String)obj.get("viewcontenttype"));
					history.setImageurl((String)obj.get("imageurl"));
					history.setSaleno((String)obj.get("saleno"));
					history.setContentdetail((String)obj.get("contentdetail"));
					history.setTitle((String)obj.get("title"));
					history.setDetailimageurl((String)obj.get("detailimageurl"));
				
				} catch (Exception e) {
                    System.err.println("Rank history parsing error: " + e);
                }
				// The item is added even if a cast failed, so it may hold only some fields.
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

    public ScrollContentItem get(int index) {
        return histories.get(index);
    }


    public ArrayList<ScrollContentItem> getList() {        
        return (ArrayList<ScrollContentItem>) histories;
    }

    /**
     * Returns items from index 4 on: with 6 items it returns indexes 4 and 5, and with 4 or fewer
     * it returns an empty list.
     */
    public ArrayList<ScrollContentItem> getThreeList() {

        ArrayList<ScrollContentItem> item = new ArrayList<ScrollContentItem>();
        if (histories.size() > 4) {
            for(int ii=4;ii<histories.size();ii++) {
                item.add(histories.get(ii));
            }
        }
        return item;
    }

    public ArrayList<ScrollContentItem> getFourList() {

        ArrayList<ScrollContentItem> item = new ArrayList<ScrollContentItem>();
        // count is capped at 4: 10 items give indexes 0-3, 3 items give all three, and none give
        // an empty list.
        int count = histories.size();
        if (histories.size() > 4)
            count = 4;
        for(int ii=0;ii<count;ii++) {
                item.add(histories.get(ii));
        }
        return item;
    }
}

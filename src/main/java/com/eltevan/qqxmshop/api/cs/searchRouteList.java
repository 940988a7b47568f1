/*
 * Loads route entries for one order item, sorts the root rows newest-first by accept_time, then
 * maps each row to a RouteItem. getInstance sets the parameters with a fixed limit of 10 and calls
 * connect. connect runs the base request before sorting and parsing. getFourList slices the result
 * into pairs the same way as in searchPanelContent.
 */
package com.eltevan.qqxmshop.api.cs;

import com.eltevan.qqxmshop.api.vo.RouteItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class searchRouteList extends CSData {
    private List<RouteItem> histories = new ArrayList<RouteItem>();
    
    private searchRouteList(int code) {
		super(code);
	}

    public static searchRouteList getInstance(int Code, String orderid,String itemid) {
    	searchRouteList api = new searchRouteList(Code);
    	
    	api.putParameter("orderid",orderid);
    	api.putParameter("itemid",itemid);
    	api.putParameter("limit","10");
	
	    api.connect();
	
	    return api;
	}
    
	@Override
    public void connect() {
    	super.connect();
    	
    	List<Map<String, Object>> list = (List<Map<String, Object>>) super.get("root");
		if (isSuccess() && list != null) {
			
			Comparator<Map<String, Object>> comparator =new DateHighToLowComparator(); // 实例化根据日期的比较器
			// Sorting happens before mapping, so histories comes out in descending accept_time
			// order.
			Collections.sort(list, comparator);
			
		    for (Map<String, Object> obj : list) {				
		    	RouteItem history = new RouteItem();
		    	
		        try {
		        	history.setdeliveryorderid((String) obj.get("deliveryorderid"));
		        	history.setcarriername((String) obj.get("carriername"));
		        	history.setaccept_time((String) obj.get("accept_time"));
		        	history.setaccept_address((String) obj.get("accept_address"));
		        	history.setremark((String) obj.get("remark"));;
		         } catch (Exception e) {
		            	System.err.println("Rank history parsing error: "  + e);
		         }
		        // Each row yields one item even when a setter fails, which keeps histories aligned
		        // with the sorted rows.
		        histories.add(history);
		    }
		}
	}
	
//	 按受理时间从高到低排列的比较器类 
    public class DateHighToLowComparator implements Comparator<Map<String, Object>> { 
        @Override
        public int compare(Map<String, Object> itemBean1, Map<String, Object> itemBean2){ 
        // Parses accept_time as yyyy-MM-dd kk:mm:ss, with the hour running 1-24. If either time is
        // missing, empty or unparsable, the null date makes getTime throw, the catch logs it, and
        // the pair compares as 0, that is, equal.
        try{
            // 使用日期判断    
        	SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss"); 
        	Date dt1=null,dt2=null;
        	if(itemBean1.get("accept_time")!=null && !"".equals(itemBean1.get("accept_time"))){
        		try {
    				dt1 = df.parse((String) itemBean1.get("accept_time"));
    			} catch (ParseException e) {
    				e.printStackTrace();
    			}
        	}
			if(itemBean2.get("accept_time")!=null && !"".equals(itemBean2.get("accept_time"))){
				dt2 = df.parse((String) itemBean2.get("accept_time"));
        	}

            // A later first date returns -1, so later times sort to the front.
            if (dt1.getTime() > dt2.getTime()) 
            { 
                return -1; 
            } 
            else if (dt1.getTime() < dt2.getTime()) 
            { 
                return 1; 
            } else{
            	return 0;
            }
        }
        catch(Exception e){
        		e.printStackTrace();
            }
        	return 0;
        }
    }
	
	public Integer getStartRow() {
    	return getInt("startRowNo");
    }

    public Integer size() {
    	return histories.size();
    }

    public RouteItem get(int index) {
    	return histories.get(index);
    }
    
    /**
     * Returns the internal list, not a copy.
     */
    public ArrayList<RouteItem> getList() {
    	return (ArrayList<RouteItem>) histories;
    }
    
    /**
     * Uses the same pairing as searchPanelContent: index 2 with 10 entries gives items 2 and 3,
     * and with fewer than 2*index entries the result is empty.
     */
    public ArrayList<RouteItem> getFourList(int index) {
    	int count  = 2*index;
    	int nId=0;
    	ArrayList<RouteItem> item = new ArrayList<RouteItem> ();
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

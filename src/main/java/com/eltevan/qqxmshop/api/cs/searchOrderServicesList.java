/*
 * Requests service records for one order and turns each row of the response's root list into a
 * ServicesItem. getInstance fixes the parameters, then connect runs the base request and parses
 * the rows. The accessors only read the resulting histories list. That list is filled on each
 * connect call and never cleared, so a second connect appends the same rows again.
 */
package com.eltevan.qqxmshop.api.cs;

import com.eltevan.qqxmshop.api.vo.ServicesItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class searchOrderServicesList extends CSData {
    private List<ServicesItem> histories = new ArrayList<ServicesItem>();
    
    private searchOrderServicesList(int code) {
		super(code);
	}

    public static searchOrderServicesList getInstance(int Code, String orderid) {
    	searchOrderServicesList api = new searchOrderServicesList(Code);
    	
    	api.putParameter("orderid",orderid);
    	// The limit is fixed at 999 whatever the caller needs.
    	api.putParameter("limit","999");
	
	    api.connect();
	
	    return api;
	}
    
	@Override
    public void connect() {
    	// The base request must finish first, since the root list is read from its result.
    	super.connect();
    	
    	List<Map<String, Object>> list = (List<Map<String, Object>>) super.get("root");
		if (isSuccess() && list != null) {
		    for (Map<String, Object> obj : list) {				
		    	ServicesItem history = new ServicesItem();
		    	
		        // A field of the wrong type aborts only the rest of this item's setters; the
		        // partly filled item still reaches the zipcode check below.
		        try {
		        	history.setorderid((String) obj.get("orderid"));
		        	history.setcustomerid((String) obj.get("customerid"));
		        	String strDes=(String) obj.get("questiondesc");		        	
		        	history.setquestiondesc(strDes);
		        	history.setservicestatus((String) obj.get("servicestatus"));
		        	history.setrefundamount((String) obj.get("refundamount"));
		        	history.setrealrefundamount((String) obj.get("realrefundamount"));
		        	history.setcreateddate((String) obj.get("createddate"));	
		        	String strDes1=(String) obj.get("checkmemo");		        	
		        	history.setcheckmemo(strDes1);
		        	history.setcheckdate((String) obj.get("checkdate"));	
		        	history.setimgurl((String) obj.get("imgurl"));
		         } catch (Exception e) {
		            	System.err.println("Rank history parsing error: "  + e);
		         }
              // Rows whose zipcode is exactly "000000" are dropped; a row with no zipcode is kept.
              if(!"000000".equals(((String) obj.get("zipcode")))){
		        histories.add(history);
              }
		    }
		}
	}

	public Integer getStartRow() {
    	return getInt("startRowNo");
    }

    public Integer size() {
    	return histories.size();
    }

    public ServicesItem get(int index) {
    	return histories.get(index);
    }
    
    public ArrayList<ServicesItem> getList() {
    	return (ArrayList<ServicesItem>) histories;
    }
    

}

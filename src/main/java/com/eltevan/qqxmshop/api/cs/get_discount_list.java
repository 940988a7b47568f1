/*
 * Fetches a customer's discount coupons and turns each map in the reply's root list into a
 * DiscountItem. getInstance puts customerid and a fixed limit, then the overridden connect runs
 * the base request and parses the result into histories. Each item also gets a group number that
 * goes up each time discountvalue differs from the entry before it. size, get and getList read
 * that list afterward.
 */
package com.eltevan.qqxmshop.api.cs;

import android.text.TextUtils;

import com.eltevan.qqxmshop.api.vo.DiscountItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

// 获取代金券列表
public class get_discount_list extends CSData{
	
	/**
	 * Filled only by connect; it stays empty when the request fails or the reply has no root list.
	 */
	private List<DiscountItem> histories;
    
    private get_discount_list(int code){
    	super(code);
    	histories = new ArrayList<DiscountItem>();
    }
    
    public static get_discount_list getInstance(int Code, String customerid, String start){
    	
    	get_discount_list api = new get_discount_list(Code);
    	api.putParameter("customerid", customerid);
    	// limit is fixed at 999 rows for this request.
    	api.putParameter("limit", "999");
		api.connect();
		return api;
    }
    
  //-------------------------------------------------------------------------------//
    @Override
    public void connect() {
        super.connect();
        List<Map<String, Object>> list = (List<Map<String, Object>>) super.get("root");
        if (isSuccess() && list != null) {
        	// type numbers runs of equal discountvalue in reply order: values 5, 5, 10, 10, 5 give
        	// types 0, 0, 1, 1, 2, so equal values that are not adjacent get different numbers.
        	int type = 0;
    		String discountvalue = "";
    		for (Map<String, Object> obj : list) {
                DiscountItem history = new DiscountItem();
                try {
                	// 折扣价变化时类型序号加一
    				if (TextUtils.isEmpty(discountvalue)) {
    					discountvalue = (String)obj.get("discountvalue");
            		}else if(!discountvalue.equals((String)obj.get("discountvalue"))){
            			discountvalue = (String)obj.get("discountvalue");
    					type++;
            		}
    				history.setType(Integer.toString(type));
					history.setminamount((String)obj.get("minamount"));//使用门槛
    				history.setcouponnumber((String)obj.get("couponnumber"));//代金券编号
    				history.setcoupondesc((String)obj.get("coupondesc"));//代金券描述
    				history.setdiscountunit((String)obj.get("discountunit"));//折扣单位
    				history.setdiscountvalue((String)obj.get("discountvalue"));//折扣价
    				history.setstartdate((String)obj.get("startdate"));//起始时间
    				history.setenddate((String)obj.get("enddate"));//结束时间
    			} catch (Exception e) {
    				System.err.println("Rank history parsing error: " + e);
    			}
            	
        		histories.add(history);
        	}
        }
    }

    public Integer getStartRow() {
        // Read from the reply, not worked out from the parsed list.
        return super.getInt("startRowNo");
    }

    public Integer size() {
        return histories.size();
    }

    public DiscountItem get(int index) {
        return histories.get(index);
    }
    
    /**
     * Returns the internal list itself, so changes the caller makes show up in size and get.
     */
    public ArrayList<DiscountItem> getList(){
    	return (ArrayList<DiscountItem>)histories;
    }
}

/*
 * Fetches a customer's earnings entries and builds a BonusItem from each root entry, newest first.
 * The overridden connect runs the base request, sorts the raw list with DateHighToLowComparator by
 * transactiondate and then parses it into histories, which size, get and getList read.
 */
package com.eltevan.qqxmshop.api.cs;

import com.eltevan.qqxmshop.api.vo.BonusItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

// 获取收益明细列表
public class searchBonusList extends CSData{
	
	private List<BonusItem> histories;
    
    private searchBonusList(int code){
    	super(code);
    	histories = new ArrayList<BonusItem>();
    }
    
    public static searchBonusList getInstance(int Code, String customerid){
    	
    	searchBonusList api = new searchBonusList(Code);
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
        	Comparator<Map<String, Object>> comparator = new DateHighToLowComparator();
			// The sort reorders the list returned by get("root") in place, so that list stays in
			// the new order after connect.
			Collections.sort(list, comparator);
        	for (Map<String, Object> obj : list) {
        		BonusItem history = new BonusItem();
        		try {
                    history.setoper((String)obj.get("oper"));//交易类型
                    history.settransactiondate((String)obj.get("transactiondate"));//交易时间
                    history.settransactionamount((String)obj.get("transactionamount"));//交易金额
                    history.setordered((String)obj.get("orderid"));//订单ID
                    history.setitemid((String)obj.get("itemid"));//条目ID
                    history.setsaleno((String)obj.get("saleno"));//宝贝编号
                    history.setreferencetype((String)obj.get("referencetype"));//关联类型
                    // The add is inside the try, so an entry whose cast fails is dropped entirely,
                    // unlike the other lists here, which keep partly filled items.
                    histories.add(history);
                } catch (Exception e) {
                	System.err.println("Rank history parsing error: " + e);
                }
    		}
        }
    }

    // 按交易时间从新到旧排序
    public class DateHighToLowComparator implements Comparator<Map<String, Object>> {

    	/**
    	 * Returns -1 when the first entry's transactiondate is later, which puts later entries
    	 * first. If either date is missing or cannot be parsed, the comparison ends up in the
    	 * outer catch and returns 0, so that pair counts as equal.
    	 */
    	@Override
    	public int compare(Map<String, Object> itemBean1,
    			Map<String, Object> itemBean2) {
    		// The pattern uses kk, so hours run 1 to 24. A new formatter is made on every call, so
    		// no formatter instance is shared between comparisons.
    		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
    		try {
    			Date dt1 = null;
    			Date dt2 = null;
    			if (itemBean1.get("transactiondate") != null && !"".equals(itemBean1.get("transactiondate"))) {
    				try {
    					// A parse failure for the first entry is only printed here, and dt1 stays
    					// null.
    					dt1 = df.parse((String)itemBean1.get("transactiondate"));
    				} catch (ParseException e) {
    					e.printStackTrace();
    				};
				} 
    			if (itemBean2.get("transactiondate") != null && !"".equals(itemBean2.get("transactiondate"))) {
    				// A parse failure for the second entry is not caught here; it goes to the
    				// outer catch.
    				dt2 = df.parse((String)itemBean2.get("transactiondate"));
				}
				return dt1.getTime() > dt2.getTime() ? -1 : dt1.getTime() < dt2.getTime() ? 1 : 0;
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    		return 0;
    	}
    }
    
    public Integer getStartRow() {
        return super.getInt("startRowNo");
    }

    public Integer size() {
        return histories.size();
    }

    public BonusItem get(int index) {
        return histories.get(index);
    }
    
    public ArrayList<BonusItem> getList(){
    	// Returns the internal list itself, not a copy.
    	return (ArrayList<BonusItem>)histories;
    }
}

/*
 * Fetches the orders tied to one srid and regroups the flat result rows into per-order groups.
 * getInstance puts the request parameters and calls connect, which runs the base connect, reads
 * the "root" row list and fills histories with one SendOrderBySrArr per run of consecutive rows
 * sharing an order id. Within a run, rows that also share a sale number are merged into one item
 * whose quantity is the sum. size, get and getList then read those groups, and
 * DateHighToLowComparator orders raw row maps newest createddate first.
 */
package com.eltevan.qqxmshop.api.cs;

import com.eltevan.qqxmshop.api.vo.SendOrderBySrArr;
import com.eltevan.qqxmshop.api.vo.SendOrderBySrItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class searchSendOrderBySr extends CSData {

    public static String sType = "0";

    /**
     * Groups built by connect, in the order their first rows arrive; getList hands out this same
     * list object.
     */
    private ArrayList<SendOrderBySrArr> histories = new ArrayList<SendOrderBySrArr>();
	
	private searchSendOrderBySr(int code) {
		super(code);
	}
	
	/**
	 * Parameters must be put before connect, because connect calls the base connect and then reads
	 * its result; limit is fixed at 999 rows.
	 */
	public static searchSendOrderBySr getInstance(int Code, String srid)
	{		
		searchSendOrderBySr api = new searchSendOrderBySr(Code);
		api.putParameter("srid", srid);
		api.putParameter("limit", "999");
		api.connect();
		return api;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void connect() {
		// The base connect must run first so that isSuccess and get("root") reflect this request's
		// reply.
		super.connect();
		
    	List<Map<String, Object>> list = (List<Map<String, Object>>) super.get("root");
    	
    	// sOrder holds the order id of the group being built; a row with a different id closes
    	// that group and starts a new one.
    	String sOrder = "";
    	String temp = "";
		if(isSuccess()) {
			SendOrderBySrArr myOrderArr = new SendOrderBySrArr();
			ArrayList<SendOrderBySrItem> arrOrder = new ArrayList<SendOrderBySrItem>();
			SendOrderBySrItem item = new SendOrderBySrItem();
			
			if(list != null){
				// Rows are grouped by order id; rows of the same order and sale number have their quantities summed
				for (Map<String, Object> obj : list){
					SendOrderBySrItem myOrder = new SendOrderBySrItem();
					try {
						
						// A missing orderid leaves temp null, so equals throws and the catch below
						// logs and skips the row.
						temp = (String)obj.get("orderid");
						
						// Only consecutive rows are grouped: ids A, A, B, A give three groups, the
						// last A separate from the first.
						if (temp.equals(sOrder)){

							boolean b = false;
							// The loop does not stop at a match, so every item with the same sale
							// number and order id gets the row's quantity added. Example: an item
							// with orderqty "2" and a row with "3" on the same saleno becomes "5".
							// parseInt throws on a non-numeric quantity, and the catch then drops
							// the row.
							for(int ii=0;ii<arrOrder.size();ii++) {
								item = arrOrder.get(ii);
								if ((item.getsaleno().equals((String)obj.get("saleno"))) && (item.getorderid().equals((String)obj.get("orderid"))))
								{
									int count = Integer.parseInt(item.getorderqty())+Integer.parseInt((String)obj.get("orderqty"));
									item.setorderqty(count+"");
									// Removing and re-adding at ii keeps the item at the same
									// position, so the loop index stays valid.
									arrOrder.remove(ii);
									arrOrder.add(ii, item);
									b = true;
								}
							}
							
							// A new sale number within the same order becomes its own item in the
							// current group.
							if(b == false) {

								myOrder.setorderqty((String)obj.get("orderqty"));
								myOrder.setorderamount((String)obj.get("orderamount"));
								myOrder.setimageurl((String)obj.get("imageurl"));								
								myOrder.setshiporderid((String)obj.get("shiporderid"));
								myOrder.setdeliveryorderid((String)obj.get("deliveryorderid"));
								myOrder.setdeliverydate((String)obj.get("deliverydate"));
								myOrder.setcustomerid((String)obj.get("customerid"));
								myOrder.setconsignee((String)obj.get("consignee"));
								myOrder.setorderid((String)obj.get("orderid"));
								myOrder.setitemid((String)obj.get("itemid"));
								myOrder.setsaleno((String)obj.get("saleno"));
								myOrder.setsalename((String)obj.get("salename"));
								myOrder.setproductid((String)obj.get("productid"));
								myOrder.setproductname((String)obj.get("productname"));
								myOrder.setcolorid((String)obj.get("colorid"));
								myOrder.setco_color((String)obj.get("co_color"));
								myOrder.setstyleid((String)obj.get("styleid"));
								myOrder.setco_style((String)obj.get("co_style"));
								myOrder.setcodamt((String)obj.get("codamt"));
								myOrder.setcarriage((String)obj.get("carriage"));
								myOrder.setcontactnumber((String)obj.get("contactnumber"));
								myOrder.sethomephone((String)obj.get("homephone"));
								myOrder.setdeliveryaddressnm((String)obj.get("deliveryaddressnm"));
								myOrder.setactuallycarrierid((String)obj.get("actuallycarrierid"));
								myOrder.setcarriernm((String)obj.get("carriernm"));
								myOrder.setactuallywarehouse((String)obj.get("actuallywarehouse"));
								myOrder.setwarehousename((String)obj.get("warehousename"));
								myOrder.setorderstatus((String)obj.get("orderstatus"));
								myOrder.setco_orderstatus((String)obj.get("co_orderstatus"));
								myOrder.setco_remark((String)obj.get("co_remark"));
								myOrder.setsrid((String)obj.get("srid"));
			
								arrOrder.add(myOrder);
							}

							// continue skips the group-closing steps below, which run only when
							// the order id changes.
							continue;
						}

						// Flush the finished group; the size check skips the empty list that
						// exists before the first group starts.
						if(arrOrder.size() > 0) {
							myOrderArr.setMyOrders(arrOrder);
							histories.add(myOrderArr);
						}
						
		                // Fresh objects are needed because the flushed group keeps references to
		                // the old ones.
		                myOrderArr = new SendOrderBySrArr();
						
		                arrOrder = new ArrayList<SendOrderBySrItem>();
												
						sOrder = temp;
						
						myOrder.setorderqty((String)obj.get("orderqty"));
						myOrder.setorderamount((String)obj.get("orderamount"));
						myOrder.setimageurl((String)obj.get("imageurl"));								
						myOrder.setshiporderid((String)obj.get("shiporderid"));
						myOrder.setdeliveryorderid((String)obj.get("deliveryorderid"));
						myOrder.setdeliverydate((String)obj.get("deliverydate"));
						myOrder.setcustomerid((String)obj.get("customerid"));
						myOrder.setconsignee((String)obj.get("consignee"));
						myOrder.setorderid((String)obj.get("orderid"));
						myOrder.setitemid((String)obj.get("itemid"));
						myOrder.setsaleno((String)obj.get("saleno"));
						myOrder.setsalename((String)obj.get("salename"));
						myOrder.setproductid((String)obj.get("productid"));
						myOrder.setproductname((String)obj.get("productname"));
						myOrder.setcolorid((String)obj.get("colorid"));
						myOrder.setco_color((String)obj.get("co_color"));
						myOrder.setstyleid((String)obj.get("styleid"));
						myOrder.setco_style((String)obj.get("co_style"));
						myOrder.setcodamt((String)obj.get("codamt"));
						myOrder.setcarriage((String)obj.get("carriage"));
						myOrder.setcontactnumber((String)obj.get("contactnumber"));
						myOrder.sethomephone((String)obj.get("homephone"));
						myOrder.setdeliveryaddressnm((String)obj.get("deliveryaddressnm"));
						myOrder.setactuallycarrierid((String)obj.get("actuallycarrierid"));
						myOrder.setcarriernm((String)obj.get("carriernm"));
						myOrder.setactuallywarehouse((String)obj.get("actuallywarehouse"));
						myOrder.setwarehousename((String)obj.get("warehousename"));
						myOrder.setorderstatus((String)obj.get("orderstatus"));
						myOrder.setco_orderstatus((String)obj.get("co_orderstatus"));
						myOrder.setco_remark((String)obj.get("co_remark"));
						myOrder.setsrid((String)obj.get("srid"));
	
						arrOrder.add(myOrder);

		                // The first row of each order is also stored as the group's single item;
		                // later rows of that order only go into the item list.
		                myOrderArr.setMyOrderItem(myOrder);
		                
					} catch (Exception e) {
	                    // A failure on one row loses only that row; the loop goes on with the
	                    // next.
	                    System.err.println("Rank history parsing error: " + e);
	                }
				}
				// The last group is never closed by an id change, so it is flushed here after the
				// loop.
				if (arrOrder != null && arrOrder.size() > 0) {
					myOrderArr.setMyOrders(arrOrder);
					histories.add(myOrderArr);
				}
	    	}
    	} 
	}

    public Integer getStartRow() {
        // Reads startRowNo from the reply held by the base class.
        return super.getInt("startRowNo");
    }

    public Integer size() {
        return histories.size();
    }

    public SendOrderBySrArr get(int index) {
        return histories.get(index);
    }

    public ArrayList<SendOrderBySrArr> getList() {        
        return histories;
    }
    
    /**
     * Inner non-static class, so an instance needs an enclosing searchSendOrderBySr; it sorts raw
     * row maps by createddate, newest first.
     */
    public class DateHighToLowComparator implements Comparator<Map<String, Object>> 
    {
		@Override
		public int compare(Map<String, Object> itemBean1, Map<String, Object> itemBean2) {
			try{
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd hh:mm");
				Date dt1 = null;
				Date dt2 = null;
				// A missing or empty createddate leaves dt1 or dt2 null; getTime below then
				// throws, and the outer catch makes the result 0, the same as equal dates.
				if(itemBean1.get("createddate")!= null && !"".equals(itemBean1.get("createddate"))){
					try {
						// A parse failure here is only printed and leaves dt1 null, while one on
						// dt2 jumps straight to the outer catch; either way the pair compares as
						// 0.
						dt1 = df.parse((String)itemBean1.get("createddate"));
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				if(itemBean2.get("createddate")!= null && !"".equals(itemBean2.get("createddate"))){
					dt2 = df.parse((String)itemBean2.get("createddate"));
				}
									
				 // The sign is reversed: the later date returns -1 so it sorts first.
				 if(dt1.getTime() > dt2.getTime()) {
	                    return -1;
	                } else if(dt1.getTime() < dt2.getTime()) {
	                    return 1;
	                } else {
	                    return 0;
	                }
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			return 0;
		}        
    }
}

/*
 * Loads a customer's order rows using a request code chosen by the caller. It sorts the rows
 * newest first by createddate, then groups consecutive rows that share an orderid into one
 * MyOrderArr each. Inside a group, rows with the same saleno are merged into a single MyOrderItem
 * whose quantity and money fields are summed. DateHighToLowComparator supplies the sort order that
 * connect relies on before grouping. The groups are then read through size, get or getList.
 */
package com.eltevan.qqxmshop.api.cs;

import android.text.TextUtils;

import com.eltevan.qqxmshop.api.vo.MyOrderArr;
import com.eltevan.qqxmshop.api.vo.MyOrderItem;
import com.eltevan.qqxmshop.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class searchMyOrderList extends CSData {
	private ArrayList<MyOrderArr>	histories = new ArrayList<MyOrderArr>();
	/**
	 * This field is static, so every instance shares it, and each getInstance call overwrites it
	 * with the latest paymentstatus.
	 */
	public static String sType="0";
	
	private searchMyOrderList(int code) {
		
		super(code);
	}
	
	public static searchMyOrderList getInstance(int Code,String customerid,String paymentstatus) {
		// sType is set before the request is built, so it holds this call's paymentstatus even if
		// the connection fails.
		sType = paymentstatus;
		searchMyOrderList api = new searchMyOrderList(Code);
		api.putParameter("customerid", customerid);
		api.putParameter("limit", "999");
		api.connect();
		return api;
	}
	
	@SuppressWarnings("unchecked")
	public void connect() {
		super.connect();
		List<Map<String, Object>> list = (List<Map<String, Object>>)get("root");
		// sOrder holds the orderid of the group being built. It starts empty so that the first row
		// opens a new group.
		String sOrder="";
		if(isSuccess()) {
			MyOrderArr myOrderArr = new MyOrderArr();
			ArrayList<MyOrderItem> arrOrder = new ArrayList<MyOrderItem>();
			MyOrderItem myOrder = new MyOrderItem();
			if(list != null){
				// Sorting must come before the loop, because grouping only joins rows that sit
				// next to each other. Rows of one order form one group only when the newest-first
				// sort leaves them adjacent. Collections.sort is stable, so rows with equal dates
				// keep the server's order.
				Comparator comparator = new DateHighToLowComparator();  
				Collections.sort(list,comparator);		
			for(Map<String, Object> obj : list) {
				myOrder = new MyOrderItem();
				try {
					// A row without an orderid throws NullPointerException on equals, and that row
					// is skipped by the catch below.
					String temp =  (String)obj.get("orderid");
					if(temp.equals(sOrder)) {
						boolean b = false;
						// The loop looks for an item already in this group with the same saleno
						// and orderid. Each match gets this row's values added to it.
						for(int ii=0;ii<arrOrder.size();ii++) {
							MyOrderItem item = arrOrder.get(ii);
							if(item.getsaleno().equals((String)obj.get("saleno")) && item.getorderid().equals((String)obj.get("orderid"))) {
								// Quantities are added as integers; for example, an item with
								// orderqty "2" plus a row with "3" becomes "5".
								int count = Integer.parseInt(item.getorderqty()) + Integer.parseInt((String)obj.get("orderqty"));
								item.setorderqty(count+"");
								// Status fields are not summed: the later row in sorted order
								// overwrites them.
								item.setorderstatus((String)obj.get("orderstatus"));
								item.setpaymentstatus((String)obj.get("paymentstatus"));
								float bonusbalance;
								String bonu =(String)obj.get("bonusbalance");
								// A blank bonusbalance on either side counts as "0", so
								// Utils.floatAdd always gets two numeric strings.
								if(TextUtils.isEmpty(bonu)){
									bonu ="0";
								}
								String pr = "0";
								if(!TextUtils.isEmpty(item.getbonusbalance())){
									pr = item.getbonusbalance();
								}
								 bonusbalance = Utils.floatAdd(pr, bonu);
								item.setbonusbalance(Float.toString(bonusbalance));
								String discountbalnce = "0";
								if(!TextUtils.isEmpty(item.getdiscountbalnce())){
									discountbalnce =item.getdiscountbalnce();
								}
								String dis = (String)obj.get("discountbalnce");
								if(TextUtils.isEmpty(dis)){
									dis ="0";
								}
								// Discounts are summed the same way, with blank values treated as
								// "0".
								item.setdiscountbalnce(Float.toString(Utils.floatAdd(dis, discountbalnce)));
								float total;
								String payamount = item.getpayamount();
								if(TextUtils.isEmpty(payamount)){
									payamount ="0";
								}
								String tpayamount = (String)obj.get("payamount");
								if(TextUtils.isEmpty(tpayamount)){
									tpayamount ="0";
								}
								 // payamount accumulates across merged rows, so the item shows the
								 // paid total for that saleno within the order.
								 total = Utils.floatAdd(payamount, tpayamount);
								item.setpayamount(Float.toString(total));
								float total1;
								String payamount1 = item.getTotal();
								if(TextUtils.isEmpty(payamount1)){
									payamount1 ="0";
								}
								String tpayamount1 = (String)obj.get("orderamount");
								if(TextUtils.isEmpty(tpayamount1)){
									tpayamount1 ="0";
								}
								// Total adds up each merged row's orderamount, while orderamount
								// itself keeps the first row's value.
								total1 = Utils.floatAdd(payamount1, tpayamount1);
								item.setTotal(Float.toString(total1));
								// Removing and re-inserting at the same index keeps the item in
								// its place in the group.
								arrOrder.remove(ii);
								arrOrder.add(ii,item);
								
								b = true;
							}
						}
						// No item with this saleno exists yet in the current order, so this row
						// becomes a new item in the same group.
						if(!b) {
							myOrder.setColorName((String)obj.get("colorname"));
							myOrder.setstyleName((String)obj.get("stylename"));
							myOrder.setwholesale((String)obj.get("wholesale"));
							myOrder.setdiscountbalnce((String)obj.get("discountbalnce"));
							myOrder.setisservices((String)obj.get("isservices"));
							myOrder.setwarehouseid((String)obj.get("warehouseid"));
							myOrder.setcarriage((String)obj.get("carriage"));
							myOrder.setbonusbalance((String)obj.get("bonusbalance"));
							myOrder.setpayamount((String)obj.get("payamount"));
							myOrder.setissrcomment((String)obj.get("issrcomment"));
							myOrder.setdeliverymode((String)obj.get("deliverymode"));
							myOrder.setsr((String)obj.get("sr"));
							myOrder.setorderstatus((String)obj.get("orderstatus"));
							myOrder.setorderid((String)obj.get("orderid"));
							myOrder.setitemid((String)obj.get("itemid"));
							myOrder.setordertype((String)obj.get("ordertype"));
							myOrder.setpaymentstatus((String)obj.get("paymentstatus"));
							myOrder.setsaleno((String)obj.get("saleno"));
							myOrder.setsalename((String)obj.get("salename"));
							myOrder.setorderqty((String)obj.get("orderqty"));
							myOrder.setorderamount((String)obj.get("orderamount"));
							myOrder.setTotal((String)obj.get("orderamount"));
							myOrder.setcreateddate((String)obj.get("createddate"));
							myOrder.setaddress((String)obj.get("address"));
							myOrder.setispreorder((String)obj.get("ispreorder"));
							myOrder.setimageurl((String)obj.get("imageurl"));
							myOrder.setiscomment((String)obj.get("iscomment"));
							arrOrder.add(myOrder);
						}
						
					} else {
						// A new orderid closes the previous group; it is added to histories only
						// if it holds at least one item.
						if(arrOrder.size()>0) {
							myOrderArr.setMyOrders(arrOrder);
							histories.add(myOrderArr);
						}
						myOrderArr = new MyOrderArr();
						arrOrder = new ArrayList<MyOrderItem>();

						// sOrder now points at the new order, so the rows after this one with the
						// same orderid join this group.
						sOrder = temp;
						myOrder.setdiscountbalnce((String)obj.get("discountbalnce"));
						myOrder.setwholesale((String)obj.get("wholesale"));
						myOrder.setColorName((String)obj.get("colorname"));
						myOrder.setstyleName((String)obj.get("stylename"));
						myOrder.setisservices((String)obj.get("isservices"));
						myOrder.setwarehouseid((String)obj.get("warehouseid"));
						myOrder.setcarriage((String)obj.get("carriage"));
						myOrder.setbonusbalance((String)obj.get("bonusbalance"));
						myOrder.setpayamount((String)obj.get("payamount"));
						myOrder.setissrcomment((String)obj.get("issrcomment"));
						myOrder.setdeliverymode((String)obj.get("deliverymode"));
						myOrder.setsr((String)obj.get("sr"));
						myOrder.setorderstatus((String)obj.get("orderstatus"));
						myOrder.setorderid((String)obj.get("orderid"));
						myOrder.setitemid((String)obj.get("itemid"));
						myOrder.setordertype((String)obj.get("ordertype"));
						myOrder.setpaymentstatus((String)obj.get("paymentstatus"));
						myOrder.setsaleno((String)obj.get("saleno"));
						myOrder.setsalename((String)obj.get("salename"));
						myOrder.setorderqty((String)obj.get("orderqty"));
						myOrder.setorderamount((String)obj.get("orderamount"));
						myOrder.setcreateddate((String)obj.get("createddate"));
						myOrder.setaddress((String)obj.get("address"));
						myOrder.setispreorder((String)obj.get("ispreorder"));
						myOrder.setTotal((String)obj.get("orderamount"));
						myOrder.setimageurl((String)obj.get("imageurl"));
						myOrder.setiscomment((String)obj.get("iscomment"));
						arrOrder.add(myOrder);
						// The first row of each order also becomes the group's header item via
						// setMyOrderItem; later rows only go into the item list.
						myOrderArr.setMyOrderItem(myOrder);
						
					}

				} catch(Exception e) {
					System.err.println("Rank history parsing error: "+e);
				}
			}	
			// The last group is never closed by a following orderid change, so it is added here
			// after the loop.
			if(arrOrder!=null && arrOrder.size()>0) {
				myOrderArr.setMyOrders(arrOrder);
				histories.add(myOrderArr);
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
	
	public MyOrderArr get(int index) {
		return histories.get(index);
	}
	
	public ArrayList<MyOrderArr> getList() {
		return histories;
	}
	
	/**
	 * Orders maps by their "createddate" text, newest first: it returns -1 when the first map is
	 * later and 1 when it is earlier.
	 */
	public class DateHighToLowComparator implements Comparator<Map<String, Object>> {  
		 @Override  
		 public int compare(Map<String, Object> itemBean1, Map<String, Object> itemBean2) {  
			try {

				// "kk" reads hours on a 1 to 24 scale.
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
				Date dt1 = null;
				Date dt2 = null;

				try {
					// A null or empty createddate leaves the date null. A parse failure for the
					// first map is printed, and it also leaves the date null.
					if(null != itemBean1.get("createddate") && !"".equals(itemBean1.get("createddate"))) {
						dt1 = df.parse((String)itemBean1.get("createddate"));
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}


				if(null != itemBean2.get("createddate") && !"".equals(itemBean2.get("createddate"))) {
					// A parse failure for the second map is not caught here; it goes to the outer
					// catch and the comparison returns 0.
					dt2 = df.parse((String)itemBean2.get("createddate"));
				}

				// If either date is null, getTime throws, the outer catch handles it, and the pair
				// compares as equal.
				if (dt1.getTime() > dt2.getTime()) {
					return -1;
				} else if (dt1.getTime() < dt2.getTime()) {
					return 1;
				} else {
					return 0;
				}


			}catch(Exception ex) {
				// Any failure in the comparison is printed and treated as a tie by returning 0.
				ex.printStackTrace();
				try{
					return 0;	
				}catch(Exception ex1 ) {
					ex1.printStackTrace();
				}
			}
			return 0;
		 }  
	 }  
}

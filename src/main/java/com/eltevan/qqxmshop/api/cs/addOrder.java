/*
 * Sends order and address requests, with Code choosing which one. Each getInstance overload fills
 * one parameter set, sets the HTTP method and calls connect() before returning. Most overloads use
 * GET; the two address overloads use POST.
 */
package com.eltevan.qqxmshop.api.cs;

import com.eltevan.qqxmshop.AppQqxmshop;
import com.eltevan.qqxmshop.api.HttpData;
import com.eltevan.qqxmshop.api.vo.addOrderItem;

public class addOrder extends CSData  
{
	private addOrder(int code)
	{
		super(code);
	}
	
	public static addOrder getInstance(int Code, String customerid, String telephone,String saleno, String num, String price, String colorid, String styleid)
	{                    
		addOrder api = new addOrder(Code);
		api.putParameter("customerid", customerid);
		api.putParameter("telephone", telephone);
		api.putParameter("saleno", saleno);
		api.putParameter("num", num);
		api.putParameter("price", price);
		
		api.putParameter("colorid", colorid);
		api.putParameter("styleid", styleid);
		api.setMethod(HttpData.Method.GET);
		api.connect();
		return api;
	}
	
	  
	/**
	 * Unlike the string overload, no price is sent, and colorid comes from item.getColored().
	 */
	public static addOrder getInstance(int Code, addOrderItem item)
	{                    
		addOrder api = new addOrder(Code);             
		api.putParameter("customerid", item.getCustomerid());
		api.putParameter("telephone", item.getTelephone());
		api.putParameter("saleno", item.getSaleno());
		api.putParameter("num", item.getNum());
		
		api.putParameter("colorid", item.getColored());
		api.putParameter("styleid", item.getStyleid());
		api.setMethod(HttpData.Method.GET);
		api.connect();
		return api;
	}
	
	public static addOrder getInstance(int Code, String customerid, String telephone,String saleno, String num, String price)
	{                    
		addOrder api = new addOrder(Code);
		api.putParameter("customerid", customerid);
		api.putParameter("telephone", telephone);
		api.putParameter("saleno", saleno);
		api.putParameter("num", num);
		api.putParameter("price", price);
		
		api.setMethod(HttpData.Method.GET);
		api.connect();
		return api;
	}
	
	public static addOrder getInstance(int Code, String orderid,String itemid)
	{                            
		addOrder api = new addOrder(Code);
		api.putParameter("orderid", orderid);
		api.putParameter("itemid", itemid);
		api.setMethod(HttpData.Method.GET);
		api.connect();
		return api;
	}

	public static addOrder getInstance(int Code, String orderid)
	{      
		addOrder api = new addOrder(Code);                        
		api.putParameter("orderid", orderid);
		api.setMethod(HttpData.Method.GET);
		api.connect();
		return api;
	}
   
	/**
	 * bAll is not sent; it only sets this signature apart from (int, String), the orderid
	 * overload.
	 */
	public static addOrder getInstance(int Code, String customerid, boolean bAll)
	{                                                   
		addOrder api = new addOrder(Code);
		api.putParameter("customerid", customerid);

		api.setMethod(HttpData.Method.GET);
		api.connect();
		return api;
	}

	/**
	 * bAll is not sent; it sets this signature apart from (int, String, String), the
	 * orderid/itemid overload.
	 */
	public static addOrder getInstance(int Code, String customerid, String addressid, boolean bAll)
	{
		addOrder api = new addOrder(Code);
		api.putParameter("customerid", customerid);
		api.putParameter("addressid", addressid);

		api.setMethod(HttpData.Method.GET);
		api.connect();
		return api;
	}
   
	public static addOrder getInstance(int Code, 
			String customerid, 
			String customer,    //联系人
			String telephone,   //手机号码
			String district,    //地区
			String address, 
			String stauts, String longitude, String latitude)
	{
		addOrder api = new addOrder(Code);
		api.putParameter("customerid", customerid);
		// The "customer" parameter takes the app's stored full name; the customer argument goes
		// out as consignee and telephone goes out as contactnumber.
		api.putParameter("customer", AppQqxmshop.getInstance().fullname);
		api.putParameter("consignee", customer);
		// trim() is called on district and address, so a null for either throws
		// NullPointerException before any request is made.
		api.putParameter("district", district.trim());
		api.putParameter("address", address.trim());
		api.putParameter("contactnumber", telephone);
		api.putParameter("isdefault", stauts);
		
		api.putParameter("longitude", longitude);
		api.putParameter("latitude", latitude);
		
		api.setMethod(HttpData.Method.POST);
		api.connect();
		return api;
	} 
	
	/**
	 * Nine strings keep this apart from the eight-string address overload; the trailing boolean is
	 * not sent.
	 */
	public static addOrder getInstance(int Code, 
			String customerid,
			String addressid,
			String district, 
			String address, 
			String consignee, 
			String contactnumber, 
			String stauts, String longitude, String latitude,boolean b)
	{
		addOrder api = new addOrder(Code);
		api.putParameter("customerid", customerid);
		api.putParameter("addressid", addressid);
		api.putParameter("district", district);
		api.putParameter("address", address); 
		// This overload trims consignee and contactnumber rather than district and address, so a
		// null in either of these two throws here.
		api.putParameter("consignee", consignee.trim()); 
		api.putParameter("contactnumber", contactnumber.trim());
		api.putParameter("isdefault", stauts); 
		api.putParameter("longitude", longitude);
		api.putParameter("latitude", latitude); 
		api.setMethod(HttpData.Method.POST);
		api.connect();
		return api;
	} 

}

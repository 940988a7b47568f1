/*
 * Sends an orderid and itemid pair for the request that Code selects, connecting before it
 * returns.
 */
package com.eltevan.qqxmshop.api.cs;

public class addRouteRequest extends CSData
{
	private addRouteRequest(int code)
	{
		super(code);
	}
	
   
	public static addRouteRequest getInstance(int Code, String orderid,String itemid)
	{
		addRouteRequest api = new addRouteRequest(Code);
		api.putParameter("orderid", orderid);
		api.putParameter("itemid", itemid);
		api.connect();
		return api;
	}

}

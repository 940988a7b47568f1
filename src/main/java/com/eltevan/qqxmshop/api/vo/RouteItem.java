/*
 * Holds one route entry (delivery order id, carrier name, accept time, accept address and a
 * remark), all as text set and read through accessors. Nothing is parsed, so accept_time keeps
 * whatever format it was given, and unset fields read null.
 */
package com.eltevan.qqxmshop.api.vo;

public class RouteItem extends History{

	private static final long serialVersionUID = 1L;
	
	String deliveryorderid ;
	String carriername ;
	String accept_time ;
	String accept_address ;
	String remark;
	
	public void setdeliveryorderid(String deliveryorderid) {
		this.deliveryorderid = deliveryorderid;
	}
	
	public String getdeliveryorderid() {
		return this.deliveryorderid;
	}
	
	public void setcarriername(String carriername) {
		this.carriername = carriername;
	}
	
	public String getcarriername() {
		return this.carriername;
	}
	
	public void setaccept_time(String accept_time) {
		this.accept_time = accept_time;
	}
	
	public String getaccept_time() {
		return this.accept_time;
	}
	
	public void setaccept_address(String accept_address) {
		this.accept_address = accept_address;
	}
	
	public String getaccept_address() {
		return this.accept_address;
	}
	
	public void setremark(String remark) {
		this.remark = remark;
	}
	
	public String getremark() {
		return this.remark;
	}
}

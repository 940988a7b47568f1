/*
 * Holds one order comment as text fields for ids, description, date, image, customer, icon path,
 * type and point value, plus an array of strings, each behind a setter and getter. type starts as
 * "0" and sPoint as "5", and the other fields read null until set.
 */
package com.eltevan.qqxmshop.api.vo;

public class OrderCommentItem extends History{

	private static final long serialVersionUID = 1L;
	
	String commentid ;
	String customerid ;
	String commentdesc ;
	String commentdate ;
	String imgurl;
	String type = "0";
	String customer;
	String iconPath;
	/**
	 * Reached through setpoint and getpoint, whose names drop the field's leading s.
	 */
	String sPoint = "5";
	
	String[] list;
	
	public void setcustomer(String customer) {
		this.customer = customer;
	}
	
	public String getcustomer() {
		return this.customer;
	}
	
	public void seticonPath(String iconPath) {
		this.iconPath = iconPath;
	}
	
	public String geticonPath() {
		return this.iconPath;
	}
	
	public void setpoint(String sPoint) {
		this.sPoint = sPoint;
	}
	
	public String getpoint() {
		return this.sPoint;
	}
	
	/**
	 * Keeps the caller's array itself, so element changes made elsewhere show through getList.
	 */
	public void setList(String[] list) {
		this.list = list;
	}
	
	public String[] getList() {
		return this.list;
	}
	
	public void setcommentid(String commentid) {
		this.commentid = commentid;
	}
	
	public String getcommentid() {
		return this.commentid;
	}
	
	public void setcustomerid(String customerid) {
		this.customerid = customerid;
	}
	
	public String getcustomerid() {
		return this.customerid;
	}
	
	public void setcommentdesc(String commentdesc) {
		this.commentdesc = commentdesc;
	}
	
	public String getcommentdesc() {
		return this.commentdesc;
	}
	
	public void setcommentdate(String commentdate) {
		this.commentdate = commentdate;
	}
	
	public String getcommentdate() {
		return this.commentdate;
	}
	
	public void setimgurl(String imgurl) {
		this.imgurl = imgurl;
	}
	
	public String getimgurl() {
		return this.imgurl;
	}
	
	public void settype(String type) {
		this.type = type;
	}
	
	public String gettype() {
		return this.type;
	}
}

/*
 * Groups one MyOrderItem, a list of MyOrderItem, and a flat set of order fields such as status,
 * quantity, amounts, address and delivery mode, all as text. Values move only through the setters
 * and getters, and nothing is computed, parsed or checked. Each field stays null until set, except
 * the color and style names. The single item and the list are independent of each other.
 */
package com.eltevan.qqxmshop.api.vo;

import java.util.ArrayList;

public class MyOrderArr extends History{

	private static final long serialVersionUID = 1L;
	
	/**
	 * Holds the caller's objects as given, so changes made to the item or the list elsewhere are
	 * seen here, and both may be null.
	 */
	MyOrderItem OrderItem;
	ArrayList<MyOrderItem> myOrders;
	
	/**
	 * This field backs setorderid and getorderid despite its name, so same-package code reading
	 * the field directly must use ordered.
	 */
	String ordered ;
	String itemid ;
	String ordertype ;
	String orderstatus ;
	String paymentstatus;
	String saleno ;
	String salename ;
	/**
	 * Quantities and money values are strings, so parse them at the caller and expect null or
	 * non-numeric text, since nothing here checks them.
	 */
	String orderqty ;
	String orderamount ;
	String createddate ;
	String address ;
	String ispreorder ;
	
	String imageurl ;
	String sr ;
	String deliverymode ;
	String issrcomment ;
	String payamount ;
	
	String carriage ;
	String bonusbalance ;
	
	/**
	 * Both start as "0" rather than null, so a caller that never sets them reads "0".
	 */
	String colorName = "0";
	String styleName = "0";
	
	public void setColorName(String colorName) {
		this.colorName = colorName;
	}
	
	public String getColorName() {
		return this.colorName;
	}
	
	/**
	 * The case differs from setColorName, so callers, and any reflection by method name, must use
	 * setstyleName and getstyleName exactly.
	 */
	public void setstyleName(String styleName) {
		this.styleName = styleName;
	}
	
	public String getstyleName() {
		return this.styleName;
	}
	
	public void setbonusbalance(String bonusbalance) {
		this.bonusbalance = bonusbalance;
	}
	
	public String getbonusbalance() {
		return this.bonusbalance;
	}
	
	public void setcarriage(String carriage) {
		this.carriage = carriage;
	}
	
	public String getcarriage() {
		return this.carriage;
	}
	
	public void setpayamount(String payamount) {
		this.payamount = payamount;
	}
	
	public String getpayamount() {
		return this.payamount;
	}
	
	
	public void setissrcomment(String issrcomment) {
		this.issrcomment = issrcomment;
	}
	
	public String getissrcomment() {
		return this.issrcomment;
	}
	
	public void setdeliverymode(String deliverymode) {
		this.deliverymode = deliverymode;
	}
	
	public String getdeliverymode() {
		return this.deliverymode;
	}
	
	public void setsr(String sr) {
		this.sr = sr;
	}
	
	public String getsr() {
		return this.sr;
	}
	
	public void setimageurl(String imageurl) {
		this.imageurl = imageurl;
	}
	
	public String getimageurl() {
		return this.imageurl;
	}
	
	public void setMyOrderItem(MyOrderItem OrderItem) {
		this.OrderItem = OrderItem;
	}
	
	public MyOrderItem getMyOrderItem() {
		return this.OrderItem;
	}
	
	public void setMyOrders(ArrayList<MyOrderItem> myOrders) {
		this.myOrders = myOrders;
	}
	
	public ArrayList<MyOrderItem> getMyOrders() {
		return this.myOrders;
	}
	
	/**
	 * Writes the field named ordered, because this class has no field named orderid.
	 */
	public void setorderid(String ordered) {
		this.ordered = ordered;
	}
	
	public String getorderid() {
		return this.ordered;
	}
	
	public void setitemid(String itemid) {
		this.itemid = itemid;
	}
	
	public String getitemid() {
		return this.itemid;
	}
	
	public void setordertype(String ordertype) {
		this.ordertype = ordertype;
	}
	
	public String getordertype() {
		return this.ordertype;
	}
	
	public void setorderstatus(String orderstatus) {
		this.orderstatus = orderstatus;
	}
	
	public String getorderstatus() {
		return this.orderstatus;
	}
	
	public void setpaymentstatus(String paymentstatus) {
		this.paymentstatus = paymentstatus;
	}
	
	public String getpaymentstatus() {
		return this.paymentstatus;
	}
	
	public void setsaleno(String saleno) {
		this.saleno = saleno;
	}
	
	public String getsaleno() {
		return this.saleno;
	}
	
	public void setsalename(String salename) {
		this.salename = salename;
	}
	
	public String getsalename() {
		return this.salename;
	}
	
	public void setorderqty(String orderqty) {
		this.orderqty = orderqty;
	}
	
	public String getorderqty() {
		return this.orderqty;
	}
	
	public void setorderamount(String orderamount) {
		this.orderamount = orderamount;
	}
	
	public String getorderamount() {
		return this.orderamount;
	}
	
	public void setcreateddate(String createddate) {
		this.createddate = createddate;
	}
	
	public String getcreateddate() {
		return this.createddate;
	}
	
	public void setaddress(String address) {
		this.address = address;
	}
	
	public String getaddress() {
		return this.address;
	}
	
	
	public void setispreorder(String ispreorder) {
		this.ispreorder = ispreorder;
	}
	
	public String getispreorder() {
		return this.ispreorder;
	}
}

/*
 * Holds the full detail of one order as text: identity, status, payment, quantity, amount, date,
 * address, consignee, contact number, position type, coordinates and carriage. Every member after
 * the version constant is a string field with a plain setter and getter, so values come back
 * exactly as set and unset ones read null. No value is parsed, converted or checked here.
 */
package com.eltevan.qqxmshop.api.vo;

public class OrderDetailItem extends History{

	private static final long serialVersionUID = 1L;
	
	/**
	 * These fields carry no access modifier, so code in the same package may read or write them
	 * directly.
	 */
	String orderid ;
	String itemid ;
	String ordertype ;
	String orderstatus ;
	String paymentstatus;
	String saleno ;
	String salename ;
	String orderqty ;
	/**
	 * The amount and carriage stay strings, so callers parse them before arithmetic and must cope
	 * with null or non-numeric text.
	 */
	String orderamount ;
	String createddate ;
	String address ;
	String ispreorder ;
	/**
	 * Flags such as iscomment and ispreorder are text, so compare them as strings, not booleans.
	 */
	String iscomment ;
	
	String imageurl ;
	/**
	 * As a String, this keeps any leading zero or plus sign that a numeric type would drop.
	 */
	String contactnumber ;
	String paymenttype ;
	String consignee ;
	
	String postype ;
	/**
	 * Coordinates are strings too, so convert them with Double.parseDouble or similar before using
	 * them as numbers, and expect null when unset.
	 */
	String latitude ;
	
	String longitude ;
	String carriage ;
	
	public void setcarriage(String carriage) {
		this.carriage = carriage;
	}
	
	public String getcarriage() {
		return this.carriage;
	}
	
	public void setlongitude(String longitude) {
		this.longitude = longitude;
	}
	
	public String getlongitude() {
		return this.longitude;
	}
	
	public void setlatitude(String latitude) {
		this.latitude = latitude;
	}
	
	public String getlatitude() {
		return this.latitude;
	}
	
	public void setcontactnumber(String contactnumber) {
		this.contactnumber = contactnumber;
	}
	
	public String getcontactnumber() {
		return this.contactnumber;
	}
	
	public void setconsignee(String consignee) {
		this.consignee = consignee;
	}
	
	public String getconsignee() {
		return this.consignee;
	}
	
	public void setpostype(String postype) {
		this.postype = postype;
	}
	
	public String getpostype() {
		return this.postype;
	}
	
	public void setpaymenttype(String paymenttype) {
		this.paymenttype = paymenttype;
	}
	
	public String getpaymenttype() {
		return this.paymenttype;
	}
	
	public void setimageurl(String imageurl) {
		this.imageurl = imageurl;
	}
	
	public String getimageurl() {
		return this.imageurl;
	}
	
	public void setorderid(String orderid) {
		this.orderid = orderid;
	}
	
	public String getorderid() {
		return this.orderid;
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
	
	public void setiscomment(String iscomment) {
		this.iscomment = iscomment;
	}
	
	public String getiscomment() {
		return this.iscomment;
	}
	
}

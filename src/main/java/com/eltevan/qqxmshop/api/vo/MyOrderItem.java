/*
 * Holds one order line as text fields covering identity, status, payment, amounts, delivery and
 * comment flags, with a setter and getter for each. MyOrderArr carries one of these and a list of
 * them, and repeats many of the same field names. Nothing is parsed or checked, so values come
 * back exactly as set. Unset fields read null, apart from the color and style names.
 */
package com.eltevan.qqxmshop.api.vo;

public class MyOrderItem extends History{

	private static final long serialVersionUID = 1L;
	
	/**
	 * These fields have no access modifier, so classes in this package can touch them without the
	 * accessors.
	 */
	String orderid ;
	String itemid ;
	String deliverymode;
	String ordertype ;
	String orderstatus ;
	String paymentstatus;
	String saleno ;
	String salename ;
	String orderqty ;
	/**
	 * Amounts such as orderamount, payamount, carriage, bonusbalance, wholesale and discountbalnce
	 * stay as strings, so callers parse them and must handle null or malformed text.
	 */
	String orderamount ;
	String createddate ;
	String address ;
	String ispreorder ;
	String iscomment ;
	
	String imageurl ;
	String sr ;
	String issrcomment ;
	String payamount ;
	
	String carriage ;
	String bonusbalance ;
	
	String warehouseid ;
	String isservices;
	/**
	 * These default to "0", so an unset color or style reads as "0", not null.
	 */
	String colorName = "0";
	String styleName = "0";
	
	String wholesale;
	String discountbalnce;
	/**
	 * Stored as text like the other amounts, and nothing here derives it from quantity and amount,
	 * so it changes only through setTotal.
	 */
	String Total;
	
	public void setTotal(String Total) {
		this.Total = Total;
	}
	
	public String getTotal() {
		return this.Total;
	}
	
	/**
	 * The method names follow the field's spelling, so callers must use setdiscountbalnce and
	 * getdiscountbalnce as written.
	 */
	public void setdiscountbalnce(String discountbalnce) {
		this.discountbalnce = discountbalnce;
	}
	
	public String getdiscountbalnce() {
		return this.discountbalnce;
	}
	
	public void setwholesale(String wholesale) {
		this.wholesale = wholesale;
	}
	
	public String getwholesale() {
		return this.wholesale;
	}
	
	public void setColorName(String colorName) {
		this.colorName = colorName;
	}
	
	public String getColorName() {
		return this.colorName;
	}
	
	/**
	 * Uses a lower-case s, unlike setColorName, so match the exact spelling when calling.
	 */
	public void setstyleName(String styleName) {
		this.styleName = styleName;
	}
	
	public String getstyleName() {
		return this.styleName;
	}
	
	public void setisservices(String isservices) {
		this.isservices = isservices;
	}
	
	public String getisservices() {
		return this.isservices;
	}
	
	public void setwarehouseid(String warehouseid) {
		this.warehouseid = warehouseid;
	}
	
	public String getwarehouseid() {
		return this.warehouseid;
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
	
	/**
	 * Unlike MyOrderArr, whose orderid accessors write a field named ordered, this class stores
	 * the value in orderid.
	 */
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
	
	/**
	 * iscomment and issrcomment are separate fields with separate accessors, so setting one leaves
	 * the other unchanged.
	 */
	public void setiscomment(String iscomment) {
		this.iscomment = iscomment;
	}
	
	public String getiscomment() {
		return this.iscomment;
	}
}

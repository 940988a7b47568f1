/*
 * Collects the fields needed to save an order, all held as Strings behind get/set pairs with no
 * parsing or checks. The defaults matter: the balances, payamount, discountno and invoicetitle
 * start as "0", deliverymode, carriage, memo and the coordinates start as "", and einvoice starts
 * as "P". A caller that never sets these still sends those values. customerid, consignee,
 * telephone, zipcode, address, warehouseid, paymenttype and addressid stay null until set.
 */
package com.eltevan.qqxmshop.api.vo;

public class saveOrderitem extends History
{
	private static final long serialVersionUID = 1L;
	String customerid;
	String consignee;
	/**
	 * This is an empty string rather than null, so callers can test it with isEmpty and skip a
	 * null check, unless a setter later passes null in.
	 */
	String deliverymode = "";
	String carriage = "";//shipping fee
	String telephone;
	String zipcode;
	String address;
	String warehouseid;
	String einvoice = "P";
	String invoicetitle = "0";
	String paymenttype;
	/**
	 * Every amount here is text, so a caller summing payamount with the balances must parse each
	 * one, and nothing here rejects non-numeric text set later.
	 */
	String payamount = "0";
	String bonusbalance = "0";
	String cashbalance = "0";
	String giftbalance = "0";
	String couponbalance = "0";
	String discountbalance = "0";
	String discountno = "0";
	String memo = "";
	String longitude = "";
	String latitude = "";
	String addressid;
	
	public void setwarehouseid(String s) {warehouseid = s;}
	public String getwarehouseid() {return warehouseid;}
	public void setaddressid(String s) {addressid = s;}
	public String getaddressid() {return addressid;}
	public void setlatitude(String s) {latitude = s;}
	public String getlatitude() {return latitude;}
	public void setlongitude(String s) {longitude = s;}
	public String getlongitude() {return longitude;}
	public void setdeliverymode(String s) {deliverymode = s;}
	public String getdeliverymode() {return deliverymode;}
	public void setcarriage(String s) {carriage = s;}
	public String getcarriage() {return carriage;}
	public void setcustomerid(String s) {customerid = s;}
	public String getcustomerid() {return customerid;}
	public void setconsignee(String s) {consignee = s;}
	public String getconsignee() {return consignee;}
	public void settelephone(String s) {telephone = s;}
	public String gettelephone() {return telephone;}
	public void setzipcode(String s) {zipcode = s;}
	public String getzipcode() {return zipcode;}	
	public void setaddress(String s) {address = s;}
	public String getaddress() {return address;}	
	public void seteinvoice(String s) {einvoice = s;}
	public String geteinvoice() {return einvoice;}	
	public void setinvoicetitle(String s) {invoicetitle = s;}
	public String getinvoicetitle() {return invoicetitle;}	
	public void setpaymenttype(String s) {paymenttype = s;}
	public String getpaymenttype() {return paymenttype;}	
	public void setpayamount(String s) {payamount = s;}
	public String getpayamount() {return payamount;}	
	public void setbonusbalance(String s) {bonusbalance = s;}
	public String getbonusbalance() {return bonusbalance;}	
	/**
	 * From here on the accessor names capitalize the field, as in setCashbalance, while the ones
	 * above keep it lowercase, so check the exact method name when calling.
	 */
	public void setCashbalance(String s) {cashbalance = s;}
	public String getCashbalance() {return cashbalance;}	
	public void setGiftbalance(String s) {giftbalance = s;}
	public String getGiftbalance() {return giftbalance;}	
	public void setCouponbalance(String s) {couponbalance = s;}
	public String getCouponbalance() {return couponbalance;}	
	public void setDiscountbalance(String s) {discountbalance = s;}
	public String getDiscountbalance() {return discountbalance;}	
	public void setDiscountno(String s) {discountno = s;}
	public String getDiscountno() {return discountno;}	
	public void setMemo(String s) {memo = s;}
	public String getMemo() {return memo;}	
}

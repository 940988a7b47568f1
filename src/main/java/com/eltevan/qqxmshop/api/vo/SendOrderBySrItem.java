/*
 * Carries one order line and its delivery details as plain String fields, each reached through a
 * get/set pair named with the field name unchanged, such as getorderamount or setco_color. Nothing
 * here parses, validates or derives a value: amounts, quantities and dates stay text. Callers must
 * parse orderamount, orderqty, codamt or carriage themselves and decide what an empty or null
 * value means. Every field starts null until its setter runs.
 */
package com.eltevan.qqxmshop.api.vo;

public class SendOrderBySrItem extends History
{
	private static final long serialVersionUID = 1L;
	String saleno;
	String salename;
	String customerid;
	String orderid;
	String itemid;
	/**
	 * Held as text rather than a number, so a value like "3" must be parsed by the caller before
	 * any arithmetic, and nothing here rejects non-numeric input.
	 */
	String orderqty;
	String orderamount;
	String deliveryaddressnm;
	String contactnumber;
	/**
	 * warehousename and actuallywarehouse are separate fields; setting one never updates the
	 * other, so both must be filled if a caller reads both.
	 */
	String warehousename;
	/**
	 * Likewise carriernm and actuallycarrierid are set independently, and nothing links a carrier
	 * name to a carrier id.
	 */
	String carriernm;
	/**
	 * orderstatus and co_orderstatus are independent values with their own accessor pairs, and
	 * neither is derived from the other.
	 */
	String orderstatus;
	String carriage;
	String imageurl;// 商品图片
	String colorid;
	String co_color;
	String styleid;
	String co_style;	
	String codamt;
	String consignee;
	String deliveryorderid;
	String deliverydate;
	String actuallycarrierid;
	String actuallywarehouse;
	String srid;
	String homephone;
	String co_orderstatus;
	String co_remark;
	String shiporderid;
	String productname;
	String productid;
	/**
	 * Each setter stores the passed reference as is, with no null or format check, so passing null
	 * puts the field back to its initial null state.
	 */
	public void setorderamount(String s) {orderamount = s;}
	public String getorderamount() {return orderamount;} 
	public void setorderqty(String s) {orderqty = s;}
	public String getorderqty() {return orderqty;}	
	public void setimageurl(String s) {imageurl = s;}
	public String getimageurl() {return imageurl;} 
	public void setshiporderid(String s) {shiporderid = s;}
	public String getshiporderid() {return shiporderid;}
	public void setdeliveryorderid(String s) {deliveryorderid = s;}
	public String getdeliveryorderid() {return deliveryorderid;} 
	public void setdeliverydate(String s) {deliverydate = s;}
	public String getdeliverydate() {return deliverydate;} 
	public void setcustomerid(String s) {customerid = s;}
	public String getcustomerid() {return customerid;} 
	public void setconsignee(String s) {consignee = s;}
	public String getconsignee() {return consignee;} 
	public void setorderid(String s) {orderid = s;}
	public String getorderid() {return orderid;} 
	public void setitemid(String s) {itemid = s;}
	public String getitemid() {return itemid;}
	public void setsaleno(String s) {saleno = s;}
	public String getsaleno() {return saleno;}
	public void setsalename(String s) {salename = s;}
	public String getsalename() {return salename;}
	public void setproductid(String s) {productid = s;}
	public String getproductid() {return productid;}
	public void setproductname(String s) {productname = s;}
	public String getproductname() {return productname;}
	public void setcolorid(String s) {colorid = s;}
	public String getcolorid() {return colorid;}
	public void setco_color(String s) {co_color = s;}
	public String getco_color() {return co_color;}
	public void setstyleid(String s) {styleid = s;}
	public String getstyleid() {return styleid;}
	public void setco_style(String s) {co_style = s;}
	public String getco_style() {return co_style;}
	public void setcodamt(String s) {codamt = s;}
	public String getcodamt() {return codamt;}
	public void setcarriage(String s) {carriage = s;}
	public String getcarriage() {return carriage;}	
	public void setcontactnumber(String s) {contactnumber = s;}
	public String getcontactnumber() {return contactnumber;}
	public void sethomephone(String s) {homephone = s;}
	public String gethomephone() {return homephone;}
	public void setdeliveryaddressnm(String s) {deliveryaddressnm= s;}
	public String getdeliveryaddressnm() {return deliveryaddressnm;} 
	public void setactuallycarrierid(String s) {actuallycarrierid = s;}
	public String getactuallycarrierid() {return actuallycarrierid;} 
	public void setcarriernm(String s) {carriernm = s;}
	public String getcarriernm() {return carriernm;} 
	public void setactuallywarehouse(String s) {actuallywarehouse = s;}
	public String getactuallywarehouse() {return actuallywarehouse;} 
	public void setwarehousename(String s) {warehousename = s;}
	public String getwarehousename() {return warehousename;}
	public void setorderstatus(String s) {orderstatus = s;}
	public String getorderstatus() {return orderstatus;}
	public void setco_orderstatus(String s) {co_orderstatus = s;}
	public String getco_orderstatus() {return co_orderstatus;}
	public void setco_remark(String s) {co_remark = s;}
	public String getco_remark() {return co_remark;}
	public void setsrid(String s) {srid = s;}
	public String getsrid() {return srid;}
}

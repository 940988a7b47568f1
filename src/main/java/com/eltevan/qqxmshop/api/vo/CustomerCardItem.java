/*
 * Holds one order line record as strings behind plain getters and setters: ids, quantity, amounts,
 * sale details, creation date, a preorder flag, and colour and style choices.
 */
package com.eltevan.qqxmshop.api.vo;

public class CustomerCardItem extends History {

	private static final long serialVersionUID = 1L;

	String orderid;
	String itemid;
	/**
	 * Quantity and amounts are strings, so totals need parsing and can throw NumberFormatException
	 * on empty values.
	 */
	String orderqty;
	String saleno;
	String imageurl;
	String wholesale;
	String orderamount;
	String salename;
	String createddate; 
	/**
	 * The preorder flag is kept as the raw string, so compare it as text rather than as a boolean.
	 */
	String ispreorder; 
	/**
	 * Colour and style each come as an id and a display name that are set separately, so one can
	 * change without the other.
	 */
	String colorName;
	String colorid;
	String styleName;
	String styleid;

	public void setwholesale(String wholesale){this.wholesale = wholesale;}
	public String getwholesale(){return wholesale;}
	
	public void setstyleName(String styleName){this.styleName = styleName;}
	public String getstyleName(){return styleName;}
	
	public void setstyleid(String styleid){this.styleid = styleid;}
	public String getstyleid(){return styleid;}
	
	public void setcolorName(String colorName){this.colorName = colorName;}
	public String getcolorName(){return colorName;}
	
	public void setcolorid(String colorid){this.colorid = colorid;}
	public String getcolorid(){return colorid;}
	
	public void setOrderid(String orderid){this.orderid = orderid;}
	public String getOrderid(){return orderid;}
	
	public void setItemid(String itemid){this.itemid = itemid;}
	public String getItemid(){return itemid;}
	
	public void setOrderqty(String orderqty){this.orderqty = orderqty;}
	public String getOrderqty(){return orderqty;}
	
	public void setSaleno(String saleno){this.saleno = saleno;}
	public String getSaleno(){return saleno;}
	
	public void setImageurl(String imageurl){this.imageurl = imageurl;}
	public String getImageurl(){return imageurl;}
	
	public void setOrderamount(String orderamount){this.orderamount = orderamount;}
	public String getOrderamount(){return orderamount;}
	
	public void setSalename(String salename){this.salename = salename;}
	public String getSalename(){return salename;}
	
	public void setCreateddate(String createddate){this.createddate = createddate;}
	public String getCreateddate(){return createddate;}
	
	public void setIspreorder(String ispreorder){this.ispreorder = ispreorder;}
	public String getIspreorder(){return ispreorder;}
}

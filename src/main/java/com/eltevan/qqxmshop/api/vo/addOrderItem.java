/*
 * Gathers the inputs for adding an item to an order as String fields. customerid, telephone,
 * saleno and num start null, while colored, styleid and price start as the string "0" and keep it
 * unless set.
 */
package com.eltevan.qqxmshop.api.vo;

public class addOrderItem extends History
{
	private static final long serialVersionUID = 1L;
	String customerid;
	String telephone;
	String saleno;
	String num;
	String colored = "0";
	String styleid = "0";
	String price = "0";
	
	/**
	 * These accessors capitalize the field name, unlike most sibling classes, so getPrice reads
	 * the field price.
	 */
	public void setPrice(String s) { price = s;}
	public String getPrice() {return price;}

	public void setCustomerid(String s) { customerid = s;}
	public String getCustomerid() {return customerid;}	
	public void setTelephone(String s) { telephone = s;}
	public String getTelephone() {return telephone;}	
	public void setSaleno(String s) { saleno = s;}
	public String getSaleno() {return saleno;}	
	public void setNum(String s) { num = s;}
	public String getNum() {return num;}	
	public void setColored(String s) { colored = s;}	
	public String getColored() {return colored;}	
	public void setStyleid(String s) { styleid = s;}	
	public String getStyleid() {return styleid;}	
}

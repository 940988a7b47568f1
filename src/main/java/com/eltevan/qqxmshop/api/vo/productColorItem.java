/*
 * Pairs a color id with its name as two Strings, both null until set through plain accessors.
 */
package com.eltevan.qqxmshop.api.vo;

public class productColorItem extends History 
{
	private static final long serialVersionUID = 1L;
	String colorid;
	String colorname;
	
	public void setcolorid(String s) {colorid = s;}
	public String getcolorid() {return colorid;}	
	public void setcolorname(String s) {colorname = s;}
	public String getcolorname() {return colorname;}	
}

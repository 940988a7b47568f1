/*
 * Pairs a style id with its name as two Strings, both null until set through plain accessors.
 */
package com.eltevan.qqxmshop.api.vo;

public class productStyleItem extends History 
{
	private static final long serialVersionUID = 1L;
	String styleid;
	String stylename;

	public void setstyleid(String s) {styleid = s;}
	public String getstyleid() {return styleid;}	
	public void setstylename(String s) {stylename = s;}
	public String getstylename() {return stylename;}	
}

/*
 * Wraps a single String value, kcsl, with a plain get/set pair.
 */
package com.eltevan.qqxmshop.api.vo;

public class StockItem extends History {

	private static final long serialVersionUID = 1L;
	String kcsl;

	public void setkcsl(String s) {kcsl = s;}
	public String getkcsl() {return kcsl;}	
}

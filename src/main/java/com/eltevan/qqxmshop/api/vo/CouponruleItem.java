/*
 * Holds a rule's minimum, maximum and allowed amounts as unparsed strings behind plain accessors;
 * no ordering between them is enforced here.
 */
package com.eltevan.qqxmshop.api.vo;

public class CouponruleItem extends History {

	private static final long serialVersionUID = 1L;
	
	String minamount;
	String maxamount;
	String allowamount;
	public void setminamount(String minamount){this.minamount = minamount;}
	public String getminamount(){return minamount;}
	public void setmaxamount(String maxamount){this.maxamount = maxamount;}
	public String getmaxamount(){return maxamount;}
	public void setallowamount(String allowamount){this.allowamount = allowamount;}
	public String getallowamount(){return allowamount;}
}

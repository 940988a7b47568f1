/*
 * Holds one coupon with its number, type, minimum amount, discount value and unit, validity dates
 * and description, all as strings with plain accessors.
 */
package com.eltevan.qqxmshop.api.vo;

public class DiscountItem extends History {

	private static final long serialVersionUID = 1L;
	
	String couponnumber;
	/**
	 * Stored as stype but read and written through setType and getType.
	 */
	String stype;
	String minamount;
	/**
	 * Value and unit come as separate strings, so a value means something only together with its
	 * unit.
	 */
	String discountvalue;
	String discountunit;
	/**
	 * Start and end dates are raw text, and nothing here checks that the start comes before the
	 * end.
	 */
	String startdate;
	String enddate;
	String coupondesc;
	
	public void setType(String stype){this.stype = stype;}
	public String getType() {return stype;}
	
	public void setminamount(String minamount){this.minamount = minamount;}
	public String getminamount() {return minamount;}
	
	public void setcouponnumber(String couponnumber){this.couponnumber = couponnumber;}
	public String getcouponnumber(){return couponnumber;}
    
	public void setcoupondesc(String coupondesc){this.coupondesc = coupondesc;}
	public String getcoupondesc(){return coupondesc;}
	
	public void setdiscountunit(String discountunit){this.discountunit = discountunit;}
	public String getdiscountunit(){return discountunit;}
    
	public void setdiscountvalue(String discountvalue){this.discountvalue = discountvalue;}
	public String getdiscountvalue(){return discountvalue;}
	
	public void setstartdate(String startdate){this.startdate = startdate;}
	public String getstartdate(){return startdate;}
	
	public void setenddate(String enddate){this.enddate = enddate;}
	public String getenddate(){return enddate;}
	
}

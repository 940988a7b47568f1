/*
 * Holds three String values, domaincode, domainname and cartype, each stored and returned
 * unchanged by its get/set pair with no checks; all start null.
 */
package com.eltevan.qqxmshop.api.vo;

public class carTypeItem extends History 
{
	private static final long serialVersionUID = 1L;
	String domaincode;
	String domainname;
	String cartype;
	public void setdomaincode(String s) {domaincode = s;}
	public String getdomaincode() {return domaincode;}	
	public void setdomainname(String s) {domainname = s;}
	public String getdomainname() {return domainname;}	
	public void setcartype(String s) {cartype = s;}
	public String getcartype() {return cartype;}	
}

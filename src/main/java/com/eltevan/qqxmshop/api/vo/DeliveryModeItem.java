/*
 * Holds one delivery option with its code, name, carriage value and coordinates, all as strings
 * behind plain getters and setters.
 */
package com.eltevan.qqxmshop.api.vo;

public class DeliveryModeItem extends History {

	private static final long serialVersionUID = 1L;
	
	String domaincode;
	String domainname;
	/**
	 * Carriage stays as text, so callers must parse it before adding it to any total.
	 */
	String carriage;
	String latitude;
	String longitude;
	
	public void setlongitude(String longitude){this.longitude = longitude;}
	public String getlongitude(){return longitude;}
	
	public void setlatitude(String latitude){this.latitude = latitude;}
	public String getlatitude(){return latitude;}
	
	public void setdomaincode(String domaincode){this.domaincode = domaincode;}
	public String getdomaincode(){return domaincode;}
	
	public void setdomainname(String domainname){this.domainname = domainname;}
	public String getdomainname(){return domainname;}
	
	public void setcarriage(String carriage){this.carriage = carriage;}
	public String getcarriage(){return carriage;}
}

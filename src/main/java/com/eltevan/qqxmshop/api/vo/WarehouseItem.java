/*
 * Describes one warehouse with text fields and a selection flag. The accessors only store and
 * return values, so nothing here computes a distance from latitude and longitude.
 */
package com.eltevan.qqxmshop.api.vo;

public class WarehouseItem extends History
{
	private static final long serialVersionUID = 1L;
	String warehouseid;
	String warehousename;
	String address;
	String latitude;
	String longitude;
	/**
	 * Distance and sDistance are two unrelated fields filled separately; changing one leaves the
	 * other as it was.
	 */
	String Distance;
	String sDistance;
	/**
	 * Starts unselected and is read and written through getSelect and setSelect.
	 */
	boolean bSel = false;
	
	public void setsDistance(String s) { sDistance = s;}
	public String getsDistance() {return sDistance;}
	public void setSelect(boolean b) {bSel = b;}
	public boolean getSelect(){return bSel;}
	public void setDistance(String s) {Distance = s;}
	public String getDistance() {return Distance;}	
	public void setwarehouseid(String s) {warehouseid = s;}
	public String getwarehouseid() {return warehouseid;}
	public void setwarehousename(String s) {warehousename = s;}
	public String getwarehousename() {return warehousename;}
	public void setaddress(String s) {address = s;}
	public String getaddress() {return address;}
	public void setlongitude(String s) {longitude = s;}
	public String getlongitude() {return longitude;}
	public void setlatitude(String s) {latitude = s;}
	public String getlatitude() {return latitude;}
	
}

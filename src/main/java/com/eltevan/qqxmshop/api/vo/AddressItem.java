/*
 * Carries one address record as string fields with matching getters and setters and no logic of
 * its own; as a History subclass it is Serializable and can also hold a parsed date.
 */
package com.eltevan.qqxmshop.api.vo;

public class AddressItem extends History {

	/**
	 * Kept at 1 so serialized objects stay readable after fields change; any added fields then
	 * come back null.
	 */
	private static final long serialVersionUID = 1L;
	
	String userName;
	String telephone;
	String addressid;
	String addressname;
	String zipcode;
	String address;
	String district;
	/**
	 * Coordinates are kept as text, so callers must parse them before using them as numbers.
	 */
	String latitude;
	String longitude;
	String pinyin;
	
	public void setpinyin(String pinyin){this.pinyin = pinyin;}
	public String getpinyin(){return pinyin;}
	
	public void setlongitude(String longitude){this.longitude = longitude;}
	public String getlongitude(){return longitude;}
	
	public void setlatitude(String latitude){this.latitude = latitude;}
	public String getlatitude(){return latitude;}
	
	public void setdistrict(String district){this.district = district;}
	public String getdistrict(){return district;}
	
	public void setaddress(String address){this.address = address;}
	public String getaddress(){return address;}
	
	public void setZipcode(String zipcode) {this.zipcode = zipcode;}
	public String getZipcode() {return zipcode;}
	
	public void SetAddressname(String addressname) {this.addressname = addressname;}
	public String getAddressname() {return addressname;}
	
	public void setUserName(String userName) {this.userName = userName;}
	public String getUserName() {return userName;}
	
	public void setAddressid(String addressid) {this.addressid = addressid;}
	public String getAddressid() {return addressid;}
	
	public void setTelephone(String telephone) {this.telephone = telephone;}
	public String getTelephone() {return telephone;}
}

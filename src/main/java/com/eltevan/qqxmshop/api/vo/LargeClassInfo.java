/*
 * Carries one category entry as four text fields (classcode, classname, imageurl and classdesc),
 * each written and read through its own accessor with no checks. The fields lack an access
 * modifier, so same-package code can reach them directly, and unset ones read null.
 */
package com.eltevan.qqxmshop.api.vo;

public class LargeClassInfo extends History{

	private static final long serialVersionUID = 1L;
	
	String classcode ;
	String classname ;
	String imageurl;
	String classdesc;
	
	public void setClasscode(String classcode) {
		this.classcode = classcode;
	}
	
	public String getClasscode() {
		return this.classcode;
	}
	
	public void setClassname(String classname) {
		this.classname = classname;
	}
	
	public String getClassname() {
		return this.classname;
	}
	
	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}
	
	public String getImageurl() {
		return this.imageurl;
	}
	
	public void setClassdesc(String classdesc) {
		this.classdesc = classdesc;
	}
	
	public String getClassdesc() {
		return this.classdesc;
	}
}

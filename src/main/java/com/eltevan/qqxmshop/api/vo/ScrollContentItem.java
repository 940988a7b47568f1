/*
 * Holds one content block, the element type of HotSaleNoInfo's blockContents, with text fields for
 * content and view types, images, sale number, detail and title. Values are stored and returned as
 * set, and unset fields read null.
 */
package com.eltevan.qqxmshop.api.vo;

public class ScrollContentItem extends History{

	private static final long serialVersionUID = 1L;
	
	String contenttype ;
	/**
	 * Exposed as setOrdered and getOrdered, unlike HotSaleNoInfo's orderid accessors, so copying
	 * between the two classes by name will not pair these fields.
	 */
	String ordered;
	String viewcontenttype;
	String imageurl;
	String saleno;
	String detailimageurl;
	String contentdetail;
	String title;
	
	public void setcontenttype(String contenttype) {
		this.contenttype = contenttype;
	}
	
	public String getcontenttype() {
		return this.contenttype;
	}
	
	public void setOrdered(String ordered) {
		this.ordered = ordered;
	}
	
	public String getOrdered() {
		return this.ordered;
	}
	
	public void setViewcontenttype(String viewcontenttype) {
		this.viewcontenttype = viewcontenttype;
	}
	
	public String getViewcontenttype() {
		return this.viewcontenttype;
	}
	
	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}
	
	public String getImageurl() {
		return this.imageurl;
	}
	
	public void setSaleno(String saleno) {
		this.saleno = saleno;
	}
	
	public String getSaleno() {
		return this.saleno;
	}
	
	public void setDetailimageurl(String detailimageurl) {
		this.detailimageurl = detailimageurl;
	}
	
	public String getDetailimageurl() {
		return this.detailimageurl;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getTitle() {
		return this.title;
	}
	
	
	
	public void setContentdetail(String contentdetail) {
		this.contentdetail = contentdetail;
	}
	
	public String getContentdetail() {
		return this.contentdetail;
	}
}

/*
 * Holds one top content entry's title, subtitle, images, sale number, order id and view type as
 * strings behind plain accessors.
 */
package com.eltevan.qqxmshop.api.vo;

public class GuoquanTopContentItem extends History {

	private static final long serialVersionUID = 1L;
	
	String subtitle;
	/**
	 * The orderid accessors map to this field, which is named ordered.
	 */
	String ordered;
	/**
	 * viewcontenttype is kept as raw text, and no mapping to a constant is done here.
	 */
	String viewcontenttype;
	String saleno;
	String imageurl;
	String title;
	String detailimageurl; 

	public void setsubtitle(String subtitle){this.subtitle = subtitle;}
	public String getsubtitle(){return subtitle;} 
	
	public void setorderid(String orderid){this.ordered = orderid;}
	public String getorderid(){return ordered;} 
	
	public void setviewcontenttype(String viewcontenttype){this.viewcontenttype = viewcontenttype;}
	public String getviewcontenttype(){return viewcontenttype;} 
	
	public void setsaleno(String saleno){this.saleno = saleno;}
	public String getsaleno(){return saleno;} 
	
	public void setimageurl(String imageurl){this.imageurl = imageurl;}
	public String getimageurl(){return imageurl;} 
	
	public void settitle(String title){this.title = title;}
	public String gettitle(){return title;} 
	
	public void setdetailimageurl(String detailimageurl){this.detailimageurl = detailimageurl;}
	public String getdetailimageurl(){return detailimageurl;} 
	
}

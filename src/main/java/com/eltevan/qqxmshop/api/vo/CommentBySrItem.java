/*
 * Holds one comment record with order and delivery references, an image, a sale name and text, all
 * as strings behind plain getters and setters.
 */
package com.eltevan.qqxmshop.api.vo;

public class CommentBySrItem extends History {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Fields have package access, so classes in this package can bypass the setters.
	 */
	String commentid;
	String customerid;
	String commentdesc;
	/**
	 * The creation date stays as text; History's parsed date is a separate field that nothing here
	 * sets.
	 */
	String createddate;
	String deliverid;
	String orderid;
	String imageurl;
	String salename;
	/**
	 * service and deliveryspeed are stored as given, with no range check, so parsing them as
	 * numbers is left to callers.
	 */
	String service;
	String deliveryspeed;
	
	public void setimageurl(String imageurl){this.imageurl = imageurl;}
	public String getimageurl(){return imageurl;} 
	
	public void setsalename(String salename){this.salename = salename;}
	public String getsalename(){return salename;} 
	
	public void setcommentid(String commentid){this.commentid = commentid;}
	public String getcommentid() {return commentid;}
	
	public void setdeliverid(String deliverid){this.deliverid = deliverid;}
	public String getdeliverid(){return deliverid;}
	
	public void setorderid(String orderid){this.orderid = orderid;}
	public String getorderid(){return orderid;}
	
	public void setservice(String service){this.service = service;}
	public String getservice() {return service;}
	
	public void setdeliveryspeed(String deliveryspeed){this.deliveryspeed = deliveryspeed;}
	public String getdeliveryspeed(){return deliveryspeed;}
    
	public void setcommentdesc(String commentdesc){this.commentdesc = commentdesc;}
	public String getcommentdesc(){return commentdesc;}
	
	public void setcreateddate(String createddate){this.createddate = createddate;}
	public String getcreateddate(){return createddate;}
	
	public void setcustomerid(String customerid){this.customerid = customerid;}
	public String getcustomerid(){return customerid;}
}

/*
 * Holds one service request for an order as ten String fields behind get/set pairs named after the
 * fields. Nothing is computed or checked, and every field is null until set.
 */
package com.eltevan.qqxmshop.api.vo;

public class ServicesItem extends History
{
	private static final long serialVersionUID = 1L;
	String imgurl;
	String orderid;
	String customerid;
	String questiondesc;
	String servicestatus;
	/**
	 * refundamount and realrefundamount are stored separately as text. Nothing here compares or
	 * parses either one, so a caller must convert both before subtracting or totalling them.
	 */
	String refundamount;
	String realrefundamount;
	String createddate;
	String checkmemo;
	String checkdate;
	public void setimgurl(String s) {imgurl = s;}
	public String getimgurl() {return imgurl;}
	public void setorderid(String s) {orderid = s;}
	public String getorderid() {return orderid;}
	public void setcustomerid(String s) {customerid = s;}
	public String getcustomerid() {return customerid;}
	public void setquestiondesc(String s) {questiondesc = s;}
	public String getquestiondesc() {return questiondesc;}
	public void setservicestatus(String s) {servicestatus = s;}
	public String getservicestatus() {return servicestatus;}
	public void setrefundamount(String s) {refundamount = s;}
	public String getrefundamount() {return refundamount;}
	public void setrealrefundamount(String s) {realrefundamount = s;}
	public String getrealrefundamount() {return realrefundamount;}	
	public void setcreateddate(String s) {createddate = s;}
	public String getcreateddate() {return createddate;}
	public void setcheckmemo(String s) {checkmemo = s;}
	public String getcheckmemo() {return checkmemo;}
	public void setcheckdate(String s) {checkdate = s;}
	public String getcheckdate() {return checkdate;}
}

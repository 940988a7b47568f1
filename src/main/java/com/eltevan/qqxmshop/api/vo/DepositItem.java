/*
 * Holds one deposit entry with its id, order id, amount and creation date as strings.
 */
package com.eltevan.qqxmshop.api.vo;

public class DepositItem extends History {

	private static final long serialVersionUID = 1L;
	
	String depositmxid;
	String orderid;
	String deposit;
	String createddate;
	
	public void setdepositmxid(String depositmxid){this.depositmxid = depositmxid;}
	public String getdepositmxid() {return depositmxid;}
	
	public void setorderid(String orderid){this.orderid = orderid;}
	public String getorderid(){return orderid;}
	
	public void setdeposit(String deposit){this.deposit = deposit;}
	/**
	 * The getter for deposit is named getdeposite, so it does not pair by name with setdeposit.
	 */
	public String getdeposite() {return deposit;}
    
	public void setcreateddate(String createddate){this.createddate = createddate;}
	public String getcreateddate(){return createddate;}
	
}

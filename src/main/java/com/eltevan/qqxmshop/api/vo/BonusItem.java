/*
 * Holds one bonus transaction record as plain string fields with getters and setters, with no
 * validation or conversion of its own.
 */
package com.eltevan.qqxmshop.api.vo;

public class BonusItem extends History {

	private static final long serialVersionUID = 1L;
	
	String oper;
	/**
	 * The date is kept as raw text; the inherited date field of History is separate and is not
	 * filled from it here.
	 */
	String transactiondate;
	/**
	 * The amount stays a string, so any arithmetic needs parsing first and can fail on empty or
	 * malformed values.
	 */
	String transactionamount;
	String ordered;
	String itemid;
	String saleno;
	String referencetype;
	

	public void setoper(String oper){this.oper = oper;}
	public String getoper(){return oper;}
	
	public void settransactiondate(String transactiondate){this.transactiondate = transactiondate;}
	public String gettransactiondate(){return transactiondate;}
	
	public void settransactionamount(String transactionamount){this.transactionamount = transactionamount;}
	public String gettransactionamount(){return transactionamount;}
	
	public void setordered(String ordered){this.ordered = ordered;}
	public String getordered(){return ordered;}
	
	public void setitemid(String itemid){this.itemid = itemid;}
	public String getitemid(){return itemid;}
	
	public void setsaleno(String saleno){this.saleno = saleno;}
	public String getsaleno(){return saleno;}
	
	public void setreferencetype(String referencetype){this.referencetype = referencetype;}
	public String getreferencetype(){return referencetype;}
}

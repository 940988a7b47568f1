/*
 * Holds one sale item's listing data in mutable fields with paired setters and getters, extending
 * History. Prices, counts and the created date are kept as text exactly as set, with no parsing or
 * checks, and blockContents holds ScrollContentItem entries that repeat several of these field
 * names. No method depends on another or on call order, and object fields that were never set read
 * null.
 */
package com.eltevan.qqxmshop.api.vo;

import java.util.ArrayList;

public class HotSaleNoInfo extends History{

	/**
	 * This matters only under Java serialization, where a changed value makes copies serialized
	 * earlier unreadable.
	 */
	private static final long serialVersionUID = 1L;
	
	private String saleno ;
	/**
	 * Price-like values are strings, so parse them before arithmetic and expect null or
	 * non-numeric text.
	 */
	private String marketprice;
	private String imageurl;
	private String salename;
	private String salenum;
	private String praisenum;
	private String price;
	private String wholesale;
	private String createddate;
	private String type;
	
	/**
	 * These four fields have no access modifier, so classes in this package can change them
	 * without going through the accessors.
	 */
	String contenttype;
	String detailimageurl;
	ArrayList<ScrollContentItem> blockContents;
	
	private String orderid;
	String viewcontenttype;
	/**
	 * These are primitives, so they default to false and 0 and cannot be null.
	 */
	private boolean bBy = false;
	private int count = 0;
	public void setcontenttype(String contenttype) {
		this.contenttype = contenttype;
	}
	
	public String getcontenttype() {
		return this.contenttype;
	}
	
	public void setDetailimageurl(String detailimageurl){
		this.detailimageurl = detailimageurl;
	}

	public String getDetailimageurl(){
		return this.detailimageurl;
	}
	
	/**
	 * Keeps the caller's list itself, so later changes to that list show through getblockContents,
	 * and null is accepted.
	 */
	public void setblockContents(ArrayList<ScrollContentItem> blockContents){
		this.blockContents = blockContents;
	}

	public ArrayList<ScrollContentItem> getblockContents(){
		return this.blockContents;
	}
	
	public void setorderid(String orderid) {
		this.orderid = orderid;
	}
	
	public String getorderid() {
		return this.orderid;
	}
	
	public void setViewcontenttype(String viewcontenttype) {
		this.viewcontenttype = viewcontenttype;
	}
	
	public String getViewcontenttype() {
		return this.viewcontenttype;
	}
	
	/**
	 * Bean-style tools see a property named by here, not bBy.
	 */
	public void setBy(boolean bBy) {
		this.bBy = bBy;
	}
	
	public boolean getBy() {
		return this.bBy;
	}
	
	public void setCount(int count) {
		this.count = count;
	}
	
	public int getCount() {
		return this.count;
	}
	
	public void setSaleno(String saleno){
		this.saleno= saleno;
	}
	
	public String getSaleno(){
		return this.saleno;
	}
	
	public void setImageurl(String imageurl){
		this.imageurl = imageurl;
	}
	
	public String getImageurl(){
		return this.imageurl;
	}
	
	public void setSalenum(String salenum){
		this.salenum  = salenum;
	}
	
	public String getSalenum(){
		return this.salenum;
	}
	
	public void setPraisenum(String praisenum){
		this.praisenum = praisenum;
	}
	
	public String getPraisenum(){
		return this.praisenum;
	}
	
	public void setSalename(String salename){
		this.salename = salename;
	}
	
	public String getSalename(){
		return this.salename;
	}
	
	public void setPrice(String price){
		this.price = price;
	}
	
	public String getPrice(){
		return this.price;
	}
	
	public void setMarketprice(String marketprice){
		this.marketprice = marketprice;
	}
	
	public String getMarketprice(){
		return this.marketprice;
	}
	
	public void setWholesale(String wholesale){
		this.wholesale = wholesale;
	}
	
	public String getWholesale(){
		return this.wholesale;
	}
	
	public void setCreateddate(String createddate){
		this.createddate = createddate;
	}
	
	public String getCreateddate(){
		return this.createddate;
	}
	
	public void setType(String type){
		this.type = type;
	}
	
	public String getType(){
		return this.type;
	}
	
}

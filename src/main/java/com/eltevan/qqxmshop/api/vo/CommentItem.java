/*
 * Holds one comment or content record as string fields plus a string array, behind plain getters
 * and setters; the only logic is the default value of type.
 */
package com.eltevan.qqxmshop.api.vo;

public class CommentItem extends History {

	private static final long serialVersionUID = 1L;
	
	String commentid;
	String customerid;
	String commentdesc;
	String commentdate;
	String subtitle;
	/**
	 * The orderid accessors read and write this field, so code that uses the field directly must
	 * use this name.
	 */
	String ordered;
	String viewcontenttype;
	String saleno;
	String imageurl;
	String title;
	String detailimageurl;
	String customer;
	String istop;
	String toporderno;
	String linkurl;
	/**
	 * subcomments and likes are strings, so counting or adding to them needs parsing by the
	 * caller.
	 */
	String subcomments;
	String likes;
	String iconPath;
	/**
	 * The array is held by reference: setList keeps the caller's array and getList hands back the
	 * same one, so a change on either side shows in both.
	 */
	String[] list;
	/**
	 * This is the only field with a default, so an item that is never given a type reads "0"
	 * rather than null.
	 */
	String type = "0";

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
	
	public void setcustomer(String customer){this.customer = customer;}
	public String getcustomer(){return customer;} 
	
	public void setistop(String istop){this.istop = istop;}
	public String getistop(){return istop;} 
	
	public void settoporderno(String toporderno){this.toporderno = toporderno;}
	public String gettoporderno(){return toporderno;} 
	
	public void setlinkurl(String linkurl){this.linkurl = linkurl;}
	public String getlinkurl(){return linkurl;} 
	
	public void setsubcomments(String subcomments){this.subcomments = subcomments;}
	public String getsubcomments(){return subcomments;} 
	
	public void setlikes(String likes){this.likes = likes;}
	public String getlikes(){return likes;} 
	
	public void seticonPath(String iconPath){this.iconPath = iconPath;}
	public String geticonPath(){return iconPath;} 
	
	public void setList(String[] list){this.list = list;}
	public String[] getList(){return list;} 
	
	public void settype(String type){this.type = type;}
	public String gettype(){return type;} 
	
	/**
	 * The setters from here on start with an upper-case letter, unlike those above, so check
	 * accessor names before calling them.
	 */
	public void setCommentid(String commentid){this.commentid = commentid;}
	public String getCommentid() {return commentid;}
	
	public void setCustomerid(String customerid){this.customerid = customerid;}
	public String getCustomerid(){return customerid;}
	
	public void setCommentdesc(String commentdesc){this.commentdesc = commentdesc;}
	public String getCommentdesc(){return commentdesc;}
	
	public void setCommentdate(String commentdate){this.commentdate = commentdate;}
	public String getCommentdate(){return commentdate;}
}

/*
 * Sends a request with the caller's code and a single paracode parameter, connecting before it
 * returns.
 */
package com.eltevan.qqxmshop.api.cs;

public class searchParaContent extends CSData {
  
	private searchParaContent(int code) {
		super(code);
	}

	public static searchParaContent getInstance(int Code, String paracode) {
		searchParaContent api = new searchParaContent(Code);
		api.putParameter("paracode",paracode);
	    api.connect();
	
	    return api;
	}
}

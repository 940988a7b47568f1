/*
 * Requests data for one sale number: getInstance stores saleno and calls connect, and results are
 * read through the base class.
 */
package com.eltevan.qqxmshop.api.cs;

public class searchSharePara extends CSData {

	private searchSharePara(int code) {
		super(code);
	}
	
	public static searchSharePara getInstance(int Code, String saleno)
	{		
		searchSharePara api = new searchSharePara(Code);
		api.putParameter("saleno", saleno);
		api.connect();
		return api;
	}
}

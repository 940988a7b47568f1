/*
 * Requests delivery data for a customer id and keeps one row of the response's "root" list as a
 * raw map, which getmObject returns.
 */
package com.eltevan.qqxmshop.api.cs;

import java.util.List;
import java.util.Map;

public class searchDeliverInfo extends CSData {

	/**
	 * Stays null when the request fails, "root" is absent or the list is empty.
	 */
	Map<String, Object> mObj = null;

	private searchDeliverInfo(int code) {
		super(code);
	}

	public static searchDeliverInfo getInstance(int Code, String customerid) {
		searchDeliverInfo api = new searchDeliverInfo(Code);
		api.putParameter("customerid", customerid);
		api.connect();
		return api;
	}

	@Override
	public void connect() {
		super.connect();
		@SuppressWarnings("unchecked")
		List<Map<String, Object>> list = (List<Map<String, Object>>) super.get("root");

		if (this.isSuccess() == true) {
			if (list != null) {
				// Keeps the last entry of the result
				for (Map<String, Object> obj : list) {
					mObj = obj;
				}
			}
		}
	}

	public Map<String, Object> getmObject() {
		return mObj;
	}

}

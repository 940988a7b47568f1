/*
 * Requests detail for one home content entry with a fixed code of 51, sending contenttype and
 * orderid. getInstance puts both parameters and connects, and size and get read the histories
 * list.
 */
package com.eltevan.qqxmshop.api.cs;

import com.eltevan.qqxmshop.api.vo.HotSaleNoInfo;

import java.util.ArrayList;
import java.util.List;

public class searchHomeContentDetail extends CSData {

	private List<HotSaleNoInfo> histories = new ArrayList<HotSaleNoInfo>();

	private searchHomeContentDetail() {
		super(51);
	}

	public static searchHomeContentDetail getInstance(String contenttype, String orderid) {
		searchHomeContentDetail api = new searchHomeContentDetail();
		api.putParameter("contenttype", contenttype);
		api.putParameter("orderid", orderid);
		api.connect();

		return api;
	}

	public Integer getStartRow() {
		return getInt("startRowNo");
	}

	public Integer size() {
		return histories.size();
	}

	public HotSaleNoInfo get(int index) {
		return histories.get(index);
	}

}

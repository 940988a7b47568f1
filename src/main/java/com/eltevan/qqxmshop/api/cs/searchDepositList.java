/*
 * Requests a customer's deposit records, sending customerid, start and a limit of 999. Each row of
 * "root" becomes a DepositItem with its id, order id, amount and date. getInstance puts all
 * parameters before it calls connect.
 */
package com.eltevan.qqxmshop.api.cs;

import com.eltevan.qqxmshop.api.vo.DepositItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class searchDepositList extends CSData {

	private List<DepositItem> histories = new ArrayList<DepositItem>();

	private searchDepositList(int code) {
		super(code);
	}

	public static searchDepositList getInstance(int Code, String customerid, String start) {
		searchDepositList api = new searchDepositList(Code);
		api.putParameter("customerid", customerid);
		api.putParameter("start", start);
		api.putParameter("limit", "999");
		api.connect();
		return api;
	}

	@Override
	public void connect() {
		super.connect();
		@SuppressWarnings("unchecked")
		List<Map<String, Object>> list = (List<Map<String, Object>>) super.get("root");

		// If the request fails or has no "root" list, no deposits are kept and size returns 0.
		if (this.isSuccess() == true) {
			if (list != null) {
				for (Map<String, Object> obj : list) {
					DepositItem history = new DepositItem();
					// A cast failure is printed and swallowed; the item is still added below.
					try {
						history.setdepositmxid((String) obj.get("depositmxid"));
						history.setorderid((String) obj.get("orderid"));
						history.setdeposit((String) obj.get("deposit"));
						history.setcreateddate((String) obj.get("createddate"));
					} catch (Exception e) {
						System.err.println("Rank history parsing error: " + e);
					}
					histories.add(history);
				}
			}
		}
	}

	public Integer getStartRow() {
		return getInt("startRowNo");
	}

	public Integer size() {
		return histories.size();
	}

	public DepositItem get(int index) {
		return histories.get(index);
	}

	public ArrayList<DepositItem> getList() {
		return (ArrayList<DepositItem>) histories;
	}

}

/*
 * Requests coupon rules with a limit of 999 and stores each row's minimum, maximum and allowed
 * amount strings as a CouponruleItem. getInstance sets the limit and calls connect before
 * returning, so the list is ready for size, get and getList.
 */
package com.eltevan.qqxmshop.api.cs;

import com.eltevan.qqxmshop.api.vo.CouponruleItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class searchCouponrule extends CSData {

	private List<CouponruleItem> histories = new ArrayList<CouponruleItem>();

	private searchCouponrule(int code) {
		super(code);
	}

	public static searchCouponrule getInstance(int Code) {
		searchCouponrule api = new searchCouponrule(Code);
		api.putParameter("limit", "999");
		api.connect();
		return api;
	}

	@Override
	public void connect() {
		super.connect();
		@SuppressWarnings("unchecked")
		List<Map<String, Object>> list = (List<Map<String, Object>>) super.get("root");

		// Without success or a "root" list, no rules are kept.
		if (this.isSuccess() == true) {
			if (list != null) {
				for (Map<String, Object> obj : list) {
					CouponruleItem history = new CouponruleItem();
					try {
						history.setminamount((String) obj.get("minamount"));
						history.setmaxamount((String) obj.get("maxamount"));
						history.setallowamount((String) obj.get("allowamount"));
						// The add sits inside the try, so a row whose fields fail to cast is left
						// out rather than added half filled.
						histories.add(history);
					} catch (Exception e) {
						System.err.println("Rank history parsing error: " + e);
					}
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

	public CouponruleItem get(int index) {
		return histories.get(index);
	}

	public ArrayList<CouponruleItem> getList() {
		return (ArrayList<CouponruleItem>) histories;
	}

}

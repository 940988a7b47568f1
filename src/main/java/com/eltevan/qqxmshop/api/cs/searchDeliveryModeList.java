/*
 * Requests delivery modes without putting any parameters and turns each row of "root" into a
 * DeliveryModeItem. Each item holds the carriage, domain name and code, latitude and longitude
 * strings. getInstance calls connect right away, so the returned object is already filled.
 */
package com.eltevan.qqxmshop.api.cs;

import com.eltevan.qqxmshop.api.vo.DeliveryModeItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class searchDeliveryModeList extends CSData {

	private List<DeliveryModeItem> histories = new ArrayList<DeliveryModeItem>();

	private searchDeliveryModeList(int code) {
		super(code);
	}

	public static searchDeliveryModeList getInstance(int Code) {
		searchDeliveryModeList api = new searchDeliveryModeList(Code);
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
				for (Map<String, Object> obj : list) {
					DeliveryModeItem history = new DeliveryModeItem();
					// A non-string field fails the cast and is logged; the item is still added
					// with the fields set before it.
					try {
						history.setcarriage((String) obj.get("carriage"));
						history.setdomainname((String) obj.get("domainname"));
						history.setdomaincode((String) obj.get("domaincode"));
						history.setlatitude((String) obj.get("latitude"));
						history.setlongitude((String) obj.get("longitude"));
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

	public DeliveryModeItem get(int index) {
		return histories.get(index);
	}

	/**
	 * Returns the internal list; the cast holds since the field is created as an ArrayList.
	 */
	public ArrayList<DeliveryModeItem> getList() {
		return (ArrayList<DeliveryModeItem>) histories;
	}

}

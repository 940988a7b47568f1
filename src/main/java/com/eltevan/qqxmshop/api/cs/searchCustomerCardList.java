/*
 * Requests a customer's card entries with a limit of 999 and builds one CustomerCardItem per row
 * of the "root" list. getInstance puts customerid and the limit, then calls connect. Callers then
 * read the parsed items through size, get and getArrayList.
 */
package com.eltevan.qqxmshop.api.cs;

import com.eltevan.qqxmshop.api.vo.CustomerCardItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class searchCustomerCardList extends CSData {

	private List<CustomerCardItem> histories = new ArrayList<CustomerCardItem>();

	private searchCustomerCardList(int code) {
		super(code);
	}

	public static searchCustomerCardList getInstance(int Code, String customerid) {
		searchCustomerCardList api = new searchCustomerCardList(Code);
		api.putParameter("customerid", customerid);
		api.putParameter("limit", "999");
		api.connect();
		return api;
	}

	@Override
	public void connect() {
		super.connect();
		@SuppressWarnings("unchecked")
		List<Map<String, Object>> list = (List<Map<String, Object>>) super.get("root");

		// Both checks sit in one condition: no success or no "root" list means nothing is added.
		if (this.isSuccess() == true && list != null) {
			for (Map<String, Object> obj : list) {
				CustomerCardItem history = new CustomerCardItem();
				try {
					history.setSaleno((String) obj.get("saleno"));
					history.setImageurl((String) obj.get("imageurl"));
					history.setSalename((String) obj.get("salename"));
					history.setCreateddate((String) obj.get("createddate"));
					history.setOrderid((String) obj.get("orderid"));
					history.setItemid((String) obj.get("itemid"));

					String Orderamount = (String) obj.get("orderamount");
					String Orderqty = (String) obj.get("orderqty");
					String wholesale = (String) obj.get("wholesale");
					history.setOrderqty(Orderqty);
					history.setwholesale(wholesale);
					// Parses the amount so it is stored in float form, e.g. "12.50" becomes "12.5"
					// and "10" becomes "10.0". A null or non-numeric amount throws and is logged,
					// and the item then lacks the amount and every field set after this line.
					float amount = Float.parseFloat(Orderamount);

					history.setOrderamount(amount + "");
					history.setIspreorder((String) obj.get("ispreorder"));
					history.setcolorName((String) obj.get("colorname"));
					history.setstyleName((String) obj.get("stylename"));
					history.setcolorid((String) obj.get("colorid"));
					history.setstyleid((String) obj.get("styleid"));

				} catch (Exception e) {
					System.err.println("Rank history parsing error: " + e);
				}
				// Added even after a parse failure, so the list keeps one entry per row.
				histories.add(history);
			}
		}
	}

	public Integer getStartRow() {
		return getInt("startRowNo");
	}

	public Integer size() {
		return histories.size();
	}

	public CustomerCardItem get(int index) {
		return histories.get(index);
	}

	public ArrayList<CustomerCardItem> getArrayList() {
		return (ArrayList<CustomerCardItem>) histories;
	}

}

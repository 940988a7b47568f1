/*
 * Requests home content for a given cacheType and turns each row of "root" into a
 * ScrollContentItem with its order id, view type, image, sale number, detail and title. The
 * constructor passes a fixed code of 0, so callers supply only cacheType to getInstance, which
 * connects before returning.
 */
package com.eltevan.qqxmshop.api.cs;

import com.eltevan.qqxmshop.api.vo.ScrollContentItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class searchHomeContent extends CSData {

	private List<ScrollContentItem> histories = new ArrayList<ScrollContentItem>();

	private searchHomeContent() {
		super(0);
	}

	public static searchHomeContent getInstance(String cacheType) {
		searchHomeContent api = new searchHomeContent();
		api.putParameter("cacheType", cacheType);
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
					ScrollContentItem history = new ScrollContentItem();
					// Cast failures are logged and swallowed; the item is added anyway with the
					// fields set before the failure.
					try {
						history.setOrdered((String) obj.get("orderid"));
						history.setViewcontenttype((String) obj.get("viewcontenttype"));
						history.setImageurl((String) obj.get("imageurl"));
						history.setSaleno((String) obj.get("saleno"));
						history.setContentdetail((String) obj.get("contentdetail"));
						history.setTitle((String) obj.get("title"));
						history.setDetailimageurl((String) obj.get("detailimageurl"));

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

	public ScrollContentItem get(int index) {
		return histories.get(index);
	}

	/**
	 * Hands out the internal list itself, valid as an ArrayList because of how the field is
	 * created.
	 */
	public ArrayList<ScrollContentItem> getList() {
		return (ArrayList<ScrollContentItem>) histories;
	}

}

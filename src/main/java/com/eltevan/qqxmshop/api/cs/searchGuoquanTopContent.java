/*
 * Requests top content entries and turns each row of "root" into a GuoquanTopContentItem,
 * splitting its title into a title and a subtitle. getInstance calls connect at once, so the
 * returned object is already filled.
 */
package com.eltevan.qqxmshop.api.cs;

import com.eltevan.qqxmshop.api.vo.GuoquanTopContentItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class searchGuoquanTopContent extends CSData {

	private List<GuoquanTopContentItem> histories = new ArrayList<GuoquanTopContentItem>();

	private searchGuoquanTopContent(int code) {
		super(code);
	}

	public static searchGuoquanTopContent getInstance(int Code) {
		searchGuoquanTopContent api = new searchGuoquanTopContent(Code);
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
					GuoquanTopContentItem history = new GuoquanTopContentItem();
					try {
						history.setorderid((String) obj.get("orderid"));
						history.setviewcontenttype((String) obj.get("viewcontenttype"));
						history.setimageurl((String) obj.get("imageurl"));
						history.setsaleno((String) obj.get("saleno"));
						// Title may carry a subtitle after a "|" or "丨" separator
						String mTitle = (String) obj.get("title");
						// A null title throws at the contains call below; the item is then added
						// without title, subtitle or detail image.
						String sub = "";
						// The ASCII bar is tested first, so a title holding both separators splits
						// on "|". For example, with "Apple|Fresh" ss is "Apple", removing it
						// leaves "|Fresh", sub becomes "Fresh" and the title becomes "Apple".
						// Every occurrence of the prefix is removed, not only the leading one.
						if (mTitle.contains("|")) {
							String ss = mTitle.substring(0, mTitle.indexOf("|"));
							mTitle = mTitle.replace(ss, "");
							sub = mTitle.replace("|", "");
							mTitle = ss;
						} else if (mTitle.contains("丨")) {
							String ss = mTitle.substring(0, mTitle.indexOf("丨"));
							mTitle = mTitle.replace(ss, "");
							sub = mTitle.replace("丨", "");
							mTitle = ss;
						}
						history.settitle(mTitle);
						history.setsubtitle(sub);
						history.setdetailimageurl((String) obj.get("detailimageurl"));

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

	public GuoquanTopContentItem get(int index) {
		return histories.get(index);
	}

	public ArrayList<GuoquanTopContentItem> getList() {
		return (ArrayList<GuoquanTopContentItem>) histories;
	}

}

/*
 * Requests home content with a fixed code of 60, a cacheType and a limit of 999, and sorts each
 * resulting ScrollContentItem into one or two of three lists by its "type" field. getThreeList and
 * getTwoList then cut fixed-size groups out of the general list and the panel list. All lists are
 * filled by connect, which getInstance calls before returning.
 */
package com.eltevan.qqxmshop.api.cs;

import com.eltevan.qqxmshop.api.vo.ScrollContentItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class searchHomeContentList extends CSData {

	private List<ScrollContentItem> scrolls = new ArrayList<ScrollContentItem>();
	/**
	 * Holds every non-scroll item except type "1003", so it is a subset of histories in the same
	 * order.
	 */
	private List<ScrollContentItem> pannels = new ArrayList<ScrollContentItem>();
	private List<ScrollContentItem> histories = new ArrayList<ScrollContentItem>();

	private searchHomeContentList() {
		super(60);
	}

	public static searchHomeContentList getInstance(String cacheType) {
		searchHomeContentList api = new searchHomeContentList();
		api.putParameter("cacheType", cacheType);
		api.putParameter("limit", "999");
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
					try {
						history.setOrdered((String) obj.get("orderid"));
						history.setViewcontenttype((String) obj.get("viewcontenttype"));
						history.setImageurl((String) obj.get("imageurl"));
						history.setSaleno((String) obj.get("saleno"));
						history.setContentdetail((String) obj.get("contentdetail"));
						history.setTitle((String) obj.get("title"));
						history.setDetailimageurl((String) obj.get("detailimageurl"));
						history.setcontenttype((String) obj.get("type"));

					} catch (Exception e) {
						System.err.println("Rank history parsing error: " + e);
					}
					// Type "1001" entries go to the scroll list, the others to the list; single panels (not "1003") also to the panel list
					if ("1001".equals((String) obj.get("type"))) {
						scrolls.add(history);
					} else {
						histories.add(history);
						if (!"1003".equals((String) obj.get("type")))
							pannels.add(history);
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

	public Integer getScroolsize() {
		return scrolls.size();
	}

	public Integer getPannelsize() {
		return pannels.size();
	}

	public Integer gethistories() {
		return histories.size();
	}

	public ScrollContentItem get(int index) {
		return histories.get(index);
	}

	public ScrollContentItem getScroll(int index) {
		return scrolls.get(index);
	}

	public ScrollContentItem getPannel(int index) {
		return pannels.get(index);
	}

	public ArrayList<ScrollContentItem> getList() {
		return (ArrayList<ScrollContentItem>) histories;
	}

	public ArrayList<ScrollContentItem> getScrollList() {
		return (ArrayList<ScrollContentItem>) scrolls;
	}

	public ArrayList<ScrollContentItem> getPannelsList() {
		return (ArrayList<ScrollContentItem>) pannels;
	}

	/**
	 * Index 1 gives items 0 to 2, index 2 gives items 3 to 5 and index 3 gives items 6 to 8 of
	 * histories. Each needs histories to hold at least index*3 items, or the result is empty. Any
	 * other index starts at 0, so index 4 returns items 0 to 11 when 12 exist.
	 */
	public ArrayList<ScrollContentItem> getThreeList(int index) {
		int count = index * 3;
		ArrayList<ScrollContentItem> item = new ArrayList<ScrollContentItem>();
		int nId = 0;
		if (index == 2) {
			nId = 3;
		} else if (index == 3) {
			nId = 6;
		}
		for (int ii = nId; ii < count; ii++) {
			if (histories.size() >= count) {
				item.add(histories.get(ii));
			}
		}

		return item;
	}

	/**
	 * Same scheme over pannels in pairs: index 1 gives 0 and 1, index 2 gives 2 and 3, and index 3
	 * gives 4 and 5. The result is empty unless pannels holds at least index*2 items.
	 */
	public ArrayList<ScrollContentItem> getTwoList(int index) {
		int count = index * 2;
		ArrayList<ScrollContentItem> item = new ArrayList<ScrollContentItem>();
		int nId = 0;
		if (index == 2) {
			nId = 2;
		} else if (index == 3) {
			nId = 4;
		}
		for (int ii = nId; ii < count; ii++) {
			if (pannels.size() >= count) {
				item.add(pannels.get(ii));
			}
		}
		return item;
	}

}

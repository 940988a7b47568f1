/*
 * Loads a page of comments, sending start and a limit of 10, and turns each map in the response's
 * "root" list into a CommentItem. getInstance sets those parameters before calling connect, so the
 * instance it returns is already filled. size, get and getList then read the histories list.
 */
package com.eltevan.qqxmshop.api.cs;

import android.text.TextUtils;
import android.util.Base64;

import com.eltevan.qqxmshop.api.vo.CommentItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class searchCommentList extends CSData {

	/**
	 * connect appends to this list and never clears it, so connecting twice would hold both result
	 * sets.
	 */
	private List<CommentItem> histories = new ArrayList<CommentItem>();

	private searchCommentList(int code) {
		super(code);
	}

	public static searchCommentList getInstance(int Code, String start) {
		searchCommentList api = new searchCommentList(Code);
		api.putParameter("start", start);
		api.putParameter("limit", "10");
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
					CommentItem history = new CommentItem();
					// Any cast or decode failure is logged and swallowed; the partly filled item
					// is still added below.
					try {
						history.setCommentid((String) obj.get("commentid"));
						history.setCustomerid((String) obj.get("customerid"));
						history.setcustomer((String) obj.get("customer"));
						history.setistop((String) obj.get("istop"));
						history.settoporderno((String) obj.get("toporderno"));
						history.setlinkurl((String) obj.get("linkurl"));
						history.seticonPath((String) obj.get("headimg"));

						// Missing or empty counts default to "0".
						String likess = TextUtils.isEmpty((String) obj.get("likes")) ? "0" : (String) obj
								.get("likes");
						history.setlikes(likess);
						String subcomments = TextUtils.isEmpty((String) obj.get("subcomments")) ? "0" : (String) obj
								.get("subcomments");
						history.setsubcomments(subcomments);
						// Comment text arrives Base64-encoded
						String strDes = (String) obj.get("commentdesc");
						if (!TextUtils.isEmpty(strDes)) {
							strDes = strDes.replace("<br>", "\r");
						}
						// Stays empty when decoding throws, which makes desc empty and puts the
						// undecoded text, possibly null, into the description.
						byte[] b = new byte[0];
						try {
							b = Base64.decode(strDes, Base64.DEFAULT);
						} catch (Exception e) {
						}
						String desc = new String(b);
						if (!TextUtils.isEmpty(desc)) {
							desc = desc.replace("<br>", "\r");
						} else {
							desc = strDes;
						}
						history.setCommentdesc(desc);
						history.setCommentdate((String) obj.get("commentdate"));
						// A comma-separated value such as "x.jpg,y.jpg,z.jpg" yields three images
						// and type "1"; otherwise type is "0".
						String strUrl = (String) obj.get("imgurl");
						if (!TextUtils.isEmpty(strUrl)) {
							String[] aa = strUrl.split(",");
							history.setList(aa);
							history.settype("1");
						} else {
							history.settype("0");
						}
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

	public CommentItem get(int index) {
		return histories.get(index);
	}

	/**
	 * Returns the internal list itself; the cast is valid since the field is built as an
	 * ArrayList.
	 */
	public ArrayList<CommentItem> getList() {
		return (ArrayList<CommentItem>) histories;
	}

}

/*
 * Fetches one page of comments on a delivery person and turns each root entry into a
 * CommentBySrItem. getInstance sends srid, a start offset and a page size of 10. The overridden
 * connect runs the base request and parses the reply into histories. It also decodes the Base64
 * comment text and falls back to the raw text when decoding yields nothing.
 */
package com.eltevan.qqxmshop.api.cs;

import android.text.TextUtils;
import android.util.Base64;

import com.eltevan.qqxmshop.api.vo.CommentBySrItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

// 获取配送员的评价列表
public class searchCommentBySr extends CSData {

	private List<CommentBySrItem> histories;

	private searchCommentBySr(int code) {
		super(code);
		histories = new ArrayList<CommentBySrItem>();
	}

	public static searchCommentBySr getInstance(int Code, String srid,
			String start) {

		searchCommentBySr api = new searchCommentBySr(Code);
		api.putParameter("srid", srid);
		api.putParameter("start", start);
		// One page holds at most 10 entries; start picks where the page begins.
		api.putParameter("limit", "10");
		api.connect();
		return api;
	}

	// -------------------------------------------------------------------------------//
	@Override
	public void connect() {
		super.connect();
		List<Map<String, Object>> list = (List<Map<String, Object>>) super
				.get("root");
		if (isSuccess() && list != null) {
			for (Map<String, Object> obj : list) {
				CommentBySrItem history = new CommentBySrItem();
				try {
					history.setcommentid((String) obj.get("commentid"));// 评价ID
					history.setdeliverid((String) obj.get("deliverid"));// 配送ID
					history.setorderid((String) obj.get("orderid"));// 订单ID
					history.setservice((String) obj.get("service"));// 服务
					history.setdeliveryspeed((String) obj
							.get("deliveryspeed"));// 配送速度
					// 评价内容为Base64编码
					String strDes = (String) obj.get("commentdesc");
					if (!TextUtils.isEmpty(strDes)) {
						// The tag is swapped for a carriage return before decoding too, so the
						// fallback below already has its line breaks turned into carriage returns.
						strDes = strDes.replace("<br>", "\r");
					}
					// Stays empty if decode throws, and that routes to the raw-text fallback
					// below.
					byte[] bytes = new byte[0];
					try {
						bytes = Base64.decode(strDes, Base64.DEFAULT);
					} catch (Exception e) {
					}
					// Built with the platform default charset from the decoded bytes.
					String desc = new String(bytes);
					if (!TextUtils.isEmpty(desc)) {
						desc = desc.replace("<br>", "\r");
					} else {
						// Used when decoding produced no text, so the stored comment is the raw
						// string with its tags already replaced.
						desc = strDes;
					}
					history.setcommentdesc(desc);// 评价内容
					history.setcreateddate((String) obj.get("createddate"));
					history.setcustomerid((String) obj.get("customerid"));
					history.setsalename((String) obj.get("salename"));// 商品名称
					history.setimageurl((String) obj.get("imageurl"));// 图片的链接地址
				} catch (Exception e) {
					System.err.println("Rank history parsing error: " + e);
				}

				// Still added after a parse error, with whatever fields were set before it.
				histories.add(history);
			}
		}
	}

	public Integer getStartRow() {
		return super.getInt("startRowNo");
	}

	public Integer size() {
		return histories.size();
	}

	public CommentBySrItem get(int index) {
		return histories.get(index);
	}

	public ArrayList<CommentBySrItem> getList() {
		// Returns the internal list itself, not a copy.
		return (ArrayList<CommentBySrItem>) histories;
	}
}

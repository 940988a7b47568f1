/*
 * Sends the request with code 44 for one saleno and a paging start and turns each "root" map into
 * an OrderCommentItem. Each comment text has "<br>" replaced by "\r" and is Base64-decoded when
 * possible; if decoding yields nothing, the undecoded text is kept. A comma-separated image list
 * is split into an array and flagged with type "1". getInstance sends the request before
 * returning, and results are read through size, get or getList.
 */
package com.eltevan.qqxmshop.api.cs;

import android.text.TextUtils;
import android.util.Base64;

import com.eltevan.qqxmshop.api.vo.OrderCommentItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class searchOrderCommentListBySaleno extends CSData {
	private List<OrderCommentItem>	histories = new ArrayList<OrderCommentItem>();
	
	
	private searchOrderCommentListBySaleno() {
		super(44);
	}
	
	public static searchOrderCommentListBySaleno getInstance(String saleno,String start) {
		searchOrderCommentListBySaleno api = new searchOrderCommentListBySaleno();
		api.putParameter("saleno", saleno);
		// Unlike the listing requests that skip it when empty, start is always put here, even when
		// it is null or empty.
		api.putParameter("start", start);
		api.connect();
		return api;
	}
	
	@SuppressWarnings("unchecked")
	public void connect() {
		super.connect();
		List<Map<String, Object>> list = (List<Map<String, Object>>)get("root");
		if(isSuccess()) {
			if(list != null){
				for(Map<String, Object> obj : list) {
					OrderCommentItem history = new OrderCommentItem();
					try {
						String strDes = (String)obj.get("commentdesc");
						if(!TextUtils.isEmpty(strDes)){
							// "<br>" is replaced before decoding as well as after, so a
							// description sent as plain text also gets line breaks.
							strDes = strDes.replace("<br>", "\r");
						}
						byte[] b = new byte[0];
						try {
							// If decode throws, b stays a zero-length array, desc comes out empty,
							// and the else branch below falls back to the undecoded strDes.
							b = Base64.decode(strDes, Base64.DEFAULT);
						} catch(Exception e) {
						}
						// The decoded bytes are turned into text with the platform's default
						// charset.
						String desc = new String(b);
						if(!TextUtils.isEmpty(desc)){
							desc = desc.replace("<br>", "\r");
						}else{
							desc = strDes;
						}
						history.setcommentdesc(desc);
						
						history.setcustomerid((String)obj.get("customerid"));
						history.setcommentid((String)obj.get("commentid"));
						history.setcommentdate((String)obj.get("commentdate"));
						history.seticonPath((String)obj.get("headimg"));
						history.setpoint((String)obj.get("score"));
						history.setcustomer((String)obj.get("customer"));
						String strUrl = (String)obj.get("imgurl");
						if(!TextUtils.isEmpty(strUrl)){
							// Image URLs come as one comma-separated string: "a.jpg,b.jpg" gives
							// the array ["a.jpg","b.jpg"] and type "1". An empty or missing imgurl
							// gives type "0" with no array.
							String[] aa = strUrl.split(",");
							history.setList(aa);
							history.settype("1");
						}else{
							history.settype("0");
						}
						// The raw imgurl string is stored as well, so both the split array and the
						// original text are available.
						history.setimgurl((String)obj.get("imgurl"));
					} catch(Exception e) {
						System.err.println("Rank history parsing error: "+e);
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
	
	public OrderCommentItem get(int index) {
		return histories.get(index);
	}
	
	public ArrayList<OrderCommentItem> getList() {
		return (ArrayList<OrderCommentItem>)histories;
	}
}

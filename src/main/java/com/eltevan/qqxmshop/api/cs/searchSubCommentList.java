/*
 * Loads one page of replies under a comment, ten rows from a given start, as CommentItem objects.
 * getInstance sets the paging parameters and calls connect, which after the base connect maps each
 * "root" row and decodes its description. size, get and getList read the list, and getStartRow
 * reads startRowNo.
 */
package com.eltevan.qqxmshop.api.cs;

import android.text.TextUtils;
import android.util.Base64;

import com.eltevan.qqxmshop.api.vo.CommentItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class searchSubCommentList extends CSData {
    private List<CommentItem> histories = new ArrayList<CommentItem>();
	
	private searchSubCommentList(int code) {
		super(code);
	}

	public static searchSubCommentList getInstance(int Code, String commentid, String start)
	{		
		searchSubCommentList api = new searchSubCommentList(Code);
		api.putParameter("commentid", commentid);
        api.putParameter("start", start);
		api.putParameter("limit", "10");
		api.connect();
		return api;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void connect() {
		super.connect();
		
    	List<Map<String, Object>> list = (List<Map<String, Object>>) super.get("root");

		if(isSuccess() && list != null) {
			for (Map<String, Object> obj : list){
				CommentItem history = new CommentItem();
				try {
					history.setCommentid((String)obj.get("commentid"));
					history.setCustomerid((String)obj.get("customerid"));
                    history.setCustomerid((String)obj.get("customerid"));
                    history.seticonPath((String)obj.get("headimg"));
                    // The description may arrive Base64-encoded or plain. <br> is turned into \r
                    // before decoding, and the decoded text gets the same replacement; the decoded
                    // bytes become a String in the default charset.
                    String strDes = (String)obj.get("commentdesc");
                    if (!TextUtils.isEmpty(strDes))
                        strDes = strDes.replace("<br>","\r");
                    // Starts empty so that a failed decode gives an empty desc and falls back to
                    // the raw text below.
                    byte[] b = new byte[0];
                    try {
                        b = Base64.decode(strDes, Base64.DEFAULT);
                    } catch (Exception e) {
                    }

                    String desc = new String(b);
                    // If decoding failed or yielded nothing, the raw description, already with
                    // <br> replaced, is used instead.
                    if (!TextUtils.isEmpty(desc))
                        desc = desc.replace("<br>", "\r");
                    else
                        desc = strDes;

                    history.setCommentdesc(desc);
                    history.setcustomer((String)obj.get("customer"));
					history.setCommentdate((String)obj.get("commentdate"));

				} catch (Exception e) {
                    System.err.println("Rank history parsing error: " + e);
                }
				// The item is added even if a field failed, so it may hold only the fields set
				// before the error.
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

    public CommentItem get(int index) {
        return histories.get(index);
    }

    public ArrayList<CommentItem> getList() {
        return (ArrayList<CommentItem>) histories;
    }
 }

/*
 * Shows one comment passed in the Intent extra "item" (author, date, counts, text and up to three
 * images), lists its sub-comments ten per page, and lets the user like it or post a reply with
 * pictures. Loading goes through mHandler: message GET_DATA starts ThreadGetData, which fetches a page
 * into the shared commentList field and then posts SET_DATA, so setData merges that page into items on
 * the main thread. Reaching the list bottom raises CurrentPage before asking for GET_DATA, and onRefresh
 * resets it to 1. A reply is sent through HttpMultipartPost, whose getResult callback parses the
 * reply with getObject and getArray and reloads on success.
 */
package com.eltevan.qqxmshop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltevan.qqxmshop.adapter.SubCommentListtAdapter;
import com.eltevan.qqxmshop.api.cs.addFeedback;
import com.eltevan.qqxmshop.api.cs.searchSubCommentList;
import com.eltevan.qqxmshop.api.vo.CommentItem;
import com.eltevan.qqxmshop.api.vo.OrderCommentItem;
import com.eltevan.qqxmshop.ctrl.AnimateFirstDisplayListener;
import com.eltevan.qqxmshop.ctrl.CustomProgressDialog;
import com.eltevan.qqxmshop.ctrl.LocalImageHelper;
import com.eltevan.qqxmshop.product.ActAlbumView;
import com.eltevan.qqxmshop.utils.HttpMultipartPost;
import com.eltevan.qqxmshop.utils.InitView;
import com.eltevan.qqxmshop.utils.Utils;
import com.eltevan.qqxmshop.widget.SwipeListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * Implements HttpMultipartPost.CalInterface to get the post reply in getResult, and
 * SwipeRefreshLayout.OnRefreshListener for pull-to-refresh in onRefresh.
 */
public class ActSubComment extends Activity implements HttpMultipartPost.CalInterface,
		SwipeRefreshLayout.OnRefreshListener {

	SubCommentListtAdapter adapter;
	TextView tvZan;
	ImageView ivIcon,ivAddImg;
	TextView tvName, tvContent, tvDate, tvComment;
	ImageView ivOne, ivTwo, ivThree;
	LinearLayout llImages;
	EditText etContent;
	TextView tvSend;
	/**
	 * The parent comment read in onCreate; its commentid keys every page fetch, like request and
	 * reply post.
	 */
	CommentItem mItem;
	/**
	 * Latest fetched page, written by the worker thread and read by setData after message SET_DATA.
	 */
	searchSubCommentList commentList;
	/**
	 * Holds the parent's text and image list, and is shared by all three header image listeners as
	 * the "comment" extra for ActAlbumView.
	 */
	OrderCommentItem mOrderItem;
	/**
	 * Backs the adapter: replaced by commentList.getList() on page 1 and appended to on later
	 * pages.
	 */
	ArrayList<CommentItem> items;
	View llEmpty;

	public ImageLoader loader;
	private DisplayImageOptions options;
	ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
	HttpMultipartPost httpmultipartpost = null;
	
	/**
	 * Pictures picked in LocalAlbum, kept across several picks until a successful post clears
	 * them.
	 */
	private List<LocalImageHelper.LocalFile> pictures = new ArrayList<LocalImageHelper.LocalFile>();
	/**
	 * One-based page; page n asks for offset (n-1)*10, so page 3 sends "20".
	 */
	int CurrentPage=1;
	/**
	 * Set when a later page repeats the last shown item, so onRefresh knows to turn the footer and
	 * has-more back on.
	 */
	boolean bRemove;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_sub_comment);

		// getExtras returns null when the Intent has no extras, so this activity must be started
		// with a CommentItem under "item" or onCreate throws.
		mItem = (CommentItem) this.getIntent().getExtras()
				.getSerializable("item");
		
		mOrderItem = new OrderCommentItem();
		mOrderItem.setcommentdesc(mItem.getCommentdesc());
		mOrderItem.setList(mItem.getList());
		
		loader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.mipmap.default_icon)
				.showImageForEmptyUri(R.mipmap.default_icon)
				.showImageOnFail(R.mipmap.default_icon).cacheInMemory(true)
				.cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.build();
		ivIcon=(ImageView) findViewById(R.id.iv_icon);
		loader.displayImage(mItem.geticonPath(), ivIcon);
		this.findViewById(R.id.view_top).setVisibility(View.GONE);
		items=new ArrayList<CommentItem>();
		tvDate = (TextView) findViewById(R.id.tv_data);
		tvName = (TextView) findViewById(R.id.tv_name);
		tvContent = (TextView) findViewById(R.id.tv_content);
		tvZan=(TextView) findViewById(R.id.tv_zan);
		tvComment=(TextView) findViewById(R.id.tv_comment);
		tvZan.setOnClickListener(clickListener);
		
		tvDate.setText(Utils.formatDisplayTime(mItem.getCommentdate(),"yyyy-MM-dd HH:mm"));

		tvName.setText(mItem.getcustomer());
		// The leading space is dropped again by trim() before the count is parsed in the like
		// handler.
		tvZan.setText(" "+mItem.getlikes());
		tvComment.setText(" "+mItem.getsubcomments());
		
		tvContent.setText(mItem.getCommentdesc());
		ivOne = (ImageView) findViewById(R.id.iv_news_one);
		ivTwo = (ImageView) findViewById(R.id.iv_news_two);
		ivThree = (ImageView) findViewById(R.id.iv_news_three);
		llImages = (LinearLayout) findViewById(R.id.ll_images);
		llImages.setOnClickListener(clickListener);
		// Images show only when type is "1"; each path is prefixed with defaultImgUrl, and entries
		// past the third match no case, so they get no view.
		if ("1".equals(mItem.gettype())) {
			llImages.setVisibility(View.VISIBLE);
			String[] list = mItem.getList();		
			if(list!=null){
			for (int i = 0; i < list.length; i++) {		

				String url = list[i];
				url = AppQqxmshop.getInstance().defaultImgUrl + url;
				switch (i) {
				case 0:
					loader.displayImage(url, ivOne, options,
							animateFirstListener);
					ivOne.setVisibility(View.VISIBLE);
					ivOne.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Bundle bundle = new Bundle();
							bundle.putSerializable("comment", mOrderItem);
							bundle.putString("type", "0");
							// The index extra matches this view's position in the list, "0" here,
							// "1" and "2" for the other two views.
							bundle.putString("index", "0");
							Intent intent = new Intent(
									ActSubComment.this,
									ActAlbumView.class);
							intent.putExtras(bundle);
							startActivity(intent);
						}
					});
					break;
				case 1:
					loader.displayImage(url, ivTwo, options,
							animateFirstListener);
					ivTwo.setVisibility(View.VISIBLE);
					ivTwo.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Bundle bundle = new Bundle();
							bundle.putSerializable("comment", mOrderItem);
							bundle.putString("type", "0");
							bundle.putString("index", "1");
							Intent intent = new Intent(
									ActSubComment.this,
									ActAlbumView.class);
							intent.putExtras(bundle);
							startActivity(intent);
						}
					});
					break;
				case 2:
					loader.displayImage(url, ivThree, options,
							animateFirstListener);
					ivThree.setVisibility(View.VISIBLE);
					ivThree.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Bundle bundle = new Bundle();
							bundle.putSerializable("comment", mOrderItem);
							bundle.putString("type", "0");
							bundle.putString("index", "2");
							Intent intent = new Intent(
									ActSubComment.this,
									ActAlbumView.class);
							intent.putExtras(bundle);
							startActivity(intent);
						}
					});
					break;
				}
			}
		}
		}else {
			llImages.setVisibility(View.GONE);
		}
		View llSharp = this.findViewById(R.id.ll_share);
		View view = this.findViewById(R.id.ll_other);
		View viewHome = this.findViewById(R.id.ll_home);
		viewHome.setVisibility(View.GONE);
		view.setVisibility(View.VISIBLE);
		TextView tvLeft = (TextView) this.findViewById(R.id.tv_backup);
		TextView tvTitle = (TextView) this.findViewById(R.id.tv_title);
		ImageView ivSharp = (ImageView) findViewById(R.id.iv_share);
		llEmpty=findViewById(R.id.ll_empty);
		ivSharp.setVisibility(View.INVISIBLE);
		llSharp.setVisibility(View.INVISIBLE);
		tvTitle.setText(getResources().getString(R.string.msg_comment_detail_title));
		mListView = (SwipeListView) this.findViewById(R.id.listview);
		InitView.instance().initListView(mListView, this);
		ivAddImg = (ImageView) findViewById(R.id.iv_add_pic);
		tvSend = (TextView) findViewById(R.id.tv_send);
		etContent=(EditText) findViewById(R.id.et_content);
		tvLeft.setOnClickListener(clickListener);
		tvSend.setOnClickListener(clickListener);
		ivAddImg.setOnClickListener(clickListener);
		// The first page is requested through the handler, so fetching starts on ThreadGetData and
		// not on the main thread.
		mHandler.sendEmptyMessage(HandlerMsg.GET_DATA);
		
		mListView.setOnBottomListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The page number is raised before the request, so the worker computes the offset
				// of the next page.
				CurrentPage += 1;
				mHandler.sendEmptyMessage(HandlerMsg.GET_DATA);
			}
		});
	}

	/**
	 * Sub-comment rows open the album only when their type is "1", passing just "comment", with no
	 * "type" or "index" extras as the header images send.
	 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			CommentItem item = items.get(position);
			OrderCommentItem temp=new OrderCommentItem();
			temp.setList(item.getList());
			temp.setcommentdesc(item.getCommentdesc());
			if("1".equals(item.gettype())){
				Bundle bundle=new Bundle();
				bundle.putSerializable("comment", temp);
				Intent intent=new Intent(ActSubComment.this,ActAlbumView.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}
	};
	
	// GET_DATA: load a page in the background, SET_DATA: show the loaded page
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HandlerMsg.GET_DATA:
				ThreadGetData getData = new ThreadGetData();
				getData.start();
				break;
			case HandlerMsg.SET_DATA:
				setData();
				break;
			default:
				break;
			}
		}
	};

	private class ThreadGetData extends Thread {
		public ThreadGetData() {
		}

		@Override
		public void run() {
			ActSubComment.this.mHandler.sendEmptyMessage(HandlerMsg.SHOW_LOADING);
			try {
				// Network call made off the main thread; for CurrentPage 2 the offset string is
				// "10".
				commentList = searchSubCommentList.getInstance(62, mItem.getCommentid(), Integer.toString((CurrentPage-1)*10));
				// A null or empty page returns before SET_DATA is sent, so setData is never reached on
				// this path: page 1 shows the empty view, a later page keeps the rows and ends
				// paging, and the bottom load completes.
				if (commentList == null|| commentList.size() <= 0) {
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							if (CurrentPage == 1) {
								llEmpty.setVisibility(View.VISIBLE);
							} else {
								bRemove = true;
								mListView.setHasMore(false);
							}
							mListView.onBottomComplete();
						}
					});			
					ActSubComment.this.mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
					return;
				}
			} catch (Exception ex) {
				ActSubComment.this.mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
				ex.printStackTrace();
				// The failed page is dropped, so setData keeps the rows shown.
				commentList = null;
			}
			
			runOnUiThread(new Runnable() {				
				@Override
				public void run() {
					llEmpty.setVisibility(View.GONE);
				}
			});
			ActSubComment.this.mHandler.sendEmptyMessage(HandlerMsg.SET_DATA);
		}
	}

	
	/**
	 * Shared by the back, tvZan, send and add-picture views and dispatched on view id.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_backup:
				finish();
				break;
			case R.id.tv_zan:
				new Thread(){
					
					@Override
				public void run() {
					// Runs on its own thread; the count shown is raised only when the reply's
					// "success" string is "true", so " 5" trims to 5 and becomes "6".
					addFeedback order=addFeedback.getInstance(61, mItem.getCommentid(), AppQqxmshop.getInstance().employeeno, true);
				if (order.getObject()!=null) {
					if (((String)order.getObject().get("success")).equals("true")) {
						
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								tvZan.setText(""+(Integer.parseInt(tvZan.getText().toString().trim())+1));
							}
						});
						
				}
}
				}
					
				}.start();
				break;
			case R.id.tv_send:
				
				// Without an employeeno the login screen opens with type "0" and nothing is
				// posted.
				if(TextUtils.isEmpty(AppQqxmshop.getInstance().employeeno)){
				Bundle bundle=new Bundle();
				bundle.putString("type", "0");
				Intent intent=new Intent(getApplicationContext(),ActLogin.class);
				intent.putExtras(bundle);
				startActivity(intent);		
			}else {
				if(TextUtils.isEmpty(etContent.getText().toString())){
					Utils.ShowToast(getApplicationContext(), "请输入内容");
					return;
				}				
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					// Hides the keyboard before the upload starts.
					imm.hideSoftInputFromWindow(etContent.getWindowToken(), 0);
					new CustomProgressDialog();					
					List<String> uploadFilePahtList = new ArrayList<String>();
					if (pictures.size() > 0) {
					for (LocalImageHelper.LocalFile file : pictures) {
						// Each picked file is uploaded through its default URL as the file path.
						uploadFilePahtList.add(file.getDefaultUrl());
					}					

				}
					Map<String, String> params = new HashMap<String, String>();
					params.put("customerid", AppQqxmshop.getInstance().employeeno);
					params.put("commentid", mItem.getCommentid());
					// The text is Base64-encoded from its default-charset bytes; Base64.DEFAULT
					// also inserts line breaks in long output.
					params.put("commentdesc", Base64.encodeToString(etContent.getText().toString().getBytes(), Base64.DEFAULT));
					// This activity is both context and callback, so the reply comes back through
					// getResult.
					httpmultipartpost = new HttpMultipartPost(
							ActSubComment.this, params, uploadFilePahtList, 0, 0,
							ActSubComment.this);
					httpmultipartpost.execute();
					
				}
				break;
			case R.id.iv_add_pic:	
				Intent itent = new Intent(ActSubComment.this, LocalAlbum.class);
				// Request code 2 is the one handled in onActivityResult.
				startActivityForResult(itent, 2);
				break;
				
			}
		}
	};
	
	/**
	 * Runs on the main thread after message SET_DATA. Page 1 swaps in a new list and adapter, unless the
	 * fetch failed (null commentList). On later pages the commentdate of the new page's last item
	 * is compared with that of the last shown item: if they differ, the whole page is appended,
	 * otherwise no rows are added, more-loading is switched off and bRemove is set.
	 */
	private void setData() {
		try {
			if(CurrentPage==1 && commentList!=null){
			items=commentList.getList();
			adapter=new SubCommentListtAdapter(ActSubComment.this, items);
			mListView.setAdapter(adapter);
			mListView.setOnItemClickListener(onItemClickListener);
			}else {
				if(commentList!=null){
				CommentItem temp=commentList.get(commentList.size() - 1);
				CommentItem temp1=items.get(items.size()-1);
				// a repeated last item means no further page was returned
				if(!temp.getCommentdate().equals(temp1.getCommentdate())){
					for(int i=0;i<commentList.size();i++){
						CommentItem item=commentList.get(i);
						items.add(item);
					}
					adapter.notifyDataSetChanged();
					if(items.size()%10!=0){
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
							}
						});
					}
				}else {
					bRemove=true;
					mListView.setHasMore(false);
				}
				}
			}
			// Reached after both branches unless an exception is thrown first.
			mListView.onBottomComplete();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Only request code 2 is handled. The helper's result flag is reset so one pick is not read
	 * twice, and checked files are copied into pictures. setCurrentSize then receives 0 because
	 * files was just cleared. The checked items are cleared again even when the flag was false, so
	 * a cancelled pick leaves no selection behind.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 2:
			if (LocalImageHelper.getInstance().isResultOk()) {
				LocalImageHelper.getInstance().setResultOk(false);
				List<LocalImageHelper.LocalFile> files = LocalImageHelper
						.getInstance().getCheckedItems();
				for (int i = 0; i < files.size(); i++) {
					pictures.add(files.get(i));
				}
				files.clear();
				LocalImageHelper.getInstance().setCurrentSize(files.size());
			}
			LocalImageHelper.getInstance().getCheckedItems().clear();
			break;
		}
	}
	
	@Override
	public void getResult(String response) {
		if (!TextUtils.isEmpty(response)) {
			// strip the JSONP wrapper around the JSON body
			String date = response.replace("callback", "")
					.replace("\r\n", "").replace("(", "").replace(")", "");
			// For a reply such as callback({"success":"true","msg":"ok"}) the cleaned text is
			// {"success":"true","msg":"ok"}; any parentheses inside the message text are removed
			// as well.
			JSONObject json = (JSONObject) JSONValue.parse(date);

			responseData = getObject(json);
			// getObject gives an empty map for a reply that is not JSON, so the check is on the
			// success value itself.
			if (responseData.get("success") != null) {
				// The Boolean(String) constructor yields true only for "true" in any case, so "1"
				// or "yes" counts as a failure.
				boolean b = (new Boolean(responseData.get("success")
						.toString())).booleanValue();
				if (b) {	
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							etContent.setText("");
							// Clearing pictures after success keeps the same files out of the next
							// reply.
							pictures.clear();
							Utils.ShowToast(ActSubComment.this,
									responseData.get("msg").toString());
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									// Raises the reply count the same way the like count is
									// raised, parsing the trimmed text and adding one.
									tvComment.setText(""+(Integer.parseInt(tvComment.getText().toString().trim())+1));
								}
							});
							
							// Reloads from page 1 as a pull to refresh does, so no page is added twice.
							onRefresh();
						}
					});
				} else {
					Utils.ShowToast(ActSubComment.this, 
							responseData.get("msg").toString());
				}
			} else {
				Utils.ShowToast(ActSubComment.this, "提交失败");
			}
		} else {
			Utils.ShowToast(ActSubComment.this, "提交失败");
		}
	}
	
	/**
	 * Filled by getResult and read again inside the success Runnable to show its "msg".
	 */
	protected Map<String, Object> responseData;

	@SuppressWarnings("unchecked")
	private List<Object> getArray(JSONArray array) {
		List<Object> result = new ArrayList<Object>();
		for (Object ob : array) {
			if (ob == null) {
				result.add(null);
				continue;
			}
			if (ob.getClass() == JSONObject.class) {
				result.add(this.getObject((JSONObject) ob));
				continue;
			}
			if (ob.getClass() == JSONArray.class) {
				result.add(this.getArray((JSONArray) ob));
				continue;
			}
			result.add(ob);
		}
		return result;
	}

	@SuppressWarnings({ "unchecked" })
	private Map<String, Object> getObject(JSONObject object) {
		Map<String, Object> result = new HashMap<String, Object>();
		if (object == null) {
			return result;
		}
		for (Object key : object.keySet()) {
			Object ob = object.get(key);
			if (ob == null) {
				result.put(key.toString(), null);
				continue;
			}
			if (ob.getClass() == JSONObject.class) {
				result.put(key.toString(), this.getObject((JSONObject) ob));
				continue;
			}
			if (ob.getClass() == JSONArray.class) {
				result.put(key.toString(), this.getArray((JSONArray) ob));
				continue;
			}
			result.put(key.toString(), ob);
		}
		return result;
	}

	protected SwipeListView mListView;

	

	@Override
	public void onRefresh() {
		// After a 2000 ms delay page 1 is requested again, and setData then replaces items. If an
		// earlier page had ended the list, the footer and has-more flag are restored first so
		// bottom loading works again.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				CurrentPage = 1;
				if (bRemove) {
					bRemove = false;
					mListView.setFooterVisible(true);
					mListView.setHasMore(true);
				}
				mHandler.sendEmptyMessage(HandlerMsg.GET_DATA);
			}

		}, 2000);
	}
}

/*
 * Shows a paged list of comments and lets the signed-in user post a new comment with optional
 * pictures. Loading runs on a ThreadGetData worker: message GET_DATA shows the refresh spinner and
 * starts the thread, which fetches a page into commentList and, on success, sends SET_DATA so setData
 * merges it into items on the UI thread. CurrentPage is shared between the thread, setData,
 * pull-to-refresh (which resets it to 1) and the list's bottom listener (which advances it).
 * Sending goes through HttpMultipartPost, which reports back through getResult; a successful post
 * clears the form and reloads.
 */
package com.eltevan.qqxmshop;

import android.app.Activity;
import android.content.Context;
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
import android.widget.TextView;

import com.eltevan.qqxmshop.Interface.EventClick;
import com.eltevan.qqxmshop.adapter.CommentAdapter;
import com.eltevan.qqxmshop.api.cs.searchCommentList;
import com.eltevan.qqxmshop.api.vo.CommentItem;
import com.eltevan.qqxmshop.api.vo.OrderCommentItem;
import com.eltevan.qqxmshop.ctrl.CustomProgressDialog;
import com.eltevan.qqxmshop.ctrl.LocalImageHelper;
import com.eltevan.qqxmshop.product.ActAlbumView;
import com.eltevan.qqxmshop.utils.HttpMultipartPost;
import com.eltevan.qqxmshop.utils.InitView;
import com.eltevan.qqxmshop.utils.Utils;
import com.eltevan.qqxmshop.widget.SwipeListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class ActComment extends Activity implements HttpMultipartPost.CalInterface,
        SwipeRefreshLayout.OnRefreshListener, EventClick {

    /**
     * Holds the last page fetched by the worker thread; setData reads it after message SET_DATA.
     */
    searchCommentList commentList;
    HttpMultipartPost httpmultipartpost = null;
    /**
     * The parsed reply to the last post, as plain maps and lists from getObject.
     */
    protected Map<String, Object> responseData;
    /**
     * Pictures picked from LocalAlbum build up across picks and are cleared only after a
     * successful post.
     */
    private List<LocalImageHelper.LocalFile> pictures = new ArrayList<LocalImageHelper.LocalFile>();
    ArrayList<CommentItem> items;
    CommentAdapter adapter;
    EditText etContent;
    ImageView ivAddImg;
    TextView tvSend;

    protected SwipeRefreshLayout swipeLayout;
    protected SwipeListView mListView;

    /**
     * One-based page number; the worker asks for offset (CurrentPage - 1) * 10.
     */
    int CurrentPage = 1;
    /**
     * Set when paging stops at the end of the data, so onRefresh knows to re-enable the footer and
     * "has more".
     */
    boolean bRemove = false;
    CommentItem mItem;

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            CommentItem item = items.get(position);
            OrderCommentItem temp = new OrderCommentItem();
            temp.setList(item.getList());
            temp.setcommentdesc(item.getCommentdesc());
            if ("1".equals(item.gettype())) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("comment", temp);
                Intent intent = new Intent(ActComment.this, ActAlbumView.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    };

    /**
     * Created during activity construction on the main thread, so these messages are handled on
     * the UI thread; messages SHOW_LOADING and HIDE_LOADING from the worker have no case here and do nothing.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HandlerMsg.GET_DATA:
                    swipeLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            // Posting to the layout lets the spinner start even if the layout has
                            // not been measured yet.
                            swipeLayout.setRefreshing(true);
                        }
                    });
                    ThreadGetData getData = new ThreadGetData();
                    getData.start();
                    break;

                case HandlerMsg.SET_DATA:
                    setData();
                    swipeLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            swipeLayout.setRefreshing(false);
                        }
                    });
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_comment);
        View viewTop = findViewById(R.id.view_top);
        viewTop.setVisibility(View.GONE);
        View llSharp = findViewById(R.id.ll_share);
        View llOther = findViewById(R.id.ll_other);
        View llHome = findViewById(R.id.ll_home);
        llHome.setVisibility(View.GONE);
        llOther.setVisibility(View.VISIBLE);
        TextView tvLeft = (TextView) findViewById(R.id.tv_backup);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        ImageView ivSharp = (ImageView) findViewById(R.id.iv_share);
        ivSharp.setVisibility(View.INVISIBLE);
        llSharp.setVisibility(View.INVISIBLE);
        tvTitle.setText(getResources().getString(R.string.msg_comment_title));
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        mListView = (SwipeListView) findViewById(R.id.listview);
        swipeLayout.setOnRefreshListener(this);
        InitView.instance().initSwipeRefreshLayout(swipeLayout);
        InitView.instance().initListView(mListView, ActComment.this);
        ivAddImg = (ImageView) findViewById(R.id.iv_add_pic);
        tvSend = (TextView) findViewById(R.id.tv_send);
        etContent = (EditText) findViewById(R.id.et_content);
        tvLeft.setOnClickListener(clickListener);
        tvSend.setOnClickListener(clickListener);
        ivAddImg.setOnClickListener(clickListener);

        // The first load starts at page 1 as soon as the views are ready.
        mHandler.sendEmptyMessage(HandlerMsg.GET_DATA);
        mListView.setOnBottomListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Scrolling to the bottom loads the next page, e.g. page 2 asks for offset "10".
                CurrentPage = CurrentPage + 1;
                mHandler.sendEmptyMessage(HandlerMsg.GET_DATA);
            }
        });
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.iv_add_pic:
                    Intent itent = new Intent(ActComment.this, LocalAlbum.class);
                    startActivityForResult(itent, 2);
                    break;

                case R.id.tv_send:
                    // An empty employeeno means nobody is signed in, so the login screen opens
                    // with type "0" and no post is made.
                    if (TextUtils.isEmpty(AppQqxmshop.getInstance().employeeno)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("type", "0");
                        Intent intent = new Intent(ActComment.this.getApplicationContext(), ActLogin.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else if (TextUtils.isEmpty(etContent.getText().toString())) {
                        Utils.ShowToast(getApplicationContext(), "请输入内容");
                    } else {
                        // The keyboard is hidden before the upload so the list is visible when the
                        // reply arrives.
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(etContent.getWindowToken(), 0);
                        new CustomProgressDialog();
                        List<String> uploadFilePahtList = new ArrayList<String>();
                        if (pictures.size() > 0) {
                            // Each picked picture contributes its default URL as an upload path;
                            // with no pictures the list is empty and only text is sent.
                            for (LocalImageHelper.LocalFile file : pictures) {
                                uploadFilePahtList.add(file.getDefaultUrl());
                            }
                        }
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("customerid", AppQqxmshop.getInstance().employeeno);
                        params.put("commented", "0");
                        // The text is sent Base64 encoded using the platform's default charset;
                        // Base64.DEFAULT wraps lines and ends with a newline.
                        params.put("commentdesc", Base64.encodeToString(etContent.getText().toString()
                                .getBytes(), Base64.DEFAULT));
                        httpmultipartpost = new HttpMultipartPost(ActComment.this, params, uploadFilePahtList, 0, 0
                                , ActComment.this);
                        httpmultipartpost.execute();
                    }
                    break;

                case R.id.tv_backup:
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 2:
                // Only a confirmed pick from LocalAlbum adds pictures; cancelling adds nothing.
                if (LocalImageHelper.getInstance().isResultOk()) {
                    LocalImageHelper.getInstance().setResultOk(false);
                    // 获取选中的图片
                    List<LocalImageHelper.LocalFile> files = LocalImageHelper.getInstance().getCheckedItems();
                    for (int i = 0; i < files.size(); i++) {
                        pictures.add(files.get(i));
                    }

                    // Clearing the shared checked list and setting its size to 0 lets the next
                    // album visit start with nothing selected.
                    files.clear();
                    LocalImageHelper.getInstance().setCurrentSize(files.size());
                }
                // Cleared again outside the check, so a cancelled pick also drops any selection.
                LocalImageHelper.getInstance().getCheckedItems().clear();

                break;

            default:
                break;
        }
    }


    /**
     * Runs on the UI thread after message SET_DATA and either replaces the list or appends the next page
     * to it.
     */
    private void setData() {
        try {
            if (CurrentPage == 1 && commentList != null) {
                // Page 1 replaces items with the fetched list and builds a new adapter, which also
                // covers a pull-to-refresh; after a failed fetch (null) the rows shown stay.
                items = commentList.getList();
                adapter = new CommentAdapter(this, items, this);
                mListView.setAdapter(adapter);
            } else {

                if (commentList != null) {
                    CommentItem temp = commentList.get(commentList.size() - 1);
                    CommentItem temp1 = items.get(items.size() - 1);
                    // A later page is appended only when its last comment date differs from the
                    // last date already shown; if the server returns the same last page again, the
                    // dates match, paging is marked finished and nothing is added.
                    if (!temp.getCommentdate().equals(temp1.getCommentdate())) {
                        for (int i = 0; i < commentList.size(); i++) {
                            CommentItem item = commentList.get(i);
                            items.add(item);
                        }
                        adapter.notifyDataSetChanged();
                        if (items.size() % 10 != 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                }
                            });
                        }
                    } else {
                        bRemove = true;
                        mListView.setHasMore(false);
                    }
                }
            }
            // Tells the list the bottom load is done so it can trigger again; an exception above
            // skips this call.
            mListView.onBottomComplete();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void getResult(String result) {
        if (!TextUtils.isEmpty(result)) {
            // Removes the word "callback", CRLF pairs and every parenthesis before parsing, so
            // parentheses inside the message text are stripped as well.
            String date = result.replace("callback", "").replace("\r\n", "").replace("(", "").replace(")", "");
            JSONObject json = (JSONObject) JSONValue.parse(date);
            responseData = getObject(json);
            // getObject gives an empty map for a reply that is not JSON, so the check is on the
            // success value itself.
            if (responseData.get("success") != null) {
                // The success value's text is read by Boolean, so only "true" in any letter case
                // counts as success.
                boolean Bl = new Boolean(responseData.get("success").toString());
                if (Bl) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The form is reset and the list reloads from page 1 as a pull to
                            // refresh does; the new post is at the top.
                            etContent.setText("");
                            pictures.clear();
                            Utils.ShowToast(ActComment.this, getResources().getString(R.string.msg_send_sucees));
                            onRefresh();
                        }
                    });
                } else {
                    Utils.ShowToast(this, responseData.get("msg").toString());
                }
            } else {
                Utils.ShowToast(this, "提交失败");
            }
        } else {
            Utils.ShowToast(this, "提交失败");
        }
    }

    /**
     * Converts a json-simple array into a plain list, recursing through nested objects and arrays;
     * other values are kept as they are.
     */
    private List<Object> getArray(JSONArray array) {
        List<Object> result = new ArrayList<Object>();
        for (Object value : array) {
            if (value == null) {
                result.add(null);
            } else if (value.getClass() == JSONObject.class) {
                result.add(getObject((JSONObject) value));
            } else if (value.getClass() == JSONArray.class) {
                result.add(getArray((JSONArray) value));
            } else {
                result.add(value);
            }
        }

        return result;
    }

    /**
     * Converts a json-simple object into a HashMap with string keys, recursing the same way; a
     * null object yields an empty map, never null.
     */
    private Map<String, Object> getObject(JSONObject object) {
        Map<String, Object> result = new HashMap<String, Object>();

        if (null != object) {
            for (Object key : object.keySet()) {
                Object value = object.get(key);

                if (value == null) {
                    result.put(key.toString(), null);
                } else if (value.getClass() == JSONObject.class) {
                    result.put(key.toString(), getObject((JSONObject) value));
                } else if (value.getClass() == JSONArray.class) {
                    result.put(key.toString(), getArray((JSONArray) value));
                } else {
                    result.put(key.toString(), value);
                }
            }
        }

        return result;
    }

    @Override
    public void onRefresh() {
        // Waits 2000 ms before reloading, then restarts from page 1 on the UI thread.
        new Handler().postDelayed(new Runnable() {
            // 延时刷新
            @Override
            public void run() {
                CurrentPage = 1;
                // If paging had stopped at the end of the data, the footer and "has more" flag are
                // restored so paging can resume.
                if (bRemove) {
                    bRemove = false;
                    mListView.setFooterVisible(true);
                    mListView.setHasMore(true);
                }
                mHandler.sendEmptyMessage(HandlerMsg.GET_DATA);
            }
        }, 2000);
    }

    /**
     * Fetches one page off the UI thread and reports through mHandler.
     */
    private class ThreadGetData extends Thread {
        public ThreadGetData() {
        }

        @Override
        public void run() {
            mHandler.sendEmptyMessage(HandlerMsg.SHOW_LOADING);
            try {
                try {

                    // The offset is ten per page, e.g. CurrentPage 3 gives "20".
                    commentList = searchCommentList.getInstance(35, Integer.toString((CurrentPage - 1) * 10));
                    if (commentList != null && commentList.size() > 0) {

                    } else {
                        // An empty or null page (no comments, or past the last one) returns here
                        // without SET_DATA: it stops the spinner, ends paging and the bottom load.
                        mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
                        swipeLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                swipeLayout.setRefreshing(false);
                                bRemove = true;
                                mListView.setHasMore(false);
                                mListView.onBottomComplete();
                            }
                        });
                        return;
                    }
                } catch (Exception ex) {
                    // After an exception the catch sends HIDE_LOADING and drops the page, so the SET_DATA below
                    // leaves the rows shown as they were.
                    mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
                    ex.printStackTrace();
                    commentList = null;
                }
            } catch (Throwable e) {
                throw e;
            }
            mHandler.sendEmptyMessage(HandlerMsg.SET_DATA);
        }
    }

    @Override
    public void eventClick(View obj) {
        // The view's id is used as the row position in items, and its tag as the picture index
        // passed to the album view.
        CommentItem item = items.get(obj.getId());
        OrderCommentItem temp = new OrderCommentItem();
        temp.setList(item.getList());
        temp.setcommentdesc(item.getCommentdesc());
        // Only comments of type "1" open the album; others ignore the click.
        if ("1".equals(item.gettype())) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("comment", temp);
            bundle.putString("index", obj.getTag().toString());
            Intent intent = new Intent(ActComment.this, ActAlbumView.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Override
    public void eventViewOrderClick(View obj, int index) {

    }

    @Override
    public void eventViewAS(View obj, int index) {

    }

    @Override
    public void eventViewASView(View obj, int index) {

    }

    @Override
    public void eventClick() {

    }
}

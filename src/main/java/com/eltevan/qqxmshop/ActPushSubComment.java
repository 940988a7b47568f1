/*
 * Shows one comment with its paged list of replies, and lets the user like it or post a reply with
 * optional pictures. Control runs through mHandler: message 35 starts a background detail fetch,
 * which posts 36 to fill the header on the UI thread. That step posts GET_DATA, whose background list
 * fetch posts SET_DATA to build or extend the list. Reaching the list bottom increments CurrentPage and
 * posts GET_DATA again, and pull-to-refresh goes back to page 1. A reply is sent through
 * HttpMultipartPost, which hands the server reply to getResult. Worker threads write the fetched
 * results into shared fields that the UI-thread steps then read.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltevan.qqxmshop.adapter.SubCommentListtAdapter;
import com.eltevan.qqxmshop.api.cs.addFeedback;
import com.eltevan.qqxmshop.api.cs.searchCommentDetail;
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
 * Serves as the upload callback for HttpMultipartPost and as the pull-to-refresh listener for its
 * own list.
 */
public class ActPushSubComment extends Activity implements HttpMultipartPost.CalInterface, SwipeRefreshLayout.OnRefreshListener {


    ImageView ivAddImg;
    LinearLayout llImages;

    ImageView ivIcon;
    TextView tvName, tvDate, tvContent, tvZan, tvComment;
    ImageView ivOne, ivTwo, ivThree;

    private DisplayImageOptions options;
    public ImageLoader loader;
    ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    TextView tvSend;
    View llEmpty;
    EditText etContent;
    List<String> displayedImages = Collections
            .synchronizedList(new LinkedList<String>());
    HttpMultipartPost httpmultipartpost = null;
    private List<LocalImageHelper.LocalFile> pictures = new ArrayList<LocalImageHelper.LocalFile>();
    /**
     * Id of the comment being shown, sent with every detail, list, like and reply request.
     */
    String commentId;
    protected SwipeListView mListView;
    /**
     * One-based page of replies; ThreadGetData turns it into an offset of (page - 1) * 10.
     */
    int CurrentPage = 1;
    /**
     * Set when paging found no new rows and the list footer was turned off, so onRefresh knows it
     * must turn it back on.
     */
    boolean bRemove = false;
    /**
     * Rows behind the adapter: replaced when page 1 loads, appended to on later pages.
     */
    ArrayList<CommentItem> items;
    SubCommentListtAdapter adapter;
    /**
     * Latest page of replies, written by ThreadGetData and read by setData on the UI thread.
     */
    searchSubCommentList  commentList;
    /**
     * Detail result, written by ThreadGetDetailData; setDetailData reads its first entry.
     */
    searchCommentDetail  CommentDetail;
    CommentItem  mItem;

    OrderCommentItem  mOrderItem;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_sub_comment);
        // The "orderId" extra carries the comment id; without extras commentId stays null.
        Bundle bundle = this.getIntent().getExtras();
        if(bundle != null){
            commentId = bundle.getString("orderId");
        }

        loader = ImageLoader.getInstance();
        // Every image falls back to default_icon while loading, for an empty URL and on failure,
        // and is cached in memory and on disc.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.mipmap.default_icon)
                .showImageForEmptyUri(R.mipmap.default_icon)
                .showImageOnFail(R.mipmap.default_icon).cacheInMemory(true)
                .cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();

        ivIcon=(ImageView)findViewById(R.id.iv_icon);
        View viewTop = findViewById(R.id.view_top);
        viewTop.setVisibility(View.GONE);
        items = new ArrayList<CommentItem>();
        tvDate = (TextView)findViewById(R.id.tv_data);
        tvName = (TextView)findViewById(R.id.tv_name);
        tvContent = (TextView)findViewById(R.id.tv_content);
        tvZan =(TextView) findViewById(R.id.tv_zan);
        tvComment =(TextView) findViewById(R.id.tv_comment);
        tvZan.setOnClickListener(clickListener);

        ivOne = (ImageView)findViewById(R.id.iv_news_one);
        ivTwo = (ImageView)findViewById(R.id.iv_news_two);
        ivThree = (ImageView)findViewById(R.id.iv_news_three);

        llImages = (LinearLayout)findViewById(R.id.ll_images);
        llImages.setOnClickListener(clickListener);
        View llSharp = findViewById(R.id.ll_share);
        View view = findViewById(R.id.ll_other);
        View viewHome = findViewById(R.id.ll_home);
        viewHome.setVisibility(View.GONE);
        view.setVisibility(View.VISIBLE);
        TextView tvLeft = (TextView) findViewById(R.id.tv_backup);

        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        ImageView ivSharp = (ImageView) findViewById(R.id.iv_share);
        llEmpty = findViewById(R.id.ll_empty);
        ivSharp.setVisibility(View.INVISIBLE);
        llSharp.setVisibility(View.INVISIBLE);
        tvTitle.setText(getResources().getString(R.string.msg_comment_detail_title));
        mListView = (SwipeListView) findViewById(R.id.listview);
        InitView.instance().initListView(mListView, this);


        ivAddImg =(ImageView)findViewById(R.id.iv_add_pic);
        tvSend =(TextView) findViewById(R.id.tv_send);
        etContent =(EditText) findViewById(R.id.et_content);

        tvLeft.setOnClickListener(clickListener);
        tvSend.setOnClickListener(clickListener);
        ivAddImg.setOnClickListener(clickListener);
        // Only the detail is requested here; the reply list is requested later by setDetailData
        // once the detail has arrived.
        mHandler.sendEmptyMessage(35);

        mListView.setOnBottomListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each bottom hit moves to the next page, e.g. the second hit gives page 3 and an
                // offset of "20".
                CurrentPage++;
                mHandler.sendEmptyMessage(HandlerMsg.GET_DATA);
            }
        });

    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle bundle = intent.getExtras();

        if(bundle != null){
            commentId = bundle.getString("orderId");
        }

        // A new id reloads the detail and, through setDetailData, the list from page 1, with
        // paging turned back on if the earlier comment's list had ended.
        CurrentPage = 1;
        if (bRemove) {
            bRemove = false;
            mListView.setFooterVisible(true);
            mListView.setHasMore(true);
        }
        mHandler.sendEmptyMessage(35);
    }

    /**
     * Runs from mHandler on the main thread, so the runOnUiThread body runs at once; needs
     * CommentDetail to hold at least one item.
     */
    private void setDetailData() {
        // Queues the reply list fetch; it runs on its own thread, so filling the header is not
        // held up by it.
        mHandler.sendEmptyMessage(HandlerMsg.GET_DATA);
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mItem = CommentDetail.get(0);
                mOrderItem = new OrderCommentItem();
                mOrderItem.setcommentdesc(mItem.getCommentdesc());
                mOrderItem.setList(mItem.getList());
                // Type "1" carries pictures; in that branch the text fields are filled only when
                // the picture array is non-null.
                if("1".equals(mItem.gettype())){//带大图
                    llImages.setVisibility(View.VISIBLE);
                    String[]  list = mItem.getList();
                    if(list!=null){
                        tvDate.setText(Utils.formatDisplayTime(mItem.getCommentdate(), "yyyy-MM-dd HH:mm"));
                        tvName.setText(mItem.getcustomer());
                        tvZan.setText(" " + mItem.getlikes());
                        tvComment.setText(" " +mItem.getsubcomments());
                        tvContent.setText(mItem.getCommentdesc());
                        for (int i = 0; i < list.length; i++) {
                            String url = list[i];
                            // Picture entries are paths that are joined to defaultImgUrl to form a
                            // full URL.
                            url = AppQqxmshop.getInstance().defaultImgUrl + url;
                            // Index 0 to 2 maps to the three image slots and later indexes are
                            // ignored, so at most three pictures show; slots are never hidden
                            // again here.
                            switch (i) {
                                case 0:
                                    loader.displayImage(url, ivOne, options, animateFirstListener);
                                    ivOne.setVisibility(View.VISIBLE);
                                    break;
                                case 1:
                                    loader.displayImage(url, ivTwo, options, animateFirstListener);
                                    ivTwo.setVisibility(View.VISIBLE);
                                    break;
                                case 2:
                                    loader.displayImage(url, ivThree, options, animateFirstListener);
                                    ivThree.setVisibility(View.VISIBLE);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }

                }else{
                    llImages.setVisibility(View.GONE);
                    tvDate.setText(Utils.formatDisplayTime(mItem.getCommentdate(), "yyyy-MM-dd HH:mm"));
                    tvName.setText(mItem.getcustomer());
                    tvZan.setText(" " + mItem.getlikes());
                    tvComment.setText(" " +mItem.getsubcomments());
                    tvContent.setText(mItem.getCommentdesc());
                }
            }
        });

    }

    /**
     * Runs on the main thread through message SET_DATA; page 1 rebuilds the adapter and later pages
     * append to items.
     */
    private void  setData()
    {
        try {
            // A failed fetch (null commentList) keeps the rows shown.
            if(CurrentPage == 1 && commentList != null)
            {
                items =  commentList.getList();
                adapter = new SubCommentListtAdapter(this, items);
                mListView.setAdapter(adapter);
                mListView.setOnItemClickListener(onItemClickListener);
            }
            else{
                if(commentList != null)
                {
                    // A repeated page is spotted by comparing the commentdate of the last fetched
                    // row with the last shown row; equal dates mean no new rows, so nothing is
                    // appended.
                    CommentItem temp = commentList.get(commentList.size() - 1);
                    CommentItem temp1 = items.get(items.size() - 1);
                    if(!temp.getCommentdate().equals(temp1.getCommentdate())){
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
                    }
                    else{
                        // Footer state is remembered so onRefresh can show it again.
                        bRemove = true;//需要展示没有更多
                        mListView.setHasMore(false);
                    }
                }
            }
            // Ends the bottom-loading state after either branch.
            mListView.onBottomComplete();

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {


            // The click position is used directly as the index into items.
            CommentItem item = items.get(position);
            OrderCommentItem temp = new OrderCommentItem();
            temp.setList(item.getList());
            temp.setcommentdesc(item.getCommentdesc());

            // Only type "1" rows open the album, with a new OrderCommentItem holding just the
            // pictures and text.
            if("1".equals(item.gettype())) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("comment", temp);
                Intent intent = new Intent(ActPushSubComment.this, ActAlbumView.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }

    };
    /**
     * Only request 2, started by the add-picture button, is handled, and resultCode is not
     * checked: LocalImageHelper's own flag decides whether a selection was made.
     */
    @Override protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
        switch (requestCode)
        {
            case 2:

                if(LocalImageHelper.getInstance().isResultOk()) {
                    // Clearing the flag stops a later return from adding the same selection again.
                    LocalImageHelper.getInstance().setResultOk(false);

                    // Picked files are added to pictures, which keeps growing across picks until a
                    // successful post clears it.
                    List<LocalImageHelper.LocalFile> files = LocalImageHelper.getInstance().getCheckedItems();
                    for(int i = 0; i < files.size(); i++)
                    {
                        pictures.add(files.get(i));
                    }
                    files.clear();
                    // files was just cleared, so the helper's count is reset to 0.
                    LocalImageHelper.getInstance().setCurrentSize(files.size());
                }

                // Cleared even when no selection came back, so no checked items carry over to the
                // next pick.
                LocalImageHelper.getInstance().getCheckedItems().clear();

                break;
        }
    }

    /**
     * Handles back, add picture, like, send and the image row of the header.
     */
    private View.OnClickListener clickListener = new View.OnClickListener(){


        @Override
        public void onClick(View v) {
            switch(v.getId()){
                case R.id.tv_backup:
                    finish();
                    break;
                case R.id.iv_add_pic:

                    Intent itent = new Intent(ActPushSubComment.this, LocalAlbum.class);
                    ActPushSubComment.this.startActivityForResult(itent, 2);
                    break;
                case R.id.tv_zan:
                    //增加follow
                    new Thread() {
                        // The like request runs off the UI thread and only the counter update goes
                        // back to it.
                        public void run() {
                            // Request 61 records a like for commentId by the signed-in user.
                            addFeedback order  = addFeedback.getInstance(61,commentId, AppQqxmshop.getInstance().employeeno,true);

                            // Only the string "true" under "success" counts as a success.
                            if(order.getObject() != null &&( (String) order.getObject().get("success")).equals("true"))
                            {
                                ActPushSubComment.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // trim drops the space setDetailData puts before the
                                        // count, e.g. " 5" becomes 6 and is shown as "6".
                                        tvZan.setText("" + (Integer.parseInt(tvZan.getText().toString().trim()) + 1));
                                    }
                                });
                            }
                        }
                    }.start();

                    break;
                case R.id.tv_send:
                    // Without a signed-in user the login screen opens with type "0" and nothing is
                    // sent.
                    if(TextUtils.isEmpty( AppQqxmshop.getInstance().employeeno ))
                    {
                        Bundle bundle = new Bundle();
                        bundle.putString("type", "0");
                        Intent intent = new Intent(ActPushSubComment.this.getApplicationContext(), ActLogin.class);
                        intent.putExtras(bundle);
                        ActPushSubComment.this.startActivity(intent);
                        break;
                    }
                    // Empty text blocks sending even when pictures are chosen.
                    if(TextUtils.isEmpty(etContent.getText().toString()))
                    {
                        Utils.ShowToast(getApplicationContext(), "请输入内容");
                        break;
                    }

                    // The keyboard is hidden before the upload starts.
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(etContent.getWindowToken(), 0); //强制隐藏键盘

                    CustomProgressDialog progDialog = new CustomProgressDialog();
                    List<String> uploadFilePahtList=new ArrayList<String>();
                    // Local paths of all chosen pictures go into the upload; an empty list sends
                    // text only.
                    if(pictures.size() > 0 ){

                        for(LocalImageHelper.LocalFile file : pictures)
                        {
                            uploadFilePahtList.add(file.getDefaultUrl());
                        }
                    }

                    Map<String,String> params = new HashMap<String,String>();
                    params.put("customerid", AppQqxmshop.getInstance().employeeno);
                    params.put("commentid", commentId);

                    // Text is sent as Base64 of its default-charset bytes, e.g. "hi" becomes
                    // "aGk=" followed by the line break that Base64.DEFAULT adds.
                    params.put("commentdesc",Base64.encodeToString(etContent.getText().toString().getBytes(), Base64.DEFAULT));

                    // Passing this as the callback makes the uploader hand its reply to getResult.
                    httpmultipartpost=new HttpMultipartPost( ActPushSubComment.this,
                            params, uploadFilePahtList, 0,0,ActPushSubComment.this);

                    httpmultipartpost.execute();
                    break;

                case R.id.ll_images:

                    Bundle Imgbundle = new Bundle();
                    // Opens the album on the post's text and pictures, type "0".
                    Imgbundle.putSerializable("comment", mOrderItem);
                    Imgbundle.putString("type", "0");

                    Intent Imgintent = new Intent(ActPushSubComment.this, ActAlbumView.class);
                    Imgintent.putExtras(Imgbundle);
                    startActivity(Imgintent);

                    break;

            }
        }
    };
    /**
     * Parsed reply of the last post, read later inside the UI runnable of getResult.
     */
    protected Map<String, Object> responseData;
    @Override
    public void getResult(String response) {
        if(!TextUtils.isEmpty(response)){
            // Unwraps a reply such as callback({"success":"true","msg":"ok"}) into
            // {"success":"true","msg":"ok"}; every parenthesis anywhere in the text is removed,
            // not only the wrapper.
            String date = response.replace("callback", "").replace("\r\n", "").replace("(", "").replace(")", "");

            JSONObject json = (JSONObject)JSONValue.parse(date);
            // getObject turns a null parse result into an empty map, so the check is on the
            // success value itself.
            responseData = getObject(json);

            if(responseData.get("success") != null){
                // Boolean(String) gives true only for "true", in any letter case.
                Boolean Bl=new Boolean(responseData.get("success").toString());
                final boolean isTrue =Bl.booleanValue();
                if(isTrue){
                    ActPushSubComment.this.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            etContent.setText("");
                            // Clearing pictures means the next reply starts with no attachments.
                            pictures.clear();
                            Utils.ShowToast(ActPushSubComment.this,responseData.get("msg").toString());
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Raises the shown reply count the same way as the like count.
                                    tvComment.setText("" +(Integer.parseInt(tvComment.getText().toString().trim()) + 1));
                                }
                            });
                            // Reloads the list from page 1 as a pull to refresh does, so no page
                            // is added twice.
                            onRefresh();
                        }
                    });
                }else{
                    Utils.ShowToast(ActPushSubComment.this,responseData.get("msg").toString());
                }
            }else{
                Utils.ShowToast(ActPushSubComment.this,"提交失败");
            }
        }else{
            Utils.ShowToast(ActPushSubComment.this,"提交失败");
        }
    }

    /**
     * Recursively copies a json-simple array into plain Lists and Maps; the exact-class checks
     * leave subclasses of JSONObject or JSONArray as they are.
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
     * Recursively copies a json-simple object into a HashMap with string keys, keeping null
     * values; a null object gives an empty map.
     */
    private Map<String, Object> getObject(JSONObject object) {

        Map<String, Object> result = new HashMap<String, Object>();
        if(object != null){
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

    /**
     * Created on the main thread, so every message is handled there; GET_DATA and SET_DATA drive the list, 35
     * and 36 the detail, and SHOW_LOADING and HIDE_LOADING sent by the threads fall to default and do nothing.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case HandlerMsg.GET_DATA:
                    ThreadGetData getData  = new ThreadGetData();
                    getData.start();
                    break;
                case HandlerMsg.SET_DATA:
                    setData();
                    break;

                case 35:
                    ThreadGetDetailData getDetail  = new ThreadGetDetailData();
                    getDetail.start();
                    break;
                case 36:
                    setDetailData();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Fetches one page of replies off the UI thread and then posts SET_DATA so setData runs on the main
     * thread.
     */
    private class ThreadGetData extends Thread
    {


        public ThreadGetData() {

        }

        public void run() {
            try {
                // Request 62 with the offset as a string, e.g. page 1 gives "0" and page 2 gives
                // "10".
                commentList  = searchSubCommentList.getInstance(62,commentId, Integer.toString((CurrentPage - 1)* 10));
                // An empty or null page returns early, so message SET_DATA is not posted and setData does
                // not run: page 1 shows the empty view, a later page keeps the rows and ends
                // paging, and the bottom load completes.
                if(commentList==null||commentList.size()<=0)
                {
                    ActPushSubComment.this.runOnUiThread(new Runnable() {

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

                    mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);

                    return;
                }

            } catch (Exception ex) {
                mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
                ex.printStackTrace();
                // The failed page is dropped, so setData keeps the rows shown.
                commentList = null;
            }
            finally {
                // Runs on every path, including the early return, so HIDE_LOADING can be sent twice.
                mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
            }
            ActPushSubComment.this.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    llEmpty.setVisibility(View.GONE);
                }
            });
            // Reached after a normal fetch and also after a caught exception, which leaves
            // commentList null.
            mHandler.sendEmptyMessage(HandlerMsg.SET_DATA);
        }
    }


    /**
     * Fetches the comment detail off the UI thread and then posts 36 so setDetailData runs on the
     * main thread.
     */
    private class ThreadGetDetailData extends Thread
    {


        public ThreadGetDetailData() {

        }

        public void run() {

            mHandler.sendEmptyMessage(HandlerMsg.SHOW_LOADING);
            try {
                // Request 101 fetches the detail of commentId.
                CommentDetail  = searchCommentDetail.getInstance(101,commentId);
                if(CommentDetail==null||CommentDetail.size()<=0)
                {
                    ActPushSubComment.this.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            llEmpty.setVisibility(View.VISIBLE);
                        }
                    });

                    mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);


                    return;
                }

            } catch (Exception ex) {
                // After an exception the thread returns, so 36 is not posted and setDetailData
                // never reads a missing detail.
                mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
                ex.printStackTrace();
                return;
            }

            ActPushSubComment.this.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    llEmpty.setVisibility(View.GONE);
                }
            });
            mHandler.sendEmptyMessage(36);
        }
    }

    // 下拉刷新
    @Override
    public void onRefresh() {
        // The Handler is bound to the calling thread's looper, and the reload runs 2000 ms later.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                CurrentPage = 1;
                // Turns paging back on if an earlier load had marked the end of the list.
                if (bRemove) {
                    bRemove = false;
                    mListView.setFooterVisible(true);
                    mListView.setHasMore(true);
                }
                // Only the reply list is reloaded; the header detail is not fetched again.
                mHandler.sendEmptyMessage(HandlerMsg.GET_DATA);
            }
        }, 2000L);

    }
}

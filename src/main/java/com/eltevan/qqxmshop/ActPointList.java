/*
 * Shows the user's bonus point balance and a paged list of bonus records, with a pull-to-refresh
 * container and a list that asks for more when scrolled to the bottom. Loading runs on two worker
 * threads, ThreadGetUserInfo and ThreadGetData. They store results in shared fields and post
 * message codes to mHandler, which runs on the main thread and updates the views. GET_USER_INFO leads to
 * SET_USER_INFO and setUserInfoData, which fills the balance. GET_DATA leads to SET_DATA and setData, which builds
 * or extends the list.
 */
package com.eltevan.qqxmshop;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import com.eltevan.qqxmshop.adapter.PointListAdapter;
import com.eltevan.qqxmshop.api.cs.searchBonusList;
import com.eltevan.qqxmshop.api.cs.searchCustomerInfo;
import com.eltevan.qqxmshop.api.vo.BonusItem;
import com.eltevan.qqxmshop.widget.SwipeListView;

import java.util.ArrayList;
import java.util.Map;

//积分明细
public class ActPointList extends ActBase implements SwipeRefreshLayout.OnRefreshListener{
    protected SwipeRefreshLayout swipeLayout;
    TextView tvPoint;
    protected SwipeListView mListView;
    PointListAdapter adapter;
    /**
     * Rows backing the adapter: page 1 replaces this list with the fetched one and later pages
     * append to it.
     */
    ArrayList<BonusItem> items;
    /**
     * Written by ThreadGetData on a worker thread and read by setData on the main thread after
     * message SET_DATA.
     */
    searchBonusList BonusList;
    searchCustomerInfo CustomerInfo;
    TextView tvDesc,tvMsg;
    View viewEmpty;

    /**
     * Starts at 1 and is incremented by the bottom listener; setData only checks whether it equals
     * 1 to choose between replacing and appending.
     */
    int CurrentPage = 1;
    boolean bRemove = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_point_list);
        initTitle(true,false, "积分明细",this);
        // Message GET_USER_INFO starts a ThreadGetUserInfo; it is sent again below, so two user-info fetches
        // run.
        mHandler.sendEmptyMessage(HandlerMsg.GET_USER_INFO);
        tvPoint = (TextView) findViewById(R.id.tv_point);
        viewEmpty = findViewById(R.id.ll_empty);
        tvMsg = (TextView)findViewById(R.id.tv_msg);
        tvDesc = (TextView)findViewById(R.id.tv_desc);
        tvMsg.setText("");
        tvDesc.setText(getResources().getString(R.string.filed_mazai_deposit_no_date));
        swipeLayout = (SwipeRefreshLayout) findViewById(
                R.id.swipe_container);

        mListView = (SwipeListView) findViewById(R.id.listview);

        mHandler.sendEmptyMessage(HandlerMsg.GET_USER_INFO);

        swipeLayout.setOnRefreshListener(this);
        // Starts the first bonus-list load while CurrentPage is still 1.
        mHandler.sendEmptyMessage(HandlerMsg.GET_DATA);
        // Reaching the list bottom bumps the page and reloads through message GET_DATA.
        mListView.setOnBottomListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 CurrentPage ++;
                 mHandler.sendEmptyMessage(HandlerMsg.GET_DATA);
             }
        });
    }
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // start loading the bonus list
                case HandlerMsg.GET_DATA:
                {
                    swipeLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            swipeLayout.setRefreshing(true);
                        }
                    });
                    ThreadGetData getData = new ThreadGetData();
                    getData.start();
                }
                    break;
                // bonus list loaded
                case HandlerMsg.SET_DATA:
                {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            viewEmpty.setVisibility(View.GONE);
                        }
                    });
                    setData();
                    swipeLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            swipeLayout.setRefreshing(false);
                        }
                    });
                }
                    break;
                // start loading the customer info
                case HandlerMsg.GET_USER_INFO:
                {
                    ThreadGetUserInfo userInfo = new ThreadGetUserInfo();
                    userInfo.start();
                }
                 break;
                // customer info loaded
                case HandlerMsg.SET_USER_INFO:
                {
                    setUserInfoData();
                }
                break;
                default:
                    break;
            }
        };
    };
    @SuppressLint("HandlerLeak")
    private void setUserInfoData(){
        Map<String,Object> obj = CustomerInfo.getObject();
        // The balance is cached on the application singleton, and the label reads it from there.
        AppQqxmshop.getInstance().bonusbalance = (String)obj.get("bonusbalance");
        runOnUiThread(new Runnable() {
            public void run() {
                tvPoint.setText(AppQqxmshop.getInstance().bonusbalance);
            }});
    }
    private void setData() {
        try {
            // On later pages, new rows are appended only when the fetched batch's last ordered
            // value differs from the last row already shown. If items ends with ordered "A" and
            // the batch also ends with "A", the batch counts as a repeat, and the list is told
            // there is no more. A failed fetch (null) keeps the rows shown.
            if (CurrentPage == 1 && BonusList != null) {
                items = BonusList.getList();

                adapter = new PointListAdapter(this, items, 0);
                mListView.setAdapter(adapter);
            } else {
                if (BonusList != null) {
                    BonusItem temp = BonusList.get(BonusList.size() - 1);
                    BonusItem temp1 = items.get(items.size() - 1);
                    if (!temp.getordered().equals(temp1.getordered())) {
                        for (int i = 0; i < BonusList.size(); i++) {
                            BonusItem item = BonusList.get(i);
                            items.add(item);
                        }
                        adapter.notifyDataSetChanged();
                        if (items.size() % 10 != 0) {
                            runOnUiThread(new Runnable() {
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
            // Runs on both paths so the list can raise its bottom event again; an exception before
            // it skips this call.
            mListView.onBottomComplete();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

    }
    @Override
    public void onRefresh() {
        swipeLayout.setRefreshing(false);
    }

    private class ThreadGetData extends Thread
    {
        public ThreadGetData()
        {

        }
        public void run()
        {
            mHandler.sendEmptyMessage(HandlerMsg.SHOW_LOADING);
            try {
                BonusList = searchBonusList.getInstance(87, AppQqxmshop.getInstance().employeeno);

                // A null or empty result stops the spinner and returns before message SET_DATA, so
                // setData never runs for it: page 1 shows the empty view, a later page keeps the
                // rows and ends paging, and the bottom load completes.
                if (BonusList != null && BonusList.size() > 0) {;
                } else {
                    mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
                    swipeLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            swipeLayout.setRefreshing(false);
                        }
                    });


                    runOnUiThread(new Runnable() {
                        public void run() {
                            if (CurrentPage == 1) {
                                viewEmpty.setVisibility(View.VISIBLE);
                            } else {
                                bRemove = true;
                                mListView.setHasMore(false);
                            }
                            mListView.onBottomComplete();
                        }});
                    return;
                }
            } catch (Exception ex) {
                mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
                ex.printStackTrace();
                // The failed page is dropped, so setData adds nothing and only ends the load.
                BonusList = null;
            }
            mHandler.sendEmptyMessage(HandlerMsg.SET_DATA);
        }
    }
    public class ThreadGetUserInfo extends Thread
    {
        public ThreadGetUserInfo()
        {

        }
        public void run()
        {
            try {
                CustomerInfo = searchCustomerInfo.getInstance(43, AppQqxmshop.getInstance().employeeno);
                // A null object ends the thread without message SET_USER_INFO, so the balance label is left
                // unchanged.
                if(CustomerInfo.getObject() == null){
                    runOnUiThread(new Runnable() {
                        public void run() {

                        }});
                    mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
                    return;
                }
            }
            catch(Exception ex)
            {

                mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
                ex.printStackTrace();
                return;
            }
            finally{
                mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
            }
            mHandler.sendEmptyMessage(HandlerMsg.SET_USER_INFO);
        }
    }
}

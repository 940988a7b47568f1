/*
 * Shows the logistics route for the order id passed in the intent extra "orderid", in a swipe list
 * with a bottom-loading callback. Loading is a chain of handler messages. GET_DATA starts a thread
 * that calls addRouteRequest, and that thread's finally block always posts SET_DATA. setRoute then
 * waits 2000 ms and posts 7, which starts a second thread that fetches searchRouteList; on a
 * non-empty list it posts 8 so setData fills the adapter. Empty or null results show the empty
 * view instead. RouteList, items and CurrentPage are shared between the worker threads and the
 * handler.
 */
package com.eltevan.qqxmshop;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import com.eltevan.qqxmshop.adapter.WuliuListAdapter;
import com.eltevan.qqxmshop.api.cs.addRouteRequest;
import com.eltevan.qqxmshop.api.cs.searchRouteList;
import com.eltevan.qqxmshop.api.vo.RouteItem;
import com.eltevan.qqxmshop.widget.SwipeListView;

import java.util.ArrayList;

public class ActRoute extends ActBase implements SwipeRefreshLayout.OnRefreshListener {
    protected SwipeRefreshLayout swipeLayout;
    protected SwipeListView mListView;

    addRouteRequest RouteRequest;

    searchRouteList RouteList;
    View viewEmpty;
    TextView tvMsg;
    ArrayList<RouteItem> items;
    WuliuListAdapter adapter;

    /**
     * Null when the activity is started without extras; it is passed to both requests as it is.
     */
    String orderid;

    /**
     * Starts at 1 and is raised by each bottom-of-list callback. setData treats 1 as a fresh list
     * and any higher value as a page to append.
     */
    int CurrentPage = 1;

    /**
     * Set to true when setData finds that a fetched batch repeats the last shown entry.
     */
    boolean bRemove=false;
    TextView tvDesc;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_deposit_list);
        initTitle(true, false, getResources().getString(R.string.filed_Route_title), this);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            orderid = bundle.getString("orderid");
        }
        viewEmpty = findViewById(R.id.ll_empty);
        tvMsg = (TextView) findViewById(R.id.tv_msg);
        tvDesc=(TextView)findViewById(R.id.tv_desc);
        tvMsg.setText("");
        tvDesc.setText("暂无物流信息");
        // Hidden until a request comes back empty or null.
        viewEmpty.setVisibility(View.GONE);

        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        mListView = (SwipeListView) findViewById(R.id.listview);
        swipeLayout.setOnRefreshListener(this);

        // Starts the first load as soon as the views are bound.
        mHandler.sendEmptyMessage(HandlerMsg.GET_DATA);

        mListView.setOnBottomListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The page counter moves before the reload so that setData takes the append path.
                CurrentPage++;
                mHandler.sendEmptyMessage(HandlerMsg.GET_DATA);
            }
        });
    }

    private class ThreadRouteGetData extends Thread {

        public ThreadRouteGetData() {
        }

        public void run() {
            mHandler.sendEmptyMessage(HandlerMsg.SHOW_LOADING);
            try {
                RouteRequest = addRouteRequest.getInstance(89, orderid, "1");
                // A missing response shows the empty view, but the finally block still posts
                // SET_DATA. So the delayed list request runs in every case, including after an
                // exception.
                if (RouteRequest == null || RouteRequest.getObject() == null) {

                    mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            viewEmpty.setVisibility(View.VISIBLE);
                        }
                    });
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                mHandler.sendEmptyMessage(HandlerMsg.SET_DATA);
            }
        }
    }

    private class ThreadGetData extends Thread {

        public ThreadGetData() {
        }

        public void run() {
            try {
                // This thread does not show the loading dialog itself. It relies on the one opened
                // by ThreadRouteGetData, which stays up when that request succeeds.
                RouteList = searchRouteList.getInstance(88, orderid, "1");
                if (RouteList == null || RouteList.size() <= 0) {
                    mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            viewEmpty.setVisibility(View.VISIBLE);
                        }
                    });
                    return;
                }
            } catch (Exception ex) {
                mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
                ex.printStackTrace();
                return;
            } finally {
                // Runs on every exit, so the loading dialog is hidden even on the empty and error
                // paths that already posted HIDE_LOADING.
                mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
            }
            // reached on a non-empty result only
            mHandler.sendEmptyMessage(8);
        }
    }

    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {

                case HandlerMsg.SHOW_LOADING:
                    showLoading(ActRoute.this, "");
                    break;
                case HandlerMsg.HIDE_LOADING:
                    hideLoading();
                    break;
                case HandlerMsg.GET_DATA:
                    ThreadRouteGetData getData = new ThreadRouteGetData();
                    getData.start();
                    break;
                case HandlerMsg.SET_DATA:
                    setRoute();
                    break;

                case 7: //获取物流详情
                    ThreadGetData getRData = new ThreadGetData();
                    getRData.start();
                    break;
                case 8:
                    setData();
                    break;
            }
        }
    };

    private void setRoute() {
        // The 2000 ms delay sits between the request call and the list fetch; message 7 then
        // starts ThreadGetData.
        mHandler.sendEmptyMessageDelayed(7, 2000);
    }

    private void setData() {
        try {
            // Page 1 replaces the list and builds a new adapter around it, so later pages can
            // append to items and only notify the adapter.
            if (CurrentPage == 1) {
                items = RouteList.getList();

                adapter = new WuliuListAdapter(ActRoute.this, items, 0);
                mListView.setAdapter(adapter);
            } else {
                if (RouteList != null) {
                    RouteItem temp = RouteList.get(RouteList.size() - 1);
                    RouteItem temp1 = items.get(items.size() - 1);
                    // New entries are appended only when the last deliveryorderid of the fetched
                    // batch differs from the last one already shown. For example, if both end with
                    // the same id, the batch counts as already loaded and the list is told it has
                    // no more pages.
                    if (!temp.getdeliveryorderid().equals(temp1.getdeliveryorderid())) {
                        for (int i = 0; i < RouteList.size(); i++) {
                            RouteItem item = RouteList.get(i);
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
            // Called on both paths, so the list's bottom-loading state is cleared even when
            // nothing was added.
            mListView.onBottomComplete();


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {

        // Pull-to-refresh only stops the spinner; it does not reload any data.
        swipeLayout.setRefreshing(false);
    }

}

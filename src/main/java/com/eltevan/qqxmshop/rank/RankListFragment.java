/*
 * Shows a paged ranking list of sale items whose query code is chosen by the fragment's "id"
 * argument. A fetch is always scheduled through mHandler: GET_RANK_LIST starts a ThreadGetData,
 * which stores the result in SalenoInfoList and posts SET_RANK_LIST. setListData then merges that
 * result into alSaleInfo on the handler's thread. CurrentPage, SalenoInfoList, sortType and
 * bRemove are shared between the UI callbacks, the worker thread and the broadcast receiver.
 * Pull-to-refresh, the list's bottom listener and the LIST_UPDATE broadcast each change
 * CurrentPage before asking for another load.
 */
package com.eltevan.qqxmshop.rank;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.eltevan.qqxmshop.AppQqxmshop;
import com.eltevan.qqxmshop.HandlerMsg;
import com.eltevan.qqxmshop.R;
import com.eltevan.qqxmshop.adapter.RankListtAdapter;
import com.eltevan.qqxmshop.api.cs.searchSalenoInfoList;
import com.eltevan.qqxmshop.api.vo.HotSaleNoInfo;
import com.eltevan.qqxmshop.main.BaseFragment;
import com.eltevan.qqxmshop.product.ActProductDetail;
import com.eltevan.qqxmshop.utils.InitView;
import com.eltevan.qqxmshop.widget.SwipeListView;

import java.util.ArrayList;

public class RankListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private View contentView;
    protected SwipeRefreshLayout swipeLayout;
    protected SwipeListView mListView;
    searchSalenoInfoList SalenoInfoList;
    RankListtAdapter adapter;
    /**
     * Set when the server has no further pages; onRefresh reads it to bring the footer and "has
     * more" state back.
     */
    boolean bRemove = false;
    /**
     * While true, setListData skips every merge and only completes the bottom load.
     */
    boolean bReset = false;
    /**
     * Read from the "id" argument; "0", "1" and "2" select the rank code in ThreadGetData.
     */
    String type = "";
    /**
     * Passed as the fourth query argument; the receiver sets it to "0" or "1".
     */
    String sortType="0";

    /**
     * Page numbers start at 1, but the request sends CurrentPage - 1, so page 1 asks for index
     * "0".
     */
    int CurrentPage = 1;

    /**
     * Backing list for the adapter; item clicks index straight into it.
     */
    ArrayList<HotSaleNoInfo> alSaleInfo = new ArrayList<HotSaleNoInfo>();

    /**
     * Ends up holding the saleno of the last item merged; onRefresh resets it to "".
     */
    String SaleNo;

    public static String LIST_UPDATE = "list_update";

    @Override
    public void setContentView(ViewGroup container) {
    }

    @Override
    public void bindData() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with an arguments Bundle, because getArguments() returns
        // null otherwise.
        type = getArguments().getString("id");
        // Only the type "1" list listens for sort changes; onDestroyView unregisters it under the
        // same condition.
        if (TextUtils.equals("1",type)){
            IntentFilter filter = new IntentFilter();
            filter.addAction(LIST_UPDATE);
            getActivity().registerReceiver(mSubKeyEventReceiver,filter);
        }
    }

    @Override
    public void onDestroyView() {
        // Exceptions from unregistering, such as a receiver that is not registered, are swallowed
        // so that view teardown still runs.
        try {
            if (TextUtils.equals("1",type) && mSubKeyEventReceiver!=null){
                getActivity().unregisterReceiver(mSubKeyEventReceiver);
            }
        } catch (Exception e) {
        }
        super.onDestroyView();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Bound to the Looper of the thread that creates the fragment, so the worker thread's messages
     * run their UI work there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HandlerMsg.SHOW_LOADING:
                    // The blocking loading dialog only covers the first page; later pages rely on
                    // the list's bottom footer.
                    if (CurrentPage == 1){
                        showLoading(getActivity(), "");
                    }
                    break;
                case HandlerMsg.HIDE_LOADING:
                    hideLoading();
                    break;
                // Each request shows the refresh indicator and starts a new worker thread.
                case HandlerMsg.GET_RANK_LIST:
                    swipeLayout.post(new Runnable() {

                        @Override
                        public void run() {
                            swipeLayout.setRefreshing(true);
                        }
                    });
                    ThreadGetData task = new ThreadGetData();
                    task.start();
                    break;
                case HandlerMsg.SET_RANK_LIST:
                    setListData();
                    swipeLayout.post(new Runnable() {

                        @Override
                        public void run() {
                            swipeLayout.setRefreshing(false);
                        }
                    });
                    swipeLayout.setRefreshing(false);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Schedules the fetch 800 ms later through the handler instead of starting it directly.
     */
    private void loadData(final String url) {
        mHandler.sendEmptyMessageDelayed(HandlerMsg.GET_RANK_LIST, 800);
    }



    /**
     * Chooses between four outcomes from SalenoInfoList: null is a failure, an empty later page
     * ends paging, page 1 replaces the list, and a later page is appended. For example, suppose
     * page 2 returns 10 items ending in saleno "X" while the list ends in "Y". Those items are
     * appended, giving 20 rows. If the same page comes back ending in "Y", paging stops.
     */
    private void setListData() {
        try {
            if (!bReset) {
                if (SalenoInfoList == null) {
                    // 加载失败: 保留已有列表, 下次仍取这一页
                    if (CurrentPage > 1)
                        CurrentPage--;
                } else if (SalenoInfoList.size() == 0 && CurrentPage > 1) {
                    // Turning off "has more" stops further bottom loads until a refresh or
                    // broadcast turns it back on.
                    bRemove = true;
                    mListView.setHasMore(false);
                } else if (CurrentPage == 1) {
                    if (alSaleInfo.size() >= 0)
                        alSaleInfo.clear();
                    if (SalenoInfoList != null) {
                        for (int i = 0; i < SalenoInfoList.size(); i++) {
                            HotSaleNoInfo item = SalenoInfoList.get(i);
                            SaleNo = item.getSaleno();
                            alSaleInfo.add(item);
                        }

                        // Page 1 gets a fresh adapter over the cleared list, and the bottom
                        // listener is set again on the list.
                        adapter = new RankListtAdapter(getActivity(), alSaleInfo);
                        mListView.setAdapter(adapter);
                        mListView.setOnBottomListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CurrentPage++;
                                loadData("");
                            }
                        });
                        mListView.setOnItemClickListener(onItemClickListener);
                    }
                } else {
                    if (SalenoInfoList != null){
                        // The last item of the new page is compared with the last item already
                        // shown, to catch a server that returns the same page again. This branch
                        // only runs for a non-empty later page, so the first index is valid.
                        HotSaleNoInfo temp = SalenoInfoList.get(SalenoInfoList.size() - 1);
                        HotSaleNoInfo temp1 = alSaleInfo.get(alSaleInfo.size() - 1);
                        if (!temp.getSaleno().equals(temp1.getSaleno())) {
                            for (int i = 0; i < SalenoInfoList.size(); i++) {
                                HotSaleNoInfo item = SalenoInfoList.get(i);
                                alSaleInfo.add(item);
                                SaleNo = item.getSaleno();
                            }
                            // Later pages reuse the existing adapter, which is only told that its
                            // list grew.
                            adapter.notifyDataSetChanged();
                            if (SalenoInfoList.size() % 10 != 0) {
                                getActivity().runOnUiThread(new Runnable() {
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
            }
            // Runs after every outcome, including failure and bReset, so that the bottom listener
            // can fire again.
            mListView.onBottomComplete();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Opens the product detail screen for the tapped item, passing its saleno under
            // "saleno".
            HotSaleNoInfo item = alSaleInfo.get(position);

            Bundle bundle = new Bundle();
            bundle.putString("saleno", item.getSaleno());
            Intent intent = new Intent(getActivity(), ActProductDetail.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.rank_list_fragment, container, false);
        swipeLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.swipe_container);
        mListView = (SwipeListView) contentView.findViewById(R.id.listview);
        // initView schedules the first load, so inflating the view starts fetching page 1.
        initView();
        return contentView;
    }


    @Override
    public void initView() {
        swipeLayout.setOnRefreshListener(this);
        InitView.instance().initSwipeRefreshLayout(swipeLayout);
        InitView.instance().initListView(mListView, getActivity());
        // A missing network only triggers a warning; the load is still scheduled.
        if (!AppQqxmshop.getInstance().hasNetWork()) {
            Toast.makeText(getActivity(), "当前网络不可用", Toast.LENGTH_LONG).show();
        }
        loadData("");
        mListView.setOnBottomListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CurrentPage++;
                loadData("");
            }
        });
    }

    @Override
    public void onRefresh() {
        // After 2000 ms, resets to page 1 and reloads. If paging had ended, the footer is restored
        // first.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                CurrentPage = 1;
                SaleNo = "";
                if (bRemove) {
                    bRemove = false;
                    mListView.setFooterVisible(true);
                    mListView.setHasMore(true);
                }
                loadData("");
            }
        }, 2000);
    }

    /**
     * Fetches one page of 10 items off the main thread, then reports back only through mHandler
     * messages.
     */
    private class ThreadGetData extends Thread {
        public ThreadGetData() {
        }

        @Override
        public void run() {
            // type "0" uses 1001 and forces ascending sort, "1" uses 1002 with the receiver's
            // sortType, and "2" or any other type uses 1000.
            String rank = "1000";
            // 根据榜单类型选择查询的 rank 参数
            if ("0".equals(type)){
                rank = "1001";
                sortType = "0";
                mHandler.sendEmptyMessage(HandlerMsg.SHOW_LOADING);
            }else if ("1".equals(type)){
                rank = "1002";
            }else if ("2".equals(type)){
                rank = "1000";
                sortType = "0";
            }
            try {
                // The result is written to the shared field that setListData later reads on the
                // handler's thread.
                SalenoInfoList = searchSalenoInfoList.getInstance(rank, "10", Integer.toString(CurrentPage - 1),sortType);
                // An empty response returns before SET_RANK_LIST, so the list is left as it was;
                // the finally block still sends HIDE_LOADING.
                if (SalenoInfoList.getObject()==null){
                    mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
                    return;
                }
            } catch (Exception ex) {
                // On a failed request the field becomes null, so setListData steps CurrentPage
                // back and the same page is asked for next time.
                mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
                ex.printStackTrace();
                SalenoInfoList = null;
            } finally {
                mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
            }
            mHandler.sendEmptyMessage(HandlerMsg.SET_RANK_LIST);
        }
    }

    /**
     * Reacts to LIST_UPDATE by switching the sort and reloading from page 1 with an emptied list.
     */
    private BroadcastReceiver mSubKeyEventReceiver = new BroadcastReceiver() {
        String UPDATE = "update";
        @Override
        public void onReceive(Context context, Intent intent) {
            String reason = intent.getStringExtra(UPDATE);
            // The "update" extra "asc" maps to "0"; any other value, including a missing extra,
            // maps to "1".
            if ("asc".equals(reason)){
                sortType = "0";
            }else{
                sortType = "1";
            }
            mListView.setFooterVisible(true);
            mListView.setHasMore(true);
            CurrentPage = 1;
            alSaleInfo.clear();
            if (adapter != null)
                adapter.notifyDataSetChanged();
            loadData("");
        }
    };

}

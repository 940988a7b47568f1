/*
 * Shows a paged list of comments for one product, whose saleno arrives in the intent extras.
 * loadData posts message 7 after a delay. The handler then turns on the refresh spinner and starts
 * ThreadGetData, which fetches page CurrentPage into the shared field OrderCommentListBySaleno,
 * switches between the empty view and the list, and posts message 8. On message 8, setListData
 * merges that page into alComment and the spinner stops. Pull-to-refresh goes back to page 1,
 * reaching the list's bottom moves to the next page, and tapping a comment of type "1" opens
 * ActAlbumView.
 */
package com.eltevan.qqxmshop.product;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.eltevan.qqxmshop.ActBase;
import com.eltevan.qqxmshop.AppQqxmshop;
import com.eltevan.qqxmshop.HandlerMsg;
import com.eltevan.qqxmshop.R;
import com.eltevan.qqxmshop.adapter.OrderCommentListAdapter;
import com.eltevan.qqxmshop.api.cs.searchOrderCommentListBySaleno;
import com.eltevan.qqxmshop.api.vo.OrderCommentItem;
import com.eltevan.qqxmshop.utils.InitView;
import com.eltevan.qqxmshop.widget.SwipeListView;

import java.util.ArrayList;

//商品评价
public class ActEvaluate extends ActBase implements SwipeRefreshLayout.OnRefreshListener
{
    //评论列表
    protected SwipeListView mListView;
    /**
     * Hosts the pull-to-refresh gesture; this activity is its listener, so onRefresh runs on each
     * pull.
     */
    protected SwipeRefreshLayout swipeLayout;
    /**
     * Layout shown instead of swipeLayout when the first page comes back empty; the two views'
     * visibility is toggled together from ThreadGetData.
     */
    View emptyView;
    TextView tvMsg;
    TextView tvDesc;
    OrderCommentListAdapter adapter;

    /**
     * Set once the server has no further pages, so the list footer stays off; onRefresh clears it
     * and turns the footer back on.
     */
    boolean bRemove = false;
    /**
     * When true, setListData skips merging and only ends the bottom-loading state.
     */
    boolean bReset = false;

    /**
     * Stays "" when the activity is started without extras.
     */
    String selaNo = "";
    /**
     * One-based page number kept here; ThreadGetData sends CurrentPage - 1 to the server, so the
     * server sees zero-based pages.
     */
    int CurrentPage = 1;
    /**
     * Written by the background ThreadGetData and read by setListData on the main thread, so it
     * always holds the most recently fetched page.
     */
    searchOrderCommentListBySaleno OrderCommentListBySaleno;
    /**
     * Backing list for the adapter; its indices are the row positions that onItemClick looks up.
     */
    ArrayList<OrderCommentItem> alComment = new ArrayList<OrderCommentItem>();


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_evaluate);

        initTitle(true, false, getResources().getString(R.string.msg_evaluate_title), this);

        //获取传递过来的商品saleno
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
        {
            // If extras exist but carry no "saleno" key, Bundle.getString returns null and that
            // null becomes the query key.
            selaNo = bundle.getString("saleno");
        }

        InitView();

    }

    //初始化用戶评价区域
    private void InitView()
    {
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        mListView = (SwipeListView) findViewById(R.id.listview);
        emptyView = findViewById(R.id.ll_empty);
        tvMsg = (TextView) emptyView.findViewById(R.id.tv_msg);
        tvDesc = (TextView) emptyView.findViewById(R.id.tv_desc);
        // Registering the listener before the first load lets a pull during that load start
        // another fetch.
        swipeLayout.setOnRefreshListener(this);
        InitView.instance().initSwipeRefreshLayout(swipeLayout);
        InitView.instance().initListView(mListView, this);

        // The toast only warns the user; the load below is still attempted without a network.
        if (!AppQqxmshop.getInstance().hasNetWork())
        {
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_LONG).show();
        }
        // First request for page 1, issued as soon as the views are wired.
        loadData("");
        mListView.setOnBottomListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        // Reaching the bottom advances the page before loading, so the next fetch
                        // asks for the following page.
                        CurrentPage++;
                        loadData("");
                    }
                }
        );

        //空数据提示
        tvMsg.setVisibility(View.INVISIBLE);
        // Only the description line of the empty view is used; the message line is hidden.
        tvDesc.setText(getResources().getString(R.string.msg_evaluate_empty));
    }

    //加载数据
    private void loadData(String url)
    {
        // The fetch itself does not run here: message 7 arrives after 800 ms and the handler
        // starts the thread.
        mHandler.sendEmptyMessageDelayed(7, 800);
    }

    private void setListData()
    {
        try
        {
            if (!bReset)
            {
                // An empty page means there is nothing more to load, so bRemove is raised and the
                // list stops offering more.
                if (OrderCommentListBySaleno.size() == 0)
                {
                    bRemove = true;
                    mListView.setHasMore(false);
                } else if (CurrentPage == 1)
                {
                    if (alComment.size() >= 0)
                    {
                        alComment.clear();
                    }
                    if (OrderCommentListBySaleno != null)
                    {
                        for (int i = 0; i < OrderCommentListBySaleno.size(); i++)
                        {
                            OrderCommentItem item = OrderCommentListBySaleno.get(i);
                            alComment.add(item);
                        }

                        adapter = new OrderCommentListAdapter(this, alComment);
                        mListView.setAdapter(adapter);
                        mListView.setOnBottomListener(
                                new View.OnClickListener()
                                {
                                    @Override
                                    public void onClick(View v)
                                    {
                                        CurrentPage++;
                                        loadData("");
                                    }
                                }
                        );
                        mListView.setOnItemClickListener(onItemClickListener);
                    }
                } else
                {
                    // Later pages are appended to the existing adapter instead of replacing it.
                    if (OrderCommentListBySaleno != null)
                    {
                        OrderCommentItem temp = OrderCommentListBySaleno.get(OrderCommentListBySaleno.size() - 1);
                        OrderCommentItem temp2 = alComment.get(alComment.size() - 1);
                        // Guards against a repeated page. For example, if the server answers page
                        // 3 with the same rows as page 2, the last commentid of the fetched page
                        // equals the last one already shown, so nothing is appended and paging
                        // ends.
                        if (!temp.getcommentid().equals(temp2.getcommentid()))
                        {
                            for (int i = 0; i < OrderCommentListBySaleno.size(); i++)
                            {
                                OrderCommentItem item = OrderCommentListBySaleno.get(i);
                                alComment.add(item);
                            }
                            adapter.notifyDataSetChanged();
                            if ((OrderCommentListBySaleno.size() % 10) != 0)
                            {
                                this.runOnUiThread(new Runnable()
                                {
                                    public void run()
                                    {
                                    }
                                });
                            }
                        } else
                        {
                            bRemove = true;
                            mListView.setHasMore(false);
                        }
                    }
                }
            }
            // Runs on every path through the merge so the bottom-loading indicator is released
            // even when nothing was added.
            mListView.onBottomComplete();
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }


    @Override
    public void onRefresh()
    {
        // The reload starts 2000 ms after the pull, and the spinner keeps showing during that
        // wait.
        new Handler().postDelayed
                (
                        new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // A refresh always restarts from page 1, so setListData takes its
                                // rebuild branch.
                                CurrentPage = 1;
                                // Paging may have ended earlier; re-enabling the footer and
                                // hasMore lets the bottom listener fire again after the refresh.
                                if (bRemove)
                                {
                                    bRemove = false;
                                    mListView.setFooterVisible(true);
                                    mListView.setHasMore(true);
                                }
                                try
                                {
                                    loadData("");
                                } catch (Throwable e)
                                {
                                    // Failures in the delayed reload are handed to the process's
                                    // default uncaught-exception handler.
                                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                                }
                            }
                        }
                        , 2000);
    }

    /**
     * Created during field initialisation on the main thread, so handleMessage runs there and may
     * touch views directly.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case HandlerMsg.SHOW_LOADING:
                {
                    // Only the first page shows the blocking loading dialog; later pages rely on
                    // the list's own bottom indicator.
                    if (CurrentPage == 1)
                    {
                        showLoading(ActEvaluate.this, "");
                    }
                    break;
                }
                case HandlerMsg.HIDE_LOADING:
                {
                    hideLoading();
                    break;
                }
                case 7:
                {
                    // Posting the spinner change to the view's queue applies it once the layout
                    // can process it.
                    swipeLayout.post(
                            new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    swipeLayout.setRefreshing(true);
                                }
                            }
                    );

                    // Each load message starts a fresh thread, so the network call stays off the
                    // main thread.
                    ThreadGetData getData = new ThreadGetData();
                    getData.start();
                    break;
                }
                case 8:
                {
                    // Merges the fetched page first, then stops the spinner.
                    setListData();
                    swipeLayout.post(
                            new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    swipeLayout.setRefreshing(false);
                                }
                            }
                    );
                    swipeLayout.setRefreshing(false);
                    break;
                }
            }
        }
    };


    //获取评价列表
    private class ThreadGetData extends Thread
    {
        public ThreadGetData()
        {
        }

        @Override
        public void run()
        {
            // The loading dialog is requested only for page 1, matching the check in the handler.
            if (CurrentPage == 1)
            {
                mHandler.sendEmptyMessage(HandlerMsg.SHOW_LOADING);
            }

            try
            {
                // The page index is converted to zero-based text; for example, CurrentPage 1 is
                // sent as "0" and CurrentPage 3 as "2".
                OrderCommentListBySaleno = searchOrderCommentListBySaleno.getInstance(selaNo, Integer.toString(CurrentPage - 1));

                // An empty or null first page shows the empty view and returns before message 8 is
                // sent, so setListData is not called; the finally block still hides the loading
                // dialog.
                if (CurrentPage == 1 && ((OrderCommentListBySaleno == null) || (OrderCommentListBySaleno.size() <= 0)))
                {
                    mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
                    ActEvaluate.this.runOnUiThread(
                            new Runnable()
                            {
                                public void run()
                                {
                                    emptyView.setVisibility(View.VISIBLE);
                                    swipeLayout.setVisibility(View.GONE);
                                }
                            }
                    );
                    return;
                }
            } catch (Exception ex)
            {
                mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
                ex.printStackTrace();
            } finally
            {
                mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
            }

            // Reached after a successful fetch and also after a caught exception; in the latter
            // case the list is still shown and setListData runs with whatever the field holds.
            ActEvaluate.this.runOnUiThread(
                    new Runnable()
                    {
                        public void run()
                        {
                            emptyView.setVisibility(View.GONE);
                            swipeLayout.setVisibility(View.VISIBLE);
                        }
                    }
            );

            // Hands the page to setListData on the main thread.
            mHandler.sendEmptyMessage(8);
        }
    }

    /**
     * Row position nIndex maps directly onto alComment because the adapter is built from that same
     * list.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int nIndex, long id)
        {
            OrderCommentItem item = alComment.get(nIndex);

            //根据评论详情下的type判断评论类型，调用所需要的界面
            if ("1".equals(item.gettype()))//显示图片详情
            {
                Bundle bundle = new Bundle();
                bundle.putSerializable("comment", item);
                Intent intent = new Intent(ActEvaluate.this, ActAlbumView.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    };
}

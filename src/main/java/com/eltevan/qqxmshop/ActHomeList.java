/*
 * Lists the products of one home-page section, with pull-to-refresh and load-more at the bottom.
 * onCreate reads title, contenttype and orderid, sets up the list and requests page 1. Each
 * request runs on ThreadGetData, which fetches rows from offset (CurrentPage-1)*10 and posts
 * SET_DATA so that setNoListData binds them on the main thread. Reaching the bottom raises
 * CurrentPage and a refresh resets it to 1. A page whose last sale number repeats the list's last
 * one turns load-more off until the next refresh, and tapping a row opens the product detail for
 * its sale number.
 */
package com.eltevan.qqxmshop;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.eltevan.qqxmshop.adapter.RankListtAdapter;
import com.eltevan.qqxmshop.api.cs.searchHomeSalenoInfoList;
import com.eltevan.qqxmshop.api.vo.HotSaleNoInfo;
import com.eltevan.qqxmshop.product.ActProductDetail;
import com.eltevan.qqxmshop.utils.AppManager;
import com.eltevan.qqxmshop.utils.InitView;
import com.eltevan.qqxmshop.widget.SwipeListView;

import java.util.ArrayList;

/*
 * 首页商品列表页面
 * 
 * 
 * */
@SuppressLint("HandlerLeak")
public class ActHomeList extends ActBase implements SwipeRefreshLayout.OnRefreshListener {

	protected SwipeRefreshLayout swipeLayout;
	/**
	 * Custom list with a bottom-reached callback, a footer and a has-more flag, all used for
	 * paging.
	 */
	protected SwipeListView mListView;
	View viewEmpty;
	searchHomeSalenoInfoList  HomeSalenoInfoList;
	String contenttype, orderid, SaleNo, title;

	int CurrentPage=1;
	/**
	 * bRemove records that load-more was switched off, so onRefresh can switch it back on; when
	 * bReset is true, setNoListData skips binding.
	 */
	boolean bExitReady = false, bRemove=false, bReset=false;
	RankListtAdapter adapter;
	ArrayList<HotSaleNoInfo> alSaleInfo=new ArrayList<HotSaleNoInfo>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_home_list);
		
		AppManager.getAppManager().addWxActivity(this);
		
		Bundle bundle=getIntent().getExtras();
		if(bundle!=null){
			title = bundle.getString("title");
			contenttype = bundle.getString("contenttype");
			orderid = bundle.getString("orderid");
		}
		
		// Falls back to the generic product-type title when no title is passed.
		if(TextUtils.isEmpty(title)){
			initTitle(true,false,getResources().getString(R.string.filed_product_type_title), this);
		}else{
			initTitle(true,false,title, this);
		}
		
		initView();
		loadData("");
	}

	public void initView(){	
		viewEmpty=findViewById(R.id.ll_empty);
		viewEmpty.setVisibility(View.GONE);
		swipeLayout=(SwipeRefreshLayout) findViewById(R.id.swipe_container);
		
		
		mListView=(SwipeListView) findViewById(R.id.listview);
		swipeLayout.setOnRefreshListener(this);
		InitView.instance().initSwipeRefreshLayout(swipeLayout);
		InitView.instance().initListView(mListView, this);
		
		if(!AppQqxmshop.getInstance().hasNetWork()){
			Toast.makeText(this, "当前网络不可用", Toast.LENGTH_LONG).show();
		}
		

		// Reaching the bottom requests the next page: page 2 asks for offset "10" and page 3 for
		// "20".
		mListView.setOnBottomListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				CurrentPage++;
				loadData("");
			}
		});
	}
	
	// 获取数据成功后，绑定数据
		private void setNoListData() {
			try{		
				if(!bReset){
					if(HomeSalenoInfoList.size()==0){
						return; 
					}
					// Page 1 rebuilds alSaleInfo and creates a new adapter, so a refresh drops
					// rows loaded earlier; SaleNo ends up holding the last row's sale number.
					if (CurrentPage == 1) {
						if(alSaleInfo.size()>=0){
							alSaleInfo.clear();
						}
						if(HomeSalenoInfoList!=null){
							for (int i = 0; i < HomeSalenoInfoList.size(); i++) {
								HotSaleNoInfo item= HomeSalenoInfoList.get(i);
								SaleNo = item.getSaleno();
								alSaleInfo.add(item);
							}
							adapter = new RankListtAdapter(this, alSaleInfo);
							mListView.setAdapter(adapter);
							mListView.setOnBottomListener(new View.OnClickListener(){
								@Override
								public void onClick(View v) {
									CurrentPage++;
									loadData("");
								}
							});
							mListView.setOnItemClickListener(onItemClickListener);
						}
					} else {
						if(HomeSalenoInfoList!=null){
							// Compares the new page's last sale number with the list's last one.
							// If they are equal, the server is taken to have sent nothing new, so
							// no rows are added and paging stops.
							HotSaleNoInfo temp=HomeSalenoInfoList.get(HomeSalenoInfoList.size()-1);
							HotSaleNoInfo temp1=alSaleInfo.get(alSaleInfo.size()-1);
							if(!temp.getSaleno().equals(temp1.getSaleno())){
								for (int i = 0; i < HomeSalenoInfoList.size(); i++) {
									HotSaleNoInfo item= HomeSalenoInfoList.get(i);
									alSaleInfo.add(item);
									SaleNo = item.getSaleno();
								}
								adapter.notifyDataSetChanged();
								if ((HomeSalenoInfoList.size() % 10) != 0) { 
									this.runOnUiThread(new Runnable() {
										@Override
										public void run() {
										}
									});
								}
							}else{
								// 最后一条与已有数据重复，停止上拉加载
								bRemove=true;
								mListView.setHasMore(false);
							}
						}
				   }
				}
				// Reached for page 1, for appended pages and after a duplicate page, ending the
				// list's bottom-loading state.
				mListView.onBottomComplete();
			} catch(Exception ex){
				ex.printStackTrace();
			}
		}
	
	/**
	 * 加载列表数据
	 * 
	 * @param url
	 */
	private void loadData(String url) {
		// Each call starts a fetch for whatever CurrentPage holds at that moment.
		mHandler.sendEmptyMessage(HandlerMsg.GET_DATA);
	}

	/**
	 * Handler处理
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
	        case HandlerMsg.SHOW_LOADING:
				showLoading(ActHomeList.this, "");
				break;
			case HandlerMsg.HIDE_LOADING:
				hideLoading();
				break;
			case HandlerMsg.GET_DATA:
				ThreadGetData getdata =new ThreadGetData();
				getdata.start();
				break;
			case HandlerMsg.SET_DATA:
				setNoListData();
				break;
			}
		}
	};
	
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Bundle bundle=new Bundle();
			// The position indexes alSaleInfo directly, the same list the adapter shows.
			bundle.putString("saleno", alSaleInfo.get(position).getSaleno());
			Intent intent=new Intent(ActHomeList.this, ActProductDetail.class);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	};
	private Handler exitHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HandlerMsg.APP_EXIT_CANCEL:
				bExitReady =false;
				break;
			}
		}
	};
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onRefresh() {
		// Waits 2000 ms, then resets to page 1. If a duplicate page had turned load-more off, it
		// shows the footer and re-enables loading before reloading.
		new Handler().postDelayed(new Runnable(){
			public void run() {
				ActHomeList.this.CurrentPage = 1;
				ActHomeList.this.SaleNo = "";
				if(bRemove){
					bRemove=false;
					mListView.setFooterVisible(true);	
					mListView.setHasMore(true);
				}
				loadData("");
			}
		}, 2000);
	}
	
    private class ThreadGetData extends Thread{
        public ThreadGetData(){super();}
        public void run()
        {
           mHandler.sendEmptyMessage(HandlerMsg.SHOW_LOADING);
              try{
            	 HomeSalenoInfoList=searchHomeSalenoInfoList.getInstance("1000", contenttype,orderid,Integer.toString((CurrentPage-1)*10));
            	 // An empty result on page 1 shows the empty view and stops the refresh spinner;
            	 // on later pages the thread just ends and the list stays as it was. No SET_DATA
            	 // is posted in either case.
            	 if(HomeSalenoInfoList==null || HomeSalenoInfoList.size()<=0){
            		 if(CurrentPage==1){
            			 runOnUiThread(new Runnable() {
							@Override
							public void run() {
								viewEmpty.setVisibility(View.VISIBLE);
								swipeLayout.setRefreshing(false);
							}
						});
            		 }
            		 mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
            		 return; 
            	 }
              }catch(Exception ex){
            	  mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
              }finally{
            	  	mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
              }
			      // Reached after a non-empty result or after an exception. The empty view is
			      // hidden, the spinner is stopped and SET_DATA is posted, with setNoListData's
			      // try/catch covering a failed fetch.
			      runOnUiThread(new Runnable() {
						@Override
						public void run() {
							viewEmpty.setVisibility(View.GONE);
							swipeLayout.setRefreshing(false);
						}
					});
	              mHandler.sendEmptyMessage(HandlerMsg.SET_DATA);    
        }
}
}

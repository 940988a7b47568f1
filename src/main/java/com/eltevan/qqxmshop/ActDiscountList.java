/*
 * Shows the user's discount coupons in a pull-to-refresh list. When opened with type 1 or 2, it
 * also lets the user pick one coupon and returns it to the caller. Network calls run on plain
 * threads: ThreadGetData fetches the coupons and ThreadGetCouponruleData fetches the usage rules.
 * Each thread hands its result back through mHandler, which applies it on the main thread through
 * setData or setCouponruleData. The selection state is kept in the app-wide AppQqxmshop instance
 * (nSel, couponrule, orignalotal) rather than in this activity, so the adapter and the caller see
 * the same values.
 */
package com.eltevan.qqxmshop;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.eltevan.qqxmshop.adapter.DiscountListAdapter;
import com.eltevan.qqxmshop.api.cs.get_discount_list;
import com.eltevan.qqxmshop.api.cs.searchCouponrule;
import com.eltevan.qqxmshop.api.vo.CouponruleItem;
import com.eltevan.qqxmshop.api.vo.DiscountItem;
import com.eltevan.qqxmshop.utils.Utils;

import java.util.ArrayList;

/*
 * 优惠券列表页面
 * 
 * 
 * */
public class ActDiscountList extends ActBase{

	protected SwipeRefreshLayout swipeLayout;
	protected ListView mListView;
	View viewEmpty;
	/**
	 * Latest page returned by the server; the background thread writes it and setData reads it on
	 * the main thread.
	 */
	get_discount_list  DepositList ;
	searchCouponrule Couponrule;
	TextView tvMsg, tvDesc;
	DiscountListAdapter adapter;
	ArrayList<DiscountItem> items;
	/**
	 * 1-based page number; the request offset is (CurrentPage-1)*10, so page 1 asks from offset
	 * "0" and page 2 from "10".
	 */
	int CurrentPage=1;
	boolean bRemove=false;
	/**
	 * 0 means browse only; 1 and 2 turn on the "完成" button and item selection. The value is also
	 * passed to the adapter.
	 */
	int type=0;
	String couponnumber="";
	/**
	 * Discount value sent back to the caller under the extra key "menoy".
	 */
	String menoy="0";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_discount_list);
		initTitle(true, false,getResources().getString(R.string.filed_discount_title), this);
		Bundle bundle=getIntent().getExtras();
		if(bundle!=null){
			type=bundle.getInt("type");
		}
		// In picker mode the done button reports the chosen coupon; with nothing selected, both
		// extras are sent as empty strings.
		if(type==1 || type==2){
			initAdd(this, "完成");
			tvAdd.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(AppQqxmshop.getInstance().nSel>=0){
						DiscountItem item=items.get(AppQqxmshop.getInstance().nSel);
						menoy=item.getdiscountvalue();
						couponnumber=item.getcouponnumber();
					}else{
						menoy="";
						couponnumber="";
					}
					Bundle bundle=new Bundle();
					bundle.putString("menoy", menoy);
					bundle.putString("couponnumber", couponnumber);
					Intent intent=null;
					// For type 1 the result intent names ActOrderSubmit and for type 2 it is bare.
					// Either way it is only given to setResult, so it carries the two extras back
					// to the starting activity and launches nothing.
					if(type==1){
						intent=new Intent(ActDiscountList.this,ActOrderSubmit.class);
					}else{
						intent=new Intent();
					}
					// Clears the shared selection before leaving; otherwise the next list shown
					// would start with the old index marked, which could point past the end of a
					// shorter list.
					AppQqxmshop.getInstance().nSel=-1;
					intent.putExtras(bundle);
					setResult(RESULT_OK, intent);
					finish();
				}
			});
		}
		
		viewEmpty=findViewById(R.id.ll_empty);
		viewEmpty.setVisibility(View.GONE);
		
		tvMsg=(TextView) findViewById(R.id.tv_msg);
		tvDesc=(TextView) findViewById(R.id.tv_desc);
		tvMsg.setText("");
		tvDesc.setText(getResources().getString(R.string.filed_discount_no_date));
		
		swipeLayout=(SwipeRefreshLayout) findViewById(R.id.swipe_container);
		mListView=(ListView) findViewById(R.id.listview);
		// Coupons and the rules deciding which coupon may be used are fetched in parallel. The
		// rules are fetched again after every list load, because SET_DATA falls through into
		// GET_COUPONRULE_DATA.
		mHandler.sendEmptyMessage(HandlerMsg.GET_DATA);
		mHandler.sendEmptyMessage(HandlerMsg.GET_COUPONRULE_DATA);
	}
	
	private class ThreadGetCouponruleData extends Thread{
        public ThreadGetCouponruleData(){super();}
        public void run()
        {
             try{
            	 // Returning early on a null or empty result skips SET_COUPONRULE_DATA, so the
            	 // shared couponrule list keeps what it held before; the finally block still hides
            	 // the loading dialog.
            	 Couponrule=searchCouponrule.getInstance(82);
                 if(Couponrule==null){
                	 return; 
                 }
                 if(Couponrule.size()<=0){
                	 return; 
                 }
              }
              catch(Exception ex){
            	  mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
            	  ex.printStackTrace();
             }finally{
            	 mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
            	 mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
             }
             mHandler.sendEmptyMessage(HandlerMsg.SET_COUPONRULE_DATA); 
        }
	}
	
	/**
	 * Created on the main thread during construction, so its messages run there; every view change
	 * from the worker threads goes through it or through runOnUiThread.
	 */
	private Handler mHandler = new Handler(){
		 public void handleMessage(Message msg) {
		switch (msg.what) {
		case HandlerMsg.SHOW_LOADING:
			showLoading(ActDiscountList.this, "");
			break;
		case HandlerMsg.HIDE_LOADING:
			hideLoading();
			break;
		case HandlerMsg.GET_DATA:
			swipeLayout.post(new Runnable() { 
	            @Override 
	            public void run() { 
	                swipeLayout.setRefreshing(true); 
	            } 
	        }); 	
			ThreadGetData getdata =new ThreadGetData();
		    getdata.start();
		    break;
		case HandlerMsg.SET_DATA:
			setData();
			swipeLayout.post(new Runnable() { 
	            @Override
	            public void run() {
	             	swipeLayout.setRefreshing(false);					                 
	            } 
			});
			// 不 break，继续执行 GET_COUPONRULE_DATA 重新获取优惠券规则
		case HandlerMsg.GET_COUPONRULE_DATA:
			ThreadGetCouponruleData getcouponruledata =new ThreadGetCouponruleData();
			getcouponruledata.start();
			break;
		case HandlerMsg.SET_COUPONRULE_DATA:
			setCouponruleData();
			break;
		}
	}
}; 

	private void setCouponruleData() {
		try{
	    	 // If the rule fetch failed, Couponrule can be null; the catch then leaves the shared
	    	 // list unchanged.
	    	 AppQqxmshop.getInstance().couponrule=Couponrule.getList();
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	private void setData(){
		try{
			// Page 1 replaces the list and the adapter; later pages append to items.
			if(CurrentPage == 1){
				items=DepositList.getList();
				adapter =new DiscountListAdapter(this, items, type);
				mListView.setAdapter(adapter);
				if(type==1 || type==2){
					mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
							
							// Takes allowamount from the first rule whose inclusive [minamount,
							// maxamount] range contains the order total; with no match the limit
							// stays "0". Example: with rules 0–100 allow 10 and 100–500 allow 30,
							// a total of 150 gives 30, so a coupon worth 20 is selectable and one
							// worth 50 shows the toast. A total of exactly 100 matches the first
							// rule and gets 10.
							String allowamount="0";
							if(AppQqxmshop.getInstance().couponrule.size()>0){
								for(int ii=0; ii<AppQqxmshop.getInstance().couponrule.size(); ii++){
									CouponruleItem temp=AppQqxmshop.getInstance().couponrule.get(ii);
									if((Float.parseFloat(temp.getminamount())<=AppQqxmshop.getInstance().orignalotal ) && (AppQqxmshop.getInstance().orignalotal<=Float.parseFloat(temp.getmaxamount()))){
										allowamount=temp.getallowamount();
										break;
									}	
								}
							}
							
							DiscountItem temp=items.get(position);
							if(Float.parseFloat(temp.getdiscountvalue())<=Float.parseFloat(allowamount)){
								// Tapping an allowed coupon selects it, tapping the selected one
								// clears it, and tapping another moves the selection; the adapter
								// then redraws from nSel.
								if(AppQqxmshop.getInstance().nSel==-1){
									AppQqxmshop.getInstance().nSel=position;
								}
								else if (AppQqxmshop.getInstance().nSel==position){
									AppQqxmshop.getInstance().nSel=-1;
								}
								else{
									AppQqxmshop.getInstance().nSel=position;
								}
							}else{
								Utils.ShowToast(ActDiscountList.this, "不能使用此优惠券");
							}
							adapter.notifyDataSetChanged();
							
						}
					});
				}
			}else{
				if(DepositList!=null){
					// Compares the last coupon number of the new page with the last one already
					// shown. A match is taken as the same page coming back, so nothing is appended
					// and bRemove is set.
					DiscountItem temp=DepositList.get(DepositList.size()-1);
					DiscountItem temp1=items.get(items.size()-1);
					if(!temp.getcouponnumber().equals(temp1.getcouponnumber())){
						for(int i=0;i<DepositList.size();i++){
							DiscountItem item=DepositList.get(i);
							items.add(item);
						}
						adapter.notifyDataSetChanged();
						if((items.size() % 10)!=0){
							this.runOnUiThread(new Runnable() {
								@Override
								public void run() {
								}
							});
						}
					}else{
						bRemove=true;
					}
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	private class ThreadGetData extends Thread{
		public ThreadGetData(){super();}
		public void run(){
			mHandler.sendEmptyMessage(HandlerMsg.SHOW_LOADING);
			try{
				// Request code 72 is sent with the employee number and the row offset of the
				// current page.
				DepositList=get_discount_list.getInstance(72, AppQqxmshop.getInstance().employeeno,Integer.toString((CurrentPage-1)*10));
				// A null or empty result shows the empty view, whose description holds the no-data
				// text, and ends the thread early; the finally block still hides loading.
				if(DepositList==null || DepositList.size()<=0){
						mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								viewEmpty.setVisibility(View.VISIBLE);
							}
						});
						// 空列表不发 SET_DATA，在此停止下拉刷新
						swipeLayout.post(new Runnable() {
							@Override
							public void run() {
								swipeLayout.setRefreshing(false);
							}
						});
					return; 
				}
			 }catch(Exception ex){
                 	mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
     				ex.printStackTrace();
     		}finally{
     				mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
			}
    				// Reached after a non-empty result or after an exception. In both cases the
    				// empty view is hidden and SET_DATA is posted, leaving setData's own try/catch
    				// to handle a missing list.
    				runOnUiThread(new Runnable() {
						@Override
						public void run() {
							viewEmpty.setVisibility(View.GONE);
						}
					});
            		mHandler.sendEmptyMessage(HandlerMsg.SET_DATA);
	    }
	}
}

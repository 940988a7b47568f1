/*
 * Searches goods by name and shows the results ten per page in a SwipeListView with pull-up
 * paging. A search resets CurrentPage to 1 and each pull-up increments it; both post GET_DATA to
 * mHandler, which starts ThreadGetData. The worker stores the reply in SalenoInfoList and posts
 * SET_DATA. setData then runs on the main thread and either appends the reply to alSaleInfo or
 * stops paging. Tapping a row opens product detail with its saleno.
 */
package com.eltevan.qqxmshop;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.eltevan.qqxmshop.adapter.RankListtAdapter;
import com.eltevan.qqxmshop.api.cs.searchSalenoInfoListBySalename;
import com.eltevan.qqxmshop.api.vo.HotSaleNoInfo;
import com.eltevan.qqxmshop.product.ActProductDetail;
import com.eltevan.qqxmshop.utils.InitView;
import com.eltevan.qqxmshop.utils.Utils;
import com.eltevan.qqxmshop.widget.SwipeListView;

import java.util.ArrayList;

/*
 * 商品搜索页面
 */
@SuppressLint("HandlerLeak")
public class ActSearch extends ActBase
{
	EditText etSearch;
	View viewEmpty;
	SwipeListView mListView;
	RankListtAdapter adapter;
	ArrayList<HotSaleNoInfo> alSaleInfo = new ArrayList<HotSaleNoInfo>();
	searchSalenoInfoListBySalename SalenoInfoList;
	/**
	 * Keeps the last submitted search, so pull-up pages repeat it even if the input box has been
	 * edited since.
	 */
	String keyword;
	int CurrentPage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_search);
		initTitle(true, false, "搜索", this);

		etSearch = (EditText) findViewById(R.id.et_search);
		viewEmpty = findViewById(R.id.tv_empty);
		mListView = (SwipeListView) findViewById(R.id.listview);
		InitView.instance().initListView(mListView, this);
		mListView.setHasMore(false);
		adapter = new RankListtAdapter(this, alSaleInfo);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(onItemClickListener);
		mListView.setOnBottomListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				CurrentPage++;
				mHandler.sendEmptyMessage(HandlerMsg.GET_DATA);
			}
		});

		findViewById(R.id.tv_search_ok).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (TextUtils.isEmpty(etSearch.getText().toString().trim()))
				{
					Utils.ShowToast(ActSearch.this, "请输入商品名称");
				}
				else
				{
					keyword = etSearch.getText().toString().trim();
					// A new search starts again from page 1 and turns paging back on, so setData
					// clears the previous results.
					CurrentPage = 1;
					mListView.setHasMore(true);
					mHandler.sendEmptyMessage(HandlerMsg.GET_DATA);
				}
			}
		});
	}

	// 获取数据成功后，绑定数据
	private void setData()
	{
		// Example with 20 results: pages 1 and 2 bring 10 rows each; page 3 returns the last page
		// again, its last saleno matches the list's, and paging stops without adding duplicates.
		// With 23 results, page 3 brings 3 rows and the under-ten check stops paging.
		if (CurrentPage == 1)
		{
			alSaleInfo.clear();
		}
		// 翻过末页时服务器再给最后一页：末行相同则停止上拉加载
		else if (SalenoInfoList.size() > 0 && !alSaleInfo.isEmpty()
				&& SalenoInfoList.get(SalenoInfoList.size() - 1).getSaleno().equals(alSaleInfo.get(alSaleInfo.size() - 1).getSaleno()))
		{
			mListView.setHasMore(false);
			mListView.onBottomComplete();
			return;
		}
		for (int i = 0; i < SalenoInfoList.size(); i++)
		{
			alSaleInfo.add(SalenoInfoList.get(i));
		}
		// 不足一页，停止上拉加载
		if (SalenoInfoList.size() < 10)
		{
			mListView.setHasMore(false);
		}
		adapter.notifyDataSetChanged();
		mListView.onBottomComplete();
		// The empty view depends on the whole list, not just this page.
		viewEmpty.setVisibility(alSaleInfo.isEmpty() ? View.VISIBLE : View.GONE);
	}

	/**
	 * Created on the main thread together with the activity, so messages posted from ThreadGetData
	 * are handled where views may be touched.
	 */
	Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case HandlerMsg.SHOW_LOADING:
				showLoading(ActSearch.this, "");
				break;
			case HandlerMsg.HIDE_LOADING:
				hideLoading();
				break;
			case HandlerMsg.GET_DATA:
				new ThreadGetData().start();
				break;
			case HandlerMsg.SET_DATA:
				setData();
				break;
			}
		}
	};

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			Bundle bundle = new Bundle();
			bundle.putString("saleno", alSaleInfo.get(position).getSaleno());
			Intent intent = new Intent(ActSearch.this, ActProductDetail.class);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	};

	private class ThreadGetData extends Thread
	{
		public void run()
		{
			mHandler.sendEmptyMessage(HandlerMsg.SHOW_LOADING);
			try
			{
				// The page parameter is zero-based: CurrentPage 1 requests "0", with a page size
				// of "10".
				SalenoInfoList = searchSalenoInfoListBySalename.getInstance(keyword, "10", Integer.toString(CurrentPage - 1));
			}
			catch (Exception ex)
			{
				// On failure only the loading dialog is hidden; no SET_DATA is sent, so the list
				// keeps its current rows.
				ex.printStackTrace();
				mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
				return;
			}
			mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
			mHandler.sendEmptyMessage(HandlerMsg.SET_DATA);
		}
	}
}

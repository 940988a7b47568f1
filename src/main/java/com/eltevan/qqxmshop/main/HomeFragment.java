/*
 * Builds the shop home screen: a pull-to-refresh RecyclerView whose header is an auto-scrolling
 * image carousel with page dots, followed by content and hot-sale rows. Loading runs on worker
 * threads chained through mHandler. GET_HOME_HEARD starts getHeadDateThread, which stores
 * HomeContentList and sends GET_HOT_LIST. getHotThread then stores HotSalenoInfoList and, when its
 * object is present, sends SET_HOT_LIST, so setHot runs on the handler's thread with both results
 * and flattens them into alHot for HomeRecyclerAdapter. Taps on carousel pages or rows are routed
 * by a view content type code to a product, list, detail or web screen.
 */
package com.eltevan.qqxmshop.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltevan.qqxmshop.ActHomeDetail;
import com.eltevan.qqxmshop.ActHomeList;
import com.eltevan.qqxmshop.ActWeb;
import com.eltevan.qqxmshop.ActWebView;
import com.eltevan.qqxmshop.AppQqxmshop;
import com.eltevan.qqxmshop.HandlerMsg;
import com.eltevan.qqxmshop.Interface.EventClick;
import com.eltevan.qqxmshop.Interface.HomeClickInterface;
import com.eltevan.qqxmshop.R;
import com.eltevan.qqxmshop.adapter.HomeHotListtAdapter;
import com.eltevan.qqxmshop.adapter.HomeRecyclerAdapter;
import com.eltevan.qqxmshop.adapter.ImagePagerAdapter;
import com.eltevan.qqxmshop.api.cs.searchHomeContentList;
import com.eltevan.qqxmshop.api.cs.searchHotSalenoInfoList;
import com.eltevan.qqxmshop.api.vo.HotSaleNoInfo;
import com.eltevan.qqxmshop.api.vo.ScrollContentItem;
import com.eltevan.qqxmshop.ctrl.AutoScrollViewPager;
import com.eltevan.qqxmshop.ctrl.CustomSwipeToRefresh;
import com.eltevan.qqxmshop.ctrl.ListRecyclerView;
import com.eltevan.qqxmshop.product.ActProductDetail;
import com.eltevan.qqxmshop.utils.DisplayUtil;
import com.eltevan.qqxmshop.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The lint check on fragment constructors is suppressed because of the Context constructor below;
 * when the system recreates a fragment it uses the no-argument constructor, which leaves mContext
 * null.
 */
@SuppressLint("ValidFragment")
public class HomeFragment extends BaseFragment implements
		HomeClickInterface, SwipeRefreshLayout.OnRefreshListener {

	RecyclerView.LayoutManager manager;
	ListRecyclerView rvList;
	private ImageView ivComment;
	private boolean scrollFlag = false;// 滑动标记
	private LinearLayout mainLayout;
	/**
	 * Carousel position modulo the item count, set in onPageSelected and read by the carousel
	 * click to pick the tapped item.
	 */
	private int index;
	/**
	 * Index of the dot currently drawn focused; onPageSelected resets it to normal before focusing
	 * the new one.
	 */
	private int oldPosition;
	private TextView title;
	private List<String> mList;
	private CustomSwipeToRefresh mSwipeLayout;
	private HomeRecyclerAdapter mAdapter;
	/**
	 * Set by a pull-to-refresh and cleared at the start of setHot; while it is true, the worker
	 * threads show the loading dialog.
	 */
	boolean bRefresh = false;
	boolean bUpdate = false;
	Context mContext;
	/**
	 * Debounce flag for onRefresh: it is set on a pull and cleared one second later by
	 * exitHandler, so pulls inside that window are ignored.
	 */
	boolean bExitReady = false;
	private int lastVisibleItemPosition;// 标记上次滑动位置
	private RelativeLayout mllHeadView = null;
	private AutoScrollViewPager viewPager;
	/**
	 * Carousel items, replaced by getScrollList in setHeadDate and handed to ImagePagerAdapter
	 * when initHeadView builds it.
	 */
	ArrayList<ScrollContentItem> arrayList = new ArrayList<ScrollContentItem>();
	searchHomeContentList HomeContentList;
	searchHotSalenoInfoList HotSalenoInfoList;
	HomeHotListtAdapter adapter;
	/**
	 * Flattened rows for HomeRecyclerAdapter, tagged by setType: "1" one content item, "4" a run
	 * of consecutive "1003" items, "3" a data-less marker row, "2" a hot-sale item.
	 */
	ArrayList<HotSaleNoInfo> alHot = new ArrayList<HotSaleNoInfo>();
	/**
	 * The no-argument Handler runs on the looper of the thread that builds the fragment; worker
	 * threads message it so that view work and the next fetch start from that thread.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case HandlerMsg.SHOW_LOADING:
				showLoading(HomeFragment.super.getActivity(), "");
				break;
			case HandlerMsg.HIDE_LOADING:
				hideLoading();
				break;
			case HandlerMsg.GET_HOME_HEARD:
				getHeadDateThread headThread = new getHeadDateThread();
				headThread.start();
				break;
			case HandlerMsg.GET_HOT_LIST:
				getHotThread hotThread = new getHotThread();
				hotThread.start();
				break;
			case HandlerMsg.SET_HOT_LIST:
				setHot();
				break;
			default:
				break;
			}
		}
	};

	private Handler exitHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HandlerMsg.APP_EXIT_CANCEL:
				bExitReady = false;
				break;
			default:
				break;
			}
		}
	};

	public HomeFragment() {

	}

	public HomeFragment(Context context) {
		this.mContext = context;
	}

	@Override
	public void setContentView(ViewGroup container) {
		rootView = mInflater.inflate(R.layout.fragment_home, container, false);
	}

	@Override
	public void initView() {
		initData();
		// Starts the load chain; nothing is shown until both fetches finish and SET_HOT_LIST
		// reaches setHot.
		mHandler.sendEmptyMessage(HandlerMsg.GET_HOME_HEARD);
	}

	@Override
	public void bindData() {
	}

	private void initData() {
		rvList = (ListRecyclerView) rootView.findViewById(R.id.lv_list);
		manager = new LinearLayoutManager(getActivity());
		rvList.setLayoutManager(manager);
		mSwipeLayout = (CustomSwipeToRefresh) rootView
				.findViewById(R.id.id_swipe_ly);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorScheme(android.R.color.holo_green_dark,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		ivComment = (ImageView) rootView.findViewById(R.id.iv_comment);
		// The back-to-top button starts hidden; the scroll listener installed in setHot toggles
		// it.
		ivComment.setVisibility(View.GONE);
		ivComment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setListViewPos(0);
			}
		});
		// Inflated once without a parent and reused by every initHeadView call.
		mllHeadView = (RelativeLayout) View.inflate(getActivity(),R.layout.view_headview, null);
	}

	private void initHeadView() {
		// setHot clears bRefresh before calling setHeadDate, so this branch runs on every rebuild
		// and installs a fresh ImagePagerAdapter.
		if (!bRefresh) {
			title = (TextView) mllHeadView.findViewById(R.id.title);
			mainLayout = (LinearLayout) mllHeadView.findViewById(R.id.mainlayout);// 显示图标的线性布局，就是外面那个大横圈
			viewPager = (AutoScrollViewPager) mllHeadView.findViewById(R.id.view_pager);
			// 加载ViewPager
			viewPager.setAdapter(new ImagePagerAdapter(getActivity(), arrayList,
					new EventClick() {

						@Override
						public void eventClick() {
							// index comes from the page listener, so the item matches the last
							// selected page, and unmatched type codes do nothing; unlike
							// OnPannelClick, contenttype is always sent as "1001" and "1005" opens
							// ActWeb.
							ScrollContentItem item = arrayList.get(index);
							if (item.getViewcontenttype().equals("1003")) {

								Bundle bundle = new Bundle();
								bundle.putString("contenttype", "1001");
								bundle.putString("orderid", item.getOrdered());
								bundle.putString("title", item.getTitle());
								Intent intent = new Intent(
										getActivity(),
										ActHomeList.class);
								intent.putExtras(bundle);
								startActivity(intent);

							} else if (item.getViewcontenttype().equals("1002")) {
								Bundle bundle = new Bundle();
								bundle.putString("contenttype", "1001");
								bundle.putString("orderid", item.getOrdered());
								Intent intent = new Intent(
										getActivity(),
										ActHomeDetail.class);
								intent.putExtras(bundle);
								startActivity(intent);

							} else if (item.getViewcontenttype().equals("1001")) {
								Bundle bundle = new Bundle();
								bundle.putString("saleno", item.getSaleno());
								Intent intent = new Intent(getActivity(), ActProductDetail.class);
								intent.putExtras(bundle);
								startActivity(intent);

							} else if (item.getViewcontenttype().equals("1005")) {
								Bundle bundle = new Bundle();
								bundle.putString("url", item.getDetailimageurl());
								Intent intent = new Intent(getActivity(),
										ActWeb.class);
								intent.putExtras(bundle);
								startActivity(intent);
							}
						}

						@Override
						public void eventClick(View view) {

						}

						@Override
						public void eventViewOrderClick(View view, int type) {

						}

						@Override
						public void eventViewAS(View view, int type) {

						}

						@Override
						public void eventViewASView(View view, int type) {

						}
					}).setInfiniteLoop(true));
			// 设置ViewPager的滑动事件
			viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
			// Auto-scroll advances one page every 3000 ms.
			viewPager.setInterval(3000);
		}
		initDots();
		viewPager.startAutoScroll();
		// Starts near Integer.MAX_VALUE / 2 so the looping pager can be swiped far either way,
		// minus the remainder modulo the item count so the start maps to item 0: with 4 items,
		// 1073741823 % 4 = 3, so it starts at 1073741820, matching the focused first dot.
		viewPager.setCurrentItem(Integer.MAX_VALUE / 2 - (Integer.MAX_VALUE / 2 % ListUtils.getSize(arrayList)));
		rvList.addHeaderView(mllHeadView);
	}

	/**
	 * 生成Dots
	 */
	private void initDots() {
		// Failures are printed and swallowed, leaving whatever dots were already added.
		try {
			// list表示时候添加了图标。如果已经添加了，就先都移除，然后重新加载
			if (mainLayout.getChildCount() > 0) {
				mainLayout.removeAllViews();
			}
			for (int i = 0; i < arrayList.size(); i++) {
				if (i == 0) {
					mainLayout
							.addView(setDaoHangText(R.drawable.dot_focused));// 圈
				} else {
					mainLayout
							.addView(setDaoHangText(R.drawable.dot_normal));
				}

			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private View setDaoHangText(int id) {
		View textView = new View(getActivity());
		LinearLayout.LayoutParams Viewpar = new LinearLayout.LayoutParams(DisplayUtil.dip2px(getActivity(), 8),
				DisplayUtil.dip2px(getActivity(), 8));
		// Margins are raw pixels, as setMargins expects, while the size goes through
		// DisplayUtil.dip2px.
		Viewpar.setMargins(5, 5, 5, 5);// left,top,right,bottom
		textView.setLayoutParams(Viewpar);
		textView.setBackgroundResource(id);
		return textView;
	}

	@Override
	public void pannelClick(View view, String type, String sealeNo,
			String img, String orderId) {

		// The type, sealeNo, img and orderId arguments are ignored; every value comes from the
		// ScrollContentItem held in the view's tag.
		ScrollContentItem temp1 = (ScrollContentItem) view.getTag();
		OnPannelClick(view, temp1.getcontenttype(),temp1.getViewcontenttype(),
				temp1.getTitle(), temp1.getSaleno(),
				temp1.getDetailimageurl(), temp1.getOrdered());
	}

	public void OnPannelClick(View view,String contenttype, String type,
                              String title, String sealeNo, String img, String orderId) {

		// Items of type "1004" never navigate.
		if (!"1004".equals(type)) {
			Bundle bundle = new Bundle();
			Intent intent = null;
			// Checking isEmpty first sends null or empty types to product detail and guarantees
			// type is non-null for the equals calls below.
			if ("1001".equals(type) || TextUtils.isEmpty(type)) {
				bundle.putString("saleno", sealeNo);
				intent = new Intent(getActivity(), ActProductDetail.class);
			}else if(type.equals("1003")){
				bundle.putString("title", title);
				bundle.putString("contenttype", contenttype);
				bundle.putString("orderid", orderId);
				intent = new Intent(getActivity(), ActHomeList.class);
			}else if(type.equals("1002")){
				bundle.putString("contenttype", contenttype);
				bundle.putString("orderid", orderId);
				intent = new Intent(getActivity(), ActHomeDetail.class);
			}else if(type.equals("1005")){
				bundle.putString("url",img);
				intent = new Intent(getActivity(),ActWebView.class);
				intent.putExtras(bundle);
			}
			// unknown types have no target screen
			if (intent != null) {
				intent.putExtras(bundle);
				startActivity(intent);
			}

		}

	}

	private void setHot() {
		// Clearing bRefresh ends the refresh state, so the header branch below always runs and
		// later fetches show no loading dialog until the next pull.
		bRefresh = false;
		// On a rebuild, old rows are cleared and carousel scrolling stops before alHot is
		// refilled; initHeadView restarts it when there are carousel items.
		if (null != mAdapter) {
			alHot.clear();
			manager.removeAllViews();
			mAdapter.notifyDataSetChanged();
			rvList.removeAllViews();
			viewPager.stopAutoScroll();
		}
		if (!bRefresh) {
			setHeadDate();
		}
		// Consecutive "1003" items collect in sitem, and the first other item closes the run as
		// one "4" row; e.g. types 1003, 1003, 1001, 1003 give a "4" row of two, a "1" row, then
		// via the check after the loop a "4" row of one. Other items without an image URL are
		// dropped.
		ArrayList<ScrollContentItem> sitem = null;
		boolean bType = false;
		if (HomeContentList != null) {
			sitem = new ArrayList<ScrollContentItem>();
			if (HomeContentList.size() > 0) {
				for (int ii = 0; ii < HomeContentList.gethistories(); ii++) {
					ScrollContentItem item = HomeContentList.get(ii);
					if ("1003".equals(item.getcontenttype())) {
						sitem.add(item);
						bType = true;
					} else {
						if (bType) {
							HotSaleNoInfo hotItem = new HotSaleNoInfo();
							hotItem.setblockContents(sitem);
							hotItem.setType("4");
							alHot.add(hotItem);
						}
						sitem = new ArrayList<ScrollContentItem>();
						bType = false;
						ScrollContentItem content = HomeContentList.get(ii);
						HotSaleNoInfo item1 = new HotSaleNoInfo();
						item1.setSaleno(content.getSaleno());
						item1.setImageurl(content.getImageurl());
						item1.setorderid(content.getOrdered());
						item1.setViewcontenttype(content.getViewcontenttype());
						item1.setSalename(content.getTitle());
						item1.setDetailimageurl(content.getDetailimageurl());
						item1.setcontenttype(content.getcontenttype());
						item1.setType("1");
						if(!TextUtils.isEmpty(content.getImageurl())){
							alHot.add(item1);
						}
					}

				}
				if (bType) {
					HotSaleNoInfo hotItem = new HotSaleNoInfo();
					hotItem.setblockContents(sitem);
					hotItem.setType("4");
					alHot.add(hotItem);
				}
			}
		}
		HotSaleNoInfo item = new HotSaleNoInfo();
		item.setType("3");
		alHot.add(item);
		// setType("2") changes the HotSaleNoInfo objects held by HotSalenoInfoList itself; the
		// adapter and scroll listener are replaced only when that list is present.
		if (HotSalenoInfoList != null) {
			for (int i = 0; i < HotSalenoInfoList.size(); i++) {
				HotSaleNoInfo item1 = HotSalenoInfoList.get(i);
				item1.setType("2");
				alHot.add(item1);
			}
			mAdapter = new HomeRecyclerAdapter(alHot, getActivity(), this);
			rvList.setAdapter(mAdapter);
			rvList.setOnScrollListener(new RecyclerView.OnScrollListener(){
				@Override
				public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
					super.onScrolled(recyclerView, dx, dy);
					// dx is the horizontal change of a single scroll event in pixels; the button
					// shows only while it exceeds 100.
					if(dx > 100){
						ivComment.setVisibility(View.VISIBLE);
					}else{
						ivComment.setVisibility(View.GONE);
					}


				}
			});
			bUpdate = false;

		}
	}

	private void setHeadDate() {

		if (HomeContentList != null) {
			// With no carousel items the header is not rebuilt.
			arrayList = HomeContentList.getScrollList();
		}
		if (arrayList.size() > 0) {
			initHeadView();
		}
	}

	private void setListViewPos(int pos) {
		rvList.setScrollY(pos);
	}

	@Override
	public void onRefresh() {
		// Pulls within 1000 ms are ignored. After 2000 ms the spinner stops, strCatch becomes "0"
		// and only GET_HOT_LIST is queued 200 ms later, so a refresh refetches the hot list while
		// setHot rebuilds the carousel from the stored HomeContentList.
		if (!bExitReady) {
			bExitReady = true;
			bUpdate = true;
			exitHandler.sendEmptyMessageDelayed(HandlerMsg.APP_EXIT_CANCEL, 1000);

			// 延时关闭正在刷新的动画
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					AppQqxmshop.getInstance().strCatch = "0";
					bRefresh = true;
					mSwipeLayout.setRefreshing(false);
					mHandler.sendEmptyMessageDelayed(HandlerMsg.GET_HOT_LIST, 200);
				}
			}, 2000);
		}
	}

	private class getHeadDateThread extends Thread {
		@Override
		public void run() {
			if (bRefresh) {
				mHandler.sendEmptyMessage(HandlerMsg.SHOW_LOADING);
			}
			// Blocking fetch off the main thread; the field is written before GET_HOT_LIST is
			// sent, so the next step reads this result.
			HomeContentList = searchHomeContentList
					.getInstance(AppQqxmshop.getInstance().strCatch);
			mHandler.sendEmptyMessage(HandlerMsg.GET_HOT_LIST);// 请求获取HOT
		}
	}

	private class getHotThread extends Thread {
		@Override
		public void run() {
			if (bRefresh) {
				mHandler.sendEmptyMessage(HandlerMsg.SHOW_LOADING);
			}

			HotSalenoInfoList = searchHotSalenoInfoList.getInstance("1000",
					"100", "", AppQqxmshop.getInstance().strCatch);
			// A null object ends the chain with only the loading dialog hidden, leaving the
			// current rows in place.
			if (HotSalenoInfoList.getObject() == null) {
				mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
			} else {
				mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
				mHandler.sendEmptyMessage(HandlerMsg.SET_HOT_LIST);
			}

		}
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			try {
				// Maps the looping position back to an item index, e.g. position 1073741821 with 4
				// items gives 1; exceptions such as a missing dot are printed and ignored.
				index = position % ListUtils.getSize(arrayList);
				title.setText(arrayList.get(position
						% ListUtils.getSize(arrayList)).getTitle());
				mainLayout.getChildAt(oldPosition).setBackgroundResource(R.drawable.dot_normal);
				mainLayout.getChildAt(position % ListUtils.getSize(arrayList)).setBackgroundResource(R.drawable.dot_focused);
				oldPosition = position % ListUtils.getSize(arrayList);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	}
	
}

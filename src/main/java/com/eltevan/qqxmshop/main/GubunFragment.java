/*
 * Shows a shop screen where products are grouped under large classes, each class a radio-button
 * tab, with a paged product list, a keyword search and an add-to-cart button. Work is split
 * between worker threads and mHandler. GET_SHOP_TYPE starts ThreadGetData, whose SET_SHOP_TYPE
 * reply builds the tabs and selects the first class. That triggers the delayed GET_SHOP_TYPE_LIST,
 * which runs ThreadGetListData and answers with SET_SHOP_TYPE_LIST so setListData can fill or
 * extend arProducts. Fields such as CurrentPage, classId, searchWord and the comma lists are set
 * on one side and read by the threads, so they must be set before the matching message is sent.
 */
package com.eltevan.qqxmshop.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.eltevan.qqxmshop.AppQqxmshop;
import com.eltevan.qqxmshop.HandlerMsg;
import com.eltevan.qqxmshop.Interface.EventClick;
import com.eltevan.qqxmshop.R;
import com.eltevan.qqxmshop.adapter.SubProductListtAdapter;
import com.eltevan.qqxmshop.api.cs.addOrder;
import com.eltevan.qqxmshop.api.cs.searchLargeClassList;
import com.eltevan.qqxmshop.api.cs.searchSalenoInfoListByLclass;
import com.eltevan.qqxmshop.api.vo.HotSaleNoInfo;
import com.eltevan.qqxmshop.api.vo.LargeClassInfo;
import com.eltevan.qqxmshop.product.ActProductDetail;
import com.eltevan.qqxmshop.utils.Utils;
import com.eltevan.qqxmshop.widget.SwipeListView;

import java.util.ArrayList;
import java.util.Map;

/**
 * A fragment implementing the pull-to-refresh callback and the adapter's EventClick callbacks; the
 * adapter gets this fragment and tvCarCount so it can report row clicks and update the selection
 * count.
 */
@SuppressLint("ValidFragment")
public class GubunFragment extends BaseFragment implements
		SwipeRefreshLayout.OnRefreshListener, EventClick {
	/**
	 * Total quantity of the products selected for the cart, added to the app-wide cart count once
	 * the order call succeeds.
	 */
	int count = 0;
	LinearLayout llSubType = null;
	protected SwipeRefreshLayout swipeLayout;
	protected SwipeListView mListView;
	SubProductListtAdapter adapter;
	ImageView ivAddShopCar;
	TextView tvCarCount, tvMsg, tvDes, tvSearch;
	View viewEmpty, flShop;
	/**
	 * One-based page number; each page asks the server for rows starting at offset (CurrentPage -
	 * 1) * 10.
	 */
	int CurrentPage = 1;
	String saleNoList, numList, SaleNo, classId, priceList, msg = "";
	searchLargeClassList LargeClassList;
	searchSalenoInfoListByLclass SalenoInfoListByLclass;
	ArrayList<LargeClassInfo> arClass;
	/**
	 * When true, setListData leaves the list untouched; the shown click handler only ever sets it
	 * to false.
	 */
	boolean bReset = false;
	addOrder myOrder;
	EditText etSearchWord;
	String searchWord;
	/**
	 * Set once paging has run out, so onRefresh knows to show the footer and re-enable load-more.
	 */
	boolean bRemove = false;
	/**
	 * Lets the loading dialog show only for the first request after a new class or search; later
	 * page or refresh requests skip it.
	 */
	boolean bFirst = false;
	/**
	 * Set for 300 ms after a search starts so a second trigger in that window, such as the key
	 * listener and the button, does not start another search.
	 */
	boolean bExitReady = false;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Thread thread;
			switch (msg.what) {
			case HandlerMsg.SHOW_LOADING:

				if (!bFirst) {
					showLoading(getActivity(), "");
				}
				bFirst = true;
				break;

			case HandlerMsg.HIDE_LOADING:
				hideLoading();
				break;

			case HandlerMsg.GET_SHOP_TYPE: // 获取大型的数据
				thread = new ThreadGetData();
				thread.start();
				break;

			case HandlerMsg.SET_SHOP_TYPE: // 获取成功，设置大型的数据
				setShopType();
				break;

			case HandlerMsg.GET_SHOP_TYPE_LIST: // 获取列表数据
				thread = new ThreadGetListData();
				thread.start();
				break;

			// The refresh spinner is stopped here because this message ends every non-failing list
			// request, including an empty one.
			case HandlerMsg.SET_SHOP_TYPE_LIST:
				setListData();
				swipeLayout.post(new Runnable() {

					public void run() {
						swipeLayout.setRefreshing(false);
					}
				});
				break;

			case HandlerMsg.GET_ADD_MY_CAR: // 添加到购物车
				thread = new ThreadAddMyCar();
				thread.start();
				break;
			case HandlerMsg.SET_ADD_MY_CAR: // 添加到购物车成功
				setAddMyCar();
				break;
			}
		}
	};

	// 设置购物车数量和清空数据
	private void setAddMyCar() {
		Map<String, Object> obj = myOrder.getObject();
		String temp = (String) obj.get("success");
		if (temp.equals("true")) {
			AppQqxmshop.getInstance().iMyCarCount = AppQqxmshop.getInstance().iMyCarCount
					+ count;
			AppQqxmshop.getInstance().getMyCarHandler().sendEmptyMessage(HandlerMsg.MAIN_MY_CAR_COUNT);
			msg = AppQqxmshop.getInstance().getString(R.string.msg_add_my_shop_car_success);
			// A successful add resets paging and the comma lists, then reloads page one so the
			// list comes back with nothing selected.
			CurrentPage = 1;
			saleNoList = "";
			numList = "";
			priceList = "";
			mHandler.sendEmptyMessage(HandlerMsg.GET_SHOP_TYPE_LIST);
			mHandler.post(new Runnable() {

				public void run() {
					tvCarCount.setText("0");
				}
			});

		} else {
			msg = (String) obj.get("msg");
		}

		// The toast reads the msg field when the runnable runs, so msg must already hold the final
		// text here.
		mHandler.post(new Runnable() {

			public void run() {
				Utils.ShowToast(AppQqxmshop.getInstance(), msg);
			}
		});

	}

	// 设置小的类型
	@SuppressLint("InflateParams")
	private void setShopType() {
		// Skips building tabs when the server returned no classes or the fragment is no longer
		// attached to an activity.
		if (LargeClassList.size() == 0 || getActivity() == null) {
			return;
		}
		LinearLayout.LayoutParams params_rb = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		params_rb.gravity = Gravity.CENTER;
		arClass = LargeClassList.getArray();
		RadioButton tempButton;
		for (int i = 0; i < arClass.size(); i++) {
			LargeClassInfo item = arClass.get(i);
			tempButton = (RadioButton) LayoutInflater
					.from(getActivity().getApplicationContext()).inflate(
							R.layout.view_radio_button, null);
			tempButton.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.tab_shop_type));
			ColorStateList csl = getResources()
					.getColorStateList(R.color.tab_selector_sub_type_color);
			tempButton.setTextColor(csl);
			tempButton.setText(item.getClassname());
			tempButton.setGravity(Gravity.CENTER);
			// The button id equals its index, which onSubNewsClickListener uses to find both the
			// class in arClass and the button in arRaidoButton.
			tempButton.setId(i);
			tempButton.setOnClickListener(onSubNewsClickListener);
			// The first class becomes the active one and starts the first list load, so the screen
			// fills without a tab click.
			if (i == 0) {
				classId = item.getClasscode();
				tempButton.setChecked(true);
				loadData("");
			}
			llSubType.addView(tempButton, params_rb);
			arRaidoButton.put(i, tempButton);
		}

	}

	// 设置视图
	private void setListData() {
		if (SalenoInfoListByLclass.size() == 0) {
			// An empty page after the first means no more rows; page one's empty case is handled
			// by the empty view shown in ThreadGetListData.
			if (CurrentPage > 1) {
				bRemove = true;
				mListView.setHasMore(false);
				mListView.onBottomComplete();
			}
			return;
		}
		try {
			if (bReset) {

			} else {
				if (SalenoInfoListByLclass.size() == 0) {
					return;
				}
				if (CurrentPage == 1) {
					if (arProducts.size() >= 0) {
						arProducts.clear();
					}

					if (SalenoInfoListByLclass != null) {
						for (int i = 0; i < SalenoInfoListByLclass.size(); i++) {
							HotSaleNoInfo item = SalenoInfoListByLclass.get(i);
							SaleNo = item.getSaleno();
							arProducts.add(item);
						}
						// A fresh adapter is built for every page one, and the bottom listener
						// loads the next page by bumping CurrentPage before the delayed request.
						adapter = new SubProductListtAdapter(getActivity(),
								arProducts, tvCarCount, this);
						mListView.setAdapter(adapter);
						mListView.setOnItemClickListener(onItemClickListener);
						mListView.setOnBottomListener(new View.OnClickListener() {

							public void onClick(View v) {
								CurrentPage++;
								loadData("");
							}
						});
					}
				} else {
					if (SalenoInfoListByLclass != null) {
						HotSaleNoInfo temp = SalenoInfoListByLclass
								.get(SalenoInfoListByLclass.size() - 1);
						HotSaleNoInfo temp1 = arProducts
								.get(arProducts.size() - 1);
						// If the new batch ends with the same sale number as the current list, the
						// server repeated a page, so nothing is appended and load-more is turned
						// off.
						if (!temp.getSaleno().equals(temp1.getSaleno())) {
							for (int i = 0; i < SalenoInfoListByLclass.size(); i++) {
								HotSaleNoInfo item = SalenoInfoListByLclass
										.get(i);
								arProducts.add(item);
								SaleNo = item.getSaleno();
							}
							adapter.notifyDataSetChanged();
							if ((SalenoInfoListByLclass.size() % 10) != 0) {
								getActivity().runOnUiThread(new Runnable() {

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
			// Ends the list's load-more state on every non-empty path so the footer can trigger
			// again.
			mListView.onBottomComplete();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private class ThreadGetData extends Thread {
		public ThreadGetData() {

		}

		@Override
		public void run() {
			mHandler.sendEmptyMessage(HandlerMsg.SHOW_LOADING);
			LargeClassList = searchLargeClassList.getInstance();
			if (LargeClassList.getObject() == null) {
				mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
			} else {
				mHandler.sendEmptyMessage(HandlerMsg.SET_SHOP_TYPE);
			}
		}
	}

	private SparseArray<RadioButton> arRaidoButton = new SparseArray<RadioButton>();
	private ArrayList<HotSaleNoInfo> arProducts = new ArrayList<HotSaleNoInfo>();

	private class ThreadGetListData extends Thread {

		public ThreadGetListData() {

		}

		@Override
		public void run() {
			mHandler.sendEmptyMessage(HandlerMsg.SHOW_LOADING);
			try {
				// Without a search word the query is by classId; with one, the class is sent empty
				// and the word is used instead. Page 3 sends offset "20".
				if (TextUtils.isEmpty(searchWord)) {
					SalenoInfoListByLclass = searchSalenoInfoListByLclass
							.getInstance(
									classId,
									Integer.toString((CurrentPage - 1) * 10));
				} else {
					SalenoInfoListByLclass = searchSalenoInfoListByLclass
							.getInstance(
									"",
									searchWord,
									Integer.toString((CurrentPage - 1) * 10));
				}
				if (SalenoInfoListByLclass == null
						|| SalenoInfoListByLclass.size() <= 0) {
					// Only an empty first page shows the empty view; an empty later page is left
					// to setListData to stop paging.
					if (CurrentPage == 1) {
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								viewEmpty.setVisibility(View.VISIBLE);
								flShop.setVisibility(View.GONE);
							}
						});

					}
					// Still reports back so setListData can close paging and the refresh spinner
					// stops.
					mHandler.sendEmptyMessage(HandlerMsg.SET_SHOP_TYPE_LIST);
					return;
				}
			} catch (Exception e) {
				mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
				return;
			} finally {
				// Runs on every exit from the try block, so the loading indicator is hidden
				// whether the request returned rows, returned none or threw.
				mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
			}
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					// Hides the empty view before the rows are shown.
					viewEmpty.setVisibility(View.GONE);
					flShop.setVisibility(View.GONE);
				}
			});
			mHandler.sendEmptyMessage(HandlerMsg.SET_SHOP_TYPE_LIST);
		}
	}

	/**
	 * Starts with empty class, button and product collections; the context argument is not stored.
	 */
	public GubunFragment(Context context) {
		arClass = new ArrayList<LargeClassInfo>();
		arRaidoButton = new SparseArray<RadioButton>();
		arProducts = new ArrayList<HotSaleNoInfo>();
	}

	public GubunFragment() {

	}

	@Override
	public void setContentView(ViewGroup root) {
		rootView = mInflater.inflate(R.layout.fragment_shop, root, false);
	}

	@Override
	public void initView() {
		initData();
		mHandler.sendEmptyMessage(HandlerMsg.GET_SHOP_TYPE);
	}

	private void initData() {
		llSubType = (LinearLayout) rootView.findViewById(R.id.ll_sub_type);
		tvCarCount = (TextView) rootView.findViewById(R.id.tv_car_count);
		swipeLayout = (SwipeRefreshLayout) rootView
				.findViewById(R.id.swipe_container);
		mListView = (SwipeListView) rootView.findViewById(R.id.listview);
		ivAddShopCar = (ImageView) rootView
				.findViewById(R.id.iv_shopping_car);
		tvMsg = (TextView) rootView.findViewById(R.id.tv_msg);
		tvDes = (TextView) rootView.findViewById(R.id.tv_desc);
		tvDes.setText(getResources().getString(R.string.msg_empty_data));
		viewEmpty = rootView.findViewById(R.id.ll_empty);
		flShop = rootView.findViewById(R.id.fl_shop);
		viewEmpty.setVisibility(View.GONE);
		ivAddShopCar.setOnClickListener(clickListener);
		swipeLayout.setOnRefreshListener(this);
		tvSearch = (TextView) rootView.findViewById(R.id.tv_search);
		etSearchWord = (EditText) rootView.findViewById(R.id.et_search_word);
		etSearchWord.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				// Enter on key-down hides the keyboard and runs the same search as the search
				// button, and also unchecks every class tab. Returning false lets the key event
				// continue to the view's own handling.
				if (event.getAction() == KeyEvent.ACTION_DOWN
						&& keyCode == KeyEvent.KEYCODE_ENTER) {
					InputMethodManager imm = (InputMethodManager) getActivity()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getActivity().getCurrentFocus()
							.getWindowToken(), 0);
					if (!bExitReady) {
						searchWord = etSearchWord.getText().toString().trim();
						CurrentPage = 1;
						etSearchWord.clearFocus();
						bFirst = false;
						mListView.setHasMore(true);
						bFirst = false;
						if (adapter != null) {
							adapter = null;
						}
						arProducts.clear();
						// A blank word only shows a hint; the product list was already cleared
						// above.
						if (TextUtils.isEmpty(searchWord.trim())) {
							Toast.makeText(
									getActivity(),
									getResources().getString(
											R.string.filed_home_search_hite),
									Toast.LENGTH_SHORT).show();
						} else {
							bExitReady = true;
							exitHandler.sendEmptyMessageDelayed(HandlerMsg.APP_EXIT_CANCEL, 300);
							for (int i = 0; i < arRaidoButton.size(); i++) {
								RadioButton rb = arRaidoButton.get(i);
								rb.setChecked(false);
							}
							loadData("");
						}
					}
				}
				return false;
			}
		});
		tvSearch.setOnClickListener(clickListener);

	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		Intent intent;

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			HotSaleNoInfo item = arProducts.get(position);
			Bundle bundle = new Bundle();
			String ispreorder = "";
			// Either of the two listed user types opens the detail in preorder mode with userType
			// "1"; every other user gets "N".
			if (TextUtils.equals(AppQqxmshop.getInstance().usertype, "1001")
					|| "1002".equals(AppQqxmshop.getInstance().usertype)) {
				ispreorder = "Y";
				bundle.putString("userType", "1");
			} else {
				ispreorder = "N";
			}
			bundle.putString("ispreorder", ispreorder);
			bundle.putString("saleno", item.getSaleno());
			Intent intent = new Intent(getActivity(), ActProductDetail.class);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	};

	private View.OnClickListener onSubNewsClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			int Id = view.getId();
			CurrentPage = 1;
			mListView.setHasMore(true);
			bReset = false;
			bFirst = false;
			searchWord = "";
			etSearchWord.setText("");
			tvCarCount.setText("0");
			for (int i = 0; i < arRaidoButton.size(); i++) {
				RadioButton rb = arRaidoButton.get(i);
				if (i == Id) {
					classId = arClass.get(i).getClasscode();
					loadData("");
					rb.setChecked(true);
				} else {
					rb.setChecked(false);
				}
			}
		}
	};
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_search:
				InputMethodManager imm = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(etSearchWord.getWindowToken(), 0);
				// A search resets paging and drops the old adapter and rows; an empty word shows a
				// hint instead of loading.
				if (!bExitReady) {
					searchWord = etSearchWord.getText().toString().trim();
					CurrentPage = 1;
					etSearchWord.clearFocus();
					bFirst = false;
					mListView.setHasMore(true);
					bFirst = false;
					if (adapter != null) {
						adapter = null;
					}
					arProducts.clear();
					if (TextUtils.isEmpty(searchWord.trim())) {
						Toast.makeText(
								getActivity(),
								getResources().getString(
										R.string.filed_home_search_hite),
								Toast.LENGTH_SHORT).show();
					} else {
						bExitReady = true;
						exitHandler.sendEmptyMessageDelayed(HandlerMsg.APP_EXIT_CANCEL, 300);
						loadData("");
					}
				}
				break;

			case R.id.iv_shopping_car: // 添加到购物车
				// Builds three parallel comma lists from the selected rows. Selecting A with count
				// 2 and B with count 1 gives saleNoList "A,B", numList "2,1", a matching priceList
				// and count 3.
				count = 0;
				saleNoList = "";
				numList = "";
				priceList = "";
				ArrayList<HotSaleNoInfo> arList = arProducts;
				for (int i = 0; i < arList.size(); i++) {
					HotSaleNoInfo item = arList.get(i);
					if (item.getBy()) {
						if (TextUtils.isEmpty(saleNoList)) {
							saleNoList = item.getSaleno();
							numList = item.getCount() + "";
							count = item.getCount();
							priceList = item.getPrice();
						} else {
							saleNoList = saleNoList + "," + item.getSaleno();
							numList = numList + "," + item.getCount();
							priceList = priceList + "," + item.getPrice();
							count += item.getCount();
						}
					}
				}

				// With nothing selected only a toast is shown and no order thread starts.
				if (TextUtils.isEmpty(saleNoList)) {
					Utils.ShowToast(getActivity(), getResources().getString(
							R.string.msg_my_car_product_empty));
					return;
				}
				mHandler.sendEmptyMessage(HandlerMsg.GET_ADD_MY_CAR);
				break;
			}
		}
	};

	private Handler exitHandler = new Handler() {
		// Its only message clears the search guard set when a search starts.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case HandlerMsg.APP_EXIT_CANCEL:
				bExitReady = false;
				break;
			}
		};
	};

	@Override
	public void bindData() {

	}

	// 添加到购物车
	private class ThreadAddMyCar extends Thread {
		public ThreadAddMyCar() {

		}

		@Override
		public void run() {
			mHandler.sendEmptyMessage(HandlerMsg.SHOW_LOADING);
			myOrder = addOrder.getInstance(32, AppQqxmshop.getInstance().employeeno,
					AppQqxmshop.getInstance().PhoneNumber, saleNoList, numList,
					priceList, "", "");
			if (myOrder.getObject() == null) {
				mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
			} else {
				mHandler.sendEmptyMessage(HandlerMsg.SET_ADD_MY_CAR);
			}
		}
	}

	/**
	 * The url argument is ignored; every call queues one list request 800 ms later, which then
	 * reads the current CurrentPage, classId and searchWord.
	 */
	private void loadData(String url) {
		mHandler.sendEmptyMessageDelayed(HandlerMsg.GET_SHOP_TYPE_LIST, 800);
	}

	@Override
	public void onRefresh() {

		new Handler().postDelayed(new Runnable() {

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

	@Override
	public void onDestroyView() {
		super.onDestroyView();

	}

	// //////////接口事件处理部分/////////////
	@Override
	public void eventClick() {
	}

	@Override
	public void eventViewOrderClick(View view, int position) {
	}

	@Override
	public void eventClick(View view) {
		HotSaleNoInfo item = arProducts.get(view.getId());
		Bundle bundle = new Bundle();
		String ispreorder = "";
		ispreorder = "Y";
		bundle.putString("ispreorder", ispreorder);
		bundle.putString("saleno", item.getSaleno());
		Intent intent = new Intent(getActivity(), ActProductDetail.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void eventViewAS(View view, int position) {
	}

	@Override
	public void eventViewASView(View view, int position) {
	}

}

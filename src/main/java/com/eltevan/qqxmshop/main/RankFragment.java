/*
 * Builds a ranking screen with a strip of three tab headers (sales, price, new) inside a custom
 * horizontal scroll view, above a ViewPager holding one RankListFragment per tab. initView calls
 * init, which looks up the views and then runs initData, which builds the tabs and the fragment
 * list before wiring the pager adapter. Tab clicks and page changes both update which header is
 * selected. The price tab keeps a sort direction in bAsc, flips it on each click and broadcasts it
 * to the list pages, while selectTab redraws its arrow from the same field.
 */
package com.eltevan.qqxmshop.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltevan.qqxmshop.AppQqxmshop;
import com.eltevan.qqxmshop.R;
import com.eltevan.qqxmshop.adapter.FragmentViewPagerAdapter;
import com.eltevan.qqxmshop.ctrl.ColumnHorizontalScrollView;
import com.eltevan.qqxmshop.rank.RankListFragment;

import java.util.ArrayList;

/**
 * The annotation silences the lint check raised by the constructor that takes a Context; when the
 * system recreates the fragment it uses the no-argument constructor, so mContext stays null then.
 */
@SuppressLint("ValidFragment")
public class RankFragment extends BaseFragment implements AdapterView.OnItemClickListener,
		SwipeRefreshLayout.OnRefreshListener {

	/** 自定义HorizontalScrollView */
	protected ColumnHorizontalScrollView mColumnHorizontalScrollView;
	protected LinearLayout mRadioGroup_content;
	protected LinearLayout ll_more_columns;
	protected RelativeLayout rl_column;
	protected ImageView button_more_columns;
	protected ViewPager mViewPager;
	protected ImageView shade_left;
	protected ImageView shade_right;

	/** 排行列表Fragment */
	private ArrayList<Fragment> fragments;
	RankListFragment rankListfragment;
	/** 屏幕宽度 */
	private int mScreenWidth = 0;
	/** Item宽度 */
	private int mItemWidth = 0;

	private int columnSelectIndex = 0;
	// 上下文
	private Context mContext = null;

	// 升序降序
	boolean bAsc = false;

	public RankFragment() {
		super();
	}

	public RankFragment(Context context) {
		super();
		mContext = context;
	}

	@Override
	public void setContentView(ViewGroup container) {
		rootView = mInflater.inflate(R.layout.fragment_rank, container, false);
	}

	@Override
	public void initView() {
		init();
	}

	@Override
	public void bindData() {

	}

	@Override
	public void onRefresh() {

	}

	/**
	 * @Description: 初始化控件
	 * @return void
	 */
	private void init() {
		mColumnHorizontalScrollView = (ColumnHorizontalScrollView) rootView
				.findViewById(R.id.mColumnHorizontalScrollView);
		mRadioGroup_content = (LinearLayout) rootView
				.findViewById(R.id.mRadioGroup_content);
		ll_more_columns = (LinearLayout) rootView
				.findViewById(R.id.ll_more_columns);
		rl_column = (RelativeLayout) rootView.findViewById(R.id.rl_column);
		button_more_columns = (ImageView) rootView
				.findViewById(R.id.button_more_columns);
		mViewPager = (ViewPager) rootView.findViewById(R.id.mViewPager);
		mScreenWidth = AppQqxmshop.getWindowsWidth(getActivity());
		fragments = new ArrayList<Fragment>();

		// Activity.runOnUiThread runs the action at once when already on the main thread,
		// otherwise it is queued.
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				initData();
			}
		});

	}

	/**
	 * 获取Column栏目 数据
	 */
	void initData() {
		// setChangelView must run first, because initViewPager selects child 0 of the tab strip
		// and hands the filled fragments list to the adapter; any exception is only printed,
		// leaving the screen partly built.
		try {
			setChangelView();
			initViewPager();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化滑动的布局
	 */

	private void initViewPager() {
		FragmentViewPagerAdapter pagerAdapter = new FragmentViewPagerAdapter(
				getActivity().getSupportFragmentManager(), mViewPager,
				fragments);

		// Swiping to a page moves the tab selection through selectTab, so pager and header strip
		// stay in step.
		pagerAdapter.setOnExtraPageChangeListener(new FragmentViewPagerAdapter.OnExtraPageChangeListener() {

			@Override
			public void onExtraPageSelected(int i) {
				mViewPager.setCurrentItem(i);
				selectTab(i);
			}
		});
		mRadioGroup_content.getChildAt(0).setSelected(true);
		mViewPager.setCurrentItem(0);

	}

	/**
	 * 初始化点击Item按钮时 选中的状态
	 * 
	 * @param tab_postion
	 */
	private void selectTab(int tab_postion) {
		columnSelectIndex = tab_postion;
		for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
			// Centres the chosen tab on screen: with a 1080-pixel screen and a tab laid out at
			// left 366 with width 346, scrollX is 366 + 173 - 540 = -1.
			View checkView = mRadioGroup_content.getChildAt(tab_postion);
			int width = checkView.getMeasuredWidth();
			int left = checkView.getLeft();
			int scrollX = left + width / 2 - mScreenWidth / 2;
			mColumnHorizontalScrollView.smoothScrollTo(scrollX, 0);
		}
		// 判断是否选中
		for (int j = 0; j < mRadioGroup_content.getChildCount(); j++) {
			TextView checkView = (TextView) mRadioGroup_content.getChildAt(j);
			boolean ischeck;
			if (j == tab_postion) {
				ischeck = true;
				// Only the price tab gets an arrow, drawn from the current bAsc without changing
				// it, unlike the click handler, which flips it.
				if (tab_postion == 1) {
					Drawable nav_up;
					if (bAsc)
						nav_up = getResources().getDrawable(R.mipmap.asc);
					else
						nav_up = getResources().getDrawable(R.mipmap.desc);
					// setCompoundDrawables uses the drawable's own bounds, so without setBounds
					// the icon would have zero size and not show.
					nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
							nav_up.getMinimumHeight());
					checkView.setCompoundDrawables(null, null, nav_up, null);
					checkView.setPadding(30, 0, 10, 0);
				}
			} else {
				ischeck = false;
			}
			checkView.setSelected(ischeck);
		}
	}

	/**
	 * 切换
	 */

	public void setChangelView() {
		initColumnData();
	}

	/**
	 * 初始化Column栏目数据
	 */
	private void initColumnData() {
		initTabColumn();
		initFragment();
	}

	/**
	 * 初始化Fragment
	 */
	private void initFragment() {
		// Clearing first means a repeated setChangelView rebuilds the three pages instead of
		// appending three more.
		fragments.clear();// 清空
		for (int i = 0; i < 3; i++) {
			Fragment fragment = initFragment(i);
			fragments.add(fragment);
		}

	}

	/**
	 * 创建排行列表Fragment
	 */
	public Fragment initFragment(int item) {

		// Each call replaces the field, so after initFragment's loop it holds the page for index
		// 2.
		rankListfragment = new RankListFragment();
		Bundle bundle = new Bundle();
		// The page receives its tab index as a string, "0", "1" or "2".
		bundle.putString("id", Integer.toString(item));
		rankListfragment.setArguments(bundle);
		return rankListfragment;
	}

	/**
	 * 初始化Column栏目项
	 */
	private void initTabColumn() {
		mRadioGroup_content.removeAllViews();
		int count = 3;
		// The 40 pixels cover the 20-pixel left margin of the first tab and the 20-pixel right
		// margin of the last; a 1080-pixel screen gives (1080 - 40) / 3 = 346 per tab.
		mItemWidth = (mScreenWidth - 40) / count;// 一个Item宽度
		mColumnHorizontalScrollView.setParam(getActivity(), mScreenWidth,
				mRadioGroup_content, shade_left, shade_right, ll_more_columns,
				rl_column);

		for (int i = 0; i < count; i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mItemWidth,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			TextView columnTextView = new TextView(getActivity());
			columnTextView.setTextAppearance(getActivity(),
					R.style.top_category_scroll_view_item_text);
			switch (i) {
			case 0:
				params.leftMargin = 20;
				params.rightMargin = 0;
				columnTextView.setBackgroundResource(R.drawable.selector_sales);
				columnTextView.setText(getResources().getString(
						R.string.filed_rank_sales));
				break;
			case 1:
				columnTextView.setBackgroundResource(R.drawable.selector_price);
				columnTextView.setText(getResources().getString(
						R.string.filed_rank_price));
				break;
			case 2:
				params.leftMargin = 0;
				params.rightMargin = 20;
				columnTextView.setBackgroundResource(R.drawable.selector_new);
				columnTextView.setText(getResources().getString(
						R.string.filed_rank_new));
				break;
			default:
				break;
			}
			columnTextView.setGravity(Gravity.CENTER);

			// Ids 0 to 2 match the child positions and page indexes.
			columnTextView.setId(i);
			columnTextView.setTextColor(getResources().getColorStateList(
					R.color.top_category_scroll_text_color_day));

			if (i == 0) {
				columnTextView.setSelected(true);
			}
			columnTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Finds the clicked tab by reference among the children; its position i is
					// then used as the page index, and every other tab is deselected.
					for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
						TextView localView = (TextView) mRadioGroup_content
								.getChildAt(i);
						if (localView != v)
							localView.setSelected(false);
						else {
							if (i == 1) {
								Drawable nav_up;
								String Asc;
								// The first click shows the asc icon and sends "desc"; the next
								// shows desc and sends "asc", alternating from then on.
								if (!bAsc) {
									nav_up = getResources().getDrawable(
											R.mipmap.asc);
									bAsc = true;
									Asc = "desc";
								} else {
									nav_up = getResources().getDrawable(
											R.mipmap.desc);
									bAsc = false;
									Asc = "asc";
								}
								nav_up.setBounds(0, 0,
										nav_up.getMinimumWidth(),
										nav_up.getMinimumHeight());
								localView.setCompoundDrawables(null, null,
										nav_up, null);
								localView.setPadding(30, 0, 10, 0);
								Intent intTemp = new Intent();
								intTemp.putExtra("update", Asc);
								intTemp.setAction(RankListFragment.LIST_UPDATE);
								// The broadcast uses the action constant from RankListFragment,
								// with the direction string under the "update" extra.
								getActivity().sendBroadcast(intTemp);
							} else {
								// Leaving the price tab resets the direction, so the next click on
								// it shows the asc icon again.
								bAsc = false;
							}
							localView.setSelected(true);
							// Clicking a tab also switches the pager to the page at the same
							// index.
							mViewPager.setCurrentItem(i);
						}
					}
				}
			});
			mRadioGroup_content.addView(columnTextView, i, params);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
}

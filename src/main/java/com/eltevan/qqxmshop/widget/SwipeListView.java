/*
 * ListView with a footer row that asks for the next page. Loading starts through onBottom, reached
 * by a footer tap or by scrolling to rest with the last row in view, and only while hasMore is
 * true, no load is running and a listener is set. It then stays locked until the caller calls
 * onBottomComplete, and setHasMore(false) stops further requests.
 */
package com.eltevan.qqxmshop.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

// 带“加载更多”底部栏的ListView：点击底部栏或滑到底部时（还有更多数据）触发一次，直到 onBottomComplete()
public class SwipeListView extends ListView {

	private View.OnClickListener onBottomListener;
	private TextView tvFooter;
	private boolean hasMore = true;
	private boolean loading = false;

	public SwipeListView(Context context) {
		super(context);
		init(context);
	}

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SwipeListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		LinearLayout footer = new LinearLayout(context);
		tvFooter = new TextView(context);
		tvFooter.setGravity(Gravity.CENTER);
		tvFooter.setPadding(0, pad, 0, pad);
		tvFooter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBottom();
			}
		});
		footer.addView(tvFooter, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		// Added as a non-selectable footer; its row counts in getCount, so the scroll check below
		// compares against the footer's position.
		addFooterView(footer, null, false);
		updateFooter();
		setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Fires when scrolling comes to rest with the footer as the last visible row; the
				// loading flag blocks repeats until onBottomComplete.
				if (scrollState == SCROLL_STATE_IDLE
						&& getLastVisiblePosition() == getCount() - 1) {
					onBottom();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}

	private void onBottom() {
		if (hasMore && !loading && onBottomListener != null) {
			// Set before the callback so a second tap or scroll during the load is ignored.
			loading = true;
			updateFooter();
			// The listener receives the list itself as its View argument.
			onBottomListener.onClick(this);
		}
	}

	private void updateFooter() {
		// Priority: no more data, then loading, then the idle prompt.
		tvFooter.setText(!hasMore ? "没有更多了" : loading ? "正在加载..." : "加载更多");
	}

	public void setOnBottomListener(View.OnClickListener listener) {
		onBottomListener = listener;
	}

	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
		updateFooter();
	}

	public void onBottomComplete() {
		loading = false;
		updateFooter();
	}

	public void setFooterVisible(boolean visible) {
		// Hides only the text; the footer row stays in the list.
		tvFooter.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
}

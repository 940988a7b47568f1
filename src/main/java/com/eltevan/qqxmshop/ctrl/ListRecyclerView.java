/*
 * Adds one optional header row to a RecyclerView by wrapping the caller's adapter. Row 0 is the
 * header, and every later row is the wrapped adapter's row minus one. The unwrapped adapter is
 * remembered, so adding a header after setAdapter wraps it again. Only full data-set changes from
 * the wrapped adapter are passed on.
 */
package com.eltevan.qqxmshop.ctrl;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.eltevan.qqxmshop.adapter.WrapperAdapter;

// 支持头部视图的RecyclerView：设置头部后，适配器被包装，头部为第0行
public class ListRecyclerView extends RecyclerView {

	/**
	 * Integer.MIN_VALUE marks the header, so the wrapped adapter's view types must avoid it.
	 */
	private static final int TYPE_HEADER = Integer.MIN_VALUE;

	private View headerView;
	private Adapter mAdapter;

	public ListRecyclerView(Context context) {
		super(context);
	}

	public ListRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addHeaderView(View view) {
		headerView = view;
		if (mAdapter != null) {
			setAdapter(mAdapter);
		}
	}

	@Override
	public void setAdapter(Adapter adapter) {
		mAdapter = adapter;
		super.setAdapter(headerView == null || adapter == null ? adapter
				: new HeaderAdapter(adapter));
	}

	private class HeaderAdapter extends Adapter<ViewHolder> implements WrapperAdapter {

		private final Adapter wrapped;

		HeaderAdapter(Adapter adapter) {
			wrapped = adapter;
			wrapped.registerAdapterDataObserver(new AdapterDataObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}
			});
		}

		@Override
		public Adapter getWrappedAdapter() {
			return wrapped;
		}

		@Override
		public int getItemCount() {
			return wrapped.getItemCount() + 1;
		}

		@Override
		public int getItemViewType(int position) {
			// For example, position 3 maps to wrapped position 2.
			return position == 0 ? TYPE_HEADER : wrapped.getItemViewType(position - 1);
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			if (viewType != TYPE_HEADER) {
				return wrapped.onCreateViewHolder(parent, viewType);
			}
			// 同一个头部视图可能还挂在旧的父视图上
			if (headerView.getParent() != null) {
				((ViewGroup) headerView.getParent()).removeView(headerView);
			}
			// RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
			return new ViewHolder(headerView) {
			};
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onBindViewHolder(ViewHolder holder, int position) {
			// The header is a fixed view and needs no binding.
			if (position > 0) {
				wrapped.onBindViewHolder(holder, position - 1);
			}
		}
	}
}

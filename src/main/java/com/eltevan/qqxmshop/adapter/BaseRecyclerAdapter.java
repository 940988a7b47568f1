/*
 * Base RecyclerView adapter over a list. Subclasses supply createViewHolder, which receives a
 * ready inflater, and a three-argument onBindViewHolder, which receives the row's item. The
 * framework's onCreateViewHolder and two-argument onBindViewHolder forward to them, the latter
 * after looking up dataList.get(position).
 */
package com.eltevan.qqxmshop.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class BaseRecyclerAdapter<VH extends BaseRecyclerAdapter.BaseRecyclerViewHolder, T>
		extends RecyclerView.Adapter<VH> {
	protected List<T> dataList;

	public BaseRecyclerAdapter(List<T> dataList) {
		// The caller's list is held, not copied, so later changes to it appear after a notify
		// call.
		this.dataList = dataList;
	}

	public abstract VH createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType);

	public abstract void onBindViewHolder(VH holder, int position, T item);

	@Override
	public VH onCreateViewHolder(ViewGroup parent, int viewType) {
		return createViewHolder(LayoutInflater.from(parent.getContext()), parent, viewType);
	}

	@Override
	public void onBindViewHolder(VH holder, int position) {
		onBindViewHolder(holder, position, dataList.get(position));
	}

	@Override
	public int getItemCount() {
		return dataList.size();
	}

	public static class BaseRecyclerViewHolder extends RecyclerView.ViewHolder {
		public BaseRecyclerViewHolder(View itemView) {
			super(itemView);
		}

		public View findView(int id) {
			// Looks up a child of the row view; the caller casts it.
			return itemView.findViewById(id);
		}
	}
}

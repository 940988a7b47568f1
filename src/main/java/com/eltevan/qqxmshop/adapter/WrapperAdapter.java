/*
 * Lets a wrapping adapter hand back the RecyclerView adapter it wraps.
 */
package com.eltevan.qqxmshop.adapter;

import android.support.v7.widget.RecyclerView;

public interface WrapperAdapter {
	RecyclerView.Adapter getWrappedAdapter();
}

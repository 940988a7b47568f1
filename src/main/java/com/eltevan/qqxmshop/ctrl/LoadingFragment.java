/*
 * Shows a small no-title dialog with a spinner and an optional message beside it. The message can
 * be set at any time: setMsg always stores it, onCreateView applies the stored text once the views
 * exist, and onDestroyView drops the TextView so later calls only store.
 */
package com.eltevan.qqxmshop.ctrl;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

// 加载中提示框
public class LoadingFragment extends DialogFragment {

	private String msg;
	private TextView tvMsg;

	public LoadingFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Converts 16dp to pixels; at density 2.0 this gives 32 px of padding on each side.
		int pad = (int) (16 * getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setPadding(pad, pad, pad, pad);
		layout.addView(new ProgressBar(getActivity()));
		tvMsg = new TextView(getActivity());
		tvMsg.setPadding(pad, 0, 0, 0);
		layout.addView(tvMsg);
		// Applies a message stored before the view existed; an empty or null message hides the
		// text view.
		setMsg(msg);
		return layout;
	}

	@Override
	public void onDestroyView() {
		tvMsg = null;
		super.onDestroyView();
	}

	// show() 之后视图尚未创建，先保存文字
	public void setMsg(String msg) {
		this.msg = msg;
		if (tvMsg != null) {
			tvMsg.setText(msg);
			tvMsg.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
		}
	}
}

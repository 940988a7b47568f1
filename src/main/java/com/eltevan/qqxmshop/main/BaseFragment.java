/*
 * Base for fragments whose view is built in three abstract steps called in order from
 * onCreateView: setContentView, initView, then bindData. It also owns one loading dialog at a
 * time, dismissing any earlier one before showing a new one.
 */
package com.eltevan.qqxmshop.main;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eltevan.qqxmshop.AppQqxmshop;
import com.eltevan.qqxmshop.ctrl.LoadingFragment;

public abstract class BaseFragment extends Fragment {

	protected View rootView;
	protected LayoutInflater mInflater;
	protected AppQqxmshop appS = AppQqxmshop.getInstance();
	LoadingFragment dialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Stored before setContentView runs so that step can inflate with it; the method returns
		// rootView, so setContentView must assign it.
		mInflater = inflater;
		setContentView(container);
		initView();
		bindData();
		return rootView;
	}

	public abstract void setContentView(ViewGroup container);

	public abstract void initView();

	public abstract void bindData();

	public void showLoading(Context context, String msg) {
		try {
			if (dialog != null && dialog.getFragmentManager() != null) {
				dialog.dismissAllowingStateLoss();
			}
			dialog = new LoadingFragment();
			// The cast requires context to be a FragmentActivity; any exception, including a
			// failed cast, is caught below and the dialog dismissed if it is attached.
			dialog.show(((FragmentActivity) context).getSupportFragmentManager(), "Loading");
			dialog.setMsg(msg);
		} catch (Exception ex) {
			if (dialog != null && dialog.getFragmentManager() != null) {
				dialog.dismissAllowingStateLoss();
			}
			ex.printStackTrace();
		}
	}

	public void hideLoading() {
		if (dialog != null && dialog.getFragmentManager() != null) {
			dialog.dismissAllowingStateLoss();
		}
	}
}

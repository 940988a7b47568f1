/*
 * Base activity for the app's screens. onCreate makes the status bar translucent, registers the
 * activity and finishes a launcher relaunch that lands on an existing task, while onPause and
 * onResume report to Umeng analytics. Subclasses call one of the initTitle variants after
 * setContentView to bind the shared title bar; initAdd and initMenoyList rely on the share views
 * those calls find. showLoading and hideLoading replace or dismiss the single LoadingFragment held
 * in dialog.
 */
package com.eltevan.qqxmshop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltevan.qqxmshop.ctrl.LoadingFragment;
import com.eltevan.qqxmshop.utils.AppManager;
import com.eltevan.qqxmshop.utils.SystemBarTintManager;
import com.umeng.analytics.MobclickAgent;

public class ActBase extends FragmentActivity
{
	Activity mAct;
	TextView tvTitle;
	public TextView tvLeft;
	TextView tvRight;
	AppQqxmshop appS;
	public View view;
	/**
	 * Set false in onCreate and true in onDestroy, so code can check whether the activity has
	 * already been torn down.
	 */
	protected boolean isDestroy;
	View llSharp;
	public ImageView ivSharp;
	public TextView actTitle;
	/**
	 * Current loading dialog; showLoading replaces it and hideLoading dismisses it.
	 */
	LoadingFragment dialog;
	public TextView tvAdd;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		appS = AppQqxmshop.getInstance();
		isDestroy = false;
		AppManager.getAppManager().addActivity(this);
		// A non-root activity started with the launcher MAIN intent is finished at once, so
		// relaunching from the home screen returns to the existing task rather than stacking a new
		// copy.
		if (!isTaskRoot())
		{
			Intent mainIntent = getIntent();
			String action = mainIntent.getAction();
			if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER) && action.equals(Intent.ACTION_MAIN))
			{
				finish();
			}
		}
	}

	private void setTranslucentStatus()
	{
		// FLAG_TRANSLUCENT_STATUS is applied only from API 19; the initTitle variants gate the
		// view_top filler on the same level.
		if (android.os.Build.VERSION.SDK_INT >= 19)
		{
			Window win = getWindow();
			WindowManager.LayoutParams winParams = win.getAttributes();
			winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			win.setAttributes(winParams);
		}
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintResource(0);
	}

	@Override
	public void onAttachedToWindow()
	{
		super.onAttachedToWindow();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		isDestroy = true;
		AppQqxmshop.getInstance().removeActivity(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Paired with MobclickAgent.onResume in onResume so Umeng analytics can time each screen
		// session for every subclass.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * Needs a prior initTitle call, since ivSharp and llSharp are only found there; the share
	 * views are hidden with GONE so they free their space for the add label.
	 */
	public void initAdd(Activity activity, String title)
	{
		tvAdd = (TextView) activity.findViewById(R.id.tv_add);
		tvAdd.setText(title);
		tvAdd.setVisibility(View.VISIBLE);
		ivSharp.setVisibility(View.GONE);
		llSharp.setVisibility(View.GONE);
	}

	/**
	 * Same as initAdd but binds tv_menoy_list into tvAdd, so the field holds only whichever of the
	 * two was bound last.
	 */
	public void initMenoyList(Activity activity, String title)
	{
		tvAdd = (TextView) activity.findViewById(R.id.tv_menoy_list);
		tvAdd.setText(title);
		tvAdd.setVisibility(View.VISIBLE);
		ivSharp.setVisibility(View.GONE);
		llSharp.setVisibility(View.GONE);
	}

	public void initRight(Activity activity, String title)
	{
		tvRight = (TextView) activity.findViewById(R.id.tv_search);
		tvRight.setText(title);
		tvRight.setVisibility(View.VISIBLE);
	}

	/**
	 * Binds the same title bar as the four-argument initTitle, but the title view goes into a
	 * local, so the actTitle field is left as it was.
	 */
	public void initTitle(boolean left, boolean right, String title, Activity activity, boolean b)
	{
		if (android.os.Build.VERSION.SDK_INT >= 19)
		{
			View viewTop = activity.findViewById(R.id.view_top);
			viewTop.setVisibility(View.VISIBLE);
		}
		else
		{
			View viewTop = activity.findViewById(R.id.view_top);
			viewTop.setVisibility(View.GONE);
		}

		mAct = activity;
		llSharp = activity.findViewById(R.id.ll_share);
		View llOther = activity.findViewById(R.id.ll_other);
		View llHome = activity.findViewById(R.id.ll_home);
		llHome.setVisibility(View.GONE);
		llOther.setVisibility(View.VISIBLE);
		tvLeft = (TextView) activity.findViewById(R.id.tv_backup);
		tvTitle = (TextView) activity.findViewById(R.id.tv_title);
		ivSharp = (ImageView) activity.findViewById(R.id.iv_share);
		tvLeft.setOnClickListener(btnClickListener);
		// Hidden share views use INVISIBLE, not GONE, so they keep their space and the title's
		// position does not depend on the flag.
		if (right)
		{
			ivSharp.setVisibility(View.VISIBLE);
			llSharp.setVisibility(View.VISIBLE);
		}
		else
		{
			ivSharp.setVisibility(View.INVISIBLE);
			llSharp.setVisibility(View.INVISIBLE);
		}
		TextView actTitle = (TextView) activity.findViewById(R.id.tv_title);
		if (title == null)
			actTitle.setVisibility(View.INVISIBLE);
		else
		{
			actTitle.setVisibility(View.VISIBLE);
			actTitle.setText(title);
		}
	}

	/**
	 * Same binding as initTitle, except view_top is hidden on every API level, so no status-bar
	 * filler is reserved.
	 */
	public void initTitleSubmit(boolean left, boolean right, String title, Activity activity)
	{
		view = activity.findViewById(R.id.view_top);
		if (android.os.Build.VERSION.SDK_INT >= 19)
		{
			view.setVisibility(View.GONE);
		}
		else
		{
			view.setVisibility(View.GONE);
		}

		mAct = activity;
		llSharp = activity.findViewById(R.id.ll_share);
		View llOther = activity.findViewById(R.id.ll_other);
		View llHome = activity.findViewById(R.id.ll_home);
		llHome.setVisibility(View.GONE);
		llOther.setVisibility(View.VISIBLE);
		tvLeft = (TextView) activity.findViewById(R.id.tv_backup);
		tvTitle = (TextView) activity.findViewById(R.id.tv_title);
		ivSharp = (ImageView) activity.findViewById(R.id.iv_share);
		tvLeft.setOnClickListener(btnClickListener);
		if (right)
		{
			ivSharp.setVisibility(View.VISIBLE);
			llSharp.setVisibility(View.VISIBLE);
		}
		else
		{
			ivSharp.setVisibility(View.INVISIBLE);
			llSharp.setVisibility(View.INVISIBLE);
		}
		actTitle = (TextView) activity.findViewById(R.id.tv_title);
		if (title == null)
			actTitle.setVisibility(View.INVISIBLE);
		else
		{
			actTitle.setVisibility(View.VISIBLE);
			actTitle.setText(title);
		}
	}

	/**
	 * Must run after setContentView, since every view is looked up by id in the activity's layout;
	 * it also wires the back button to finish the activity passed in.
	 */
	public void initTitle(boolean left, boolean right, String title, Activity activity)
	{
		view = activity.findViewById(R.id.view_top);
		if (android.os.Build.VERSION.SDK_INT >= 19)
		{
			// On API 19 and above view_top is shown, matching the translucent status bar set in
			// setTranslucentStatus.
			view.setVisibility(View.VISIBLE);
		}
		else
		{
			view.setVisibility(View.GONE);
		}

		mAct = activity;
		llSharp = activity.findViewById(R.id.ll_share);
		View llOther = activity.findViewById(R.id.ll_other);
		View llHome = activity.findViewById(R.id.ll_home);
		llHome.setVisibility(View.GONE);
		llOther.setVisibility(View.VISIBLE);
		tvLeft = (TextView) activity.findViewById(R.id.tv_backup);
		tvTitle = (TextView) activity.findViewById(R.id.tv_title);
		ivSharp = (ImageView) activity.findViewById(R.id.iv_share);
		tvLeft.setOnClickListener(btnClickListener);
		if (right)
		{
			ivSharp.setVisibility(View.VISIBLE);
			llSharp.setVisibility(View.VISIBLE);
		}
		else
		{
			ivSharp.setVisibility(View.INVISIBLE);
			llSharp.setVisibility(View.INVISIBLE);
		}
		actTitle = (TextView) activity.findViewById(R.id.tv_title);
		// A null title hides the title view but keeps its space.
		if (title == null)
			actTitle.setVisibility(View.INVISIBLE);
		else
		{
			actTitle.setVisibility(View.VISIBLE);
			actTitle.setText(title);
		}
	}

	public void showLoading(Context context, String msg)
	{
		try
		{
			// A dialog still showing is dismissed first, so a repeated call replaces it rather
			// than stacking another.
			if (dialog != null && dialog.getShowsDialog() == true)
			{
				dialog.dismiss();
			}
			dialog = new LoadingFragment();
			// The context is cast to FragmentActivity to reach its fragment manager; any failure
			// is caught, and a dialog still marked as showing is then dismissed.
			dialog.show(((FragmentActivity) context).getSupportFragmentManager(), "Loading");
			dialog.setMsg(msg);
		}
		catch (Exception ex)
		{
			if (dialog != null && dialog.getShowsDialog() == true)
			{
				dialog.dismiss();
			}
			ex.printStackTrace();
		}
	}

	public void hideLoading()
	{
		if (dialog != null && dialog.getShowsDialog() == true)
		{
			dialog.dismiss();
		}
	}

	private View.OnClickListener btnClickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.tv_backup:
				// Finishes the activity passed to initTitle, which is stored in mAct and can
				// differ from this one.
				mAct.finish();
				break;
			}
		}
	};
}

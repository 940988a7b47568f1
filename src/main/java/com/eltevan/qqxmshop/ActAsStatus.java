/*
 * Shows the after-sales progress of one order. onCreate reads the serialized order list from the
 * intent, keeps an order id, binds the views and posts GET_DATA to mHandler. The handler starts
 * ThreadGetData, which fetches the service records off the main thread and posts SET_DATA back.
 * setData then fills the amounts, the question text, the status label and a row of thumbnails from
 * the first record. Tapping a thumbnail opens a full-screen pager over the same picture list, and
 * both the back key and the title back button close that pager before they finish the activity.
 */
package com.eltevan.qqxmshop;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltevan.qqxmshop.api.cs.searchOrderServicesList;
import com.eltevan.qqxmshop.api.vo.MyOrderArr;
import com.eltevan.qqxmshop.api.vo.MyOrderItem;
import com.eltevan.qqxmshop.api.vo.ServicesItem;
import com.eltevan.qqxmshop.ctrl.FilterImageView;
import com.eltevan.qqxmshop.utils.AlbumViewPager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.ArrayList;
import java.util.List;

public class ActAsStatus extends ActBase
{
	HorizontalScrollView scrollView;
	DisplayImageOptions options;
	TextView tvApplyResult;
	AlbumViewPager viewpager;
	View editContainer;
	View pagerContainer;
	/**
	 * Thumbnail edge length and right margin in pixels, read from dimension resources in onCreate
	 * and used by setData for each thumbnail it builds.
	 */
	int size;
	int padding;
	TextView tvRefundamount, tvRealrefundamount;
	TextView tvQuestion;
	TextView tvStatus;
	TextView tvErrQuestion;
	TextView tvPhone;
	LinearLayout llErrQuestion;
	LinearLayout llRealrefundamount;
	/**
	 * Service records fetched by ThreadGetData; setData reads only the first entry.
	 */
	searchOrderServicesList OrderServices;
	String orderid;
	private LinearLayout picContainer;
	MyOrderArr items = null;
	/**
	 * Normalized picture URLs in thumbnail order; the pager adapter is built from this list, so
	 * index i here matches the i-th thumbnail.
	 */
	private List<String> pictures = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_as_status);
		initTitle(true, false, "售后进度", this);
		// Replaces the listener ActBase.initTitle attached, so the title back button goes through
		// onClicklistener and closes the picture pager before finishing.
		tvLeft.setOnClickListener(onClicklistener);
		items = (MyOrderArr) this.getIntent().getSerializableExtra("listobj");
		ArrayList<MyOrderItem> myOrders = items.getMyOrders();
		if (!myOrders.isEmpty())
		{
			// Each pass overwrites orderid, so it ends as the id of the last order in the list;
			// with one order it is simply that order's id.
			for (int i = 0; i < myOrders.size(); i++)
			{
				MyOrderItem item = myOrders.get(i);
				orderid = item.getorderid();
			}
		}
		size = (int) getResources().getDimension(R.dimen.size_100);
		padding = (int) getResources().getDimension(R.dimen.padding_10);
		initView();
		// Loading starts only after initView, since SET_DATA later writes to the views initView
		// binds.
		mHandler.sendEmptyMessage(HandlerMsg.GET_DATA);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back first dismisses an open picture pager; the activity finishes only when the pager is
		// already hidden.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
		{
			try
			{
				if (pagerContainer.getVisibility() == View.VISIBLE)
				{
					hideViewPager();
				}
				else
				{
					finish();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return false;
	}

	private void initView()
	{
		tvApplyResult = (TextView) findViewById(R.id.tv_apply_result);
		tvRefundamount = (TextView) findViewById(R.id.tv_refundamount);
		tvRealrefundamount = (TextView) findViewById(R.id.tv_realrefundamount);
		tvQuestion = (TextView) findViewById(R.id.tv_question);

		tvStatus = (TextView) findViewById(R.id.tv_status);
		tvErrQuestion = (TextView) findViewById(R.id.tv_err_question);
		tvPhone = (TextView) findViewById(R.id.tv_phone);
		viewpager = (AlbumViewPager) findViewById(R.id.albumviewpager);
		editContainer = findViewById(R.id.post_edit_container);
		pagerContainer = findViewById(R.id.pagerview);
		picContainer = (LinearLayout) findViewById(R.id.post_pic_container);
		scrollView = (HorizontalScrollView) findViewById(R.id.post_scrollview);
		llErrQuestion = (LinearLayout) findViewById(R.id.ll_err_question);
		llRealrefundamount = (LinearLayout) findViewById(R.id.ll_realrefundamount);
		tvPhone.setOnClickListener(onClicklistener);
	}

	private View.OnClickListener onClicklistener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.tv_phone:
				// Opens the dialer through a tel: URI built from the customer phone number held by
				// the application object.
				Intent callIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + AppQqxmshop.getInstance().customerPhone));
				ActAsStatus.this.startActivity(callIntent);
				break;
			case R.id.tv_backup:
				if (pagerContainer.getVisibility() == View.VISIBLE)
				{
					hideViewPager();
				}
				else
				{
					finish();
				}
				break;
			}
		}
	};

	private class ThreadGetData extends Thread
	{
		public ThreadGetData()
		{
		}

		@Override
		public void run()
		{
			// Runs off the main thread and reaches the UI only by posting messages to mHandler.
			mHandler.sendEmptyMessage(HandlerMsg.SHOW_LOADING);
			try
			{
				// A missing or empty result ends the thread after HIDE_LOADING without posting
				// SET_DATA, so on that path setData never sees an empty list.
				OrderServices = searchOrderServicesList.getInstance(103, orderid);
				if (OrderServices == null || OrderServices.size() <= 0)
				{
					mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
					return;
				}
			}
			catch (Exception ex)
			{
				mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
				ex.printStackTrace();
			}
			mHandler.sendEmptyMessage(HandlerMsg.SET_DATA);
		}
	}

	private void setData()
	{
		try
		{
			final ServicesItem item = OrderServices.get(0);
			if (item == null)
				return;
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					tvRefundamount.setText(item.getrefundamount());
					tvRealrefundamount.setText(item.getrealrefundamount());
					tvQuestion.setText(item.getquestiondesc());
					String status = null;
					// Status codes map to labels: 1000 awaiting review, 1001 approved and awaiting
					// refund, 1002 rejected, 1003 refund succeeded, 1004 refund failed. Codes 1001
					// and 1003 show the real-refund row, 1002 and 1004 show the reason row, 1000
					// hides the real-refund row; any other code leaves status null and changes no
					// row.
					if ("1000".equals(item.getservicestatus()))
					{
						status = "等待审核";
						llRealrefundamount.setVisibility(View.GONE);
					}

					else if ("1001".equals(item.getservicestatus()))
					{
						status = "审核通过等待退款";
						llRealrefundamount.setVisibility(View.VISIBLE);
					}

					else if ("1002".equals(item.getservicestatus()))
					{
						status = "审核不通过";
						llErrQuestion.setVisibility(View.VISIBLE);
					}

					else if ("1003".equals(item.getservicestatus()))
					{
						status = "退款成功";
						llRealrefundamount.setVisibility(View.VISIBLE);
					}

					else if ("1004".equals(item.getservicestatus()))
					{
						status = "退款失败";
						llErrQuestion.setVisibility(View.VISIBLE);
					}

					tvApplyResult.setText(status);
					tvStatus.setText(status);
					tvErrQuestion.setText(item.getcheckmemo());
					// imgurl is a comma-separated list; for example "a\1.jpg,b\2.jpg" yields two
					// thumbnails, each with its backslash turned into a forward slash.
					String sFile = item.getimgurl();
					if (!TextUtils.isEmpty(sFile))
					{
						String[] files = sFile.split(",");
						for (int i = 0; i < files.length; i++)
						{
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
							params.rightMargin = padding;
							FilterImageView imageView = new FilterImageView(ActAsStatus.this);
							imageView.setLayoutParams(params);
							imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
							pictures.add(files[i].replace("\\", "/"));
							// The thumbnail request gets a fixed w/h query string appended, while
							// pictures keeps the bare URL for the full-size pager.
							ImageLoader.getInstance().displayImage(files[i].replace("\\", "/") + "?w=60&h=120", new ImageViewAware(imageView), options, null, null);
							imageView.setOnClickListener(new View.OnClickListener()
							{
								@Override
								public void onClick(View v)
								{
									if (v instanceof FilterImageView)
									{
										if (pictures.size() > 0)
										{

											// The tapped view's child index is used as the
											// pictures index, so picContainer must hold only these
											// thumbnails, added in the same order as pictures.
											for (int i = 0; i < picContainer.getChildCount(); i++)
											{
												if (v == picContainer.getChildAt(i))
												{
													showViewPager(i);
												}
											}

										}
									}
								}
							});
							// Appending at getChildCount keeps the child order equal to the order
							// of pictures.
							picContainer.addView(imageView, picContainer.getChildCount());
						}
					}
				}
			});
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	private void showViewPager(int index)
	{
		// Swaps the edit area for the pager, then grows from 90% to full size and fades in from
		// 10% opacity over 200 ms, pivoting on the container's centre.
		pagerContainer.setVisibility(View.VISIBLE);
		editContainer.setVisibility(View.GONE);
		viewpager.setAdapter(viewpager.new ViewPagerAdapter(pictures));
		viewpager.setCurrentItem(index);

		AnimationSet set = new AnimationSet(true);
		ScaleAnimation scaleAnimation = new ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f, pagerContainer.getWidth() / 2, pagerContainer.getHeight() / 2);
		scaleAnimation.setDuration(200);
		set.addAnimation(scaleAnimation);
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
		alphaAnimation.setDuration(200);
		set.addAnimation(alphaAnimation);
		pagerContainer.startAnimation(set);
	}

	private void hideViewPager()
	{
		// Visibility flips before the 200 ms shrink-and-fade runs, using the same centre pivot as
		// showViewPager.
		pagerContainer.setVisibility(View.GONE);
		editContainer.setVisibility(View.VISIBLE);

		AnimationSet set = new AnimationSet(true);
		ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f, pagerContainer.getWidth() / 2, pagerContainer.getHeight() / 2);
		scaleAnimation.setDuration(200);
		set.addAnimation(scaleAnimation);
		AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
		alphaAnimation.setDuration(200);
		set.addAnimation(alphaAnimation);
		pagerContainer.startAnimation(set);
	}

	// GET_DATA starts loading the service record, SET_DATA shows it
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Only GET_DATA and SET_DATA are acted on here; each GET_DATA spawns a fresh
			// ThreadGetData.
			switch (msg.what)
			{
			case HandlerMsg.GET_DATA:
				ThreadGetData getData = new ThreadGetData();
				getData.start();
				break;
			case HandlerMsg.SET_DATA:
				setData();
				break;
			}
		}
	};
}

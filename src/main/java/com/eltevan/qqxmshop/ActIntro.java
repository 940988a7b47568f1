/*
 * Runs the launch screen: onCreate queues messages on mHandler, each GET-style message starts a
 * worker thread that fetches one kind of server data into a field, and the worker posts a
 * SET-style message so the handler copies that data into the application singleton or preferences
 * on the main thread. On the first run a two-page welcome pager with indicator dots is shown; on
 * later runs a background task waits three seconds instead. The start button, skip button and
 * timer each check and set bStart before calling redirectTo, so whichever comes later returns
 * early.
 */
package com.eltevan.qqxmshop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.eltevan.qqxmshop.adapter.IntroPagerAdapter;
import com.eltevan.qqxmshop.api.cs.CSData;
import com.eltevan.qqxmshop.api.cs.publicClass;
import com.eltevan.qqxmshop.api.cs.searchCustomerInfo;
import com.eltevan.qqxmshop.api.cs.searchHomeContentList;
import com.eltevan.qqxmshop.api.cs.searchHotSalenoInfoList;
import com.eltevan.qqxmshop.api.cs.searchParaContent;
import com.eltevan.qqxmshop.api.cs.searchSharePara;
import com.eltevan.qqxmshop.api.cs.searchTelephone;
import com.eltevan.qqxmshop.api.vo.MainPagerItem;
import com.eltevan.qqxmshop.utils.DisplayUtil;
import com.eltevan.qqxmshop.utils.SystemBarTintManager;
import com.eltevan.qqxmshop.utils.Utils;

import java.util.ArrayList;
import java.util.Map;

public class ActIntro extends ActBase implements ViewPager.OnPageChangeListener {
	ViewPager mViewPager;
	Button btnStart, btnJump;
	/**
	 * Set by whichever of the start button, skip button or timer reaches redirectTo first.
	 */
	boolean bStart = false;
	ArrayList<MainPagerItem> mainPagerItems;
	searchTelephone Telephone;
	searchCustomerInfo customerInfo;
	private SparseArray<ImageView> arIndicator;
	LayoutInflater li;
	/**
	 * Index of the currently selected pager page; init disables the dot at this index, so the
	 * first dot starts out marked.
	 */
	int position = 0;
	LinearLayout llPoint;
	searchParaContent paraContent;
	/**
	 * Becomes false when a drag begins and true once the pager settles or goes idle;
	 * onPageScrollStateChanged uses it to tell an overscroll on the last page from a normal swipe
	 * onto it.
	 */
	boolean misScrolled;
	searchSharePara sharePara;
	publicClass pClass;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_intro);
		btnJump = (Button) findViewById(R.id.btn_jump);
		// GET_DATA starts ThreadGetData, and the literal 43 starts ThreadDefaultCodeGetData; each
		// later posts its own follow-up message.
		mHandler.sendEmptyMessage(HandlerMsg.GET_DATA);
		mHandler.sendEmptyMessage(43);
		// Customer info and the default address are only requested when an employeeno is already
		// known.
		if (!TextUtils.isEmpty(AppQqxmshop.getInstance().employeeno)) {
			mHandler.sendEmptyMessage(HandlerMsg.GET_CUSTOMER_INFO);
		}
		btnStart = (Button) findViewById(R.id.btn_start);
		btnStart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bStart)
					return;
				bStart = true;
				redirectTo();
			}
		});
		if (!TextUtils.isEmpty(AppQqxmshop.getInstance().employeeno)) {
			mHandler.sendEmptyMessage(HandlerMsg.GET_DEFAULT_ADD);
		}
		// These two threads post no handler messages; the share thread writes its results straight
		// into the singleton.
		ThreadShareDetial shareDetial = new ThreadShareDetial();
		shareDetial.start();
		new getHeadDateThread().start();
		btnJump.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bStart)
					return;
				bStart = true;
				redirectTo();
			}
		});
		// firstRun defaults to true, so a fresh install builds the pager, and clearing the flag
		// right after means later launches take the timer branch.
		if (appS.getPrefBoolean("firstRun", true)) {
			init();
			appS.setPrefBoolean("firstRun", false);
		} else {
			SeelpTextTask intro = new SeelpTextTask(this);
			intro.execute();
		}

	}
	/**
	 * Builds one pager item and one indicator dot per welcome image, in the same loop, so dot
	 * index i always matches page i.
	 */
	private void init() {
		arIndicator = new SparseArray<ImageView>();
		llPoint = (LinearLayout) findViewById(R.id.ll_point);
		li = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mViewPager = (ViewPager) findViewById(R.id.Pager_Main);
		mainPagerItems = new ArrayList<MainPagerItem>();
		// The page count is fixed at 2 here; onPageSelected and onPageScrollStateChanged rely on
		// the dot count and adapter count matching it.
		for (int i = 0; i < 2; i++) {
			String url;
			if (i == 0) {
				url = CSData.HOST + "/app/images/welcome1.jpg";
			} else {
				url = CSData.HOST + "/app/images/welcome2.jpg";
			}
			MainPagerItem PagerItem = new MainPagerItem(url, "");
			mainPagerItems.add(PagerItem);
			ImageView imgView = new ImageView(getBaseContext());
			// Each dot is an 8dp square; the 5 margin values are raw pixels, not dp.
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(DisplayUtil.dip2px(this, 8), DisplayUtil.dip2px(this, 8));

			param.setMargins(5, 5, 5, 5);
			imgView.setLayoutParams(param);
			imgView.setBackgroundResource(R.drawable.btn_point);
			arIndicator.put(i, imgView);
			if (i == position) {
				arIndicator.get(position).setEnabled(false);
			}
			llPoint.addView(imgView);
		}
		mViewPager.setAdapter(new IntroPagerAdapter(mainPagerItems, this, null));
		mViewPager.setOnPageChangeListener(this);
		mViewPager.setCurrentItem(0);
	}

	/**
	 * Extras are forwarded to ActMain only when both orderId and msg are non-empty; otherwise
	 * ActMain starts with no extras, and in every branch this activity finishes.
	 */
	private void redirectTo() {
		overridePendingTransition(R.anim.appear, 0);
		Bundle bundle = getIntent().getExtras();
		if (bundle == null) {
			Intent intent = new Intent(ActIntro.this, ActMain.class);
			startActivity(intent);
			finish();
		} else {
			if (!TextUtils.isEmpty(bundle.getString("orderId")) && !TextUtils.isEmpty(bundle.getString("msg"))) {
				bundle.putString("orderId", bundle.getString("orderId"));
				bundle.putString("msg", bundle.getString("msg"));
				// Bundle.getInt returns 0 when index is absent, so a bundle without it still
				// forwards index 0.
				bundle.putInt("index", bundle.getInt("index"));
				Intent intent = new Intent(ActIntro.this, ActMain.class);
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
			} else {
				Intent intent = new Intent(ActIntro.this, ActMain.class);
				startActivity(intent);
				finish();
			}

		}
	}
	/**
	 * On API 19 and later it adds FLAG_TRANSLUCENT_STATUS to the window, then enables status bar
	 * tinting with resource id 0.
	 */
	private void setTranslucentStatus() {
		if (Build.VERSION.SDK_INT >= 19) { // 全透明实现
			Window win = getWindow();
			WindowManager.LayoutParams winParams = win.getAttributes();
			final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			winParams.flags |= bits;
			win.setAttributes(winParams);
		}
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(0);// 通知栏所需颜色
	}

	/**
	 * Called on the main thread through SET_CUSTOMER_INFO after getUserInfo has filled
	 * customerInfo; expects the map to hold a success string.
	 */
	private void setUserInfo() {
		final Map<String, Object> obj = customerInfo.getObject();
		this.runOnUiThread(new Runnable() {
			public void run() {
				Utils.ShowToast(getApplicationContext(), (String) obj.get("msg"));
			}
		});
		// Only a success value of exactly "true" stores the profile; any other value only shows
		// the message toast.
		if (((String) obj.get("success")).equals("true")) {
			String fullname = (String) obj.get("fullname");
			// Preferences keep the profile across launches, while the appS fields below serve the
			// running process.
			appS.setPrefString("employeeno", (String) obj.get("employeeno"));
			appS.setPrefString("fullname", fullname);
			appS.setPrefString("userPhone", (String) obj.get("telephone"));
			appS.setPrefString("usertype", (String)obj.get("usertype"));
			appS.setPrefString("customerlevelid",(String) obj.get("customerlevelid"));
			appS.setPrefString("bonusbalance",(String) obj.get("bonusbalance"));
			appS.setPrefString("icon_path",(String) obj.get("headimg"));
			appS.setPrefString("qq_open_id",(String) obj.get("qqopenid"));
			appS.setPrefString("wx_open_id",(String) obj.get("wxopenid"));
			appS.setPrefString("user_sex", (String)obj.get("sex"));
			appS.setPrefString("birthday",(String) obj.get("birthday"));
			appS.setPrefString("shopmarkup", (String)obj.get("shopmarkup"));
			
			appS.sex = (String) obj.get("sex");
			appS.birthday = (String) obj.get("birthday");
			appS.employeeno = (String) obj.get("employeeno");
			appS.fullname = fullname;
			appS.PhoneNumber = (String) obj.get("telephone");
			appS.usertype = (String)obj.get("usertype");
			appS.shopmarkup = (String)obj.get("shopmarkup");
			appS.bonusbalance=(String)obj.get("bonusbalance");
			appS.customerlevelid=(String)obj.get("customerlevelid");
			appS.sIconFileName = (String) obj.get("headimg");
			
		}
	}

	@SuppressLint("HandlerLeak")
	private void setDefaultCodeData() {
		try {
			Map<String, Object> obj;
			if (paraContent != null) {
				obj = paraContent.getObject();
				try {
					AppQqxmshop.getInstance().defaultImgUrl = (String) obj.get("paracontent");
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	@SuppressLint("HandlerLeak")
	private void setDefaultData() {
		if (pClass != null) {
			Map<String, Object> obj = pClass.getObject();
			try {
				// When the returned deliveryaddressid equals this fixed value, Address is cleared
				// to empty instead of taking deliveryaddressname.
				if("1999999999".equals((String) obj.get("deliveryaddressid"))){
					AppQqxmshop.getInstance().Address =  "";
				}else{
					AppQqxmshop.getInstance().Address =  (String) obj.get("deliveryaddressname");
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	@SuppressLint("HandlerLeak")
	private void setData() {
		if (Telephone != null) {
			Map<String, Object> obj = Telephone.getObject();
			try {
				AppQqxmshop.getInstance().customerPhone = (String) obj.get("parameter1");
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HandlerMsg.GET_DATA:// 获取电话号码
				final ThreadGetData get = new ThreadGetData();
				get.start();
				break;
			case HandlerMsg.SET_DATA:
				setData();
				break;
			case 43:// 获取默认图片地址
				ThreadDefaultCodeGetData getData = new ThreadDefaultCodeGetData();
				getData.start();
				break;
			case 44:
				setDefaultCodeData();
				break;
			case HandlerMsg.SET_CUSTOMER_INFO: // 保存个人信息
				setUserInfo();
				break;
			case HandlerMsg.GET_CUSTOMER_INFO: // 获取个人信息
				getUserInfo mThread = new getUserInfo();
				mThread.start();
				break;
			case HandlerMsg.GET_DEFAULT_ADD:// 获取默认地址
				ThreadDefaultGetData get2 = new ThreadDefaultGetData();
				get2.start();
				break;
			case HandlerMsg.SET_DEFAULT_ADD:
				setDefaultData();
				break;
			}
		}
	};
	/**
	 * Assigns Telephone before posting SET_DATA, so setData reads the fetched object when the
	 * message runs.
	 */
	public class ThreadGetData extends Thread {
		@Override
		public void run() {
			mHandler.sendEmptyMessage(HandlerMsg.SHOW_LOADING);
			Telephone = searchTelephone.getInstance(23);
			try {
				// A null result ends the thread without posting SET_DATA, so customerPhone keeps
				// its previous value.
				if (Telephone.getObject() == null) {
					mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
					return;
				} else {
					mHandler.sendEmptyMessage(HandlerMsg.SET_DATA);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	/**
	 * Same pattern as ThreadGetData, for the logged-in user's default delivery address.
	 */
	public class ThreadDefaultGetData extends Thread {
		@Override
		public void run() {
			mHandler.sendEmptyMessage(HandlerMsg.SHOW_LOADING);
			pClass  = publicClass.getInstance(42,AppQqxmshop.getInstance().employeeno);
			try {
				if (pClass.getObject() == null) {
					mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
					return;
				} else {
					mHandler.sendEmptyMessage(HandlerMsg.SET_DEFAULT_ADD);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	/**
	 * Same pattern, fetching the FEEDBACK_IMAGEURL parameter and posting 44 on success.
	 */
	public class ThreadDefaultCodeGetData extends Thread {
		@Override
		public void run() {
			mHandler.sendEmptyMessage(HandlerMsg.SHOW_LOADING);
			paraContent = searchParaContent.getInstance(9, "FEEDBACK_IMAGEURL");
			try {
				if (paraContent.getObject() == null) {
					mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
					return;
				} else {
					mHandler.sendEmptyMessage(44);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	@Override
	public void onPageScrollStateChanged(int state) {
		switch (state) {
		case ViewPager.SCROLL_STATE_DRAGGING:
			misScrolled = false;
			break;
		case ViewPager.SCROLL_STATE_SETTLING:
			misScrolled = true;
			break;
		case ViewPager.SCROLL_STATE_IDLE:
			if (mViewPager.getCurrentItem() == mViewPager.getAdapter().getCount() -1
					&& !misScrolled) {
				redirectTo();
			}
			// Reset to true so a repeated idle state does not redirect again.
			misScrolled = true;
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		for (int i = 0; i < arIndicator.size(); i++) {
			if (position == i) {
				arIndicator.get(i).setEnabled(false);
				this.position = position;
			} else {
				arIndicator.get(i).setEnabled(true);
			}
		}

		if (position == arIndicator.size() - 1) {
			btnStart.setVisibility(View.GONE);
		} else {
			btnStart.setVisibility(View.GONE);
		}
	}
	/**
	 * Used only on non-first launches to move on to ActMain after a fixed delay.
	 */
	class SeelpTextTask extends AsyncTask<Void, Integer, Integer> {
		SeelpTextTask(Context context) {
		}
		@Override
		protected void onPreExecute() {

		}
		@Override
		protected Integer doInBackground(Void... params) {
			try {
				// Waits 3000 ms, then redirects unless a button click already set bStart.
				Thread.sleep(3000);
				if (bStart)
					return null;
				bStart = true;
				redirectTo();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(Integer integer) {
		}
		@Override
		protected void onProgressUpdate(Integer... values) {
		}
	}

	/**
	 * Copies the four share fields into the singleton when the lookup returns an object; a null
	 * result leaves them unchanged.
	 */
	public class ThreadShareDetial extends Thread {
		@Override
		public void run() {
			sharePara = searchSharePara.getInstance(30, "");
			try {
				if (sharePara.getObject() != null) {
					Map<String, Object> obj = sharePara.getObject();
					AppQqxmshop.getInstance().share_imageurl = (String)obj.get("share_imageurl");
					AppQqxmshop.getInstance().share_title = (String)obj.get("share_title");
					AppQqxmshop.getInstance().share_content = (String)obj.get("share_content");
					AppQqxmshop.getInstance().share_link = (String)obj.get("share_link");
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	private void setShareDetail() {
		Map<String, Object> obj = sharePara.getObject();
		String imageUrl = (String) obj.get("share_imageurl");
		String link = (String) obj.get("share_link");
	}

	/**
	 * Sends HIDE_LOADING in both branches, and on a non-null result also sends SET_CUSTOMER_INFO,
	 * which runs setUserInfo.
	 */
	private class getUserInfo extends Thread {
		@Override
		public void run() {
			mHandler.sendEmptyMessage(HandlerMsg.SHOW_LOADING);
			customerInfo = searchCustomerInfo.getInstance(43, AppQqxmshop.getInstance().employeeno);
			if (customerInfo.getObject() == null) {
				mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
			} else {
				mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
				mHandler.sendEmptyMessage(HandlerMsg.SET_CUSTOMER_INFO);
			}

		}
	}

	/**
	 * Calls the home-content and hot-sale lookups and discards the returned instances.
	 */
	private class getHeadDateThread extends Thread {
		@Override
		public void run() {		
			searchHomeContentList.getInstance("");
			searchHotSalenoInfoList.getInstance("1000","100","","");
		}
	}

}

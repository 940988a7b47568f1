/*
 * Shows one product's detail page for the saleno passed in the intent, and lets the user choose a
 * quantity, add the product to the cart, call customer service and share the product. Each remote
 * request runs on its own worker Thread. The thread stores its result in a field and posts a
 * HandlerMsg to mHandler, whose handleMessage runs on the main thread: GET_* cases start threads
 * and SET_* cases apply the stored results. Adding goes GET_POS_STOCK, ThreadPosStock,
 * GET_ADD_MY_CAR, ThreadAddToCar, SET_ADD_MY_CAR and then setAddToCar. setGenerData, setShopData
 * and setAddToCar all add into the same running cart total, sTotal.
 */
package com.eltevan.qqxmshop.product;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.eltevan.qqxmshop.ActBase;
import com.eltevan.qqxmshop.ActLogin;
import com.eltevan.qqxmshop.ActMain;
import com.eltevan.qqxmshop.AppQqxmshop;
import com.eltevan.qqxmshop.HandlerMsg;
import com.eltevan.qqxmshop.R;
import com.eltevan.qqxmshop.api.cs.SearchPosStock;
import com.eltevan.qqxmshop.api.cs.addOrder;
import com.eltevan.qqxmshop.api.cs.searchCustomerCardList;
import com.eltevan.qqxmshop.api.cs.searchSalenoInfoDetail;
import com.eltevan.qqxmshop.api.cs.searchSharePara;
import com.eltevan.qqxmshop.api.cs.searchTelephone;
import com.eltevan.qqxmshop.api.vo.CustomerCardItem;
import com.eltevan.qqxmshop.api.vo.addOrderItem;
import com.eltevan.qqxmshop.ctrl.AnimateFirstDisplayListener;
import com.eltevan.qqxmshop.main.ShopCarFragment;
import com.eltevan.qqxmshop.utils.AppManager;
import com.eltevan.qqxmshop.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 
* 类描述：商品详细
 */
@SuppressLint("SimpleDateFormat") public class ActProductDetail extends ActBase {
	ImageView ivProduct;
	TextView tvCount;
	View flCount;
	TextView tvDesc;
	TextView tvSalesNo;
	TextView tvPrice;
	TextView tvGuige;
	TextView tvDate;
	ImageView ivMinis;
	ImageView ivPls;
	FrameLayout flShopCar;
	FrameLayout flCancel;
	LinearLayout llShare;
	LinearLayout llEvaluate;
	RelativeLayout rlQQ;
	RelativeLayout rlQQZone;
	RelativeLayout rlWeixin;
	RelativeLayout rlWXcircle;
	RelativeLayout rlXinlang;
	ScrollView mScrollView;
	LinearLayout llPicDetail;
	View viewEmpty;
	TextView tvMsg;
	TextView tvDesc1;
	/**
	 * Detail image URL taken from the product data in setData; setShare falls back to it when the
	 * share data has no image of its own.
	 */
	String imageurl;
	ImageView ivGoto;
	ImageView ivCar;
	TextView tvMrketprice;
	TextView tvAddCar;
	LinearLayout llAddCar;
	TextView tvDefaultAdd;
	TextView tvCall;
	TextView tvMyCarCount;
	LinearLayout llWeb;
	LinearLayout llTopWeb;
	TextView tvPraisenum;
	//信息展示
	WebView wvTopContents;
	WebView wvContents;
	/**
	 * The minus handler keeps this at 1 or more, and setAddToCar puts it back to 1 after a
	 * successful add.
	 */
	int  byCount = 1;//购买数量
	addOrder Order;
	searchSalenoInfoDetail SalenoInfoDetail;
	searchTelephone Telephone;
	searchSharePara sharePara;
	/**
	 * Read from the intent extras; ThreadAddToCar sends request code 27 when it is non-empty and
	 * not "N", and 32 in every other case.
	 */
	String ispreorder = "N"; // 是否预售
	/**
	 * Result of the last stock check in ThreadPosStock: empty means the product may be added, and
	 * any other text is shown as a toast instead.
	 */
	String msg = "";
	/**
	 * Cart item count kept as a decimal string and summed with Integer.parseInt; it starts at "0"
	 * and grows as cart lists load and items are added.
	 */
	String sTotal = "0";
	/**
	 * Intent extra; "0" makes leaving this page return RESULT_OK to the caller.
	 */
	String type; 
	String saleno = ""; //商品编号
	public ImageLoader loader;
	private DisplayImageOptions options;

	/**
	 * Cart list fetched with code 33 for any logged-in user.
	 */
	searchCustomerCardList CustomerCardList;
	/**
	 * Second cart list, fetched with code 28 and only for usertype "1001".
	 */
	searchCustomerCardList CustomerCardList2;
	
	SearchPosStock posStock;
	/**
	 * Last HTML loaded into wvContents by setData.
	 */
	String strContent;

	ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	List<String> displayedImages = Collections
			.synchronizedList(new LinkedList<String>());
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_product_detail);
		AppManager.getAppManager().addWxActivity(this);
		// The launching intent must carry extras, because getExtras returns null without them and
		// the next line would then throw.
		Bundle bundle = this.getIntent().getExtras();
		saleno =  bundle.getString("saleno");
		type =  bundle.getString("type");
		ispreorder = bundle.getString("ispreorder");
		viewEmpty = findViewById(R.id.ll_empty);
		viewEmpty.setVisibility(View.GONE);
		tvMsg = (TextView) findViewById(R.id.tv_msg);
		tvDesc1 = (TextView) findViewById(R.id.tv_desc);
		tvMsg.setText("");
		tvDesc1.setText(getResources().getString(R.string.filed_product_finish));
		// The service phone is cached app-wide, so it is fetched only while still empty;
		// setCustoumer fills it for the call button.
		if(TextUtils.isEmpty(AppQqxmshop.getInstance().customerPhone)){
			mHandler.sendEmptyMessage(HandlerMsg.GET_DATA);
		}
		loader = ImageLoader.getInstance();
		// The launcher icon stands in while loading, for empty URIs and on failure; images are
		// cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
	    .showStubImage(R.mipmap.ic_launcher)
	    .showImageForEmptyUri(R.mipmap.ic_launcher)
	    .showImageOnFail(R.mipmap.ic_launcher)
	    .cacheInMemory(true)
	    .cacheOnDisc(true)
	    .bitmapConfig(Bitmap.Config.ARGB_8888)
	    .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
	    .build();
		initTitle(true, true, "", this);
		Init();
		this.ivSharp.setOnClickListener(clickListener);
		this.tvLeft.setOnClickListener(clickListener);
		// All three branches hide the share icon, whatever ispreorder holds.
		if(!TextUtils.isEmpty(ispreorder)){
			if(TextUtils.equals("N", ispreorder)){
				ivSharp.setVisibility(View.INVISIBLE);
			}else{
				ivSharp.setVisibility(View.INVISIBLE);
			}
		}else{
			ivSharp.setVisibility(View.INVISIBLE);
		}
		// Messages are only queued here; mHandler handles them after onCreate returns, so Init has
		// already bound every view they touch.
		mHandler.sendEmptyMessage(HandlerMsg.GET_SHARE_DETAIL);
		mHandler.sendEmptyMessage(HandlerMsg.GET_PRODUCT_DETAIL);
		// Logged-out users get no cart badge. Usertype "1001" loads both cart lists, and
		// setGenerData and setShopData both add their quantities into sTotal.
		if(!TextUtils.isEmpty(AppQqxmshop.getInstance().employeeno)){
			if("1001".equals(AppQqxmshop.getInstance().usertype)){
				mHandler.sendEmptyMessage(HandlerMsg.GET_MY_CAR_LIST);
				mHandler.sendEmptyMessage(HandlerMsg.GET_SHOP_MY_CAR);
			}else{
				mHandler.sendEmptyMessage(HandlerMsg.GET_MY_CAR_LIST);
			}
		}else{
			flShopCar.setVisibility(View.GONE);
		}
		
	}
	/**
	 * Binds the views, wires the click and scroll listeners, fills in the delivery date and
	 * address, and builds the two WebViews that setData loads later.
	 */
	private void Init(){
		tvCall = (TextView) findViewById(R.id.tv_call);
		tvAddCar = (TextView) findViewById(R.id.tv_add_car);
		tvMyCarCount = (TextView) findViewById(R.id.tv_my_car_count);
		tvCount = (TextView) findViewById(R.id.tv_count);
		tvDesc = (TextView) findViewById(R.id.tv_product_desc);
		tvSalesNo = (TextView) findViewById(R.id.tv_sales_no);
		tvPrice = (TextView) findViewById(R.id.tv_unit_price);
		tvMrketprice = (TextView) findViewById(R.id.tv_marketprice);
		tvGuige = (TextView) findViewById(R.id.tv_product_guige);
		tvDate = (TextView) findViewById(R.id.tv_date);
		tvPraisenum = (TextView) findViewById(R.id.tv_praisenum);
		tvDefaultAdd = (TextView) findViewById(R.id.tv_default_add);
		llEvaluate = (LinearLayout) findViewById(R.id.ll_evaluate);
		llShare = (LinearLayout) findViewById(R.id.ll_share_detail);
		llPicDetail = (LinearLayout) findViewById(R.id.ll_pic_detail);
		flShopCar = (FrameLayout) findViewById(R.id.fl_shop_car);
		flCancel = (FrameLayout) findViewById(R.id.fl_cancel);
		rlQQ = (RelativeLayout) findViewById(R.id.rl_qq);
		rlQQZone = (RelativeLayout) findViewById(R.id.rl_qqzone);
		rlWeixin = (RelativeLayout) findViewById(R.id.rl_weixin);
		rlWXcircle = (RelativeLayout) findViewById(R.id.rl_wxcircle);
		rlXinlang = (RelativeLayout) findViewById(R.id.rl_xinlang);
		mScrollView = (ScrollView) findViewById(R.id.sv_list);
		ivGoto = (ImageView) findViewById(R.id.iv_gogo);
		// The back-to-top arrow starts hidden; TouchListenerImpl shows it once a drag finds the
		// list scrolled past 100 pixels.
		ivGoto.setVisibility(View.GONE);
		ivGoto.setOnClickListener(clickListener);
		mScrollView.setOnTouchListener(new TouchListenerImpl());
		// The cart badge stays hidden until a cart list loads or an add succeeds.
		flShopCar.setVisibility(View.GONE);
		llShare.setVisibility(View.GONE);
		rlQQ.setOnClickListener(clickListener);
		rlQQZone.setOnClickListener(clickListener);
		rlWeixin.setOnClickListener(clickListener);
		rlWXcircle.setOnClickListener(clickListener);
		rlXinlang.setOnClickListener(clickListener);
		llPicDetail.setOnClickListener(clickListener);
		flCancel.setOnClickListener(clickListener);
		llEvaluate.setOnClickListener(clickListener);
		llShare.setOnClickListener(clickListener);
		flCount = findViewById(R.id.fl_count);
		ivProduct = (ImageView) findViewById(R.id.iv_product);
		ivPls = (ImageView) findViewById(R.id.iv_pls);
		ivMinis = (ImageView) findViewById(R.id.iv_minis);
		
		ivCar = (ImageView) findViewById(R.id.iv_car);
		ivCar.setOnClickListener(clickListener);
		llAddCar = (LinearLayout) findViewById(R.id.ll_add_car);
		llAddCar.setOnClickListener(clickListener);
		llWeb = (LinearLayout) findViewById(R.id.ll_web);
		llTopWeb = (LinearLayout) findViewById(R.id.ll_web_top);
		
		tvMyCarCount.setText("0");
		tvCount.setText("1");
		// Today's and tomorrow's month and day fill msg_send_date_title; Calendar.add rolls over
		// month and year ends, so the last day of a month is followed by the first of the next.
		SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日");
    	Date  curDate = new Date(System.currentTimeMillis()); 
    	String   str   =   formatter.format(curDate);
		 Calendar   c   =   Calendar.getInstance();
		 c.add(Calendar.DATE,   1);
	     SimpleDateFormat   sdf   =   new   SimpleDateFormat("MM月dd日");
	     String   time   =   sdf.format(c.getTime());
	     // Logged-out users see province, city and district, or a placeholder when no province is
	     // known; logged-in users see their saved address, or the region when that address is
	     // empty.
	     if(TextUtils.isEmpty(AppQqxmshop.getInstance().employeeno)){
	    	 if(!TextUtils.isEmpty(AppQqxmshop.getInstance().Province)){
	    		 tvDefaultAdd.setText(AppQqxmshop.getInstance().Province + AppQqxmshop.getInstance().City+AppQqxmshop.getInstance().District);
	    	 }else{
	    		 tvDefaultAdd.setText("暂无地址信息");
	    	 }
	     }else{
	    	if(TextUtils.isEmpty(AppQqxmshop.getInstance().Address)){
	    		tvDefaultAdd.setText(AppQqxmshop.getInstance().Province + AppQqxmshop.getInstance().City+AppQqxmshop.getInstance().District);
	    	 }else{
	    		 tvDefaultAdd.setText(AppQqxmshop.getInstance().Address);
	    	 }
	     }
	     String sDate = String.format(getResources().getString(R.string.msg_send_date_title), str,time);
	     tvDate.setText(sDate);
	     
	     // This view shows the single detail image and gets no WebViewClient of its own.
	     wvTopContents = new WebView(this);
		 wvTopContents.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		 WebSettings settings1 = wvTopContents.getSettings();
		 settings1.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		 settings1.setUseWideViewPort(true);
		 settings1.setLoadWithOverviewMode(true);
		 // Both WebViews run JavaScript but have file access, geolocation, form saving, zoom and
		 // caching turned off.
		 settings1.setAllowFileAccess(false); 
	     settings1.setGeolocationEnabled(false);
	     settings1.setSaveFormData(false);
	     settings1.setSupportZoom(false); // 是否支持缩放
	     settings1.setJavaScriptEnabled(true);
	     settings1.setCacheMode(WebSettings.LOAD_NO_CACHE);
		 // 创建一个WebView的对象
	    wvContents = new WebView(this);
		wvContents.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		// 获取WebSettings对象
		// WebSettings是管理WebView对象的设置,配置,管理的一个类
		WebSettings settings = wvContents.getSettings();
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setAllowFileAccess(false); 
	    settings.setGeolocationEnabled(false);
	    settings.setSaveFormData(false);
	    settings.setSupportZoom(false); // 是否支持缩放
	    settings.setJavaScriptEnabled(true);
	    settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		
		// WebViewClient就是帮助WebView处理各种通知、请求事件的
		wvContents.setWebViewClient(new WebViewClient() {
			// Returning false lets the WebView load clicked links itself rather than handing them
			// to another app.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return false;
			}
			public void onPageFinished(WebView view, String url) {// 页面加载完成
				super.onPageFinished(view, url);
				// Clearing the cache after each load, together with LOAD_NO_CACHE, makes every
				// visit fetch the detail images again.
				view.clearCache(true); // 清除网页访问留下的缓存
			}
			// Load errors are ignored, so the view keeps whatever it shows at that point.
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String fallingUrl) {
			}
			});
		llWeb.addView(wvContents);
		llTopWeb.addView(wvTopContents);
		tvCount.setText(Integer.toString(byCount));
		ivPls.setOnClickListener(clickListener);
		ivMinis.setOnClickListener(clickListener);
		tvCall.setOnClickListener(clickListener);
		tvAddCar.setOnClickListener(clickListener);
	}
	/**
	 * 点击事件监听
	 */
	private View.OnClickListener clickListener = new View.OnClickListener(){

		@SuppressLint("NewApi") @Override
		public void onClick(View v) {
			switch(v.getId()){
				case R.id.iv_minis:
					// Going below 1 restores 1 and shows msg_my_count without changing the text.
					// For example, from 1 a tap gives 0, which is reset to 1, and the field keeps
					// showing 1.
					byCount = byCount - 1;
					if(byCount<=0){
						byCount = 1;
						Toast.makeText(ActProductDetail.this, getResources().getString(R.string.msg_my_count), Toast.LENGTH_SHORT).show();
					}else{
						tvCount.setText(Integer.toString(byCount));
					}
				break;
				case R.id.iv_pls:
					// There is no upper bound here; ThreadPosStock compares the shown count with
					// the stock before ordering.
					byCount = byCount + 1;
					tvCount.setText(Integer.toString(byCount));
				break;
				case R.id.ll_evaluate:
					Bundle evaluateBundle = new Bundle();
					evaluateBundle.putString("saleno", saleno);
					Intent evaluateIntent = new Intent(ActProductDetail.this,ActEvaluate.class);
					evaluateIntent.putExtras(evaluateBundle);
					startActivity(evaluateIntent);
				break;
				case R.id.ll_add_car:
				case R.id.tv_add_car:
						// Logged-out users are sent to ActLogin with type "0". Logged-in users
						// start the stock check, which leads on to the actual add.
						if(TextUtils.isEmpty(AppQqxmshop.getInstance().employeeno)){
							Bundle bundle = new Bundle();
							bundle.putString("type", "0");
							Intent intent = new Intent(ActProductDetail.this,ActLogin.class);
					  		intent.putExtras(bundle);
							startActivity(intent);
						}else{
							mHandler.sendEmptyMessage(HandlerMsg.GET_POS_STOCK);
						}
				break;
				case R.id.tv_call:
					// Uses the phone number stored by setCustoumer; while that is still empty, the
					// tel URI carries no number.
					Uri uri = Uri.parse("tel:"+AppQqxmshop.getInstance().customerPhone);
					Intent callIntent = new Intent(Intent.ACTION_VIEW,uri);
					startActivity(callIntent);
				break;
				case R.id.iv_car:
					// Closes the activities registered as buy and Wx pages, including this one
					// through addWxActivity in onCreate. A broadcast then asks ActMain to show the
					// cart.
					AppManager.getAppManager().finishAllBuyActivity();
					AppManager.getAppManager().finishAllWxActivity();
					Intent intTemp = new Intent();
					intTemp.putExtra("home", "myCar");
					intTemp.setAction(ActMain.HOME_CHECK);
					sendBroadcast(intTemp);
					finish();
				break;
				case R.id.ll_share_detail:
					llShare.setVisibility(View.GONE);
				break;
				case R.id.rl_qq:
					setShare(SHARE_MEDIA.QQ);
				break;
				case R.id.rl_qqzone:
					setShare(SHARE_MEDIA.QZONE);
				break;
				case R.id.rl_weixin:
					setShare(SHARE_MEDIA.WEIXIN);
				break;
				case R.id.rl_wxcircle:
					setShare(SHARE_MEDIA.WEIXIN_CIRCLE);
				break;
				case R.id.rl_xinlang:
					setShare(SHARE_MEDIA.SINA);
				break;
				case R.id.fl_cancel:
					llShare.setVisibility(View.GONE);
				break;
				case R.id.iv_gogo:
					// Jumps to the top without animation and hides the arrow until a later drag
					// passes 100 pixels.
					mScrollView.setScrollY(0);
					ivGoto.setVisibility(View.GONE);
				break;
				// The title back button is handled like the hardware back key in onKeyDown.
				case R.id.tv_backup:
					AppQqxmshop.getInstance().getMyCarHandler()
							.sendEmptyMessage(HandlerMsg.MAIN_MY_CAR_COUNT);
					if(TextUtils.equals(type, "0")){
						Intent intent1 = new Intent(ActProductDetail.this,ShopCarFragment.class);
						setResult(RESULT_OK, intent1);
						finish();
					}else{
						finish();
					}
				break;
				case R.id.iv_share:
					// The share panel opens only after ThreadShareDetial has stored share data
					// that holds an object.
					if(sharePara.getObject()==null){
						Utils.ShowToast(getApplicationContext(), "不支持共享");
					}else{
						llShare.setVisibility(View.VISIBLE);
					}
				break;
			}
		}
	};
	/**
	 * 加载数据
	 */
	private class ThreadGetData extends Thread{
		public ThreadGetData(){
			
		}
		@Override
		public void run() {
			// Loads the product with the saleno and the fixed arguments "10" and "". A null object
			// shows the empty view and ends without SET_PRODUCT_DETAIL. A thrown exception still
			// reaches SET_PRODUCT_DETAIL, where setData catches the failure. HIDE_LOADING comes
			// from the finally block on every path, so it can arrive twice.
			mHandler.sendEmptyMessage(HandlerMsg.SHOW_LOADING);
			try {
				SalenoInfoDetail = searchSalenoInfoDetail.getInstance(saleno,"10","");
				if(SalenoInfoDetail.getObject()==null){
					mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
					runOnUiThread(new Runnable(){

						@Override
						public void run() {
							viewEmpty.setVisibility(View.VISIBLE);
						}});
					return;
				}
			} catch (Exception e) {
				mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
				e.printStackTrace();
			}finally{
				mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
			}
			mHandler.sendEmptyMessage(HandlerMsg.SET_PRODUCT_DETAIL);
		}
	}
	/**
	 * 加载数据
	 */
	public class ThreadGetCustoumerData extends Thread{
		@Override
		public void run() {
			// Code 23 fetches the service phone; SET_DATA is posted only when a result object
			// comes back.
			Telephone = searchTelephone.getInstance(23);
			try {
				if(Telephone.getObject()!=null){
					mHandler.sendEmptyMessage(HandlerMsg.SET_DATA);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 加入购物车
	 */
	public class ThreadAddToCar extends Thread{
		@Override
		public void run() {
			mHandler.sendEmptyMessage(HandlerMsg.SHOW_LOADING);
			// Without loaded product detail there is nothing to order, so the thread only hides
			// the loader.
			if(SalenoInfoDetail == null){
				mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
				return;
			}
			Map<String,Object>  obj = SalenoInfoDetail.getObject();
			addOrderItem item = new addOrderItem();
			// The quantity comes from tvCount's text, and saleno and price come from the loaded
			// product map.
			if(!TextUtils.isEmpty(ispreorder)){
				if(TextUtils.equals("N", ispreorder)){
					 Order = addOrder.getInstance(32,AppQqxmshop.getInstance().employeeno,
							AppQqxmshop.getInstance().PhoneNumber,(String) obj.get("saleno"),tvCount.getText().toString(),(String) obj.get("price"));
				}else{
					Order = addOrder.getInstance(27,AppQqxmshop.getInstance().employeeno,
							AppQqxmshop.getInstance().PhoneNumber,(String) obj.get("saleno"),tvCount.getText().toString(),(String) obj.get("price"));
				}
			}else{
				Order = addOrder.getInstance(32,AppQqxmshop.getInstance().employeeno,
						AppQqxmshop.getInstance().PhoneNumber,(String) obj.get("saleno"),tvCount.getText().toString(),(String) obj.get("price"));
			}
			try {
				// SET_ADD_MY_CAR is posted whenever a reply object exists; setAddToCar then checks
				// its success flag.
				if(Order.getObject()==null){
					mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
				}else{
					mHandler.sendEmptyMessage(HandlerMsg.SET_ADD_MY_CAR);
					mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
			}
		}
	}
	/**
	 * 分享详情
	 */
	public class ThreadShareDetial extends Thread{
		@Override
		public void run() {
			// Code 30 with the saleno; the result stays in sharePara, which the share icon and
			// setShare read.
			sharePara = searchSharePara.getInstance(30,saleno);
			try {
				if(sharePara.getObject()!=null){
					mHandler.sendEmptyMessage(HandlerMsg.SET_SHARE_DETAIL);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
	
	/**
	 * 设置数据
	 */
	private void setData(){
		// Runs on the main thread through SET_PRODUCT_DETAIL. A missing detail, a failed cast or
		// any other exception is caught and printed, and the page stays as it was.
		try {
			Map<String,Object>  obj = SalenoInfoDetail.getObject();
			try {
				if(obj!=null){
					// The product is treated as missing only when both saleno and salename are
					// empty.
					if(TextUtils.isEmpty((String) obj.get("saleno")) && TextUtils.isEmpty((String) obj.get("salename"))){
						runOnUiThread(new Runnable(){
							@Override
							public void run() {
								viewEmpty.setVisibility(View.VISIBLE);
								ivSharp.setVisibility(View.INVISIBLE);
							}});
					}else{
						imageurl =  (String) obj.get("detailimageurl");
						// Header for the top image: every element gets margin 3 and padding 0, and
						// the viewport follows the device width.
						String contents1 =
								"<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\""
								+ "  \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">"+
									"<html xmlns=\"http://www.w3.org/1999/xhtml\" >"
										+ "<style> *{margin: " 
										+ 3
										+ ";"
										+ "padding: "
										+ 0
										+ ";}"
										+ " </style>"
										+ "<head><meta charset=\"utf-8\">"+
										"<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
										+ "</head><body>";

						String contents =  contents1 +
						 "<img align=baseline width=\"100% \" src ='" +(TextUtils.isEmpty(imageurl) ? "" : imageurl.trim()) +
								"'>" +
								"</img>"+
								"</body>"+
								"</html>";
							// Each <img or <IMG tag is given baseline alignment and 100% width so
							// images fill the column, and <P> and </P> tags are dropped.
							String contents3=	contents.replaceAll("<img", " <img align=baseline width=\"100% \"")
									.replaceAll("<IMG", " <img align=baseline width=\"100% \"")
								.replaceAll("<P>", "").replaceAll("</P>", "");
						wvTopContents.loadDataWithBaseURL("", contents3, "text/html", "utf-8", null);
						// The count shown through filed_peisong comes from salenum and defaults to
						// "0".
						String praisenum = (String) obj.get("salenum");
						if(TextUtils.isEmpty(praisenum)){
							praisenum = "0";
						}
						tvPraisenum.setText(String.format(getResources().getString(R.string.filed_peisong), praisenum));
						tvDesc.setText((String) obj.get("salename"));
						tvSalesNo.setText(String.format(getResources().getString(R.string.filed_product_sales_no), (String) obj.get("saleno")));
						tvMrketprice.setText(String.format(getResources().getString(R.string.filed_product_price), (String) obj.get("marketprice")));
						tvMrketprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//删除线
						// An empty price shows as 0.0; otherwise Utils.getFloat formats it, and
						// the ￥ sign is put in front.
						String price = (String) obj.get("price");
						if(TextUtils.isEmpty(price)){
							price = "0.0";
						}else{
							price = Utils.getFloat((String) obj.get("price"));
						}
						tvPrice.setText("￥" +price);
						// Specification parts separated by 、 go on separate lines, so "A、B" shows
						// A and B on two lines.
						String guige = (String) obj.get("standard");
						if(!TextUtils.isEmpty(guige)){
							guige = guige.trim().replace("、", "\n");
						}
						tvGuige.setText(guige);
						int i = 1 * (AppQqxmshop.px2dip(this, getResources()
								.getDisplayMetrics().widthPixels));
						// The second page uses margin 0 and wraps the imagedetail HTML from the
						// server, which gets the same image and paragraph rewrites.
						String contentsjy = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\""
								+ "  \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">"+
									"<html xmlns=\"http://www.w3.org/1999/xhtml\" >"
										+ "<style> *{margin: " 
										+ 0
										+ ";"
										+ "padding: "
										+ 0
										+ ";}"
										+ " </style>"
										+ "<head><meta charset=\"utf-8\">"+
										"<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
										+ "</head><body>";
						
						String contentsjy1 = contentsjy + (String) obj.get("imagedetail") + "</body></html>";
						String contents2 = contentsjy1.replaceAll("<img", " <img align=baseline width=\"100% \"").
								replaceAll("<IMG", " <img align=baseline width=\"100% \"").
								replaceAll("<P>", "").replaceAll("</P>", "");
						strContent = contents2;
						wvContents.loadDataWithBaseURL("", contents2, "text/html", "utf-8", null);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 设置数据
	 */
	private void setCustoumer(){
		// Copies parameter1 into the app-wide customerPhone, so later visits skip the fetch in
		// onCreate.
		if(Telephone!=null){
			Map<String,Object>  obj = Telephone.getObject();
			try {
				AppQqxmshop.getInstance().customerPhone = (String) obj.get("parameter1");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 设置数据
	 */
	private void setAddToCar(){
		if(Order!=null){
			Map<String,Object>  obj = Order.getObject();
			try {
				// Only a success value of "true" counts; any other reply is shown through its msg
				// text.
				if(TextUtils.equals((String)obj.get("success"), "true")){
					// byCount resets at once, but the runnable still reads the old quantity from
					// tvCount before resetting the text. For example, with sTotal "5" and 3 shown,
					// the badge becomes 8 and the field 1. The new total is also stored in
					// iMyCarCount.
					byCount = 1;
					runOnUiThread(new Runnable(){
						@Override
						public void run() {
							flShopCar.setVisibility(View.VISIBLE);
							sTotal = sTotal + "";
							sTotal = (Integer.parseInt(sTotal) + Integer.parseInt(tvCount.getText().toString())) + "";
							tvMyCarCount.setText(sTotal);
							tvCount.setText("1");
							AppQqxmshop.getInstance().iMyCarCount = Integer.parseInt(sTotal);
							Utils.ShowToast(getApplicationContext(), getResources().getString(R.string.msg_add_my_car_success));
						}});
				}else{
					Utils.ShowToast(getApplicationContext(), (String)obj.get("msg"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 设置数据
	 */
	private void setGenerData(){
		// Sums orderqty over the list into sTotal. For example, quantities 2 and 3 take sTotal
		// from "0" to "2" and then "5". If a quantity is not numeric, the sum stops at the
		// exception and the badge is not updated.
		List<CustomerCardItem> histories = null;
		try {
			if(CustomerCardList!=null){
				histories = CustomerCardList.getArrayList();
			}
			for (int i = 0; i < histories.size(); i++) {
				CustomerCardItem items = histories.get(i);
				sTotal = sTotal + "";
				sTotal = (Integer.parseInt(sTotal) + Integer.parseInt(items.getOrderqty())) + "";
			}
			runOnUiThread(new Runnable(){
				@Override
				public void run() {
					flShopCar.setVisibility(View.VISIBLE);
					tvMyCarCount.setText(sTotal);
				}});
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * 设置数据
	 */
	private void setShopData(){
		// Adds the quantities of the second list into the same sTotal, so for usertype "1001" the
		// badge shows both lists together.
		List<CustomerCardItem> histories = null;
		if(CustomerCardList2!=null){
			histories = CustomerCardList2.getArrayList();
		}
		for (int i = 0; i < histories.size(); i++) {
			CustomerCardItem items = histories.get(i);
			sTotal = sTotal + "";
			sTotal = (Integer.parseInt(sTotal) + Integer.parseInt(items.getOrderqty())) + "";
		}
		runOnUiThread(new Runnable(){
			@Override
			public void run() {
				flShopCar.setVisibility(View.VISIBLE);
				tvMyCarCount.setText(sTotal);
			}});
	}
	/**
	 * 设置数据
	 */
	private void setShareDetail(){
		
	}
	
	/**
	 * Created on the main thread, so every message is handled there: GET_* cases start a worker
	 * thread and SET_* cases apply what that thread stored.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HandlerMsg.SHOW_LOADING: // 显示加载
				showLoading(ActProductDetail.this, "");
				break;
			case HandlerMsg.HIDE_LOADING: // 隐藏加载
				hideLoading();
				break;
			case HandlerMsg.GET_PRODUCT_DETAIL: // 加载商品详情
				ThreadGetData getData = new ThreadGetData();
				getData.start();
				break;
			case HandlerMsg.SET_PRODUCT_DETAIL:
				setData();
				break;
			case HandlerMsg.GET_DATA: // 获取客服电话
				ThreadGetCustoumerData getCustoumer = new ThreadGetCustoumerData();
				getCustoumer.start();
				break;
			case HandlerMsg.SET_DATA:
				setCustoumer();
				break;
			case HandlerMsg.GET_ADD_MY_CAR: // 加入购物车
				ThreadAddToCar AddTocar = new ThreadAddToCar();
				AddTocar.start();
				break;
			case HandlerMsg.SET_ADD_MY_CAR:
				setAddToCar();
				break;
			case HandlerMsg.GET_SHOP_MY_CAR: // 店铺购物车
				ThreadShopGetData getShopData = new ThreadShopGetData();
				getShopData.start();
				break;
			case HandlerMsg.SET_SHOP_MY_CAR:
				setShopData();
				break;
			case HandlerMsg.GET_SHARE_DETAIL:
				//分享详情
				ThreadShareDetial sharDetail  = new ThreadShareDetial();
				sharDetail.start();
				break;
			case HandlerMsg.SET_SHARE_DETAIL:
				setShareDetail();
				break;
			case HandlerMsg.GET_MY_CAR_LIST: // 购物车
				ThreadGetGenerData myCar = new ThreadGetGenerData();
				myCar.start();
				break;
			case HandlerMsg.SET_MY_CAR_LIST:
				setGenerData();
				break;
			case HandlerMsg.GET_POS_STOCK: // 检查库存
				ThreadPosStock thPos = new ThreadPosStock();
				thPos.start();
				break;
			}
		}
	};
	//重写onKeyDown  
    @Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
		// Before leaving, MAIN_MY_CAR_COUNT asks the main screen's cart handler to refresh its
		// count; type "0" also sets RESULT_OK for the caller.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
			try {
				AppQqxmshop.getInstance().getMyCarHandler()
						.sendEmptyMessage(HandlerMsg.MAIN_MY_CAR_COUNT);
				if(TextUtils.equals(type, "0")){
					Intent intent1 = new Intent(ActProductDetail.this,ShopCarFragment.class);
					setResult(RESULT_OK, intent1);
					finish();
				}else{
					finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	      // Returns false for every key without calling the superclass, including back after
	      // finish has been called.
	      return false;  
    }
	private class ThreadGetGenerData extends Thread{
		public ThreadGetGenerData() {
		}
		@Override
		public void run() {
			try {
				// Code 33 with the employee number. A null or empty list ends the thread without
				// SET_MY_CAR_LIST, so the badge stays hidden, but HIDE_LOADING is still sent from
				// finally.
				CustomerCardList = searchCustomerCardList.getInstance(33,AppQqxmshop.getInstance().employeeno);

				if (CustomerCardList == null)
					return;
				if (CustomerCardList.size() == 0)
					return;
			} catch (Exception e) {
				mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
				e.printStackTrace();
			} finally {
				mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
			}
			mHandler.sendEmptyMessage(HandlerMsg.SET_MY_CAR_LIST);
		}
	}
	/**
	 * 加载数据
	 */
	private class ThreadShopGetData extends Thread{
		public ThreadShopGetData() {
		}
		@Override
		public void run() {
			// Runs only for usertype "1001". Code 28 fetches the second cart list, and a null or
			// empty result ends the thread without SET_SHOP_MY_CAR.
			if("1001".equals(AppQqxmshop.getInstance().usertype)){
				try {
					CustomerCardList2 = searchCustomerCardList.getInstance(28,AppQqxmshop.getInstance().employeeno);
					 
					if(CustomerCardList2==null)
						 return;
				if(CustomerCardList2.size()==0)
					return;
				} catch (Exception e) {
					mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
					e.printStackTrace();
				}finally{
					mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
					mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
				}
				mHandler.sendEmptyMessage(HandlerMsg.SET_SHOP_MY_CAR);
			}
			
		}
	}
	/**
	 * 检查库存 检查商品能否购买
	 */
	private class ThreadPosStock extends Thread{
		public ThreadPosStock() {
		}
		@Override
		public void run() {
			// Usertypes "1001" and "1002" skip the stock check and go straight to adding.
			if("1001".equals(AppQqxmshop.getInstance().usertype) || "1002".equals(AppQqxmshop.getInstance().usertype)){
				mHandler.sendEmptyMessage(HandlerMsg.GET_ADD_MY_CAR);
			}else{
				posStock = SearchPosStock.getInstance(saleno,"","","");
				// A null stock reply does nothing: no add and no message.
				if(posStock!=null){
					// 清除上一次检查的提示
					msg = "";
					String count = tvCount.getText().toString();
					// A missing success value counts as "false", which gives the no-stock message.
					String sucess = posStock.getString("success");
					if(TextUtils.isEmpty(sucess)){
						sucess = "false";
					}
					if("true".equals(sucess)){
						// The stock kcsl of the first entry is compared with the shown quantity as
						// floats. Stock 2 with quantity 3 gives the limited-quantity message,
						// stock 0.5 counts as sold out, and stock 5 with quantity 3 leaves msg
						// empty, so the add goes ahead.
						String str = posStock.get(0).getkcsl();
						if(Float.parseFloat(str)>=1){
							if(Float.parseFloat(str)<Float.parseFloat(count)){
								msg = String.format("商品数量不足,仅可购买%s件商品", str);
							}
						}else{
							msg = "已售罄";
						}
					}else{
						msg = "暂无库存";
					}
					if(TextUtils.isEmpty(msg)){
						mHandler.sendEmptyMessage(HandlerMsg.GET_ADD_MY_CAR);
					}else{
						// Toasts need the main thread, so the message is posted with
						// runOnUiThread.
						runOnUiThread(new Runnable(){
							@Override
							public void run() {
								Utils.ShowToast(getApplicationContext(), msg);
							}});
					}
				}
			}
		}
	}
	/**
	 *分享 
	 * @param platform
	 */
	private void setShare(SHARE_MEDIA platform){
		// Each value falls back step by step. The image comes from share_imageurl, else the
		// product detail image. The link comes from share_link, else the app-wide link, else a
		// fixed page. The text comes from share_content, else the app-wide content, else the app
		// name.
		UMImage image = null ;
		Map<String,Object>  obj = sharePara.getObject();
		if(!TextUtils.isEmpty((String)obj.get("share_imageurl"))){
			image = new UMImage(this, (String)obj.get("share_imageurl"));
		}else{
		    image = new UMImage(this,imageurl);
		}
		String surl = (String)obj.get("share_link");
		if(TextUtils.isEmpty(surl)){
			if(TextUtils.isEmpty(AppQqxmshop.getInstance().share_link)){
				surl = "http://www.shop.example/mapp/mdownload.html";
			}else{
				surl = AppQqxmshop.getInstance().share_link;
			}
		}
		String scontent = (String)obj.get("share_content");
		if(TextUtils.isEmpty(scontent)){
			if(TextUtils.isEmpty(AppQqxmshop.getInstance().share_content)){
				scontent = getResources().getString(R.string.app_name);
			}else{
				scontent = AppQqxmshop.getInstance().share_content;
			}
		} 
		// The title is also read from the share_content key, falling back to share_title and then
		// the app name.
		String stitle = (String)obj.get("share_content");
		if(TextUtils.isEmpty(stitle)){
			if(TextUtils.isEmpty(AppQqxmshop.getInstance().share_title)){
				stitle = getResources().getString(R.string.app_name);
			}else{
				stitle = AppQqxmshop.getInstance().share_title;
			}
		} 
		// The panel closes before the share starts.
		llShare.setVisibility(View.GONE);
		// WeChat moments gets the content text as its title; the other platforms get stitle.
		if(platform == SHARE_MEDIA.WEIXIN_CIRCLE){
			new ShareAction(this).setPlatform(platform)
			   .setCallback(umShareListener)
			   .withText(scontent)
			   .withTargetUrl(surl)
			   .withTitle(scontent)
			   .withMedia(image)
			   .share();
		}else{
			new ShareAction(this).setPlatform(platform)
			   .setCallback(umShareListener)
			   .withText(scontent)
			   .withTargetUrl(surl)
			   .withTitle(stitle)
			   .withMedia(image)
			   .share();
		}
	}
	/**
	 * Same share flow with shorter fallbacks: a missing link uses a fixed link, and missing text
	 * or title uses the app name.
	 */
	private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {  
        @Override  
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {  
        	UMImage image = null ;
    		Map<String,Object>  obj = sharePara.getObject();
    		if(!TextUtils.isEmpty((String)obj.get("share_imageurl"))){
    			image = new UMImage(ActProductDetail.this, (String)obj.get("share_imageurl"));
    		}else{
    		    image = new UMImage(ActProductDetail.this,imageurl);
    		}
    		String surl = (String)obj.get("share_link");
    		if(TextUtils.isEmpty(surl)){
    			surl = "http://a.app.qq.com/o/simple.jsp?pkgname=com.eltevan.qqxmshop";
    		}
    		String scontent = (String)obj.get("share_content");
    		if(TextUtils.isEmpty(scontent)){
    			scontent = getResources().getString(R.string.app_name);
    		}
    		String stitle = (String)obj.get("share_content");
    		if(TextUtils.isEmpty(stitle)){
    			stitle = getResources().getString(R.string.app_name);
    		}
    		new ShareAction(ActProductDetail.this).setPlatform(share_media)
    			    .setCallback(umShareListener)
    			    .withText(scontent)
    			    .withTargetUrl(surl)
    			    .withTitle(stitle)
    			    .withMedia(image)
    			    .share();
        }  
    };  
    /**
     * Reports the outcome of each ShareAction here with a toast for success, failure or cancel.
     */
    private UMShareListener umShareListener = new UMShareListener() {
       	@Override
 		public void onResult(SHARE_MEDIA platform) {  
             Toast.makeText(ActProductDetail.this,"分享成功",Toast.LENGTH_SHORT).show();
 		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(ActProductDetail.this,"分享失败",Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast.makeText(ActProductDetail.this,"取消分享",Toast.LENGTH_SHORT).show();
		}
    };
	 /**
	  * Only move events are checked, so the arrow follows the scroll position seen during the last
	  * drag; returning false lets the ScrollView scroll as usual.
	  */
	 private class TouchListenerImpl implements View.OnTouchListener {  
	        @Override  
	        public boolean onTouch(View view, MotionEvent motionEvent) {  
	            switch (motionEvent.getAction()) {  
	                case MotionEvent.ACTION_MOVE:{  
	                    // At a scrollY of 100 the arrow is hidden, and at 101 it is shown.
	                    if (view.getScrollY() <= 100) {  
	                    	ivGoto.setVisibility(View.GONE);
	                    }else{
	                    	ivGoto.setVisibility(View.VISIBLE);
	                    }
	                    break;  
	            } 
	         }  
	            return false;  
	        }  
	   }  
}

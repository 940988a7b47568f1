/*
 * Shows a web address or an HTML fragment from the "url" extra in a WebView built at runtime,
 * together with customer-service shortcuts: a QQ chat, the phone dialer and a WeChat QR code
 * panel. onCreate wires up the views and a WebViewClient that turns product and registration links
 * into app screens. When a page finishes or fails, the client posts to mHandler to hide the
 * loading indicator. mHandler runs on the main thread and is the only route by which
 * ThreadGetData's background results reach the UI: SET_DATA leads to setData, which renders the
 * fetched paracontent HTML. The QR panel llBarCode is shared state: the back button and the back
 * key hide it before leaving the screen, and a long press on its image opens a save popup.
 */
package com.eltevan.qqxmshop;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.eltevan.qqxmshop.api.cs.searchParaContent;
import com.eltevan.qqxmshop.product.ActProductDetail;
import com.eltevan.qqxmshop.utils.AppManager;
import com.eltevan.qqxmshop.utils.CopyFileFromAssets;
import com.eltevan.qqxmshop.utils.Utils;

import java.util.Map;

/**
 * WebView页面，附带客服联系方式
 *
 */
@SuppressLint("SetJavaScriptEnabled")
public class ActWeb extends ActBase {

	TextView tvQQ, tvPhone;
	LinearLayout llQQ, llWeixin, llTel,llBarCode, llCustomer, llWeb;
	WebView wvContents;

	/**
	 * sType gates ThreadGetData, which does nothing while it is empty; sCode is passed to the
	 * fetch.
	 */
	String sType = "", sCode = "";
	/**
	 * Holds the result of the last background fetch; ThreadGetData writes it and setData reads it
	 * on the main thread.
	 */
	searchParaContent ParaContent;
	
	/**
	 * Holds either an address or raw HTML; onCreate decides which by looking at its prefix.
	 */
	String url;
	
	/**
	 * Kept in a field so that showPopup can tell whether the popup is already showing and close it
	 * instead of building another.
	 */
	PopupWindow PopMenu;
	ImageView ivBarCode;
	private OnClickListener btnClickListener = new OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_backup:
				// The back button closes the QR panel first, so a second press is needed to leave
				// the screen.
				if(llBarCode.getVisibility()==View.VISIBLE){
					llBarCode.setVisibility(View.GONE);
				}else{
					 finish();
				}
			   break;
			case R.id.ll_qq:
				// Opens the chat only when a QQ client is installed; the target number is read
				// from tvQQ's text, so that view must already hold it.
				if(Utils
						.isQQClientAvailable(getApplicationContext())){
				     String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + tvQQ.getText().toString();
				     startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				}else{
					Utils.ShowToast(getApplicationContext(), "您还没有安装QQ，不能使用QQ联系客服");
				}
				break;
			case R.id.ll_weixin:
				llBarCode.setVisibility(View.VISIBLE);
				break;
			case R.id.ll_phone:
				// ACTION_VIEW with a tel: URI opens the dialer with the number filled in; it does
				// not place the call.
				Intent callIntent = new Intent(Intent.ACTION_VIEW,Uri.parse("tel:"+tvPhone.getText().toString()));  
                startActivity(callIntent);
				
				break;
			default:
			  break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_web);
		// Registers this screen with the app-wide AppManager through addBuyActivity.
		AppManager.getAppManager().addBuyActivity(this);
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null){
			url = bundle.getString("url");
		}
		initTitle(true,false, "", this);
		tvLeft.setOnClickListener(btnClickListener);

		llQQ = (LinearLayout) findViewById(R.id.ll_qq);
		llWeixin = (LinearLayout) findViewById(R.id.ll_weixin);
		llTel = (LinearLayout) findViewById(R.id.ll_phone);
		llBarCode = (LinearLayout) findViewById(R.id.ll_barcode);
		tvQQ = (TextView) findViewById(R.id.tv_qq);
		tvPhone = (TextView) findViewById(R.id.tv_coustomer_phone);
		// The QR panel starts hidden, and the WeChat entry shows it.
		llBarCode.setVisibility(View.GONE);
		ivBarCode = (ImageView) findViewById(R.id.iv_barcode);
		ivBarCode.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				showPopup(v);
				return false;
			}
		});
		llCustomer = (LinearLayout) findViewById(R.id.ll_coustomer);
		llWeb = (LinearLayout) findViewById(R.id.ll_web);
		// This screen shows only the web area; the customer-contact block stays hidden.
		llCustomer.setVisibility(View.GONE);
		llWeb.setVisibility(View.VISIBLE);
		// The WebView is built in code and is added to llWeb only after its settings and client
		// are in place.
		wvContents = new WebView(this);
		wvContents.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		WebSettings settings = wvContents.getSettings();
		settings.setLoadWithOverviewMode(true);
		settings.setAllowFileAccess(false); // 禁止访问文件
		settings.setGeolocationEnabled(false);// 禁用地理定位
		settings.setSaveFormData(false);// 不保存表单数据
		settings.setSupportZoom(false);
		settings.setJavaScriptEnabled(true); // 可用JS
		// No cache is used, and onPageFinished also clears the cache, so each load fetches fresh
		// content.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE); // 设置缓冲的模式
		wvContents.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean bol = false;
				if(url.contains("saleno")){
					String saleno=url.replace("http://saleno=", "").replace("http://saleno%3D", "").replace("/", "");

					Bundle bundle = new Bundle();
					bundle.putString("saleno",saleno);
					Intent intent = new Intent(ActWeb.this,ActProductDetail.class);
					intent.putExtras(bundle);
					startActivity(intent);
					bol = true;
				}
				else if(url.contains("userreg")){
					Bundle bundle = new Bundle();
					bundle.putInt("type",3);
					Intent intent = new Intent(ActWeb.this,ActLogin.class);
					intent.putExtras(bundle);
					startActivity(intent);
					bol = true;
				}
				else {
					// Returning false lets the WebView load every other url in place.
					bol= false;
				}
				return bol;
			}
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// A failed load also hides the loading indicator, so it does not stay on screen.
				mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
			}

			@Override
			public void onPageFinished(WebView view, String url2) {
				super.onPageFinished(view, url2);
				mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
				view.clearCache(true);
			}
		});
		llWeb.addView(wvContents);
		if(url.startsWith("http://") || url.startsWith("https://")){
			wvContents.loadUrl(url);
		}
		else if(url.startsWith("www.")){
			wvContents.loadUrl("http://"+url);
		}else{
			// The fragment is wrapped in a full document with zero margins and a device-width
			// viewport.
			String html = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\"  \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">"
				+ "<html xmlns=\"http://www.w3.org/1999/xhtml\" >"
				+ "<style> *{margin:"
				+ " 0;padding: 0;} </style>"
				+ "<head><meta charset=\"utf-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"></head><body>";
	       html = html + url
			+ "</body></html>";
	       // replaceAll is case-sensitive, so only uppercase IMG tags are widened to 100% and only
	       // uppercase P tags are stripped; lowercase tags pass through unchanged.
	       html = html.replaceAll("<IMG", " <img align=baseline width=\"100% \"");
	       html = html.replaceAll("<P>", "");
	       html = html.replaceAll("</P>", "");
	       // The wrapped HTML is loaded from memory with an empty base URL.
	       wvContents.loadDataWithBaseURL("",html, "text/html", "utf-8", null);
		}
	}

	@SuppressLint({ "InlinedApi", "HandlerLeak" })
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The back key behaves like the back button, hiding the QR panel first and otherwise
			// finishing; every branch returns false.
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				if(llBarCode.getVisibility()==View.VISIBLE){
					 llBarCode.setVisibility(View.GONE);
				 }else{
					 finish();
				 }
				return false;
			}
			return false;
		default:
			break;
		}

		return false;
	}

	/**
	 * 异步线程操作
	 */

	public class ThreadGetData extends Thread {

		public void run() {
			// When sType is not empty, it shows the loading indicator and fetches through
			// searchParaContent.getInstance with 9 and sCode. It then posts SET_DATA if the
			// result's object is present, or HIDE_LOADING if it is null.
			if (!"".equals(sType)) {
				mHandler.sendEmptyMessage(HandlerMsg.SHOW_LOADING);
				ParaContent = searchParaContent
						.getInstance(9,sCode);
				try {
					if (ParaContent.getObject() == null) {
						mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
					} else {
						// Posts a message rather than calling setData directly, so the WebView is
						// touched only on the main thread.
						mHandler.sendEmptyMessage(HandlerMsg.SET_DATA);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	/**
	 * 设置数据
	 */
	@SuppressLint("HandlerLeak")
	private void setData() {
		// Builds the same wrapper as onCreate but with a margin of 3, and inserts the paracontent
		// entry cast to String.
		if (ParaContent != null) {
			Map<String, Object> obj = ParaContent
					.getObject();

			String html = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\"  \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">"
					+ "<html xmlns=\"http://www.w3.org/1999/xhtml\" >"
					+ "<style> *{margin:"
					+ " 3;padding: 0;} </style>"
					+ "<head><meta charset=\"utf-8\">"
					+ "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"></head><body>";
			html = html + (String) obj.get("paracontent")
					+ "</body></html>";
			html = html.replaceAll("<IMG",
					" <img align=baseline width=\"100% \"");
			html = html.replaceAll("<P>", "");
			html = html.replaceAll("</P>", "");
			wvContents.loadDataWithBaseURL("",html, "text/html", "utf-8", null);
		}
	}

	/**
	 * 消息响应
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		// Runs on the main thread and is where the WebView client and ThreadGetData hand over UI
		// work.
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case HandlerMsg.SHOW_LOADING:// 加载中
				showLoading(ActWeb.this,  "");
				break;

			case HandlerMsg.SET_DATA:// 获取数据成功
				setData();
				break;

			case HandlerMsg.HIDE_LOADING:// 获取失败或加载结束
				hideLoading();
				break;

			case HandlerMsg.GET_DATA:// 获取需要的数据
				// Each GET_DATA message starts a new thread.
				ThreadGetData ThreadGetData = new ThreadGetData();
				ThreadGetData.start();
				break;

			default:
				break;
			}

		}
	};
	/**
	 * 长按弹出保存二维码界面
	 * 
	 */
	protected void showPopup(View v) {
		// Acts as a toggle: a long press while the popup is showing dismisses it, and otherwise a
		// new popup is built.
		if (PopMenu != null && PopMenu.isShowing()) {
			PopMenu.dismiss();
		} else {
			new Thread() {

				public void run() {
					try {
						// The popup is built inside runOnUiThread because views may only be
						// created and shown on the main thread.
						runOnUiThread(new Runnable() {
							public void run() {
								LinearLayout popMenu = (LinearLayout) LayoutInflater
										.from(ActWeb.this).inflate(
												R.layout.dialog_save, null);
								TextView tvSave = (TextView) popMenu
										.findViewById(R.id.tv_save);
								TextView tvCancel = (TextView) popMenu
										.findViewById(R.id.tv_cancel);
								tvSave.setOnClickListener(new OnClickListener() {
									
									@Override
									public void onClick(View v) {
										try {
											// Copies the bundled QR image from assets into the
											// camera folder under a fixed file name; the toast,
											// the panel hide and the dismiss run only if the copy
											// throws no exception.
											String sPath = "/sdcard/DCIM/Camera/";
											String sFileName = "fruitsshop.png";
											CopyFileFromAssets.copy(getApplicationContext(), "weixin_barcode.png",
													sPath,sFileName);
											Utils.ShowToast(getApplicationContext(), "保存成功");
											llBarCode.setVisibility(View.GONE);
											PopMenu.dismiss();
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								});
								tvCancel.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										PopMenu.dismiss();
									}
								});
								PopMenu = new PopupWindow(ActWeb.this);
								// Setting a background drawable and making the popup
								// outside-touchable lets a tap outside it dismiss it.
								PopMenu.setBackgroundDrawable(new BitmapDrawable());
								PopMenu.setWidth(LayoutParams.WRAP_CONTENT);
								PopMenu.setHeight(LayoutParams.WRAP_CONTENT);
								PopMenu.setOutsideTouchable(true);
								PopMenu.setFocusable(true);
								PopMenu.update();
								PopMenu.setContentView(popMenu);
								Rect rect = new Rect();
								// 获取窗口可见区域
								getWindow().getDecorView()
										.getWindowVisibleDisplayFrame(rect);
								// The popup is shown centred in the window that holds the
								// long-pressed view.
								PopMenu.showAtLocation(v, Gravity.CENTER, 0, 0); // 设置layout在PopupWindow中显示的位置
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}.start();
		}
	}

}

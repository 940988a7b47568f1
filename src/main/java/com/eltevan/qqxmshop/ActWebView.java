/*
 * Shows a web address or an HTML fragment from the "url" extra in a WebView built at runtime,
 * under a title chosen from the extras, and reloads it when a new intent arrives. onCreate and
 * onNewIntent apply the same prefix rules to choose between loading an address and rendering
 * wrapped HTML. The WebViewClient sends product and registration links to app screens instead of
 * loading them. When a page finishes or fails, the client posts HIDE_LOADING to mHandler, which
 * hides the loading indicator on the main thread.
 */
package com.eltevan.qqxmshop;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.eltevan.qqxmshop.product.ActProductDetail;
import com.eltevan.qqxmshop.utils.AppManager;

/**
 * WebView页面
 * 
 */
public class ActWebView extends ActBase {

	TextView tvQQ, tvPhone;
	LinearLayout llQQ, llWeixin, llTel, llBarCode, llCustomer, llWeb;
	WebView wvContents;

	/**
	 * type holds the ABOUT_US extra and only affects the default title.
	 */
	String sType = "", sCode = "", type = "";

	String url;

	PopupWindow PopMenu;
	ImageView ivBarCode;
	/**
	 * The back button always finishes; there is no panel to close first.
	 */
	private OnClickListener btnClickListener = new OnClickListener() {
		public void onClick(View v) {
			finish();
		}
	};

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_about);
		// Registers this screen with the app-wide AppManager through addWxActivity.
		AppManager.getAppManager().addWxActivity(this);
		Bundle bundle = getIntent().getExtras();
        String title="";
		if (bundle != null) {
			type = bundle.getString("ABOUT_US");
			url = bundle.getString("url");
			title = bundle.getString("title");
		}
		// A non-empty title extra wins; otherwise an empty ABOUT_US extra gives 详细信息, and a
		// non-empty one gives 马仔介绍.
		if(TextUtils.isEmpty(title)){
			if (TextUtils.isEmpty(type)) 
				initTitle(true, false, "详细信息",this);
			 else 
				initTitle(true,false, "马仔介绍",this);
		}else{
			initTitle(true,false, title,this);
		}

		llWeb = (LinearLayout) findViewById(R.id.ll_web);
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
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE); // 设置缓冲的模式
		wvContents.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean bol = false;
				// Handles links as ActWeb does: saleno links open product detail with the prefix
				// and every slash removed, userreg links open login with type 3, and true stops
				// the WebView from loading either.
				if(url.contains("saleno")){
					String saleno=url.replace("http://saleno=", "").replace("http://saleno%3D", "").replace("/", "");

					Bundle bundle = new Bundle();
					bundle.putString("saleno",saleno);
					Intent intent = new Intent(ActWebView.this,ActProductDetail.class);
					intent.putExtras(bundle);
					startActivity(intent);
					bol = true;
				}
				else if(url.contains("userreg")){
					Bundle bundle = new Bundle();
					bundle.putInt("type",3);
					Intent intent = new Intent(ActWebView.this,ActLogin.class);
					intent.putExtras(bundle);
					startActivity(intent);
					bol = true;
				}
				else{
					bol = false;
				}
				return bol;

			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
			}

			@Override
			public void onPageFinished(WebView view, String url2) {
				super.onPageFinished(view, url2);
				mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
				// Clearing the cache after every finished page, together with LOAD_NO_CACHE, keeps
				// each load fresh.
				view.clearCache(true);
			}

		});
		llWeb.addView(wvContents);
		if (url.startsWith("http://") || url.startsWith("https://")) {
			wvContents.loadUrl(url);
		} else if (url.startsWith("www.")) {
			wvContents.loadUrl("http://" + url);
		} else {
			String html = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\"  \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">"
					+ "<html xmlns=\"http://www.w3.org/1999/xhtml\" >"
					+ "<style> *{margin:"
					+ " 0;padding: 0;} </style>"
					+ "<head><meta charset=\"utf-8\">"
					+ "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"></head><body>";
			html = html + url + "</body></html>";
			// These replacements are case-sensitive, so only uppercase IMG and P tags are
			// affected.
			html = html.replaceAll("<IMG",
					" <img align=baseline width=\"100% \"");
			html = html.replaceAll("<P>", "");
			html = html.replaceAll("</P>", "");
			wvContents.loadDataWithBaseURL("", html, "text/html", "utf-8", null);
		}
	}
	/**
	 * Reuses the existing WebView for a new intent that carries url; an intent without url leaves
	 * the current page as it is.
	 */
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Bundle bundle = intent.getExtras();
		if(bundle!=null && bundle.getString("url")!=null){
			// type is refreshed from ABOUT_US, but initTitle is not called again, so the title
			// stays as onCreate set it.
			type = bundle.getString("ABOUT_US");
			url = bundle.getString("url");
			if(url.startsWith("http://") || url.startsWith("https://")){
				wvContents.loadUrl(url);
			}
			else if(url.startsWith("www.")){
				wvContents.loadUrl("http://"+url);
			}else{
				String html = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\"  \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">"
					+ "<html xmlns=\"http://www.w3.org/1999/xhtml\" >"
					+ "<style> *{margin:"
					+ " 0;padding: 0;} </style>"
					+ "<head><meta charset=\"utf-8\">"
					+ "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"></head><body>";
		       html = html + url
				+ "</body></html>";
		       html = html.replaceAll("<IMG", " <img align=baseline width=\"100% \"");
		       html = html.replaceAll("<P>", "");
		       html = html.replaceAll("</P>", "");
		       wvContents.loadDataWithBaseURL("",html, "text/html", "utf-8", null);
			}
		}
	}

	@SuppressLint("HandlerLeak")
	private void setData() {
	}

	/**
	 * 消息响应
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		// Runs on the main thread and receives the HIDE_LOADING messages that the WebView client
		// posts when a page finishes or fails.
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case HandlerMsg.SHOW_LOADING:// 加载中
				showLoading(ActWebView.this, "");
				break;

			case HandlerMsg.SET_DATA:// 获取数据成功
				setData();
				break;

			case HandlerMsg.HIDE_LOADING:// 获取失败或加载结束
				hideLoading();
				break;

			case HandlerMsg.GET_DATA:// 获取需要的数据
				ThreadGetData ThreadGetData = new ThreadGetData();
				ThreadGetData.start();
				break;

			default:
				break;
			}

		}
	};

	public class ThreadGetData extends Thread {

		public void run() {
		}
	}
}

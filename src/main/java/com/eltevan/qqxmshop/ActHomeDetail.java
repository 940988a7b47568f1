/*
 * Shows the detail of one home-page content entry in a WebView. onCreate reads contenttype and
 * orderid, builds the WebView and, after 200 ms, posts GET_DATA. ThreadGetData then fetches the
 * entry through searchHomeContentDetail and posts SET_DATA, and setData loads the entry's
 * contentdetail field either as a URL or as an HTML fragment. Links that contain a sale number are
 * intercepted and open the product detail screen instead.
 */
package com.eltevan.qqxmshop;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.eltevan.qqxmshop.api.cs.searchHomeContentDetail;
import com.eltevan.qqxmshop.product.ActProductDetail;
import com.eltevan.qqxmshop.utils.AppManager;

import java.util.Map;

/*
 * 首页内容详情页面
 * 
 * 
 * */
public class ActHomeDetail extends ActBase {
	WebView wvContents;
	LinearLayout llWeb;
	searchHomeContentDetail ParaContent;
	String contenttype="", orderid="";

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_home_detail);
		AppManager.getAppManager().addWxActivity(this);
		
		Bundle bundle=getIntent().getExtras();
		// The extras bundle must be present; both keys are passed unchanged to the detail request.
		contenttype=bundle.getString("contenttype");
		orderid=bundle.getString("orderid");
		
		initTitle(true, false, "详细信息", this);

		llWeb = (LinearLayout) findViewById(R.id.ll_web);
		// Built in code with MATCH_PARENT in both directions and added to ll_web below, so it
		// fills that container.
		wvContents = new WebView(this);
		wvContents.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
		
		WebSettings settings = wvContents.getSettings();

		settings.setLoadWithOverviewMode(true);
		settings.setAllowFileAccess(false);
		settings.setGeolocationEnabled(false);
		settings.setSaveFormData(false);
		settings.setSupportZoom(false);
		settings.setJavaScriptEnabled(true);
		// Loads bypass the cache, and onPageFinished also clears the cache, so each visit fetches
		// the content fresh.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		
		wvContents.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean bUrl=false;
				if(url.contains("saleno")){
					url=url.replace("http://saleno=", "").replace("http://saleno%3D", "").replace("/", "");
					
					bUrl=true;
					Bundle bundle=new Bundle();
					bundle.putString("saleno", url);
					Intent intent=new Intent(ActHomeDetail.this, ActProductDetail.class);
					intent.putExtras(bundle);
					startActivity(intent);
				}
				return bUrl;
			}
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String fallingUrl) {
				mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
				view.clearCache(true);
			}
		});
		
		llWeb.addView(wvContents);
		mHandler.sendEmptyMessageDelayed(HandlerMsg.GET_DATA, 200);
	}
	
	private View.OnClickListener btnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ActHomeDetail.this.finish();
		}
	};

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HandlerMsg.SHOW_LOADING:
				showLoading(ActHomeDetail.this, "");
				break;
			case HandlerMsg.HIDE_LOADING:
				hideLoading();
				break;
			case HandlerMsg.GET_DATA:
				ThreadGetData getdata =new ThreadGetData();
				getdata.start();
				break;
			case HandlerMsg.SET_DATA:
				setData();
				break;
			}
		}
	};
	
	@SuppressLint("HandlerLeak")
	private void setData() {
		if (ParaContent != null) { 
     		Map<String,Object> obj = ParaContent.getObject();
     		
     		// A value starting with "http" is loaded as a page; anything else is treated as HTML
     		// body content.
     		String url = (String) obj.get("contentdetail");
     		if (!TextUtils.isEmpty(url)) { 
     			 if (url.startsWith("http")) {
     				wvContents.loadUrl(url);
     			 } else {
     				// Wraps the fragment in a page with a device-width viewport and zero margins.
     				String contents = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\"  \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">"
     						         +"<html xmlns=\"http://www.w3.org/1999/xhtml\" >"
     						         +"<style> *{margin: 0;padding: 0;} </style>"
     						         +"<head>"
     						         +"<meta charset=\"utf-8\">"
     						         +"<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
     						         +"</head>"
     						         +"<body>";
     				contents=contents+(String) obj.get("contentdetail")+"</body></html>";
                    // These rewrites are case-sensitive: only uppercase "<IMG" tags get a full
                    // width, and only uppercase "<P>" and "</P>" are removed.
                    contents =contents.replaceAll("<IMG",  " <img align=baseline width=\"100% \"");
                    contents =contents.replaceAll("<P>", "");
                    contents =contents.replaceAll("</P>", "");
     				wvContents.loadDataWithBaseURL("", contents, "text/html", "utf-8", null);
     			 }
     		}
		}
	}
	
	public class ThreadGetData extends Thread {
		@Override
		public void run() {
			mHandler.sendEmptyMessage(HandlerMsg.SHOW_LOADING);
			// The network call runs here, off the main thread. Both branches hide the loading
			// dialog, but only a non-null object goes on to SET_DATA.
			ParaContent =searchHomeContentDetail.getInstance(contenttype,orderid); 
			try{
				 if (ParaContent.getObject()==null){
					mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
				 }
				 else{
					 mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
					 mHandler.sendEmptyMessage(HandlerMsg.SET_DATA);
				 }
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
	}	
}

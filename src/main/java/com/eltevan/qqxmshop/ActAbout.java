/*
 * Shows a help, feedback or customer-service screen chosen by the "ABOUT_US" intent extra. Types
 * "1" and "2" fetch server HTML into a WebView built in code, while "3" shows a contact panel with
 * QQ, WeChat and phone rows and fetches nothing. Loading passes through mHandler: onCreate posts
 * GET_DATA, ThreadGetData fetches off the UI thread and posts SET_DATA or HIDE_LOADING, and
 * setData renders the page. The WeChat barcode panel works like an overlay: the back key or back
 * button closes it before the activity finishes.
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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.eltevan.qqxmshop.api.cs.searchParaContent;
import com.eltevan.qqxmshop.utils.CopyFileFromAssets;
import com.eltevan.qqxmshop.utils.Utils;

import java.util.Map;

public class ActAbout extends ActBase {
	
	WebView wvContents;
	searchParaContent ParaContent;
	
	/**
	 * sType holds the raw extra and sCode the parameter code sent to searchParaContent; both stay
	 * empty when the intent has no extras.
	 */
	String sType="",sCode="";
	LinearLayout llQQ,llWeixin,llTel,llWeb,llBarCode,llCustomer;
	TextView tvQQ,tvPhone;
	
	ImageView ivBarCode;
	
	/** popup menu */
	PopupWindow PopMenu;

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_about);
		
		Bundle bundle = getIntent().getExtras();
		String sTitle="";
		if (bundle!=null) {
			// Each type sets a code and a title; any value other than "1" to "3" leaves sCode and
			// the title empty.
			sType = bundle.getString("ABOUT_US");
			if (sType.equals("1")){
				sCode="ABOUT_US";
				sTitle=getResources().getString(R.string.msg_user_help);
			}
			if (sType.equals("2")){
				sCode="QUESTION_RETURN";
				sTitle=getResources().getString(R.string.filed_mine_question);
			}
			if (sType.equals("3")){
				sCode="CUSTOMER_SERVICE";
				sTitle=getResources().getString(R.string.filed_mine_tel);
			}
		}
		
		initTitle(true, false,sTitle, this);
		tvLeft.setOnClickListener(btnClickListener);
		
		llQQ=(LinearLayout)findViewById(R.id.ll_qq);
		llWeixin=(LinearLayout)findViewById(R.id.ll_weixin);
		llTel=(LinearLayout)findViewById(R.id.ll_phone);
		llBarCode=(LinearLayout)findViewById(R.id.ll_barcode);
		tvQQ=(TextView)findViewById(R.id.tv_qq);
		tvPhone=(TextView)findViewById(R.id.tv_coustomer_phone);
		tvPhone.setText(AppQqxmshop.getInstance().customerPhone);
		
		// The barcode panel starts hidden and is shown only by tapping the WeChat row.
		llBarCode.setVisibility(View.GONE);
		
		ivBarCode=(ImageView)findViewById(R.id.iv_barcode);
		ivBarCode.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Returning false leaves the long press unconsumed after the popup has been
				// toggled.
				showPopup(v);
				return false;
			}
		});
		
		llQQ.setOnClickListener(btnClickListener);
		llWeixin.setOnClickListener(btnClickListener);
		llTel.setOnClickListener(btnClickListener);
		
		llCustomer=(LinearLayout)findViewById(R.id.ll_coustomer);
		llWeb=(LinearLayout)findViewById(R.id.ll_web);
		// Type "3" shows the contact rows and hides the web area, and it posts no fetch.
		if (sType.equals("3")){
			llCustomer.setVisibility(View.VISIBLE);
			llWeb.setVisibility(View.GONE);
		}else{
			llCustomer.setVisibility(View.GONE);
			llWeb.setVisibility(View.VISIBLE);
		}
		// The WebView is created here and added to llWeb further down, so it fills that container.
		wvContents=new WebView(ActAbout.this) ; 
		LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
		wvContents.setLayoutParams(lp);
		
		WebSettings wSet = wvContents.getSettings();
		wSet.setLoadWithOverviewMode(true);  //适配屏幕大小
		wSet.setAllowFileAccess(false);
		wSet.setGeolocationEnabled(false);
		wSet.setSaveFormData(false);
		wSet.setSupportZoom(false);
		wSet.setJavaScriptEnabled(true);
		// LOAD_NO_CACHE, together with the clearCache call in onPageFinished, keeps cached copies
		// from being reused between loads.
		wSet.setCacheMode(WebSettings.LOAD_NO_CACHE);//清除缓存
		wvContents.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false lets this WebView load followed links itself instead of passing
				// them to another app.
				return false; 
			}
			@Override
			 public void onReceivedError(WebView view, int errorCode,String description, String fallingUrl) {
				 // Hides the loading indicator that ThreadGetData showed, so a failed page does
				 // not leave it on screen.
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
		if (!sType.equals("3")) {
			// 20 * 10 gives a 200 ms delay before the fetch starts.
			mHandler.sendEmptyMessageDelayed(HandlerMsg.GET_DATA, 20 * 10); //发送更新数据消息
		}
	};
	
	private View.OnClickListener btnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			
			switch (view.getId()) {
			case R.id.tv_backup:
				// Mirrors onKeyDown: the first press closes an open barcode panel, and a second
				// press finishes the activity.
				if (llBarCode.getVisibility()==View.VISIBLE){
					llBarCode.setVisibility(View.GONE);
				}else{
					finish();
				}
				break;
			case R.id.ll_qq:
				if (Utils.isQQClientAvailable(getApplicationContext())){
					// The QQ number is read from the text in tvQQ and appended as the uin
					// parameter.
					String qqUrl = "mqqwpa://im/chat?chat_type=wpa&uin="+tvQQ.getText().toString();
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(qqUrl)));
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
				Intent callIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:"+AppQqxmshop.getInstance().customerPhone));
				startActivity(callIntent);
				break;

			default:
				break;
			}
		}
	}; 
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false in every case, so even a handled back key is reported as not consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction()==KeyEvent.ACTION_DOWN) {
			if (llBarCode.getVisibility()==View.VISIBLE){
				llBarCode.setVisibility(View.GONE);
			}else{
				finish();
			}
		}
		return false;
	}
	
	
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// The handler is created on the UI thread, so these cases run there; background code
			// sends messages here instead of touching views.
			switch (msg.what) {
				case HandlerMsg.SHOW_LOADING:
					showLoading(ActAbout.this,"");
					break;
				case HandlerMsg.HIDE_LOADING:
					hideLoading();
					break;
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
	
	//加载数据
	public class ThreadGetData extends Thread{
		@Override
		public void run() {
			
			// With no extras sType is empty, so nothing is fetched and no loading indicator
			// appears.
			if (!"".equals(sType)){
				mHandler.sendEmptyMessage(HandlerMsg.SHOW_LOADING);
				// The fetch runs on this worker thread, using the code chosen in onCreate.
				ParaContent=searchParaContent.getInstance(9,sCode);
				try {
					// A null result only hides the loading indicator. SET_DATA leaves it on screen
					// until onPageFinished hides it.
					if (ParaContent.getObject()==null ){
						mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
					}else{
						mHandler.sendEmptyMessage(HandlerMsg.SET_DATA);						
					}
				} catch (Exception e) {
					// An exception is only printed, and no further message is sent.
					e.printStackTrace();
				}
			}
		};
	}
	
	@SuppressLint("HandlerLeak")
	private void setData(){ 
		if (ParaContent!=null)  {
			Map<String,Object> obj= ParaContent.getObject();
			// Wraps the server's "paracontent" HTML in a full page with a device-width viewport.
			String contents = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" "
					+ " \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">"
					+ "<html xmlns=\"http://www.w3.org/1999/xhtml\" ><style> *{margin: 3;padding: 0;} </style><head>"
					+ "<meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
					+ "</head><body>";
			contents=contents+(String)obj.get("paracontent")+"</body></html>";
			// replaceAll is case-sensitive and takes a regex. For example, <IMG src="a.png">
			// becomes  <img align=baseline width="100% " src="a.png">, which stretches images to
			// the screen width.
			contents=contents.replaceAll("<IMG"," <img align=baseline width=\"100% \""); 
			// Only uppercase paragraph tags are stripped; lowercase <p> tags are left as they are.
			contents=contents.replaceAll("<P>","");
			contents=contents.replaceAll("</P>","");
			wvContents.loadDataWithBaseURL("",contents, "text/html", "utf-8", null);
		} 
	}
	
	protected void showPopup(final View v) {
		// A long press while the popup is showing dismisses it instead of opening another one.
		if(PopMenu != null && PopMenu.isShowing() ){
			PopMenu.dismiss();
		}else{
			// The worker thread only posts a Runnable through runOnUiThread, so the popup is built
			// and shown on the UI thread.
			new Thread(){
				@Override
				public void run() {
					try {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								LinearLayout content= (LinearLayout) LayoutInflater.from(ActAbout.this).inflate(
										R.layout.dialog_save,null);
								TextView tvSave=(TextView)content.findViewById(R.id.tv_save);
								TextView tvCancel=(TextView)content.findViewById(R.id.tv_cancel);
								
								tvSave.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View arg0) {
										try{
											// The asset is copied to a fixed folder and file name.
											// On success a toast appears and both the panel and
											// the popup close; on an exception only the stack
											// trace is printed and the popup stays open.
											String sPath="/sdcard/DCIM/Camera/";
											String sFileName="fruitsshop.png";
											CopyFileFromAssets.copy(getApplicationContext(), 
													"weixin_barcode.png", sPath, sFileName);
											Utils.ShowToast(getApplicationContext(), "保存成功");
											llBarCode.setVisibility(View.GONE);
											PopMenu.dismiss();
										}catch(Exception ex){
											ex.printStackTrace();
										}
									}
								});
								
								tvCancel.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										PopMenu.dismiss();
									}
								});
								
								PopMenu = new PopupWindow(ActAbout.this);
								// A background drawable together with outside-touchable and
								// focusable lets outside touches and the back key dismiss the
								// popup.
								PopMenu.setBackgroundDrawable(new BitmapDrawable());
								PopMenu.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
								PopMenu.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
								PopMenu.setOutsideTouchable(true);
								PopMenu.setFocusable(true);
								PopMenu.update();
								PopMenu.setContentView(content); 

								Rect r = new Rect();
								getWindow().getDecorView().getWindowVisibleDisplayFrame(r); 
								//设置popupWindow显示位置（根据父控件）
								PopMenu.showAtLocation(v,Gravity.CENTER, 0,0);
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

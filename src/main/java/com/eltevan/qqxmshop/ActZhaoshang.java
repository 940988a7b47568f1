/*
 * A screen that shows either a customer-contact panel (QQ, WeChat barcode, phone) or a web page,
 * chosen by the "ABOUT_US" intent extra. The web view also loads a fixed page as soon as the
 * screen is created. One shared click listener handles the back button and the contact rows, while
 * mHandler brings events from the WebViewClient and from ThreadGetData back to the UI thread. A
 * GET_DATA message starts ThreadGetData, which looks up content for sCode; its SET_DATA reply
 * makes setData wrap that content in HTML and load it. A long press on the barcode opens a popup
 * that copies an asset image to a file.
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

public class ActZhaoshang extends ActBase {
	searchParaContent ParaContent;
    WebView wvContents;
	LinearLayout llCustomer,llWeb;
	String sType =  "";
	String sCode = "";
    LinearLayout llQQ,llWeixin,llTel,llBarCode;
    TextView tvQQ,tvPhone;	
    ImageView ivBarCode;
	PopupWindow PopMenu;
	/**
	 * Reads the extra, maps type "1", "2" or "3" to the sCode that ThreadGetData later looks up,
	 * then builds the views and starts the web view.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		

		setContentView(R.layout.act_about);		
		Bundle bundle = getIntent().getExtras();		
		// Without extras, sType stays empty, so the contact panel is hidden and ThreadGetData
		// skips its lookup.
		if(bundle != null){			
			sType = bundle.getString("ABOUT_US");
			
			if(sType.equals("1")){
				sCode="ABOUT_US";
				String title = getResources().getString(R.string.msg_user_help);						
			}
			if(sType.equals("2")){
				sCode="QUESTION_RETURN";
				String title =getResources().getString(R.string.filed_mine_question);					
			}
			if(sType.equals("3")){
				sCode="CUSTOMER_SERVICE";
				String title = getResources().getString(R.string.filed_mine_tel);						
			}	
		}
			// Whatever the type, the title bar gets this fixed string; the per-type titles above
			// are not passed on.
			String title = "招商入驻";
    		initTitle(true, false,title, this);
    		tvLeft.setOnClickListener(btnClickListener);
    		
    		llQQ=(LinearLayout)findViewById(R.id.ll_qq);
    		llWeixin=(LinearLayout)findViewById(R.id.ll_weixin);
    		llTel=(LinearLayout)findViewById(R.id.ll_phone);
    		llBarCode = (LinearLayout) findViewById(R.id.ll_barcode);
    		tvQQ=(TextView)findViewById(R.id.tv_qq);
    		tvPhone=(TextView)findViewById(R.id.tv_coustomer_phone);   
			// The barcode panel starts hidden; the WeChat row reveals it, and both back paths
			// close it before they would finish the activity.
			llBarCode.setVisibility(View.GONE);
			ivBarCode=(ImageView)findViewById(R.id.iv_barcode);
			ivBarCode.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {			
					showPopup(v);
					// Returning false leaves the long press unconsumed.
					return false;
				}
			});			
    		llQQ.setOnClickListener(btnClickListener);
    		llWeixin.setOnClickListener(btnClickListener);
    		llTel.setOnClickListener(btnClickListener);
    		

    		llCustomer =(LinearLayout) findViewById(R.id.ll_coustomer);
    		
    		llWeb =(LinearLayout) findViewById(R.id.ll_web);
       	     // Only type "3" shows the contact panel; every other value, including the empty
       	     // default, shows the web area.
       	     if (sType.equals("3")){
       	    	llCustomer.setVisibility(View.VISIBLE);
       	    	llWeb.setVisibility(View.GONE);
       	     }else{
       	     	llCustomer.setVisibility(View.GONE);
       	     	llWeb.setVisibility(View.VISIBLE);
       	     }

       	     // The WebView is built in code and appended to llWeb, so it exists even while llWeb
       	     // is hidden.
       	     wvContents = new WebView(this);
       	     wvContents.setLayoutParams(new LinearLayout.LayoutParams(
       	      LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT));
       	      WebSettings ws = wvContents.getSettings();
	       	   ws.setLoadWithOverviewMode(true);
	    	  	ws.setAllowFileAccess(false); // 禁止文件访问
	    	  	ws.setGeolocationEnabled(false);// 禁用定位
	    	  	ws.setSaveFormData(false);	 
	    	   	ws.setSupportZoom(false);
	       	   ws.setJavaScriptEnabled(true);
	       	   // With no cache, together with clearCache in onPageFinished, each load is fetched
	       	   // fresh rather than served from a stored copy.
	       	   ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
		      
	       	   wvContents.setWebViewClient(new WebViewClient() {
	       	    @Override
	        	public boolean shouldOverrideUrlLoading(WebView view, String url) {
	        		// Returning false lets this WebView load followed links itself instead of
	        		// handing them to another app.
	        		return false;
	        	}
	       	     @Override
	       	     public void onReceivedError(WebView view, int errorCode, String description, String fallingUrl) {
	       	    	// Both the error and the finish callbacks hide the loading indicator, so it
	       	    	// goes away on either outcome.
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
	       	    wvContents.loadUrl("http://www.shop.example/7.html");
	}
	
    /**
     * Handles the title's back view and the three contact rows, telling them apart by view id.
     */
    private OnClickListener btnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch(v.getId()){
				case R.id.tv_backup:
					// A first back press only collapses a visible barcode panel; the next one
					// finishes the activity.
					if(llBarCode.getVisibility()==View.VISIBLE){
						llBarCode.setVisibility(View.GONE);						
					}else{
						finish();						
					}

					break;
				case R.id.ll_qq:
	               if (Utils.isQQClientAvailable(getApplicationContext()))
	               {
	                  // The QQ number is read from the text shown in tvQQ and put into a chat link
	                  // that the QQ client opens.
	                  String url = "mqqwpa://im/chat?chat_type=wpa&uin="+tvQQ.getText().toString();	                  
	                  startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	               } else {
	                  Utils.ShowToast(getApplicationContext(), "您还没有安装QQ，不能使用QQ联系客服");
	               }					
					
					break;
				case R.id.ll_weixin:
					
					llBarCode.setVisibility(View.VISIBLE);
					break;
				case R.id.ll_phone:
					// The number comes from the app-wide customerPhone field, not from tvPhone;
					// ACTION_VIEW with a tel: URI opens the dialer without placing the call.
					Intent callIntent = new Intent(Intent.ACTION_VIEW, Uri
							.parse("tel:" + AppQqxmshop.getInstance().customerPhone));
					startActivity(callIntent);
					break;		
					default:
					break;
					
			}
		}

    };	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Repeats the back-button logic for the hardware key, acting only on the down event.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if(llBarCode.getVisibility()==View.VISIBLE){
				llBarCode.setVisibility(View.GONE);						
			}else{
				finish();						
			}            
        }
        return false;
    }	
		
    @SuppressLint("HandlerLeak")
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
					switch(msg.what){		
						case HandlerMsg.SHOW_LOADING: //start waiting
							ActZhaoshang.this.showLoading(ActZhaoshang.this,"");
							break;
		    			case HandlerMsg.HIDE_LOADING: //stop waiting		    		
		    				ActZhaoshang.this.hideLoading();
		    				break;		    			
						case HandlerMsg.GET_DATA: //get para content
							// Starting a thread keeps the content lookup off the main thread.
							ThreadGetData getData = new ThreadGetData();
							getData.start();
							break;
						case HandlerMsg.SET_DATA: //set data
			                  setData();
		    			break;
		    			default:break;
					}
		};
	};
	
	public class ThreadGetData extends Thread{
		@Override
		public void run(){
			// An empty sType means no content code was chosen, so nothing is fetched and no
			// indicator is shown.
			if(!"".equals(sType)){
				mHandler.sendEmptyMessage(HandlerMsg.SHOW_LOADING);
				ParaContent = searchParaContent.getInstance(9, sCode);
				try {
					// A null result only hides the indicator. On success SET_DATA loads the page,
					// and the loading indicator is then hidden by onPageFinished.
					if(ParaContent.getObject() == null)
						mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
					else{
						mHandler.sendEmptyMessage(HandlerMsg.SET_DATA);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	

		/**
		 * Builds a full XHTML page with a device-width viewport around the "paracontent" value and
		 * loads it into the web view.
		 */
		private void setData() {
		      if(this.ParaContent != null){
				Map<String, Object> obj = ParaContent.getObject();
        	    String contents = "";
        	    contents = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" "; 
        	                contents +=   " \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">";        	                
        	    contents += "<html xmlns=\"http://www.w3.org/1999/xhtml\" >";
  	    		contents += "<style> *{margin: 3;padding: 0;} </style>";
        	    contents += "<head>";
        	    contents += "<meta charset=\"utf-8\">";
        	    contents += "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"></head>";
    	        contents += "<body>";
    	        
    	        contents += (String)obj.get("paracontent");
    	        contents += "</body></html>";
	        	// The replacements are case-sensitive, so only uppercase tags change. For example,
	        	// "<IMG src=a.png>" becomes " <img align=baseline width=\"100% \" src=a.png>", and
	        	// "<P>x</P>" becomes "x".
	        	contents = contents.replaceAll("<IMG"," <img align=baseline width=\"100% \"");		        	
	        	contents = contents.replaceAll("<P>","");
	        	contents = contents.replaceAll("</P>","");
	        	
        	    this.wvContents.loadDataWithBaseURL("", contents, "text/html", "utf-8", null);	        	    
		    }
		}
	 
	    /**保存dialog*/
	    protected void showPopup(final View v){
	    	
	    	// A second long press while the popup is showing closes it instead of opening another.
	    	if (this.PopMenu != null && this.PopMenu.isShowing()){	    
	    		this.PopMenu.dismiss();   
	    	}else {	  	    		

	    		// The thread does no work itself. It posts everything to runOnUiThread, so
	    		// inflation and showing the popup happen on the main thread.
	    		new Thread(){
	    			@Override
	    			public void run(){
	    				try {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									LayoutInflater inflater = LayoutInflater.from(ActZhaoshang.this);
									LinearLayout llPopup = (LinearLayout) inflater.inflate(R.layout.dialog_save, null);
									TextView tvSave = (TextView)llPopup.findViewById(R.id.tv_save);
									TextView tvCancel = (TextView)llPopup.findViewById(R.id.tv_cancel);
									tvSave.setOnClickListener(new OnClickListener() {
										
										@Override
										public void onClick(View v) {
											try{
													// Copies the bundled asset under a new file name
													// into the given folder.
													String inputPath = "weixin_barcode.png" ;
													String outPutPath = "/sdcard/DCIM/Camera/" ;
													String outFileName = "fruitsshop.png" ;
													
				
													CopyFileFromAssets.copy(getApplicationContext() ,
													inputPath , outPutPath , outFileName) ;
													// The toast, hiding the panel and closing the popup
													// run only when the copy returns without throwing;
													// on an exception the popup stays open.
													Utils.ShowToast(getApplicationContext(), "保存成功");
													llBarCode.setVisibility(View.GONE);		
													PopMenu.dismiss();  
							
										}catch(Exception e){
											e.printStackTrace() ;
										}
									}
								});
								tvCancel.setOnClickListener(new OnClickListener() {
									
									@Override
									public void onClick(View v) {
										PopMenu.dismiss();  						
									}
								});
										

									// A background drawable together with outside-touchable and
									// focusable lets a touch outside the popup, or the back key,
									// dismiss it.
									PopMenu = new PopupWindow(ActZhaoshang.this);
									PopMenu.setBackgroundDrawable(new BitmapDrawable());
									PopMenu.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
									PopMenu.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
									PopMenu.setOutsideTouchable(true);
									PopMenu.setFocusable(true);
									PopMenu.update();
									PopMenu.setContentView(llPopup);
									Rect rect = new Rect();
									getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
											
									// The popup is centred in the window that holds the
									// long-pressed view.
									PopMenu.showAtLocation(v, Gravity.CENTER, 0, 0);											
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

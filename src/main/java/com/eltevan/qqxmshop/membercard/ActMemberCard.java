/*
 * Shows the member-card page inside a WebView built in code. onCreate posts SHOW_LOADING, then
 * initView configures the WebView, builds a URL carrying an MD5 token made from employeeno and
 * today's date, and loads it; onPageFinished posts HIDE_LOADING through mHandler. onPageFinished
 * also sets bFinish when the page is one of two hash routes, and then the back key and the title
 * back button close the activity instead of stepping back through web history. SubWebChromeClient
 * turns JavaScript confirm dialogs into toasts and copies alert text to the clipboard.
 */
package com.eltevan.qqxmshop.membercard;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.eltevan.qqxmshop.ActBase;
import com.eltevan.qqxmshop.AppQqxmshop;
import com.eltevan.qqxmshop.HandlerMsg;
import com.eltevan.qqxmshop.R;
import com.eltevan.qqxmshop.utils.MD5;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 我的会员
 */

public class ActMemberCard extends ActBase {

    /**
     * 会员卡信息面板
     * */
    LinearLayout llMember;
    /**
     * 未绑定会员卡界面
     * */
    LinearLayout llNotCard;
    /**
     * 已绑定会员卡界面
     * */
    LinearLayout llMemberCard;
    /**
     * 买会员卡
     * */
    ImageView ivBuy;
    /**
     * 绑定会员卡
     * */
    ImageView ivBind;
    /**
     * Assigned in onCreate after initView; onJsAlert writes through it.
     */
    ClipboardManager myClipboard;
    /**
     * 菜单：绑定会员卡 已买会员卡
     * */
    RadioGroup rgMenu;

    /**
     * Base page address; onPageFinished compares loaded URLs against it with hash suffixes
     * appended.
     */
    String strUrl;
    LinearLayout llWeb;
    WebView wvContents;
    /**
     * True while the page is at the "#!/" or "#!/bought" route, where back closes the screen.
     */
    boolean bFinish=false;
    private SubWebChromeClient subWebChromeClient = new SubWebChromeClient();

    /**
     * Shared click handler: iv_buy opens ActBuyCard; tv_backup follows the same rule as the back
     * key.
     */
    private View.OnClickListener clickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.iv_buy:
                    startActivity(new Intent(ActMemberCard.this,ActBuyCard.class));
                    break;
                case R.id.tv_backup:
                    if(bFinish) {
                        finish();
                    }else {
                        if (wvContents.canGoBack()) {
                            wvContents.goBack();
                        } else {
                            finish();
                        }
                    }
                    break;
            }
        }
    };
    /**
     * Created on the main thread, so the loading dialog is shown and hidden there even when
     * messages come from WebView callbacks.
     */
    Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case HandlerMsg.HIDE_LOADING://停止加载
                    hideLoading();
                    break;
                case HandlerMsg.SHOW_LOADING://开始加载
                    showLoading(ActMemberCard.this,"正在加载...");
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_member_card);
        initTitle(true,false,getResources().getString(R.string.msg_member_card_title),this);
        // Loading is shown before initView starts the first page load; onPageFinished hides it.
        mHandler.sendEmptyMessage(HandlerMsg.SHOW_LOADING);
        initView();
        myClipboard = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
    }

    private void initView(){
        //会员卡信息面板
        llMember=(LinearLayout)findViewById(R.id.ll_member);
        //未绑定会员卡界面
        llNotCard=(LinearLayout)findViewById(R.id.ll_not_card);
        //已绑定会员卡界面
        llMemberCard=(LinearLayout)findViewById(R.id.ll_member_card);
        ivBuy=(ImageView)findViewById(R.id.iv_buy);
        ivBind=(ImageView)findViewById(R.id.iv_bind);
        llWeb=(LinearLayout)findViewById(R.id.ll_web);
        // The WebView is created here and added to ll_web rather than declared in the layout.
        wvContents=new WebView(this);
        wvContents.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        WebSettings webSettings=wvContents.getSettings();
        webSettings.setLoadWithOverviewMode(true);//页面缩放至屏幕宽度
        webSettings.setAllowFileAccess(false);// 是否允许在WebView中操作文件。
        webSettings.setGeolocationEnabled(false);// 是否启用地理定位功能。
        webSettings.setSaveFormData(false);//是否保存表单数据。
        webSettings.setSupportZoom(false);//是否支持缩放。
        webSettings.setJavaScriptEnabled(true);//启用JavaScript
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存，始终从网络加载
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//允许JS自动打开窗口
        wvContents.setWebChromeClient(subWebChromeClient);
        wvContents.setWebViewClient(new WebViewClient() {
            /**
             * 在WebView内加载链接并显示加载提示
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Returning false lets the WebView load the link itself; the loading dialog is
                // shown first and hidden again in onPageFinished.
                mHandler.sendEmptyMessage(HandlerMsg.SHOW_LOADING);
                return false;
            }
            public void onReceivedError(WebView view, int errorCode, String description, String fallingUrl) {
            }
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // Exact string comparison: only the base URL followed by "#!/" or "#!/bought"
                // counts; any other URL clears bFinish.
                if(url.equals(strUrl+"#!/") || url.equals(strUrl+"#!/bought")) {
                    bFinish=true;
                }else{
                    bFinish=false;
                }
                mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
            }
        });
        llWeb.addView(wvContents);

        // The token changes every day because it hashes employeeno plus today's yyyyMMdd string
        // plus a fixed suffix; it is computed once per screen opening.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        Date curDate = new Date(System.currentTimeMillis());
        String str = formatter.format(curDate);
        String sMD5=AppQqxmshop.getInstance().employeeno+str+"YOUR_TOKEN_SALT";
        try{
            sMD5= MD5.getMD5(sMD5);
        }catch (Exception ex){
            ex.printStackTrace();
        }
        // The token and employeeno (as custome_id) go into the query string of the page URL.
        strUrl=String.format("http://member.example/dist/index.html?token=%s&custome_id=%s",sMD5,AppQqxmshop.getInstance().employeeno);
        wvContents.loadUrl(strUrl);
        llMemberCard.setVisibility(View.GONE);

        ivBind.setOnClickListener(clickListener);
        ivBuy.setOnClickListener(clickListener);
        rgMenu=(RadioGroup)findViewById(R.id.tab_menu);
        // The bind tab shows the member panel and the bought-list tab hides it.
        rgMenu.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
                switch (checkId){
                    case R.id.rb_bind:
                        llMember.setVisibility(View.VISIBLE);
                        break;
                    case R.id.rb_buy_list:
                        llMember.setVisibility(View.GONE);
                        break;
                }
            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys other than back keep default handling.
        if(keyCode != KeyEvent.KEYCODE_BACK){
            return super.onKeyDown(keyCode, event);
        }
        if(bFinish){
            finish();
        }else{
            // Inside web history the back key steps back and is consumed by returning true; at the
            // first page the activity finishes.
            if ((keyCode == KeyEvent.KEYCODE_BACK ) && wvContents.canGoBack()) {
                wvContents.goBack();
                return true;
            }else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Replaces the WebView's JavaScript dialogs with toasts and the clipboard; the video and
     * custom-view callbacks keep default behaviour.
     */
    private class SubWebChromeClient extends WebChromeClient {
        private Bitmap mDefaultVideoPoster = null;
        private View mVideoProgressView = null;

        //js确认框的回调，以Toast显示消息，按取消作答。
        @Override
        public boolean onJsConfirm(WebView webView, String url, String msg, JsResult result) {
            // cancel() makes the page's confirm() return false; returning true tells the WebView
            // the dialog was handled.
            Toast.makeText(ActMemberCard.this, msg, Toast.LENGTH_SHORT).show();
            result.cancel();
            return true;
        }

        //js警告框的回调，将消息复制到剪切板。
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // The alert text is placed on the clipboard and confirm() lets the script continue.
            ClipData myClip = ClipData.newPlainText("text", message);
            myClipboard.setPrimaryClip(myClip);
            Toast.makeText(ActMemberCard.this, "已复制到剪切板", Toast.LENGTH_SHORT).show();
            result.confirm();//处理确认按钮被点击后的结果。
            return true;
        }
        // 加载进度变化的回调。
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        //显示在一个自定义视图的回调。
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
        }

        // 隐藏一个自定义视图的回调。
        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
        }

        //视频默认封面图。
        @Override
        public Bitmap getDefaultVideoPoster() {
            // Stays null, so no custom poster is supplied.
            return mDefaultVideoPoster;
        }

        //视频加载中显示的视图。
        @Override
        public View getVideoLoadingProgressView() {
            return mVideoProgressView;
        }

        //网页请求地理位置权限时不作处理。
        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        }

    }
}

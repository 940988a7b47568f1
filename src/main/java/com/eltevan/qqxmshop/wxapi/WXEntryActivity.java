/*
 * Receives WeChat SDK callbacks: both the launching intent and any later one are handed to the API
 * with this activity as handler, and the activity finishes after every request or response. A
 * successful auth response stores its code in app preferences and posts WEIXIN_LOGIN_SUCCESS to
 * the app's handler.
 */
package com.eltevan.qqxmshop.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.eltevan.qqxmshop.AppQqxmshop;
import com.eltevan.qqxmshop.HandlerMsg;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

// 微信登录回调
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so getIntent later returns the newest one.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		// errCode 0 is the SDK's success code; every other response only closes the activity.
		if (resp instanceof SendAuth.Resp && resp.errCode == 0) {
			// 保存code，通知登录页换取openid
			AppQqxmshop.getInstance().setPrefString("wx_login_code", ((SendAuth.Resp) resp).code);
			AppQqxmshop.getInstance().getHandler().sendEmptyMessage(HandlerMsg.WEIXIN_LOGIN_SUCCESS);
		}
		finish();
	}
}

// Stand-in for the old WeChat SDK WXAPIFactory (not served by any registry): answers at once to <package>.wxapi.WXEntryActivity (login: code from system property qqxmshop.wx.code, else cancelled) or .wxapi.WXPayEntryActivity (pay: cancelled) in the extras below.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

	public static final String EXTRA_TYPE = "qqxmshop.wx.type";
	public static final String EXTRA_ERR_CODE = "qqxmshop.wx.errCode";
	public static final String EXTRA_CODE = "qqxmshop.wx.code";
	public static final String EXTRA_STATE = "qqxmshop.wx.state";
	public static final String TYPE_AUTH = "auth";
	public static final String TYPE_PAY = "pay";

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new Api(context);
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new Api(context);
	}

	private static class PayResp extends BaseResp {
	}

	private static class Api implements IWXAPI {
		private final Context context;

		Api(Context context) {
			this.context = context;
		}

		public boolean registerApp(String appId) {
			return true;
		}

		/**
		 * Always true; the SDK reports whether WeChat is installed.
		 */
		public boolean isWXAppInstalled() {
			return true;
		}

		/**
		 * Answers within the call by starting the app's own entry activity; the SDK hands the
		 * request to WeChat instead.
		 */
		public boolean sendReq(BaseReq req) {
			Intent intent = new Intent();
			if (req instanceof SendAuth.Req) {
				String code = System.getProperty("qqxmshop.wx.code");
				intent.setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity");
				intent.putExtra(EXTRA_TYPE, TYPE_AUTH);
				intent.putExtra(EXTRA_ERR_CODE, code == null ? -2 : 0);
				intent.putExtra(EXTRA_CODE, code);
				intent.putExtra(EXTRA_STATE, ((SendAuth.Req) req).state);
			} else if (req instanceof PayReq) {
				intent.setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity");
				intent.putExtra(EXTRA_TYPE, TYPE_PAY);
				intent.putExtra(EXTRA_ERR_CODE, -2);
			} else {
				return false;
			}
			if (!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
			return true;
		}

		/**
		 * Reads only the extras sendReq put in, so an intent from WeChat itself gives false.
		 */
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			String type = intent.getStringExtra(EXTRA_TYPE);
			BaseResp resp;
			if (TYPE_AUTH.equals(type)) {
				SendAuth.Resp auth = new SendAuth.Resp();
				auth.code = intent.getStringExtra(EXTRA_CODE);
				auth.state = intent.getStringExtra(EXTRA_STATE);
				resp = auth;
			} else if (TYPE_PAY.equals(type)) {
				resp = new PayResp();
			} else {
				return false;
			}
			resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -2);
			handler.onResp(resp);
			return true;
		}
	}
}

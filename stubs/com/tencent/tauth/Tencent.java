// Stand-in for the QQ SDK Tencent (not served by any registry): login answers with the openid in system property qqxmshop.qq.openid, else cancels.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public boolean isSessionValid() {
		return false;
	}

	/**
	 * Never opens QQ and posts the answer on the main looper; with the SDK it comes through
	 * onActivityResult.
	 */
	public int login(Activity activity, String scope, final IUiListener listener) {
		final String openid = System.getProperty("qqxmshop.qq.openid");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (openid == null) {
					listener.onCancel();
					return;
				}
				try {
					listener.onComplete(new JSONObject().put("ret", 0).put("openid", openid)
							.put("access_token", "token-" + openid).put("expires_in", "7776000"));
				} catch (JSONException e) {
					throw new RuntimeException(e);
				}
			}
		});
		return 0;
	}

	public static boolean handleResultData(Intent data, IUiListener listener) {
		return false;
	}
}

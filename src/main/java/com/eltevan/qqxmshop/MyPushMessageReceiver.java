/*
 * Handles Baidu push callbacks. A successful bind stores the channel and user ids on AppQqxmshop.
 * A pass-through message opens ActPushDialog unless a dialog is already flagged as shown, and a
 * tapped notification opens ActIntro. Both get the same "orderId" and "msg" extras from
 * pushExtras.
 */
package com.eltevan.qqxmshop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.android.pushservice.PushMessageReceiver;

import org.json.JSONObject;

import java.util.List;

/*
 * 百度推送接收: 绑定成功后记下 channelid / baiduuserid (登录时上传);
 * 透传消息弹出 ActPushDialog, 点击通知经 ActIntro 打开帖子; 自定义内容中的 orderId 为帖子编号
 */
public class MyPushMessageReceiver extends PushMessageReceiver {

	@Override
	public void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId) {
		// Ids are stored only when errorCode is 0; a failed bind keeps the previous values.
		if (errorCode == 0) {
			AppQqxmshop.getInstance().channelid = channelId;
			AppQqxmshop.getInstance().baiduuserid = userId;
		}
	}

	@Override
	public void onMessage(Context context, String message, String customContentString) {
		if (AppQqxmshop.getInstance().bShowDialog) {
			return;
		}
		// Set before the dialog starts, so messages arriving meanwhile are dropped; nothing in
		// this receiver clears it.
		AppQqxmshop.getInstance().bShowDialog = true;
		Intent intent = new Intent(context, ActPushDialog.class);
		intent.putExtras(pushExtras(message, customContentString));
		// The context here is not an Activity, and starting an activity from outside one requires
		// a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	public void onNotificationClicked(Context context, String title, String description, String customContentString) {
		Intent intent = new Intent(context, ActIntro.class);
		intent.putExtras(pushExtras(description, customContentString));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	// 推送附加信息: orderId (帖子编号), msg (提示文字)
	private Bundle pushExtras(String msg, String customContentString) {
		Bundle bundle = new Bundle();
		String orderId = "";
		try {
			if (!TextUtils.isEmpty(customContentString)) {
				// optString gives "" when the key is absent; malformed JSON is caught and orderId
				// stays "".
				orderId = new JSONObject(customContentString).optString("orderId");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		bundle.putString("orderId", orderId);
		bundle.putString("msg", msg);
		return bundle;
	}

	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
	}

	@Override
	public void onSetTags(Context context, int errorCode, List<String> successTags, List<String> failTags, String requestId) {
	}

	@Override
	public void onDelTags(Context context, int errorCode, List<String> successTags, List<String> failTags, String requestId) {
	}

	@Override
	public void onListTags(Context context, int errorCode, List<String> tags, String requestId) {
	}

	@Override
	public void onNotificationArrived(Context context, String title, String description, String customContentString) {
	}
}

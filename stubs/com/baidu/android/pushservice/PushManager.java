// Stand-in for Baidu push PushManager (not served by any registry): no-op.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {

	public static void startWork(Context context, int loginType, String apiKey) {
	}
}

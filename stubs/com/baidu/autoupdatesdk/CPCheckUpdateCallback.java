// Stand-in for Baidu auto-update CPCheckUpdateCallback (not served by any registry): a null info means no update.
package com.baidu.autoupdatesdk;

public interface CPCheckUpdateCallback {
	void onCheckUpdateCallback(AppUpdateInfo info, AppUpdateInfoForInstall infoForInstall);
}

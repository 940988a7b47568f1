// Stand-in for Baidu auto-update UICheckUpdateCallback (not served by any registry).
package com.baidu.autoupdatesdk;

public interface UICheckUpdateCallback {
	void onCheckComplete();
}

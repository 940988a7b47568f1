// Stand-in for Baidu auto-update AppUpdateInfo (not served by any registry): only a parameter type.
package com.baidu.autoupdatesdk;

public class AppUpdateInfo {
}

// Stand-in for the QQ SDK UserInfo (not served by any registry): only a field type.
package com.tencent.connect;

public class UserInfo {
}

// Stand-in for the old WeChat SDK BaseResp (not served by any registry): answer with errCode 0 ok, -1 error, -2 cancelled.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
	public int errCode;
	public String errStr;
}

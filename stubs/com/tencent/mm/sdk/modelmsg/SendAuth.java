// Stand-in for the old WeChat SDK SendAuth (not served by any registry): login request and its answer.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendAuth {

	public static class Req extends BaseReq {
		public String scope;
		public String state;

		public Req() {
		}
	}

	public static class Resp extends BaseResp {
		public String code;
		public String state;
	}
}

/* Stand-in for the Weibo SDK (not on any registry here): a phone without Weibo installed. */
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {
	interface Response {
		void onResponse(BaseResponse baseResp);
	}
}

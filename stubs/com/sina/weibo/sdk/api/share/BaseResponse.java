/* Stand-in for the Weibo SDK (not on any registry here): a phone without Weibo installed. */
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
	public int errCode;
	public String errMsg;
}

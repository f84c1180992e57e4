/* Stand-in for the WeChat SDK (not on any registry here): a phone without WeChat installed. */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
	public String transaction;
}

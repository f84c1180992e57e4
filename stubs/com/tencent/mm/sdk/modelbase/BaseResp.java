/* Stand-in for the WeChat SDK (not on any registry here): a phone without WeChat installed. */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
		int ERR_AUTH_DENIED = -4;
	}

	public int errCode;

	/** 1 for an auth answer, 2 for a share answer. */
	public abstract int getType();
}

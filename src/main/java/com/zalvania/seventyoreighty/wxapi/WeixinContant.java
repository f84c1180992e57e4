/*
 * Holds the WeChat app id and secret used for login and sharing.
 */
package com.zalvania.seventyoreighty.wxapi;

public class WeixinContant {
	/** 微信APP_ID */
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
	/** 微信 APP_SECRET */
	public static final String APP_SECRET = "YOUR_WECHAT_APP_SECRET";
}

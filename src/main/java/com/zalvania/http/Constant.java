/*
 * Holds the QQ app id and key; AddFansActivity passes qqAppId to Tencent.createInstance.
 */
package com.zalvania.http;

/**
 * 常量
 */
public class Constant {

	public final static String qqAppId = "YOUR_QQ_APP_ID";
	public final static String qqAPPKEY = "YOUR_QQ_APP_KEY";
}

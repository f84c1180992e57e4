/* Stand-in for the WeChat SDK (not on any registry here): a phone without WeChat installed. */
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
	public String webpageUrl;
}

/*
 * Turns a Weibo error reply into three fields. Keys absent from valid JSON become empty strings
 * through optString; text that is not JSON is kept whole in error, leaving the other two null.
 */
package com.zalvania.seventyoreighty.weibo;

import org.json.JSONObject;

/**
 * 微博接口的错误信息，内容不是JSON时只保留原文
 */
public class ErrorInfo {
	public String error;
	public String error_code;
	public String request;

	public static ErrorInfo parse(String jsonString) {
		ErrorInfo info = new ErrorInfo();
		try {
			JSONObject json = new JSONObject(jsonString);
			info.error = json.optString("error");
			info.error_code = json.optString("error_code");
			info.request = json.optString("request");
		} catch (Exception e) {
			info.error = jsonString;
		}
		return info;
	}

	@Override
	public String toString() {
		return "error: " + error + ", error_code: " + error_code + ", request: " + request;
	}
}

/*
 * Forwards error and verbose logs to android Log in debug builds only; String.valueOf prints a
 * null message as null instead of failing.
 */
package com.zalvania.util;

import android.util.Log;

import com.zalvania.seventyoreighty.BuildConfig;

/**
 * 日志输出，只在调试版本打印
 */
public class BaseLog {

	public static void e(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.e(tag, String.valueOf(msg));
		}
	}

	public static void v(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.v(tag, String.valueOf(msg));
		}
	}
}

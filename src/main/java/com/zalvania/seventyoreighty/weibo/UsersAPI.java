/*
 * Looks up a Weibo user by uid and reports back on the main thread. show builds the request URL
 * from the app key, uid and stored token, and runs HttpRequest.doGet on the ThreadPoolUtils pool.
 * It then posts either the raw reply to onComplete or the failure message, wrapped in a
 * WeiboException, to onWeiboException.
 */
package com.zalvania.seventyoreighty.weibo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.zalvania.http.HttpRequest;
import com.zalvania.http.ThreadPoolUtils;

/**
 * 微博用户接口：users/show 按uid读取用户信息，结果在主线程交给 RequestListener
 */
public class UsersAPI {
	private static final String API_SERVER = "https://api.weibo.com/2/users/show.json";
	private final String mAppKey;
	private final Oauth2AccessToken mAccessToken;
	/**
	 * Tied to the main looper, so listener callbacks land on the UI thread whichever thread called
	 * show.
	 */
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());

	public UsersAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
		mAppKey = appKey;
		mAccessToken = accessToken;
	}

	public void show(final long uid, final RequestListener listener) {
		final String url = API_SERVER + "?source=" + mAppKey + "&uid=" + uid + "&access_token="
				+ mAccessToken.getToken();
		ThreadPoolUtils.execute(new Runnable() {
			@Override
			public void run() {
				try {
					final String response = HttpRequest.doGet(url);
					mMainHandler.post(new Runnable() {
						@Override
						public void run() {
							listener.onComplete(response);
						}
					});
				} catch (final Exception e) {
					mMainHandler.post(new Runnable() {
						@Override
						public void run() {
							listener.onWeiboException(new WeiboException(e.getMessage()));
						}
					});
				}
			}
		});
	}
}

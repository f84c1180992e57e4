/*
 * Shares a web page link with a thumbnail through the Weibo SDK. The constructor creates and
 * registers the SDK API, and weiboShare checks that the Weibo app is installed and supports the
 * API before it stores the title, description and URL in fields. A thumbnail from a remote path is
 * downloaded on a worker thread and posted back through the handler, while a missing path uses the
 * launcher icon at once. Either way, mSendRequest builds the page object from the stored fields
 * and sends it with any saved access token, and onResponse reports the result as a toast.
 */
package com.zalvania.seventyoreighty.weibo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.zalvania.seventyoreighty.R;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.Utility;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class WeiboShare implements  IWeiboHandler.Response
{
    private Activity activity;
	private IWeiboShareAPI mWeiboShareAPI;
	/**
	 * These three fields are read only when mSendRequest builds the page, so a second weiboShare
	 * call made before an earlier download finishes changes what the earlier share sends.
	 */
	String mTitle = null;
	String mDescription = null;
	String mUrl = null;
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:{
				Bitmap bmp = (Bitmap)msg.obj;
				mSendRequest(bmp);
			}
				break;
			default:
				break;
			}
		}
		
	};
	
	public WeiboShare(Activity activity){
	    this.activity=activity;
	    init();
	}
	
	private void init(){
		// 创建微博 SDK 接口实例
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(activity,"YOUR_WEIBO_APP_KEY");
        
        // 注册第三方应用到微博客户端中
        mWeiboShareAPI.registerApp();
	}
	
	public void weiboShare(String imgPath,String title,String description,String url){
		if (!mWeiboShareAPI.isWeiboAppInstalled()) {
			Toast.makeText(activity,"请安装新浪微博",Toast.LENGTH_SHORT).show();
		} else if (!mWeiboShareAPI.isWeiboAppSupportAPI()) {
			Toast.makeText(activity,"版本不支持",Toast.LENGTH_SHORT).show();
		} else {
			mTitle = title;
			mDescription = description;
			mUrl  = url;
			getWebpageObj(imgPath);
		} 
	}
	
	
	private void mSendRequest(Bitmap bitmap) {

		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		weiboMessage.mediaObject = getWebpageObj(bitmap);

		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// The current time in milliseconds serves as the request's transaction id.
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;

		AuthInfo authInfo = new AuthInfo(activity, "YOUR_WEIBO_APP_KEY",
				"https://api.weibo.com/oauth2/default.html",
				"email,direct_messages_read,direct_messages_write,"
						+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
						+ "follow_app_official_microblog," + "invitation_write");

		
		Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(activity.getApplicationContext());
		// If no token is stored, an empty string is passed. A token returned in onComplete is
		// saved for the next share.
		String token = "";
		if (accessToken != null) {
			token = accessToken.getToken();
		}

		mWeiboShareAPI.sendRequest(activity, request, authInfo, token, new WeiboAuthListener() {
			@Override
			public void onWeiboException(WeiboException e) {
				Log.e("WEIBO", "onWeiboException");
			}

			@Override
			public void onComplete(Bundle bundle) {
				Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
				AccessTokenKeeper.writeAccessToken(activity.getApplicationContext(), newToken);
				Log.e("WEIBO", "onComplete");
			}

			@Override
			public void onCancel() {
				Log.e("WEIBO", "onCancel");
			}
		});
	}

	// 用于分享网页对象的方法
	private WebpageObject getWebpageObj(Bitmap bitmap) {
		WebpageObject mediaObject = new WebpageObject();
		mediaObject.identify = Utility.generateGUID();
		mediaObject.title = mTitle;
		mediaObject.description = mDescription;
		mediaObject.setThumbImage(bitmap);
		mediaObject.actionUrl = mUrl;
		mediaObject.defaultText = activity.getString(R.string.app_name);
		return mediaObject;
	}
	private void getWebpageObj(String imgPath) {
		// A null or empty path skips the download and sends the launcher icon at its decoded size,
		// without the 40×40 scaling used on the download path.
		if(imgPath!=null&&!imgPath.equals("")){
			getBitmap(imgPath);
		}else{
			Bitmap bmp = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_launcher);
			mSendRequest(bmp);
		}
		
	}

	@Override
	public void onResponse(BaseResponse baseResp) {
		// Codes 0, 1 and 2 show the success, cancel and failure toasts, and any other code shows
		// nothing.
		switch (baseResp.errCode) {
		case 0: // 分享成功
			Toast.makeText(activity, R.string.weibosdk_demo_toast_share_success, Toast.LENGTH_LONG).show();
			break;
		case 1: // 分享取消
			Toast.makeText(activity, R.string.weibosdk_demo_toast_share_canceled, Toast.LENGTH_LONG).show();
			break;
		case 2: // 分享失败
			Toast.makeText(activity, 
					activity.getString(R.string.weibosdk_demo_toast_share_failed) + "Error Message: " + baseResp.errMsg,
					Toast.LENGTH_LONG).show();
			break;
		}
	}

	private void getBitmap(final String imgPath) {
		new Thread(){
			public void run() {
				Bitmap bmp = null;
				// Try-with-resources closes the stream. A bad URL or a read error only prints the
				// trace and leaves bmp null, which falls back to the launcher icon.
				try (InputStream in = new URL(imgPath).openStream()) {
					bmp = BitmapFactory.decodeStream(in);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				Bitmap bm2 = null;
				if(bmp != null){
					// Both branches scale the image to exactly 40×40 pixels, ignoring aspect
					// ratio, and recycle the source, so only bm2 reaches the handler as what 1.
					bm2 = Bitmap.createScaledBitmap(bmp, 40, 40, true);
					bmp.recycle();
				}else{
					bmp = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_launcher);
					bm2 = Bitmap.createScaledBitmap(bmp, 40, 40, true);
					bmp.recycle();
				}
				Message msg = new Message();
				msg.obj = bm2;
				msg.what = 1;
				handler.sendMessage(msg);
			};
		}.start();
		
	}
}

/*
 * Shares a web page link to WeChat, to the timeline when flag is 1 and to a chat otherwise. With
 * an image URL, the thumbnail is downloaded on a background thread and the request is sent from a
 * handler. Without one, the launcher icon is used and the request is sent at once. Both paths
 * scale the thumbnail to 40 by 40 pixels first.
 */
package com.zalvania.seventyoreighty.wxapi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.zalvania.seventyoreighty.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 分享到微信
 * 
 */
public class WeixinShare {
	private Context context;
	private IWXAPI api;
	// 1发送到朋友圈，其他发送给好友
	private int flag = 1;

	// int flag 1发送到朋友圈，其他发送给好友
	public WeixinShare(Context context, int flag) {
		this.context = context;
		this.flag = flag;
		// init runs here so that api exists and the app id is registered before any share.
		init();
	}

	private void init() {
		api = WXAPIFactory.createWXAPI(this.context, WeixinContant.APP_ID);
		api.registerApp(WeixinContant.APP_ID);
	}

	@SuppressLint("HandlerLeak")
	public void weixinShare(final String title, final String text,final String imgUrl, String url) {
		final WXMediaMessage wxMsg = new WXMediaMessage();
		if (imgUrl != null && !imgUrl.equals("")) {
			final WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = url;
			wxMsg.mediaObject = webpage;
			

			// Created on the calling thread, which needs a Looper, so title, description and
			// sending follow only after the thumbnail is set.
			final Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					switch (msg.what) {
					case 0:
						
						wxMsg.title = title;
						wxMsg.description = text;
						
						mSendReq(wxMsg);
						break;
					default:
						break;
					}
				}
			};
			
			new Thread() {
				public void run() {
					Bitmap bmp = null;
					// The stream is closed automatically, and a failed download or an undecodable
					// image leaves bmp null so the launcher icon is used instead.
					try (InputStream in = new URL(imgUrl).openStream()) {
						bmp = BitmapFactory.decodeStream(in);
					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}

					if (bmp != null) {
						// The scaled copy is made before the source is recycled.
						Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 40,
								40, true);
						bmp.recycle();
						wxMsg.thumbData = Util.bmpToByteArray(thumbBmp, true);
					} else {
						Bitmap bmp1 = BitmapFactory.decodeResource(
								context.getResources(), R.drawable.ic_launcher);
						Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp1, 40,
								40, true);
						bmp1.recycle();
						wxMsg.thumbData = Util.bmpToByteArray(thumbBmp, true);
					}
					// Reached after either branch, so the share goes ahead even without the remote
					// image.
					handler.sendEmptyMessage(0);
				};
			}.start();
		} else {

			Bitmap bmp = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.ic_launcher);
			final WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = url;
			wxMsg.mediaObject = webpage;
			Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 40, 40, true);

			bmp.recycle();
			wxMsg.thumbData = Util.bmpToByteArray(thumbBmp, true);
			wxMsg.title = title;
			wxMsg.description = text;

			mSendReq(wxMsg);
		}

	}

	private void mSendReq(WXMediaMessage msg) {
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The transaction is "web" followed by the current millisecond timestamp.
		req.transaction = buildTransaction("web");
		req.message = msg;
		// Only the value 1 selects the timeline, while any other value, including 0, sends to a
		// chat.
		if (flag == 1) {
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		} else {
			req.scene = SendMessageToWX.Req.WXSceneSession;
		}

		api.sendReq(req);
	}

	private String buildTransaction(final String type) {
		// A null type yields just the timestamp digits.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}
}

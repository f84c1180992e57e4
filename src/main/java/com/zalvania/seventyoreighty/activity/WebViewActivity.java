/*
 * Shows a web page in a WebView and, for a task, offers a share or finish action below it. The
 * page comes from the URL extra, from the task-detail address built from the ID extra, or from
 * both in that order. A valid ID also triggers findTaskShareUrl, whose reply on what == 1 decides
 * whether the bottom bar shows and fills mType, mShareUrl, mTitle and mIntroduct. The share button
 * then either reveals the share panel for type 5 or loads mShareUrl in the same WebView. Panel
 * icons pass a flag to sendShareContent, which hands the stored fields to the Weixin, QQ or Weibo
 * helpers.
 */
package com.zalvania.seventyoreighty.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvania.base.BaseActivity;
import com.zalvania.entity.ShareUrlInfo;
import com.zalvania.http.Constant;
import com.zalvania.http.HttpConstant;
import com.zalvania.http.JsonRunnable;
import com.zalvania.http.ThreadPoolUtils;
import com.zalvania.seventyoreighty.R;
import com.zalvania.seventyoreighty.weibo.WeiboShare;
import com.zalvania.seventyoreighty.wxapi.WeixinShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class WebViewActivity extends BaseActivity {

	WebView mWebView;
	TextView tv_back;
	TextView tv_headRight;
	private RelativeLayout rl_bottom = null;
	private Button btn_share = null;
	/**
	 * Set to 1 when the screen is opened as a task detail; that value shows the screenshot button
	 * in the header.
	 */
	private int mFrom = 0;
	/**
	 * -1 means no task. Any other value drives the task page URL, the share lookup and the ID
	 * passed to ScreenshotProveActivity.
	 */
	long mTaskId = -1;
	Tencent mTencent = null;
	private String mShareUrl = null;
	private String mTitle = null;
	private String mIntroduct = null;
	/**
	 * Task type from the share reply; it stays -1 until that reply arrives.
	 */
	private int mType = -1;

	@Override
	protected void initComponent() {
		setContentView(R.layout.layout_webview);
		tv_back = (TextView) findViewById(R.id.head_left);
		mWebView = (WebView) findViewById(R.id.webview);
		rl_bottom = (RelativeLayout) findViewById(R.id.rl_b);
		btn_share = (Button) findViewById(R.id.btn_share);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void initData() {
		String webUrl = getIntent().getStringExtra("URL");
		mTaskId = getIntent().getLongExtra("ID", -1);
		mFrom = getIntent().getIntExtra("FROM", 0);
		if (mFrom == 1) {
			((TextView) findViewById(R.id.head_title)).setText(R.string.task_detail);
			tv_headRight = (TextView) findViewById(R.id.head_right);
			tv_headRight.setVisibility(View.VISIBLE);
			tv_headRight.setBackgroundResource(R.drawable.bg_btn_screenshot);
			tv_headRight.setOnClickListener(this);

		}

		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.requestFocus();
		// Links open inside this WebView: the client loads each one itself and returns true, so
		// the system does not handle it.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});

		if (webUrl != null) {
			mWebView.loadUrl(webUrl);
		}
		// When both extras are present, the task page is loaded after the URL, so it is the page
		// finally shown.
		if (mTaskId != -1) {
			String url = HttpConstant.taskDetail + "?taskId=" + mTaskId + "&userId=" + mUserInfo.userId;
			mWebView.loadUrl(url);
		}

		findTaskShareUrl();
	}

	@Override
	protected void registerListener() {
		tv_back.setOnClickListener(this);
		btn_share.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left:
			finishActivity();
			break;
		case R.id.head_right:
			toScreenshotActivity();
			break;
		case R.id.btn_share:
			// The button hides itself after one tap.
			btn_share.setVisibility(View.GONE);
			if (mType == 5) {
				showBottonLL();
			} else {
				mWebView.loadUrl(mShareUrl);
			}
			break;
		case R.id.img_friends_circle:
			sendShareContent(1);
			break;
		case R.id.img_friends_weixin:
			sendShareContent(2);
			break;
		case R.id.img_friends_qq:
			sendShareContent(3);
			break;
		case R.id.img_qq_zone:
			sendShareContent(4);
			break;
		case R.id.img_weibo:
			sendShareContent(5);
			break;
		}
	}

	/**
	 * Listeners for the five share icons are attached here, when the panel is shown, not in
	 * registerListener.
	 */
	private void showBottonLL() {
		findViewById(R.id.ll_sahre).setVisibility(View.VISIBLE);
		findViewById(R.id.img_friends_circle).setOnClickListener(this);
		findViewById(R.id.img_friends_weixin).setOnClickListener(this);
		findViewById(R.id.img_weibo).setOnClickListener(this);
		findViewById(R.id.img_friends_qq).setOnClickListener(this);
		findViewById(R.id.img_qq_zone).setOnClickListener(this);
	}

	private void toScreenshotActivity() {
		Intent intent = new Intent(getApplicationContext(), ScreenshotProveActivity.class);
		intent.putExtra("ID", mTaskId);
		startActivity(intent);
	}

	private void findTaskShareUrl() {
		// Without a task ID no request is sent, so handleMessage never runs case 1 and the share
		// fields stay null.
		if (mTaskId != -1) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("userId", mUserInfo.userId));
			params.add(new BasicNameValuePair("taskId", "" + mTaskId));
			ThreadPoolUtils.execute(new JsonRunnable(handler, HttpConstant.findTaskShareUrl, params, 1));
		}
	}

	/**
	 * Gson target; rows here is a single ShareUrlInfo, not a list.
	 */
	class Info {
		ShareUrlInfo rows;
	}

	@Override
	public boolean handleMessage(Message msg) {
		Info mInfo = null;
		switch (msg.what) {
		case 1:
			mInfo = gson.fromJson(msg.obj.toString(), Info.class);
			// Only statuses 0, 3 and 5 show the bar and the header button; any other status hides
			// both and leaves the share fields unset.
			if (mInfo.rows.status == 0 || mInfo.rows.status == 3 || mInfo.rows.status == 5) {
				rl_bottom.setVisibility(View.VISIBLE);
				tv_headRight.setVisibility(View.VISIBLE);
				mType = mInfo.rows.type;
				// Type 5 shares shareUrl behind a forward label, which opens the share panel.
				// Other types use taskUrl behind a finish-task label, and the button loads that
				// URL in the WebView.
				if (mInfo.rows.type == 5) {
					mShareUrl = mInfo.rows.shareUrl;
					mTitle = mInfo.rows.title;
					mIntroduct = mInfo.rows.introduct;

					btn_share.setText(getString(R.string.forward));

				} else {
					mShareUrl = mInfo.rows.taskUrl;
					mTitle = mInfo.rows.title;
					mIntroduct = mInfo.rows.introduct;

					btn_share.setText(getString(R.string.to_finish_task));
				}
			} else {
				rl_bottom.setVisibility(View.GONE);
				tv_headRight.setVisibility(View.GONE);
			}
			break;
		}
		return super.handleMessage(msg);
	}

	private void sendShareContent(int flag) {
		WeixinShare weixinShare;
		// Flags 1 and 2 select a WeixinShare mode, 3 and 4 go to doShareToQQ, and 5 goes to
		// WeiboShare. Every case sends the title, intro and URL stored by handleMessage.
		switch (flag) {
		case 1:
			weixinShare = new WeixinShare(this, 1);
			weixinShare.weixinShare(mTitle, mIntroduct, "", mShareUrl);
			break;
		case 2:
			weixinShare = new WeixinShare(this, 2);
			weixinShare.weixinShare(mTitle, mIntroduct, "", mShareUrl);
			break;
		case 3:
			doShareToQQ(3, mTitle, mIntroduct, mShareUrl);
			break;
		case 4:
			doShareToQQ(4, mTitle, mIntroduct, mShareUrl);
			break;
		case 5:
			WeiboShare weiboShare = new WeiboShare(this);
			weiboShare.weiboShare("", mTitle, mIntroduct, mShareUrl);
			break;
		}
	}

	/**
	 * One listener serves both QQ share calls and onActivityResult; each outcome is only logged.
	 */
	IUiListener qqShareListener = new IUiListener() {
		@Override
		public void onCancel() {
			Log.e("QQShare", "onCancel");
		}

		@Override
		public void onComplete(Object response) {
			Log.e("QQShare", "onComplete");
		}

		@Override
		public void onError(UiError e) {
			Log.e("QQShare", "onError");
		}
	};

	private void doShareToQQ(int flag, String title, String shareContent, String url) {
		// The Tencent instance is created on the first QQ share and reused after that.
		if (mTencent == null) {
			mTencent = Tencent.createInstance(Constant.qqAppId, this);
		}

		final Bundle bundle = new Bundle();

		if (mTencent != null) {
			// The friend share uses the method arguments and a single image URL string. The else
			// branch reads the fields directly and wraps the image URL in a list.
			if (flag == 3) {// qq好友
				bundle.putString("targetUrl", url);
				bundle.putString("title", title);
				bundle.putString("imageUrl",  HttpConstant.iconUrl);// 图片的URL地址
				bundle.putString("summary", shareContent);
				bundle.putString("appName", getString(R.string.app_name));

				mTencent.shareToQQ(this, bundle, qqShareListener);
			} else {// qq空间
				bundle.putInt("req_type", 1);
				bundle.putString("title", mTitle);
				bundle.putString("summary", mIntroduct);
				bundle.putString("targetUrl",  mShareUrl);
				ArrayList<String> imageUrls = new ArrayList<String>();
				imageUrls.add( HttpConstant.iconUrl);// 图片的URL地址
				bundle.putStringArrayList("imageUrl", imageUrls);

				mTencent.shareToQzone(this, bundle, qqShareListener);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result is handed to the Tencent SDK first; request code 10103 with RESULT_OK is
		// also passed to handleResultData.
		Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener);

		if (requestCode == 10103) {
			if (resultCode == RESULT_OK) {
				Tencent.handleResultData(data, qqShareListener);
			}
		}
	}

}

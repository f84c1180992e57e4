/*
 * Shows a web page under a header whose left button closes the screen. Subclasses pick the layout,
 * title and page only by assigning the three protected fields in their constructors, which run
 * before any lifecycle method reads them.
 */
package com.zalvania.seventyoreighty.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zalvania.base.BaseActivity;
import com.zalvania.http.HttpConstant;
import com.zalvania.seventyoreighty.R;

/**
 * 关于我们：标题栏加一个加载网页的WebView。新手教程、发任务、服务协议用同样的界面，只换布局、标题和地址。
 */
public class AboutUsActivity extends BaseActivity {
	/**
	 * These initializers run before a subclass constructor body, so subclass assignments replace
	 * them.
	 */
	protected int mLayout = R.layout.layout_about_us;
	protected int mTitle = R.string.about_us;
	protected String mUrl = HttpConstant.aboutUs;

	@Override
	protected void initComponent() {
		setContentView(mLayout);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void initData() {
		((TextView) findViewById(R.id.head_title)).setText(mTitle);
		WebView webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// A WebViewClient keeps followed links loading inside this view.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(mUrl);
	}

	@Override
	protected void registerListener() {
		findViewById(R.id.head_left).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.head_left) {
			finishActivity();
		}
	}
}

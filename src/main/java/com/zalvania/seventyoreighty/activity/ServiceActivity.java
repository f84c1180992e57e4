/*
 * Reuses the AboutUsActivity screen and keeps its layout, replacing only the title and page
 * address.
 */
package com.zalvania.seventyoreighty.activity;

import com.zalvania.seventyoreighty.R;

/**
 * 用户服务协议，正文随应用打包在 assets/service_agreement.html
 */
public class ServiceActivity extends AboutUsActivity {
	public ServiceActivity() {
		mTitle = R.string.service_agreement;
		mUrl = "file:///android_asset/service_agreement.html";
	}
}

/*
 * Reuses the AboutUsActivity screen with its own layout, title and help page.
 */
package com.zalvania.seventyoreighty.activity;

import com.zalvania.http.HttpConstant;
import com.zalvania.seventyoreighty.R;

/**
 * 新手教程
 */
public class NewCourseActivity extends AboutUsActivity {
	public NewCourseActivity() {
		mLayout = R.layout.layout_new_course;
		mTitle = R.string.new_user_course;
		mUrl = HttpConstant.help;
	}
}

/*
 * Reuses the AboutUsActivity screen with its own layout, title and task-sending page.
 */
package com.zalvania.seventyoreighty.activity;

import com.zalvania.http.HttpConstant;
import com.zalvania.seventyoreighty.R;

/**
 * 我要发任务
 */
public class ISendTaskActivity extends AboutUsActivity {
	public ISendTaskActivity() {
		mLayout = R.layout.layout_send_task;
		mTitle = R.string.i_send_task;
		mUrl = HttpConstant.taskSend;
	}
}

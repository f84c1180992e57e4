/*
 * Settings screen whose rows open the change-password, feedback, about and course screens, place a
 * service call, or sign out.
 */
package com.zalvania.seventyoreighty.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zalvania.base.BaseActivity;
import com.zalvania.seventyoreighty.R;
import com.zalvania.seventyoreighty.ui.ForgetPwdActivity;

public class SettingActivity extends BaseActivity {

	@Override
	protected void initComponent() {
		setContentView(R.layout.layout_setting);
	}

	@Override
	protected void initData() {
		((TextView) findViewById(R.id.head_title)).setText(R.string.setting);
	}

	@Override
	protected void registerListener() {
		findViewById(R.id.head_left).setOnClickListener(this);
		findViewById(R.id.tv_change_pwd).setOnClickListener(this);
		findViewById(R.id.tv_feedback).setOnClickListener(this);
		findViewById(R.id.tv_about_us).setOnClickListener(this);
		findViewById(R.id.tv_new_course).setOnClickListener(this);
		findViewById(R.id.tv_exit).setOnClickListener(this);
		findViewById(R.id.tv_service).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each case either acts directly or sets intent. A single startActivity at the end
		// launches whichever intent was chosen, so the back, call and exit cases start nothing.
		Intent intent = null;
		switch (v.getId()) {
		case R.id.head_left:
			finishActivity();
			break;
		case R.id.tv_change_pwd:
			intent = new Intent(getApplicationContext(), ForgetPwdActivity.class);
			intent.putExtra("FROM", 2);
			break;
		case R.id.tv_feedback:
			intent = new Intent(getApplicationContext(), FeedBackActivity.class);
			break;
		case R.id.tv_about_us:
			intent = new Intent(getApplicationContext(), AboutUsActivity.class);
			break;
		case R.id.tv_new_course:
			intent = new Intent(getApplicationContext(), NewCourseActivity.class);
			break;
		case R.id.tv_service:
			// The service number is handed to makeCall from the base class.
			makeCall("400-0000000");
			break;
		case R.id.tv_exit:
			// Exit calls popAllActivity on the application object before clearUserInfo on local
			// storage, and opens no new screen.
			myApplication.popAllActivity();
			localSaveUtils.clearUserInfo();
			break;
		}
		if(intent != null){
			startActivity(intent);
		}
	}

}

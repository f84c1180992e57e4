/*
 * Phone registration screen: it requests an SMS code, shows a 60-second countdown on the code
 * button, and then submits the account. getCode checks the number and sends what code 1; case 1
 * starts a Timer whose tasks post what code 2 every second, and case 2 counts down and re-enables
 * the button at zero. doRegister needs the agreement box checked and non-empty code and password
 * fields. Its reply, case 3, stores the returned user and opens MainActivity.
 */
package com.zalvania.seventyoreighty.ui;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvania.base.BaseActivity;
import com.zalvania.entity.UserInfo;
import com.zalvania.http.HttpConstant;
import com.zalvania.http.JsonRunnable;
import com.zalvania.http.ThreadPoolUtils;
import com.zalvania.seventyoreighty.R;
import com.zalvania.seventyoreighty.activity.ServiceActivity;
import com.zalvania.util.BaseTool;
import com.zalvania.util.MD5Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RegisterActivity extends BaseActivity {
	private EditText et_acc;
	private EditText et_code;
	private EditText et_pwd;
	private EditText et_inviteCode;
	private TextView tv_back;
	private Button btn_code;
	/**
	 * Set by getCode; doRegister sends this value rather than the current field text, so later
	 * edits to the phone field are not submitted, and it stays null until a code has been
	 * requested.
	 */
	private String mPhoneNum = null;
	private Timer timer;
	/**
	 * Countdown value shown on btn_code; set to 60 by showSeconds and decremented once per tick.
	 */
	private int mSeconds;

	private CheckBox cb_agreement;

	@Override
	protected void initComponent() {
		setContentView(R.layout.layout_register);

		et_acc = (EditText) findViewById(R.id.et_acc);
		et_code = (EditText) findViewById(R.id.et_code);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		et_inviteCode = (EditText) findViewById(R.id.et_invite_code);
		tv_back = (TextView) findViewById(R.id.head_left);
		btn_code = (Button) findViewById(R.id.btn_code);

		cb_agreement = (CheckBox) findViewById(R.id.cb_agreement);
	}

	@Override
	protected void initData() {
		((TextView) findViewById(R.id.head_title)).setText(R.string.register);
	}

	@Override
	protected void registerListener() {
		btn_code.setOnClickListener(this);
		findViewById(R.id.btn_next).setOnClickListener(this);
		tv_back.setOnClickListener(this);

		findViewById(R.id.btn_agreement).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.head_left:
			finishActivity();
			break;
		case R.id.btn_code:
			// The click listener is removed to block repeat requests, and restored when the phone
			// number is invalid or the countdown reaches zero.
			btn_code.setOnClickListener(null);
			getCode();
			break;
		case R.id.btn_next:
			if (cb_agreement.isChecked()) {
				doRegister();
			} else {
				showToast(getString(R.string.tips_eleven));
			}
			break;
		case R.id.btn_agreement:
			intent = new Intent(RegisterActivity.this, ServiceActivity.class);
			break;
		}
		if (intent != null) {
			startActivity(intent);
		}
	}
	
	class InfoTwo {
		UserInfo rows;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			showSeconds();
			break;
		case 2:
			// Starting from 60, the first tick after one second shows 59 and the 60th tick reaches
			// 0, which stops the timer and re-enables the button.
			mSeconds--;
			btn_code.setText(mSeconds + "秒");
			if (mSeconds == 0) {
				timer.cancel();
				btn_code.setText("重新获取");
				btn_code.setOnClickListener(RegisterActivity.this);
			}
			break;
		case 3:
			// MainActivity is opened even when the reply has no rows; only the save step depends
			// on rows.
			InfoTwo mInfoTwo = gson.fromJson(msg.obj.toString(), InfoTwo.class);
			if (mInfoTwo.rows != null) {
				localSaveUtils.saveUserInfo(gson.toJson(mInfoTwo.rows));
			}
			Intent intent = new Intent(RegisterActivity.this, MainActivity.class);
			startActivity(intent);
			break;
		}
		return super.handleMessage(msg);
	}

	private void getCode() {
		mPhoneNum = et_acc.getText().toString().trim();
		// An invalid number gives a toast and re-attaches the listener right away, since no
		// countdown will run.
		if (!BaseTool.isMobileNO(mPhoneNum)) {
			showToast("请输入正确的手机号码");
			btn_code.setOnClickListener(RegisterActivity.this);
		} else {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("phone", mPhoneNum));
			// Type "1" is sent with the phone number in the verification-code request.
			params.add(new BasicNameValuePair("type", "1"));
			ThreadPoolUtils.execute(new JsonRunnable(handler, HttpConstant.obtainVerificationCode, params, 1));
		}
	}

	class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			// The tick runs on the Timer's own thread, so it posts what code 2 to handler instead
			// of touching btn_code directly.
			Message message = Message.obtain();
			message.what = 2;
			handler.sendMessage(message);
		}
	}

	private void showSeconds() {
		mSeconds = 60;
		timer = new Timer();
		// First tick after 1000 ms, then one tick every 1000 ms until case 2 cancels the timer.
		timer.schedule(new MyTimerTask(), 1000, 1000);
	}

	@Override
	protected void onDestroy() {
		// Cancels any running countdown so no tick messages are posted after the activity is
		// destroyed.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	private void doRegister() {
		String code = et_code.getText().toString().trim();
		// The code is checked first; the password is checked only when a code is present.
		if (!code.equals("")) {
			String pwd = et_pwd.getText().toString().trim();
			String inviteCode = et_inviteCode.getText().toString().trim();
			if (pwd.equals("")) {
				showToast(getString(R.string.input_login_pwd));
			} else {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("userphone", mPhoneNum));
				params.add(new BasicNameValuePair("password", MD5Util.digest(pwd)));
				params.add(new BasicNameValuePair("code", code));
				// The invitation code is optional and left out of the request entirely when it is
				// blank.
				if(!inviteCode.equals("")){
					params.add(new BasicNameValuePair("invitationCode", inviteCode));
				}
				params.add(new BasicNameValuePair("phoneType", "1"));
				params.add(new BasicNameValuePair("marketType", HttpConstant.marketType));
				// The what code 3 routes the reply to case 3 of handleMessage.
				ThreadPoolUtils.execute(new JsonRunnable(handler, HttpConstant.registerUser, params, 3));
			}
		} else {
			showToast(getString(R.string.wrong_code));
		}
	}
}

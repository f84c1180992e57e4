/*
 * Resets a forgotten password, or changes the current one, after an SMS code sent to a phone
 * number; the FROM extra picks the mode. Each request runs on the thread pool with a what code,
 * and handleMessage dispatches on that code. Code 1 starts a 60-second countdown, with MyTimerTask
 * posting 2 each second. Code 3 continues a reset by logging in with the new password, code 5
 * saves the returned user and opens MainActivity, and code 4 ends a password change with a toast.
 * In reset mode getCode must run before doNext, because only getCode sets mPhoneNum.
 */
package com.zalvania.seventyoreighty.ui;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvania.base.BaseActivity;
import com.zalvania.entity.UserInfo;
import com.zalvania.http.HttpConstant;
import com.zalvania.http.JsonRunnable;
import com.zalvania.http.ThreadPoolUtils;
import com.zalvania.seventyoreighty.R;
import com.zalvania.util.BaseTool;
import com.zalvania.util.MD5Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ForgetPwdActivity extends BaseActivity {
	private int mFrom;
	private EditText et_acc, et_code, et_pwd;
	private Button btn_code;
	private TextView tv_back;
	private String mPhoneNum = null;

	@Override
	protected void initComponent() {
		setContentView(R.layout.layout_forget_pwd);
		et_acc = (EditText) findViewById(R.id.et_acc);
		et_code = (EditText) findViewById(R.id.et_code);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		tv_back = (TextView) findViewById(R.id.head_left);
		btn_code = (Button) findViewById(R.id.btn_code);
	}

	@Override
	protected void initData() {
		// A missing extra counts as 1, the forgotten-password mode; any other value selects the
		// change-password mode.
		mFrom = getIntent().getIntExtra("FROM", 1);
		if (mFrom == 1) {
			((TextView) findViewById(R.id.head_title))
					.setText(R.string.forget_pwd_one);
		} else {
			((TextView) findViewById(R.id.head_title))
					.setText(R.string.change_pwd);
		}
		if(mUserInfo != null && mUserInfo.userAccount != null){
			et_acc.setText(mUserInfo.userAccount);
		}
	}

	@Override
	protected void registerListener() {
		tv_back.setOnClickListener(this);
		findViewById(R.id.btn_next).setOnClickListener(this);
		btn_code.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left:
			finishActivity();
			break;
		case R.id.btn_code:
			getCode();
			break;
		case R.id.btn_next:
			doNext();
			break;
		}
	}

	@SuppressWarnings("static-access")
	@Override
	public boolean handleMessage(Message msg) {
		// 接收消息并且去更新UI线程上的控件内容
		switch (msg.what) {
		case 1:
			// Removing the listener blocks repeat code requests while the countdown runs; case 2
			// restores it at zero.
			btn_code.setOnClickListener(null);
			showSecond();
			break;
		case 2:
			// Each tick lowers the count: from 60, the first tick shows 59秒 and the sixtieth
			// reaches 0, which cancels the timer and relabels the button.
			mSeconds--;
			btn_code.setText(mSeconds + "秒");
			if (mSeconds == 0) {
				timer.cancel();
				btn_code.setText("重新获取");
				btn_code.setOnClickListener(this);
			}
			break;
		case 3:
			doLogin();
			break;
		case 4:
			showToast(getString(R.string.update_success));
			finishActivity();
			break;
		case 5:
			// Only the rows object of the login reply is used; if it is null, the user stays on
			// this screen.
			InfoTwo mInfoTwo = gson.fromJson(msg.obj.toString(), InfoTwo.class);
			if (mInfoTwo.rows != null) {
				localSaveUtils.saveUserInfo(gson
						.toJson(mInfoTwo.rows));
				toMain();
			}
			break;
		}
		return super.handleMessage(msg);
	}

	//获取验证码
	private void getCode() {
		// Stored for the reset request in doNext, which sends this number rather than the field's
		// later text.
		mPhoneNum = et_acc.getText().toString().trim();
		if (!BaseTool.isMobileNO(mPhoneNum)) {
			showToast("请输入正确的手机号码");
		} else {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("phone", mPhoneNum));
			params.add(new BasicNameValuePair("type", "2"));
			ThreadPoolUtils.execute(new JsonRunnable(handler,
					HttpConstant.obtainVerificationCode, params, 1));
		}
	}

	private int mSeconds;
	private Timer timer;

	// 显示秒数
	private void showSecond() {
		mSeconds = 60;
		timer = new Timer();
		// The first tick comes one second after scheduling, then one each second.
		timer.schedule(new MyTimerTask(), 1000, 1000);
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops the timer thread from posting more ticks after the activity is
		// destroyed.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	class MyTimerTask extends TimerTask {

		@Override
		public void run() {
			// Runs on the Timer's own thread, so it only posts a message; the button itself is
			// changed in handleMessage.
			Message message = Message.obtain();
			message.what = 2;
			handler.sendMessage(message);
		}

	}

	//点击下一步
	private void doNext() {
		String code = et_code.getText().toString().trim();
		String pwd = et_pwd.getText().toString().trim();
		// An empty code or password stops here with a toast and no request.
		if (code.equals("")) {
			showToast(getString(R.string.wrong_code));
		} else if (pwd.equals("")) {
			showToast(getString(R.string.input_login_pwd));
		} else {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// The password goes through MD5Util.digest, and doLogin digests it the same way, so
			// the follow-up login sends the same form.
			params.add(new BasicNameValuePair("password", MD5Util.digest(pwd)));
			params.add(new BasicNameValuePair("code", code));
			if (mFrom == 1) {
				params.add(new BasicNameValuePair("phone", mPhoneNum));
				ThreadPoolUtils.execute(new JsonRunnable(handler,
						HttpConstant.forgetUserPassword, params, 3));
			} else {
				// Change mode identifies the user by the stored id and token instead of a phone
				// number.
				params.add(new BasicNameValuePair("userId", mUserInfo.userId));
				params.add(new BasicNameValuePair("loginToken", mUserInfo.uToken));
				ThreadPoolUtils.execute(new JsonRunnable(handler,
						HttpConstant.updateUserPassword, params, 4));
			}
		}
	}
	
	//忘记密码后直接登录
	private void doLogin() {
		// The fields are read again, so the account sent is the field's current text, which can
		// differ from mPhoneNum if it was edited after the code request.
		String acc = et_acc.getText().toString().trim();
		String psd = et_pwd.getText().toString().trim();
		if (acc.equals("")) {
			showToast(getString(R.string.input_phone_num));
		} else if (psd.equals("")) {
			showToast(getString(R.string.input_login_pwd));
		} else {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("account", acc));
			params.add(new BasicNameValuePair("password", MD5Util.digest(psd)));
			ThreadPoolUtils.execute(new JsonRunnable(handler,
					HttpConstant.login, params, 5));
		}
	}
	
	//进入首页
	private void toMain() {
		Intent intent = new Intent(getApplicationContext(), MainActivity.class);
		startActivity(intent);
	}
	

	/**
	 * Gson target for the login reply; rows holds the user object, which is saved back as JSON.
	 */
	class InfoTwo {
		UserInfo rows;
	}
}

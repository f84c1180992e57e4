/*
 * Gives plain activities shared setup and UI helpers. onCreate builds Gson and a Handler bound to
 * handleMessage, registers the activity on MyApplication's stack, loads the cached user, then
 * calls initComponent, initData and registerListener in that order. Background code posts negative
 * status codes to handler, and handleMessage closes the progress dialog and shows a toast for
 * each. Back presses and finishActivity remove the activity from the stack as they finish it.
 */
package com.zalvania.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zalvania.entity.UserInfo;
import com.zalvania.seventyoreighty.R;
import com.zalvania.util.BaseTool;
import com.zalvania.util.LocalSaveUtils;

public abstract class BaseActivity extends Activity implements
		View.OnClickListener, Handler.Callback {
	public static final int TIMEOUT = -1;// 连接超时
	public static final int ERROR = -2;// 请求失败
	public static final int NONET = -3;// 没有网络
	public static final int DATAERROR = -4;// 数据格式异常
	protected Handler handler;// 处理handler事件
	protected MyApplication myApplication;
	protected Gson gson;
	protected LocalSaveUtils localSaveUtils;
	private Toast mToast;
	/**
	 * 加载数据提示框
	 */
	private ProgressDialog progressDialog;
	protected UserInfo mUserInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showName();
		// 先初始化一些相关的东西
		gson = new Gson();
		// Created in onCreate on the main thread, so messages posted from any thread are handled
		// there by handleMessage.
		handler = new Handler(this);
		myApplication = (MyApplication) getApplication();
		myApplication.pullActivity(this);
		if (localSaveUtils == null) {
			localSaveUtils = new LocalSaveUtils(getApplicationContext());
		}
		// Loaded before the hooks run, so initComponent can read mUserInfo. It is null when
		// nothing is stored, and unLogin has then already run.
		mUserInfo = getUserInfo();
		initComponent();// 实例化控件
		initData();// 初始化数据
		registerListener();// 注册监听器

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * 显示当前activity
	 */
	public void showName() {
		Log.e("NAME", this.getClass().getName().toString());
	}

	/**
	 * 显示加载进度框
	 */

	protected void showProgressDialog(String msg) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);

			progressDialog.setCanceledOnTouchOutside(false);// 防止用户点击提示框外界面让其取消
		}
		progressDialog.show();// 显示进度

		// The layout is set after show() on every call because the dialog is reused. A layout
		// without txt_message just leaves the text unset.
		progressDialog.getWindow().setContentView(R.layout.progress_dialog);
		try {
			TextView msgTV = (TextView) progressDialog
					.findViewById(R.id.txt_message);
			if (msgTV != null) {
				msgTV.setText(msg);
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 关闭加载进度框
	 */

	protected void dismissProgressDialog() {
		if (progressDialog != null) {
			try {
				//避免出现进度条是出现未绑定进度条异常
				progressDialog.dismiss();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 吐出一个Toast
	 */
	protected void showToast(String text) {// 吐出Toast
		if (mToast == null) {
			mToast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(text);
		}
		mToast.show();
	}

	/**
	 * 吐司显示在中间位置
	 */
	protected void showCenterToast(String text) {// Toast显示在中间位
		// Gravity is set only when this method creates the toast. A toast first made by showToast
		// keeps its default position.
		if (mToast == null) {
			mToast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
			mToast.setGravity(Gravity.CENTER, 0, 0);
			mToast.show();
		} else {
			mToast.setText(text);
		}
		mToast.show();
	}

	/**
	 * 从缓存中获取用户信息，未登录时调用unLogin
	 */
	protected UserInfo getUserInfo() {
		UserInfo userInfo = localSaveUtils.getUserInfo(gson);
		if (userInfo == null) {
			unLogin();
		}
		return userInfo;
	}

	/**
	 * 检查用户是否已登录
	 */
	protected boolean checkUserIsLogin() {
		// Reads storage again rather than mUserInfo, so a login saved after onCreate counts.
		UserInfo userInfo = localSaveUtils.getUserInfo(gson);
		if (userInfo == null) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Empty hook. getUserInfo calls it from onCreate before initComponent, so an override runs
	 * before the subclass views exist.
	 */
	public void unLogin() {
		// 出现未登录异常后直接进行操作

	}

	/**
	 * 保存用户数据
	 */
	protected void saveUserInfo(String userInfo) {
		localSaveUtils.saveUserInfo(userInfo);
	}

	@Override
	public boolean handleMessage(Message msg) {
		dismissProgressDialog();
		switch (msg.what) {
		case TIMEOUT:// 超时
			showToast(getString(R.string.network_timeout));
			break;
		case ERROR:// 异常访问
			// Non-blank obj text is shown as is. A null or whitespace-only obj falls back to the
			// generic failure string.
			if (msg.obj != null && !msg.obj.toString().trim().equals("")) {
				showToast(msg.obj.toString());
			} else {
				showToast(getString(R.string.request_failure));
			}
			break;

		case NONET:// 无网络
			showToast(getString(R.string.no_internet));
			break;
		case DATAERROR:// 返回数据格式异常
			showToast(getString(R.string.data_type_exception));
			break;
		// Code -6 shows obj's text directly, without fallback.
		case -6:
			showToast(msg.obj.toString());
			break;
		}
		// Returning false lets the Handler's own handleMessage run after this one.
		return false;
	}

	/**
	 * 本activity finish结束
	 */
	protected void finishActivity() {
		myApplication.popActivity(this);
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called. finishActivity both finishes the activity and drops
		// it from the stack.
		finishActivity();
	}

	/**
	 * 执行这个方法拨打电话，支持手机号和固定电话
	 */
	protected void makeCall(String phoneNum) {
		// ACTION_CALL dials at once with no confirmation screen, and it needs the call-phone
		// permission to start.
		if(BaseTool.isMobileNO(phoneNum)||BaseTool.isTelPhone(phoneNum)){
			// Intent 的 action 设置为 ACTION_CALL
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ phoneNum));
			startActivity(intent);
		}else{
			showToast(getString(R.string.wrong_phone));
		}
	}

	protected abstract void initComponent();

	protected abstract void initData();

	protected abstract void registerListener();

	@Override
	public abstract void onClick(View v);

	/**
	 * 获取已按自身最小尺寸设置边界的Drawable
	 */
	protected Drawable getMyDrawable(int id) {
		Drawable mDrawable = this.getResources().getDrawable(id);
		final int minimumWidth = mDrawable.getMinimumWidth();
		final int minimumHeight = mDrawable.getMinimumHeight();
		// Bounds equal to the minimum size, e.g. 0,0,24,24 for a 24x24 icon, are what
		// setCompoundDrawables draws with.
		mDrawable.setBounds(0, 0, minimumWidth, minimumHeight);
		return mDrawable;
	}

	protected void controlSoftInput() {
		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

}

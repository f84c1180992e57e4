/*
 * Base for activities that host support-library fragments, with the same setup order as the plain
 * activity base: Gson, a Handler routed to handleMessage, registration on MyApplication's stack,
 * the cached user, then initComponent, initData and registerListener. Status codes posted to
 * handler close the progress dialog and show toasts, here with fixed texts instead of string
 * resources. Back presses finish the activity through the application's stack.
 */
package com.zalvania.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zalvania.entity.UserInfo;
import com.zalvania.seventyoreighty.R;
import com.zalvania.util.LocalSaveUtils;

/**
 * 描述：FragmentActivity基类
 */
public abstract class BaseFragmentActivity extends FragmentActivity implements
		View.OnClickListener, Handler.Callback {

	public static final int TIMEOUT = -1;// 连接超时

	public static final int ERROR = -2;// 请求失败

	public static final int NONET = -3;// 没有网络

	public static final int DATAERROR = -4;// 数据格式异常

	protected Handler handler;

	protected MyApplication myApplication;

	protected LocalSaveUtils localSaveUtils;

	/**
	 * Loaded in onCreate before the hooks. It is null when nothing is stored, and unLogin has then
	 * been called.
	 */
	protected UserInfo userInfo;

	/**
	 * 加载数据提示框
	 */
	private ProgressDialog progressDialog;

	private Toast mToast;

	protected Gson gson;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showName();

		// 先初始化一些相关的东西
		gson = new Gson();

		handler = new Handler(this);
		myApplication = (MyApplication) getApplication();
		// Registered after super.onCreate, so the stack includes this activity before subclass
		// setup runs.
		myApplication.pullActivity(this);

		if (localSaveUtils == null) {
			localSaveUtils = new LocalSaveUtils(getApplicationContext());
		}

		userInfo = getUserInfo();
		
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

		// Set after show() on each call because the dialog is reused. A missing txt_message leaves
		// the text unset.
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
				// 避免出现进度条是出现未绑定进度条异常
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
		// Gravity is applied only when this method creates the shared toast. A toast created by
		// showToast keeps its default placement.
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
		UserInfo userinfo = localSaveUtils.getUserInfo(gson);
		if (userinfo == null) {
			unLogin();
		}
		return userinfo;
	}

	/**
	 * 检查用户是否已登录
	 */
	protected boolean checkUserIsLogin() {
		// Reads storage each time, so it reflects a login saved after onCreate.
		UserInfo userinfo = localSaveUtils.getUserInfo(gson);
		if (userinfo == null) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Empty hook, called from getUserInfo during onCreate and before initComponent when no user is
	 * stored.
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
			showToast("网络超时");
			break;
		case ERROR:// 异常访问
			if (msg.obj != null && !msg.obj.toString().trim().equals("")) {
				// The trimmed text is logged, then one exact message text is skipped instead of
				// shown. Any other non-blank obj is shown as the original String.
				String mMsg = msg.obj.toString().trim();
				Log.e("mMsg", mMsg);
				// 该条消息不提示
				if (!mMsg.equals("\u5df2\u662f\ufffd?\ufffd\ufffd\u7248\u672c!")) {
					showToast((String) msg.obj);
				}
			} else {
				// A null or whitespace-only obj gets the generic failure text.
				showToast("请求失败");
			}
			break;

		case NONET:// 无网络
			showToast("当前没有网络");
			break;
		case DATAERROR:// 返回数据格式异常
			showToast("服务器返回数据格式异常！");
			break;
		// Code -6 shows obj's text without fallback.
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
		// super.onBackPressed is skipped. finishActivity finishes this activity and drops it from
		// the stack.
		finishActivity();
	}

	protected abstract void initComponent();

	protected abstract void initData();

	protected abstract void registerListener();

	@Override
	public abstract void onClick(View v);
}

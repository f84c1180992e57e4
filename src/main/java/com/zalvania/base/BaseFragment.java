/*
 * Gives fragments the same status-code handling, toast and progress-dialog helpers as the activity
 * bases. onCreate sets up storage, Gson, the cached user and a Handler routed to handleMessage
 * before the framework's own setup. The subclass hooks run later in onActivityCreated, once the
 * host activity exists. Unlike the activity bases, onClick is an empty default rather than
 * abstract.
 */
package com.zalvania.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zalvania.entity.UserInfo;
import com.zalvania.seventyoreighty.R;
import com.zalvania.util.LocalSaveUtils;

public abstract class BaseFragment extends Fragment implements
		View.OnClickListener, Handler.Callback {
	public static final int TIMEOUT = -1;// 连接超时
	public static final int ERROR = -2;// 请求失败
	public static final int NONET = -3;// 没有网络
	public static final int DATAERROR = -4;// 数据格式异常
	/**
	 * 加载数据提示框
	 */
	private ProgressDialog progressDialog;
	private Toast mToast;
	LocalSaveUtils localSave = null;
	Gson gson = null;
	UserInfo mUserInfo = null;
	Handler handler = null;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		// These run before super.onCreate. getActivity() is already set because the fragment is
		// attached before onCreate.
		localSave = new LocalSaveUtils(getActivity());
		gson = new Gson();
		// Unlike the activity bases, a null user here does not trigger any hook.
		mUserInfo = localSave.getUserInfo(gson);
		handler = new Handler(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Placed in onActivityCreated, so the host activity and the fragment's view both exist
		// when the hooks run.
		initComponent();// 实例化控件
		initData();// 初始化数据
		registerListener();// 注册监听器
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public boolean handleMessage(Message msg) {
		// The dialog is dismissed before the detach check, so it closes even when no toast is
		// shown.
		dismissProgressDialog();
		// A reply that arrives after the fragment has left its activity has nowhere to show.
		if (getActivity() == null) {
			return false;
		}
		switch (msg.what) {
		case TIMEOUT:// 超时
			showToast(getActivity().getString(R.string.network_timeout));
			break;
		case ERROR:// 异常访问
			// Non-blank obj text is shown. A null or whitespace-only obj falls back to the failure
			// string.
			if (msg.obj != null && !msg.obj.toString().trim().equals("")) {
				showToast(msg.obj.toString());
			} else {
				showToast(getActivity().getString(R.string.request_failure));
			}
			break;

		case NONET:// 无网络
			showToast(getActivity().getString(R.string.no_internet));
			break;
		case DATAERROR:// 返回数据格式异常
			showToast(getActivity().getString(R.string.data_type_exception));
			break;
		// Code -6 shows obj's text without fallback.
		case -6:
			showToast(msg.obj.toString());
			break;
		}

		return false;
	}

	/**
	 * 吐出一个Toast
	 */
	protected void showToast(String text) {// 吐出Toast
		if (mToast == null) {
			// The toast is tied to whichever host activity is current on the first call.
			mToast = Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(text);
		}
		mToast.show();
	}

	/**
	 * 显示加载进度框
	 */

	protected void showProgressDialog(String msg) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(getActivity());

			progressDialog.setCanceledOnTouchOutside(false);// 防止用户点击提示框外界面让其取消
		}
		progressDialog.show();// 显示进度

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

	protected abstract void initComponent();

	protected abstract void initData();

	protected abstract void registerListener();
}

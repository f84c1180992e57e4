/*
 * Receives WeChat callbacks and, after a successful authorization, runs a three-step login chain.
 * onResp passes the returned code to getToken, which fetches on a background thread. Each network
 * step posts its raw reply to mHandler_run with its own what code: 1 for the token, 3 for the
 * profile and 2 for the app's own login. Parsing and the next call therefore run on the main
 * thread. The last step saves the server's user record, opens MainActivity and closes this screen,
 * while share results only show a toast and finish.
 */
package com.zalvania.seventyoreighty.wxapi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zalvania.base.BaseActivity;
import com.zalvania.entity.UserInfo;
import com.zalvania.http.HttpConstant;
import com.zalvania.http.JsonRunnable;
import com.zalvania.http.ThreadPoolUtils;
import com.zalvania.seventyoreighty.R;
import com.zalvania.seventyoreighty.ui.MainActivity;
import com.zalvania.util.LocalSaveUtils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	/**
	 * Used by the handler to parse the login reply and to serialize its rows object again before
	 * saving.
	 */
	Gson gson = null;
	private IWXAPI api;
	Button btn_onback;
	SharedPreferences pref;
	SharedPreferences.Editor edt;
	String imei;
	protected LocalSaveUtils localSaveUtils;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must contain btn_onback, which is looked up below and later shows the profile
		// JSON.
		setContentView(R.layout.pay_result);
		gson = new Gson();
		localSaveUtils = new LocalSaveUtils(this.getApplicationContext());
		
		
		btn_onback = (Button) findViewById(R.id.btn_onback);
		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		api = WXAPIFactory.createWXAPI(this, WeixinContant.APP_ID);

		// Routes the launching intent to onReq/onResp, so api has to be created first.
		api.handleIntent(getIntent(), this);

		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		imei = tm.getDeviceId();

		btn_onback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Storing the new intent makes later getIntent calls return it, and the SDK then routes it
		// to onResp just as in onCreate.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	// 第三方app和微信通信的openApi接口
	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {

		// Type 2 is handled as a share result, where every error code ends in a toast and finish.
		// Any other type is treated as an authorization response.
		if (resp.getType() == 2) {
			String result = "";
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				result = "分享成功";
				finish();
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				result = "分享取消";
				finish();
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				result = "发送0000失败";
				finish();
				break;
			default:
				result = "出现异常" + resp.errCode;
				finish();
				break;
			}

			// The toast still appears because finish only schedules the close.
			Toast.makeText(this, result, Toast.LENGTH_SHORT).show();

		} else {

			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				// 授权成功，用返回的code获取凭证
				SendAuth.Resp res = (SendAuth.Resp) resp;
				String code = res.code;

				getToken(code);

				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				finish();
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				finish();
				break;
			// Unlisted error codes leave the screen open with no message.
			default:

				break;
			}
		}

	}

	/**
	 * Builds the token URL from the app id, secret and code, reads the whole reply and posts it as
	 * what 1. On any exception tn stays null, which case 1 ignores, so the screen stays open.
	 */
	public void getToken(final String code) {
		new Thread() {
			@Override
			public void run() {
				String tn = null;
				// 获取初步到凭证
				try {
					String url = HttpConstant.WEIXIN_LOGIN_GET_TOKEN + "?"
							+ "appid=" + WeixinContant.APP_ID + "&secret="
							+ WeixinContant.APP_SECRET + "&code=" + code
							+ "&grant_type=authorization_code";
					URL myURL = new URL(url);
					URLConnection ucon = myURL.openConnection();
					// 120000 ms gives two minutes to connect.
					ucon.setConnectTimeout(120000);
					InputStream is = ucon.getInputStream();
					int i = -1;
					ByteArrayOutputStream baos = new ByteArrayOutputStream();

					// 将返回的输入流转换成字符串
					while ((i = is.read()) != -1) {
						baos.write(i);
					}
					// Decodes the collected bytes with the platform default charset.
					tn = baos.toString();
					is.close();
					baos.close();

				} catch (Exception e) {
					e.printStackTrace();

				}

				// Sending through the handler moves the result to the main thread, where toasts
				// and the next request start.
				Message msg = mHandler_run.obtainMessage();
				msg.obj = tn;
				msg.what = 1;
				mHandler_run.sendMessage(msg);

			}
		}.start();
	}

	// 获取微信用户信息。。
	public void getUserInfo(final String access_token, final String openid) {
		// Uses the same read-and-post steps as getToken against the profile endpoint and tags the
		// result what 3.
		new Thread() {
			@Override
			public void run() {
				String tn = null;
				try {
					String url = "https://api.weixin.qq.com/sns/userinfo?"
							+ "access_token=" + access_token + "&openid="
							+ openid;
					URL myURL = new URL(url);
					URLConnection ucon = myURL.openConnection();
					ucon.setConnectTimeout(120000);
					InputStream is = ucon.getInputStream();
					int i = -1;
					ByteArrayOutputStream baos = new ByteArrayOutputStream();

					// 将返回的输入流转换成字符串
					while ((i = is.read()) != -1) {
						baos.write(i);
					}
					tn = baos.toString();
					is.close();
					baos.close();

				} catch (Exception e) {
					e.printStackTrace();

				}

				Message msg = mHandler_run.obtainMessage();
				msg.obj = tn;
				msg.what = 3;
				mHandler_run.sendMessage(msg);

			}
		}.start();
	}

	@SuppressLint("HandlerLeak")
	Handler mHandler_run = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case BaseActivity.ERROR:
				Toast.makeText(WXEntryActivity.this.getApplicationContext(),
						"返回400！", Toast.LENGTH_SHORT).show();
				break;

			case 2:
				// Here msg.obj must be non-null, and only the rows object is kept and saved as
				// JSON.
				Info mInfo = gson.fromJson(msg.obj.toString(), Info.class);
				localSaveUtils.saveUserInfo(gson.toJson(mInfo.rows));
				Intent intent = new Intent(WXEntryActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
				break;
			case 1:
				// A null or empty body from a failed request is skipped without any message.
				if (msg.obj != null && ((String) msg.obj).length() != 0) {
					String data = (String) msg.obj;

					try {
						JSONObject dataObj = new JSONObject(data);
						// An error reply carries errcode and errmsg, so errmsg is shown and the
						// chain stops here.
						if (dataObj.has("errcode")) {
							Toast.makeText(
									WXEntryActivity.this.getApplicationContext(),
									dataObj.getString("errmsg"),
									Toast.LENGTH_SHORT).show();
						} else {
							// 此处获取凭证成功，,再根据凭证access_token，openid，跟微信互动获取用户信息。。。

							getUserInfo(dataObj.getString("access_token"),
									dataObj.getString("openid"));

						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				break;
			case 3:
				if (msg.obj != null && ((String) msg.obj).length() != 0) {
					String data = (String) msg.obj;

					try {
						JSONObject dataObj = new JSONObject(data);
						if (dataObj.has("errcode")) {
							Toast.makeText(
									WXEntryActivity.this.getApplicationContext(),
									dataObj.getString("errmsg"),
									Toast.LENGTH_SHORT).show();
						} else {
							// 此处获取用户信息详情成功。。。

							Log.e("OBJ", dataObj.toString());
							// Puts the raw profile JSON on the back button before logging in.
							btn_onback.setText(dataObj.toString());

							// A missing field throws JSONException, which is caught below and ends
							// the chain.
							login(dataObj.getString("openid"),
									dataObj.getString("nickname"),
									dataObj.getString("headimgurl"));

						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				break;

			}
		}
	};

	/**
	 * Sends the openid as threeId, plus the nickname, the avatar URL and registerType "2", through
	 * the thread pool. The final 2 matches the handler case that parses the reply into Info.
	 */
	public void login(String id, String nickName,String headImg) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("threeId", id));
		params.add(new BasicNameValuePair("nickname", nickName));
		params.add(new BasicNameValuePair("headimg", headImg));
		params.add(new BasicNameValuePair("registerType", "2"));

		ThreadPoolUtils.execute(new JsonRunnable(mHandler_run,
				HttpConstant.loginThree, params, 2));

	}

	/**
	 * Gson target for the login reply, where only rows is read.
	 */
	class Info {
		UserInfo rows;
	}
}

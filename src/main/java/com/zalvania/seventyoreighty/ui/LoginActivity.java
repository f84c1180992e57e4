/*
 * Sign-in screen that accepts an account and password or a QQ or Weibo login, and can send a
 * WeChat authorization request. Password login sends an MD5 digest of the trimmed password with
 * what code 1. The QQ and Weibo flows first fetch the user's nickname and avatar from the
 * provider's SDK and then call thrLogin, which sends them with what code 2 and a registerType of
 * "1" for QQ or "3" for Weibo. handleMessage parses both replies into Info, stores rows locally
 * and opens MainActivity. mOpenId is written only by initOpenidAndToken and read by thrLogin.
 */
package com.zalvania.seventyoreighty.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.zalvania.base.BaseActivity;
import com.zalvania.http.Constant;
import com.zalvania.http.HttpConstant;
import com.zalvania.http.JsonRunnable;
import com.zalvania.http.ThreadPoolUtils;
import com.zalvania.seventyoreighty.R;
import com.zalvania.seventyoreighty.weibo.AccessTokenKeeper;
import com.zalvania.seventyoreighty.weibo.ErrorInfo;
import com.zalvania.seventyoreighty.weibo.User;
import com.zalvania.seventyoreighty.weibo.UsersAPI;
import com.zalvania.seventyoreighty.wxapi.WeixinContant;
import com.zalvania.util.MD5Util;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.utils.LogUtil;
import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {
	private EditText et_acc;
	private EditText et_pwd;
	/**
	 * Created in initData, so weixinLogin depends on initData having run before any click.
	 */
	private IWXAPI api = null;
	public Tencent mTencent = null; 
	/**
	 * Kept as a field so onActivityResult can hand the QQ login result to the same listener; it
	 * stays null until qqLogin runs.
	 */
	BaseUiListener listener = null;
	String mOpenId = null;
	private UserInfo mInfo = null;

	@Override
	protected void initComponent() {
		setContentView(R.layout.layout_login);

		et_acc = (EditText) findViewById(R.id.et_acc);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
	}

	@Override
	protected void initData() {
		// The WeChat API object is registered under the app id before any SendAuth request goes
		// out through it.
		api = WXAPIFactory.createWXAPI(getApplicationContext(), WeixinContant.APP_ID);
	    api.registerApp(WeixinContant.APP_ID);
	    
	    // Weibo auth uses an app key, a redirect URL and a comma-separated scope list; mSsoHandler
	    // wraps this AuthInfo for the Weibo button.
	    mAuthInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        mSsoHandler = new SsoHandler(this, mAuthInfo);
	}

	@Override
	protected void registerListener() {
		findViewById(R.id.btn_forget_pwd).setOnClickListener(this);
		findViewById(R.id.btn_login).setOnClickListener(this);
		findViewById(R.id.btn_register).setOnClickListener(this);
		
		findViewById(R.id.ibtn_weixin).setOnClickListener(this);
		findViewById(R.id.ibtn_qq).setOnClickListener(this);
		findViewById(R.id.ibtn_weibo).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the forget-password and register cases set intent; the login and third-party cases
		// run their own flows and leave it null, so the final startActivity is skipped.
		Intent intent = null;
		switch (v.getId()) {
		case R.id.btn_forget_pwd:
			intent = new Intent(LoginActivity.this, ForgetPwdActivity.class);
			intent.putExtra("FROM", 1);
			break;
		case R.id.btn_login:
			doLogin();
			break;
		case R.id.btn_register:
			intent = new Intent(LoginActivity.this, RegisterActivity.class);
			break;
		case R.id.ibtn_weixin:
			weixinLogin();
			break;
		case R.id.ibtn_qq:
			// A new Tencent instance is created on every QQ tap and assigned to mTencent before
			// qqLogin reads it.
			mTencent = Tencent.createInstance(Constant.qqAppId, this);
			if(mTencent != null){
				qqLogin();
			}
			break;
		case R.id.ibtn_weibo:
			mSsoHandler.authorize(new AuthListener());
			
			break;
		}
		if (intent != null) {
			startActivity(intent);
		}
	}
	
	private void doLogin() {
		String acc = et_acc.getText().toString().trim();
		String psd = et_pwd.getText().toString().trim();
		// The account is checked before the password, and whitespace-only input counts as empty
		// after trim, so "  " shows the phone-number prompt.
		if (acc.equals("")) {
			showToast(getString(R.string.input_phone_num));
		} else if (psd.equals("")) {
			showToast(getString(R.string.input_login_pwd));
		} else {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("account", acc));
			// Only the MD5 digest of the trimmed password goes into the request, never the typed
			// text.
			params.add(new BasicNameValuePair("password", MD5Util.digest(psd)));
			// The final 1 is the what code that case 1 of handleMessage handles.
			ThreadPoolUtils.execute(new JsonRunnable(handler, HttpConstant.login, params, 1));
		}
	}
	
	
	private void thrLogin(String nickname,String haedimg,String flag) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("threeId", mOpenId));
		params.add(new BasicNameValuePair("nickname", nickname));
		params.add(new BasicNameValuePair("headimg", haedimg));
		params.add(new BasicNameValuePair("registerType", flag));
		// The what code 2 routes the reply to case 2 of handleMessage, which treats it the same
		// way as password login.
		ThreadPoolUtils.execute(new JsonRunnable(handler, HttpConstant.loginThree, params, 2));
	}
	
	/**
	 * Gson target for both login replies; only the rows object is read.
	 */
	class Info {
		com.zalvania.entity.UserInfo rows;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// If the JSON has no rows member, rows stays null and nothing is saved, so the user
			// stays on this screen.
			Info mInfo = gson.fromJson(msg.obj.toString(), Info.class);
			if (mInfo.rows != null) {
				localSaveUtils.saveUserInfo(gson.toJson(mInfo.rows));
				toMain();
			}
			break;
		case 2:
			Info mInfoOne = gson.fromJson(msg.obj.toString(), Info.class);
			if (mInfoOne.rows != null) {
				localSaveUtils.saveUserInfo(gson.toJson(mInfoOne.rows));
				toMain();
			}
			break;
		}

		return super.handleMessage(msg);
	}

	private void toMain() {
		Intent intent = new Intent(getApplicationContext(), MainActivity.class);
		startActivity(intent);
	}

	public void weixinLogin() {
		// On a false result a toast is shown and no auth request is sent.
		if (!api.openWXApp()) {
			Toast.makeText(this, "未安装微信，请自行下载", Toast.LENGTH_SHORT).show();
		} else {
			SendAuth.Req req = new SendAuth.Req();
			// The scope asks for user-profile access, and state is the OAuth value carried with
			// the request.
			req.scope = "snsapi_userinfo";
			req.state = "banke";
			api.sendReq(req);
			// The screen is finished straight after sending, without waiting for the authorization
			// reply.
			finishActivity();
		}
	}

	public void qqLogin() {
		// Two-stage chain: the login reply goes to initOpenidAndToken, which stores the token and
		// openid on mTencent, then a UserInfo request is made with that token, and its reply
		// supplies nickname and figureurl to thrLogin.
		listener = new BaseUiListener() {
			@Override
			protected void doComplete(JSONObject values) {
				initOpenidAndToken(values);
				mInfo = new UserInfo(getApplicationContext(), mTencent.getQQToken());
				IUiListener listener = new BaseUiListener() {
							@Override
							protected void doComplete(JSONObject response) {
								try {
									// getString throws if a key is absent; the catch then prints
									// the trace and thrLogin is not called.
									String nickname = response.getString("nickname");
									String haedimg = response.getString("figureurl");
									thrLogin(nickname, haedimg, "1");
								} catch (JSONException e) {
									e.printStackTrace();
								}
								super.doComplete(response);
							}
				};
				mInfo.getUserInfo(listener);
				super.doComplete(values);
			}
		};
		// Login starts only without a valid session; with a valid session this method does nothing
		// beyond building the listener.
		if (!mTencent.isSessionValid()) {
			mTencent.login(this, "all", listener);
		}
	}

	/**
	 * Rejects a null or empty JSON reply with a toast before calling doComplete, which subclasses
	 * override; errors and cancels do nothing.
	 */
	private class BaseUiListener implements IUiListener {

		@Override
		public void onComplete(Object response) {
			if (null == response) {
				showToast("返回为空,登录失败");
				return;
			}
			// The cast assumes the SDK returns a JSONObject; any other type would throw
			// ClassCastException.
			JSONObject jsonResponse = (JSONObject) response;
			if (null != jsonResponse
					&& jsonResponse.length() == 0) {
				showToast("返回为空,登录失败");
				return;
			}
			doComplete((JSONObject)response);
		}
		
		protected void doComplete(JSONObject values) {

		}

		@Override
		public void onError(UiError e) {

		}

		@Override
		public void onCancel() {

		}
	}

	/**
	 * Fields are read in the order token, expires, openid, so a missing token or expiry throws
	 * before mOpenId changes; the token and openid are set on mTencent only when all three are
	 * non-empty, and any exception is dropped.
	 */
	private void initOpenidAndToken(JSONObject jsonObject) {
		try {
			String token = jsonObject.getString("access_token");
			String expires = jsonObject.getString("expires_in");
			mOpenId = jsonObject.getString("openid");
			if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
					&& !TextUtils.isEmpty(mOpenId)) {
				mTencent.setAccessToken(token, expires);
				mTencent.setOpenId(mOpenId);
			}
		} catch (Exception e) {
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passing the stored listener lets the Tencent SDK route the QQ login result back into the
        // chain built in qqLogin.
        Tencent.onActivityResultData(requestCode,resultCode,data,listener);
    }
	
	
	
	
	  /** 微博 Web 授权类，提供登陆等功能  */
    private AuthInfo mAuthInfo;

    /**
     * Built in initData and used by the Weibo button's authorize call.
     */
    private SsoHandler mSsoHandler;

    /** 登陆认证对应的listener */
    class AuthListener implements WeiboAuthListener {
        
        @Override
        public void onComplete(Bundle values) {
            // 从 Bundle 中解析 Token
        	Oauth2AccessToken mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            // Only a valid token is saved and used to fetch the profile; otherwise the failure
            // toast below is shown.
            if (mAccessToken.isSessionValid()) {
                // 保存 Token
                AccessTokenKeeper.writeAccessToken(LoginActivity.this, mAccessToken);
                
                
                
                UsersAPI mUsersAPI = new UsersAPI(LoginActivity.this, "YOUR_WEIBO_APP_KEY", mAccessToken);
                // The uid string is parsed to a long for UsersAPI.show; a non-numeric uid would
                // throw NumberFormatException.
                long uid = Long.parseLong(mAccessToken.getUid());
                
                mUsersAPI.show(uid, mListener);
            } else {
                // The returned code, if any, is appended to the failure toast.
                String code = values.getString("code");
                String message = getString(R.string.weibosdk_demo_toast_auth_failed);
                if (!TextUtils.isEmpty(code)) {
                    message = message + "\nObtained the code: " + code;
                }
                Toast.makeText(LoginActivity.this, message, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onCancel() {
        	Toast.makeText(LoginActivity.this, 
                    R.string.weibosdk_demo_toast_auth_canceled, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onWeiboException(WeiboException e) {
        	Toast.makeText(LoginActivity.this, 
                    "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
    
    /**
     * Receives the Weibo profile reply: an empty reply is ignored, a parsed User is sent to
     * thrLogin with type "3", and an unparsable reply is shown raw in a toast.
     */
    private RequestListener mListener = new RequestListener() {
        @Override
        public void onComplete(String response) {
         
            if (!TextUtils.isEmpty(response)) {
                User user = User.parse(response);
                if (user != null) {
                	
                	thrLogin(user.screen_name, user.profile_image_url, "3");
                    
                } else {
                	
                    Toast.makeText(LoginActivity.this, response, Toast.LENGTH_LONG).show();
                }
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
        	
            LogUtil.e("WEIBO", e.getMessage());
            // The exception message is parsed as a Weibo error and logged.
            ErrorInfo info = ErrorInfo.parse(e.getMessage());
            Log.e("WEIBO", info.toString());
        }
    };
}

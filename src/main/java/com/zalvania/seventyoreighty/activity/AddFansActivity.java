/*
 * Lets the user invite someone by phone number or share an editable invitation text, which is
 * prefilled with their invitation code, through WeChat, QQ, Qzone or Weibo. A phone number can be
 * typed or picked from contacts; the pick comes back through onActivityResult. The invite request
 * is answered asynchronously in handleMessage.
 */
package com.zalvania.seventyoreighty.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvania.base.BaseActivity;
import com.zalvania.http.Constant;
import com.zalvania.http.HttpConstant;
import com.zalvania.http.JsonRunnable;
import com.zalvania.http.ThreadPoolUtils;
import com.zalvania.seventyoreighty.R;
import com.zalvania.seventyoreighty.weibo.WeiboShare;
import com.zalvania.seventyoreighty.wxapi.WeixinShare;
import com.zalvania.util.BaseTool;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 添加粉丝
 */
public class AddFansActivity extends BaseActivity {
	
	private TextView tv_back;
	private EditText et_phone;
	private EditText et_tips;
	
	@Override
	protected void initComponent() {
		setContentView(R.layout.layout_add_fans);
		tv_back = (TextView) findViewById(R.id.head_left);
		
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_tips = (EditText) findViewById(R.id.et_tips);
	}
	
	@Override
	protected void initData() {
		// A FROM extra of 1 shows the share-friend title; a missing extra reads as -1 and, like
		// any other value, shows the add-fans title.
		if(getIntent().getIntExtra("FROM", -1) == 1) {
			((TextView) findViewById(R.id.head_title)).setText(R.string.share_friend);
		} else {
			((TextView) findViewById(R.id.head_title)).setText(R.string.add_fans);
		}
		
		// Reads mUserInfo with no null check, so user info must already be loaded when initData
		// runs.
		et_tips.setText(getString(R.string.tips_five) + mUserInfo.invitationCode);
	}

	@Override
	protected void registerListener() {
		tv_back.setOnClickListener(this);
		
		findViewById(R.id.btn_contact).setOnClickListener(this);
		findViewById(R.id.btn_invite).setOnClickListener(this);
		
		findViewById(R.id.btn_friends_circle).setOnClickListener(this);
		findViewById(R.id.btn_good_friends).setOnClickListener(this);
		findViewById(R.id.btn_qq_friends).setOnClickListener(this);
		findViewById(R.id.btn_qq_zone).setOnClickListener(this);
		findViewById(R.id.btn_weibo).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left:
			finishActivity();
			break;
			
		// 添加手机联系人
		case R.id.btn_contact:
			// Request code 1002 is the only one onActivityResult accepts; changing it here means
			// changing it there too.
			Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);  
	        startActivityForResult(intent, 1002);  
			break;
		// 邀请好友
		case R.id.btn_invite:
			sendUserInvite();
			break;
		// 朋友圈
		case R.id.btn_friends_circle:
			sendShareContent(1);
			break;
		// 微信好友
		case R.id.btn_good_friends:
			sendShareContent(2);
			break;
		// qq空间
		case R.id.btn_qq_zone:
			// Flag values follow sendShareContent's numbering, not the order of these cases: Qzone
			// is 4 and QQ friends is 3.
			sendShareContent(4);
			break;
		// qq好友
		case R.id.btn_qq_friends:
			sendShareContent(3);
			break;
		// 新浪微博
		case R.id.btn_weibo:
			sendShareContent(5);
			break;

		default:
			break;
		}
	}
	
	/**
	 * 发送分享内容
	 * @param flag : 1.微信朋友圈 2.微信好友 3.qq好友 4.qq空间 5.新浪微博
	 */
	private void sendShareContent(int flag) {
		// The text is trimmed, so text made only of spaces counts as empty and is refused with a
		// toast.
		String shareContent = et_tips.getText().toString().trim();
		if(shareContent.equals("")) {
			showToast(getString(R.string.share_cannot_null));
		} else {
			switch (flag) {
			case 1:
				// 微信朋友圈
				WeixinShare weixinShare1 = new WeixinShare(this, 1);
				// The two WeChat cases differ only in the number passed to WeixinShare, 1 here and
				// 2 below; the link is always the download page.
				weixinShare1.weixinShare(getString(R.string.app_name), shareContent, "", HttpConstant.download);
				break;
				
			case 2:
				// 微信好友
				WeixinShare weixinShare2 = new WeixinShare(this, 2);
				weixinShare2.weixinShare(getString(R.string.app_name), shareContent, "", HttpConstant.download);
				break;
				
			case 3:
				// qq好友
				doShareToQQ(3, shareContent);
				break;
				
			case 4:
				// qq空间
				doShareToQQ(4, shareContent);
				break;
				
			case 5:
				// 新浪微博
				WeiboShare weiboShare = new WeiboShare(this);
				weiboShare.weiboShare("", getString(R.string.app_name), shareContent, HttpConstant.download);
				break;

			default:
				break;
			}
		}
	}
	
	/**
	 * 邀请好友
	 */
	private void sendUserInvite() {
		// When no user info is loaded, the method does nothing at all, not even a toast.
		if(mUserInfo != null) {
			String phone = et_phone.getText().toString().trim();
			if(!BaseTool.isMobileNO(phone)) {
				showToast(getString(R.string.input_right_phone));
			} else {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// uToken goes out under the parameter name loginToken.
				params.add(new BasicNameValuePair("userId", mUserInfo.userId));
				params.add(new BasicNameValuePair("loginToken", mUserInfo.uToken));
				params.add(new BasicNameValuePair("phone", phone));
				// what code 1 ties the server's status-200 reply to case 1 in handleMessage;
				// failures arrive under BaseActivity's codes instead.
				ThreadPoolUtils.execute(new JsonRunnable(handler, HttpConstant.sendUserInvite, params, 1));
			}
		}
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// 邀请好友
		case 1:
			et_phone.setText("");
			showToast(getString(R.string.msg_send));
			break;

		default:
			break;
		}
		// Every message, including case 1, is passed on to BaseActivity, and its return value is
		// returned.
		return super.handleMessage(msg);
	}
	
	// qq分享
	Tencent mTencent = null;  
	private void doShareToQQ(int flag, String shareContent) {
		if (mTencent == null) {  
			mTencent = Tencent.createInstance(Constant.qqAppId, this);  
        }

        Bundle bundle = new Bundle();
        if(mTencent != null) {
        	// Flag 3 shares a link card to a QQ friend with a single imageUrl string; any other
        	// flag (here only 4) posts to Qzone with req_type 1 and the image in a list.
        	if(flag == 3) {
	            bundle.putString("targetUrl", HttpConstant.download);  
	            bundle.putString("title", getString(R.string.app_name));  
	            bundle.putString("imageUrl", HttpConstant.iconUrl);  
	            bundle.putString("summary", shareContent);  
	            bundle.putString("appName", getString(R.string.app_name));  
	            mTencent.shareToQQ(this, bundle, qqShareListener);
        	} else {
	            // 图文分享到qq空间
	            bundle.putInt("req_type", 1);  
	            bundle.putString("title", getString(R.string.app_name));  
	            bundle.putString("summary", shareContent);  
	            bundle.putString("targetUrl", HttpConstant.download);
	            ArrayList<String> imageUrls = new ArrayList<String>();
	            imageUrls.add(HttpConstant.iconUrl);
	            bundle.putStringArrayList("imageUrl", imageUrls);
	            mTencent.shareToQzone(this, bundle, qqShareListener);  
        	}
        }
	}
	
	/**
	 * Only logs the outcome, so the user sees no toast whether a share completes, fails or is
	 * cancelled.
	 */
	IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onCancel() {
           Log.e("QQShare", "onCancel");  
        }

		@Override
        public void onError(UiError e) {
           Log.e("QQShare", "onError");  
        }

        @Override
        public void onComplete(Object response) {
          Log.e("QQShare", "onComplete");  
        }
    };
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	
    	// Every result goes to the QQ SDK first, if an instance exists, so it sees results of
    	// requests it started; the contact check below runs either way.
    	if(mTencent != null) {
	    	mTencent.onActivityResult(requestCode, resultCode, data);
    	}
    	
    	Cursor cursor, phone;  
        String usernumber, contactId;  
  
        // Uses non-short-circuit &, so both tests run; only request 1002 with RESULT_OK goes on,
        // and a cancelled pick returns here.
        boolean isCanUse = (requestCode == 1002) & (resultCode == Activity.RESULT_OK);  
        if (!isCanUse) {  
            return;  
        }  

        // 读取本地保存的标志（是否已调取过系统获取联系人）
		String mPermission = localSaveUtils.getStrInfo("PERMISSION");
		// PERMISSION is written once, as TRUE, the first time a contact pick succeeds; later picks
		// find it set and leave it alone.
		if(mPermission == null) {
			localSaveUtils.saveStrInfo("PERMISSION", "TRUE");
		}
		// The picked contact's URI is queried only for its _ID; the display name is read but not
		// kept.
		Uri uri = data.getData();
		ContentResolver cr = getContentResolver();
        cursor = cr.query(uri, null, null, null, null);
        cursor.moveToFirst();
        contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
        cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
        cursor.close();

        // Every phone row of that contact is visited and each non-null number overwrites the
        // field, so the last one wins: numbers A then B leave B.
        phone = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[] { contactId }, null);  
        while (phone.moveToNext()) {  
        	usernumber = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)); 
            if(usernumber != null) {
	            et_phone.setText(usernumber);  
            }
        }  
        phone.close();
    }
}

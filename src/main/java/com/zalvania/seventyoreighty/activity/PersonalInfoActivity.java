/*
 * Shows the user's profile and lets it be edited and saved, including a new avatar picked from the
 * camera or gallery. The screen starts read-only; the header's right view switches to edit mode
 * and, when pressed again, saves. Saving sends a multipart request when an avatar file was chosen
 * and a plain form otherwise. Its reply (tag 1) triggers a fetch of the profile (tag 2), which is
 * stored locally before the screen closes. showPop builds one popup for either the avatar source
 * or the sex choice, and onActivityResult receives the chosen image into mFile.
 */
package com.zalvania.seventyoreighty.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvania.base.BaseActivity;
import com.zalvania.base.MyApplication;
import com.zalvania.entity.UserInfo;
import com.zalvania.http.HttpConstant;
import com.zalvania.http.JsonRunnable;
import com.zalvania.http.ThreadPoolUtils;
import com.zalvania.seventyoreighty.R;
import com.zalvania.util.ChoosePhoto;
import com.zalvania.view.MyPopWindow;
import com.zalvania.view.RoundImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PersonalInfoActivity extends BaseActivity {
    private RoundImageView img_head;
    private EditText et_nickName, et_name;
    private TextView tv_back, tv_headRight, tv_sex, tv_area;
    private TextView tv_inviteCode;
    private MyPopWindow mPop = null;
    private ChoosePhoto mChoosePhoto = null;
    /**
     * Set only in onActivityResult after an image is picked. While it is null, saving sends no
     * avatar.
     */
    File mFile = null;
    /**
     * mFlag records which popup kind mPop was built for: 1 avatar, 2 sex, 0 none yet. mUserSex is
     * the value sent on save, 1 for man and 2 for the other option.
     */
    private int mFlag = 0, mUserSex = 1;
    /**
     * Changed only by allEditable and allUneditable; it decides whether the right header view
     * edits or saves.
     */
    private boolean isEditable = false;

    @Override
    protected void initComponent() {
        setContentView(R.layout.layout_personal_info);
        tv_back = (TextView) findViewById(R.id.head_left);
        tv_headRight = (TextView) findViewById(R.id.head_right);
        et_nickName = (EditText) findViewById(R.id.et_nick_name);
        img_head = (RoundImageView) findViewById(R.id.img_head);
        et_name = (EditText) findViewById(R.id.et_name);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_inviteCode = (TextView) findViewById(R.id.tv_invite_code);
        tv_area = (TextView) findViewById(R.id.tv_area);
    }

    @Override
    protected void initData() {
        ((TextView) findViewById(R.id.head_title)).setText(R.string.personal_info);
        if (mUserInfo != null) {
            MyApplication.iLoader.displayImage(mUserInfo.userLogo, img_head);
            if (mUserInfo.userName != null)
                et_name.setText(mUserInfo.userName);
            if (mUserInfo.userNickname != null)
                et_nickName.setText(mUserInfo.userNickname);
            // A null userSex, or any value other than 1, is shown and stored as 2.
            if (mUserInfo.userSex != null && mUserInfo.userSex == 1) {
                tv_sex.setText(R.string.man);
                mUserSex = 1;
            } else {
                tv_sex.setText(R.string.laddy);
                mUserSex = 2;
            }
            if (mUserInfo.invitationCode != null) {
                tv_inviteCode.setText(mUserInfo.invitationCode);
            }
        }
        // The screen starts read-only whatever the profile holds.
        allUneditable();
    }

    @Override
    protected void registerListener() {
        tv_back.setOnClickListener(this);
        tv_headRight.setOnClickListener(this);
        // Only these three views get listeners here. img_head and tv_sex are wired in allEditable
        // and cleared in allUneditable, so their cases in onClick fire only in edit mode.
        tv_area.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_head:
                controlSoftInput();
                showPop(1);
                break;
            case R.id.head_left:
                finishActivity();
                break;
            case R.id.head_right:
                // The first press enters edit mode and the second sends the update. The view goes
                // back to read-only only after the update reply arrives.
                if (isEditable) {
                    updatetUserInfo();
                } else {
                    allEditable();
                }
                break;
            case R.id.tv_sex:
                controlSoftInput();
                showPop(2);
                break;
            case R.id.tv_area:
                startActivity(new Intent(getApplicationContext(), ChooseAreaActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Unlocks the two text fields, attaches click handling to the avatar and sex views, and
     * relabels the right view as save.
     */
    private void allEditable() {
        tv_headRight.setText(R.string.save);
        et_name.setEnabled(true);
        et_nickName.setEnabled(true);
        img_head.setOnClickListener(this);
        tv_sex.setOnClickListener(this);
        isEditable = true;
    }

    private void allUneditable() {
        tv_headRight.setText(R.string.edit);
        et_name.setEnabled(false);
        et_nickName.setEnabled(false);
        // Removing these listeners makes the img_head and tv_sex cases in onClick unreachable
        // while the screen is read-only.
        img_head.setOnClickListener(null);
        tv_sex.setOnClickListener(null);
        isEditable = false;

    }

    /**
     * 修改用户信息
     */
    private void updatetUserInfo() {
        String nickName = et_nickName.getText().toString().trim();
        String userName = et_name.getText().toString().trim();
        // A chosen avatar needs a file upload, so the fields go as a string map plus a file map.
        // Without one, the same five fields go as a plain parameter list.
        if (mFile != null) {
            Map<String, String> maps = new HashMap<String, String>();
            maps.put("userId", mUserInfo.userId);
            maps.put("loginToken", mUserInfo.uToken);
            maps.put("userSex", mUserSex + "");
            maps.put("userNickname", nickName);
            maps.put("username", userName);
            Map<String, File> files = new HashMap<String, File>();
            files.put("userLogo", mFile);
            ThreadPoolUtils.execute(new JsonRunnable(handler, HttpConstant.updatetUserInfo, maps, files, 1));
        } else {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("userId", mUserInfo.userId));
            params.add(new BasicNameValuePair("loginToken", mUserInfo.uToken));
            params.add(new BasicNameValuePair("userSex", mUserSex + ""));
            params.add(new BasicNameValuePair("userNickname", nickName));
            params.add(new BasicNameValuePair("username", userName));
            ThreadPoolUtils.execute(new JsonRunnable(handler, HttpConstant.updatetUserInfo, params, 1));
        }
    }

    /**
     * 获取用户信息
     */
    private void finsUserInfo() {
        // Uses the same userId and token as the update, and the reply is tagged 2.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("userId", mUserInfo.userId));
        params.add(new BasicNameValuePair("loginToken", mUserInfo.uToken));
        ThreadPoolUtils.execute(new JsonRunnable(handler, HttpConstant.finsUserInfo, params, 2));
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // The update reply itself is not parsed. A completed update is followed by a fresh
                // profile fetch so the stored profile matches the server.
                finsUserInfo();
                allUneditable();
                break;
            case 2:
                Info mInfo = gson.fromJson(msg.obj.toString(), Info.class);
                // Only a reply that carries a profile is saved and closes the screen; otherwise
                // the screen stays open.
                if (mInfo.rows != null) {
                    localSaveUtils.saveUserInfo(gson.toJson(mInfo.rows));
                    finishActivity();
                }
                break;
            default:
                break;
        }
        return super.handleMessage(msg);
    }

    class Info {
        UserInfo rows;
    }

    private void showPop(final int flag) {
        // The popup is rebuilt only when none exists or a different kind is asked for. For
        // example, avatar then avatar reuses the first popup, while avatar, sex, avatar builds
        // three. ChoosePhoto is created only for the avatar kind, which the callback's options 1
        // and 2 depend on.
        if (mPop == null || mFlag != flag) {
            mFlag = flag;
            if (mFlag == 1) {
                mChoosePhoto = new ChoosePhoto(PersonalInfoActivity.this, getString(R.string.app_name), "");
            }
            mPop = new MyPopWindow(PersonalInfoActivity.this, flag, new MyPopWindow.MyPopWindowCallback() {

                @Override
                public void dismiss() {
                }

                @Override
                public void callback(int position) {
                    // Positions 1 and 2 are the avatar sources and 4 and 5 the sex choices; any
                    // other position does nothing.
                    switch (position) {
                        case 1:
                            mChoosePhoto.doTakePhoto("headimg");
                            break;
                        case 2:
                            mChoosePhoto.doChoosePhoto("headimg");
                            break;
                        case 4:
                            tv_sex.setText(R.string.man);
                            mUserSex = 1;
                            break;
                        case 5:
                            tv_sex.setText(R.string.laddy);
                            mUserSex = 2;
                            break;
                        default:
                            break;
                    }
                }
            });
        }
        mPop.ShowPopupWindow(findViewById(R.id.ll_parent));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed pick leaves mFile and the shown avatar as they were.
        if (resultCode == RESULT_OK) {
            // request codes used by ChoosePhoto for camera and gallery
            if (requestCode == ChoosePhoto.PHOTOHRAPH || requestCode == ChoosePhoto.PHOTOZOOM) {
                // mChoosePhoto is set only by showPop(1), so these request codes arrive only after
                // the avatar popup has been used.
                HashMap<String, Object> map = mChoosePhoto.setCallback().getResult(requestCode, resultCode, data);
                if (map != null) {
                    mFile = (File) map.get("file");
                    Bitmap bitmap = (Bitmap) map.get("bitmap");
                    if (bitmap != null) {
                        img_head.setImageBitmap(bitmap);
                    }
                }
            }
        }
        // The base class still receives every result, whether handled here or not.
        super.onActivityResult(requestCode, resultCode, data);
    }

}

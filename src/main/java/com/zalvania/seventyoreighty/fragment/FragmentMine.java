/*
 * Shows the signed-in user's avatar, nickname and invitation code from locally stored user info,
 * and turns taps on the profile header and the menu rows into launches of the matching screens.
 * Listeners are registered once in onActivityCreated, while the data is re-read in onStart, so
 * details saved elsewhere appear each time the fragment becomes visible again.
 */
package com.zalvania.seventyoreighty.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalvania.base.MyApplication;
import com.zalvania.entity.UserInfo;
import com.zalvania.seventyoreighty.R;
import com.zalvania.seventyoreighty.activity.AddFansActivity;
import com.zalvania.seventyoreighty.activity.ISendTaskActivity;
import com.zalvania.seventyoreighty.activity.MyFansActivity;
import com.zalvania.seventyoreighty.activity.PersonalInfoActivity;
import com.zalvania.seventyoreighty.activity.SettingActivity;
import com.zalvania.seventyoreighty.activity.WithdrawCashActivity;
import com.zalvania.util.LocalSaveUtils;
import com.zalvania.view.RoundImageView;

public class FragmentMine extends Fragment implements View.OnClickListener{
    //头像 昵称
    private RoundImageView img_head;
    private TextView tv_name;
    private TextView tv_acc;
    LocalSaveUtils localSave = null;
    Gson gson = null;
    UserInfo mUserInfo = null;
    String mAnonymousNumber = null;
    @SuppressLint("InflateParams")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; the views are found later through the host activity once this
        // layout is attached.
        return inflater.inflate(R.layout.fragment_mine,null);
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        initComponent();
        // Views are bound before listeners are attached, because registerListener sets a listener
        // on img_head.
        registerListener();
        super.onActivityCreated(savedInstanceState);
    }
    /**
     * TODO 初始化
     */
    private void initComponent() {
        img_head = (RoundImageView) getActivity().findViewById(R.id.img_head);
        tv_name = (TextView) getActivity().findViewById(R.id.tv_name);
        tv_acc = (TextView) getActivity().findViewById(R.id.tv_acc);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Running here rather than at creation re-reads the stored user info and resets the shared
        // header every time the fragment starts, for example on returning from the personal info
        // screen.
        initData();
    }
    /**
     * TODO 初始化数据
     */
    private void initData() {
        localSave = new LocalSaveUtils(getActivity());
        gson = new Gson();
        mUserInfo = localSave.getUserInfo(gson);
        // With no stored user the views keep their layout defaults; the nickname and the code are
        // each skipped when null.
        if(mUserInfo!=null){
            //显示头像
            MyApplication.iLoader.displayImage(mUserInfo.userLogo,img_head);
            if(mUserInfo.userNickname!=null) tv_name.setText(mUserInfo.userNickname);
            if(mUserInfo.invitationCode!=null) tv_acc.setText(mUserInfo.invitationCode);
        }
        ((TextView) getActivity().findViewById(R.id.head_title)).setText(R.string.personal_center);
        getActivity().findViewById(R.id.head_left).setVisibility(View.GONE);
    }

    /**
     * 监听事件的注册
     */
    private void registerListener() {
        //自己发任务
        getActivity().findViewById(R.id.ll_send_task).setOnClickListener(this);
        //我的粉丝
        getActivity().findViewById(R.id.ll_my_fans).setOnClickListener(this);
        //分享好友
        getActivity().findViewById(R.id.ll_share_friend).setOnClickListener(this);
        //设置
        getActivity().findViewById(R.id.ll_setting).setOnClickListener(this);
        //提现
        getActivity().findViewById(R.id.ll_withdraw).setOnClickListener(this);

        getActivity().findViewById(R.id.rl_top).setOnClickListener(this);
        img_head.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()){
            // The header row and the avatar both open the personal info screen.
            case R.id.rl_top://头像昵称
            case R.id.img_head://头像
                intent = new Intent(getActivity(), PersonalInfoActivity.class);
                break;
            case R.id.ll_withdraw://提现
                intent = new Intent(getActivity(), WithdrawCashActivity.class);
                break;
            case R.id.ll_my_fans://我的粉丝
                intent = new Intent(getActivity(), MyFansActivity.class);
                break;
            case R.id.ll_send_task://自己发任务
                intent = new Intent(getActivity(), ISendTaskActivity.class);
                break;
            case R.id.ll_share_friend://分享管理
                intent = new Intent(getActivity(), AddFansActivity.class);
                // Only this entry adds an extra: FROM set to 1 is passed to the add-fans screen.
                intent.putExtra("FROM",1);
                break;
            case R.id.ll_setting://设置
                intent = new Intent(getActivity(), SettingActivity.class);
                break;
        }
        // Unknown ids leave intent null, so nothing is started.
        if(intent!=null) startActivity(intent);
    }
}

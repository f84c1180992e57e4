/*
 * Lists the user's fans page by page and shows two fan counts that come with each reply. Paging
 * runs through mPage, mSize and isEnd: onRefresh restarts at page 1, onFoot asks for the next page
 * until a short page marks the end, and handleMessage replaces or appends rows accordingly. Each
 * reply tagged 1 is parsed into Info, whose other block feeds the two count views and whose rows
 * feed the adapter's list. The header's right view opens AddFansActivity.
 */
package com.zalvania.seventyoreighty.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.zalvania.base.BaseActivity;
import com.zalvania.entity.FansInfo;
import com.zalvania.http.HttpConstant;
import com.zalvania.http.JsonRunnable;
import com.zalvania.http.ThreadPoolUtils;
import com.zalvania.seventyoreighty.R;
import com.zalvania.seventyoreighty.adapter.FansAdapter;
import com.zalvania.view.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyFansActivity extends BaseActivity implements MyListView.OnRefreshListener, MyListView.OnFootClickListener {
    private MyListView lv_fans;
    private FansAdapter mFansAdapter = null;
    private List<FansInfo> mFansList;
    private TextView tv_headRight, tv_fansOne, tv_fansTwo;
    /**
     * Page numbering starts at 1. mSize is both the page size requested and the cutoff for
     * detecting the last page.
     */
    private int mPage = 1, mSize = 10;
    boolean isEnd = false;

    @Override
    protected void initComponent() {
        setContentView(R.layout.layout_my_fans);
        lv_fans = (MyListView) findViewById(R.id.lv_history);
        tv_headRight = (TextView) findViewById(R.id.head_right);
        tv_fansOne = (TextView) findViewById(R.id.tv_fans_one);
        tv_fansTwo = (TextView) findViewById(R.id.tv_fans_two);
    }

    @Override
    protected void initData() {
        ((TextView) findViewById(R.id.head_title)).setText(R.string.my_fans);
        tv_headRight.setText(R.string.add_fans);
        mFansList = new ArrayList<FansInfo>();
        mFansAdapter = new FansAdapter(getApplicationContext(), mFansList);
        lv_fans.setAdapter(mFansAdapter);
        findUserFansList();
    }

    @Override
    protected void registerListener() {
        findViewById(R.id.head_left).setOnClickListener(this);
        tv_headRight.setOnClickListener(this);
        lv_fans.setonRefreshListener(this);
        lv_fans.setOnFootClickListener(this);
        lv_fans.setLoadByScroll(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_left:
                finishActivity();
                break;
            case R.id.head_right:
                Intent intent = new Intent(getApplicationContext(), AddFansActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 获取粉丝列表，邀请数
     */
    private void findUserFansList() {
        if (mUserInfo != null) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("userId", mUserInfo.userId));
            params.add(new BasicNameValuePair("loginToken", mUserInfo.uToken));
            params.add(new BasicNameValuePair("page", mPage + ""));
            params.add(new BasicNameValuePair("size", mSize + ""));
            // The first load, a refresh and a next-page request all use tag 1; handleMessage tells
            // them apart by mPage.
            ThreadPoolUtils.execute(new JsonRunnable(handler, HttpConstant.findUserFansList, params, 1));
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                Info mInfo = gson.fromJson(msg.obj.toString(), Info.class);
                // If the reply lacks other, the counts keep whatever they showed before. If the
                // block is present but a count is null, that count shows 0.
                if (mInfo.other != null) {
                    if (mInfo.other.fansCountFirst != null) {
                        tv_fansOne.setText(mInfo.other.fansCountFirst + "");
                    } else {
                        tv_fansOne.setText("0");
                    }
                    if (mInfo.other.fansCountSecond != null) {
                        tv_fansTwo.setText(mInfo.other.fansCountSecond + "");
                    } else {
                        tv_fansTwo.setText("0");
                    }
                }
                // Only page 1 clears, so a refresh replaces the list while later pages extend it.
                if (mPage == 1) {
                    mFansList.clear();
                }
                mFansList.addAll(mInfo.rows);
                mFansAdapter.notifyDataSetChanged();
                // For example, with mSize 10 a reply of 4 rows marks the end. A reply of 10 rows
                // leaves isEnd false, so the next foot requests the following page.
                if (mInfo.rows.size() < mSize) {
                    isEnd = true;
                    lv_fans.onLoadFinal();
                } else {
                    isEnd = false;
                    lv_fans.onLoadComplete();
                }
                break;

            default:
                break;
        }
        return super.handleMessage(msg);
    }

    class Info {
        List<FansInfo> rows;
        FansCountInfo other;
    }

    /**
     * The counts are Integer rather than int, so a missing count parses as null and handleMessage
     * can show 0 for it.
     */
    class FansCountInfo {
        public Integer fansCountFirst;
        public Integer fansCountSecond;
    }

    @Override
    public void onRefresh() {
        mPage = 1;
        findUserFansList();
    }

    @Override
    public void onFoot() {
        // After the last page no request is sent; the foot only gets its final state again.
        if (isEnd) {
            lv_fans.onLoadFinal();
        } else {
            mPage++;
            findUserFansList();
        }
    }

}

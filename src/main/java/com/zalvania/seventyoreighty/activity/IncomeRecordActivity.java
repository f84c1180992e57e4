/*
 * Pages through the user's income records, ten per request, in a list that supports
 * pull-to-refresh and loading more at its foot. mPage and mSize go into each request. onRefresh
 * resets mPage to 1, and onFoot moves to the next page unless isEnd is set. handleMessage uses
 * each reply to decide whether to replace or append rows and whether more pages remain, and tells
 * the list view through onLoadFinal or onLoadComplete.
 */
package com.zalvania.seventyoreighty.activity;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.zalvania.base.BaseActivity;
import com.zalvania.entity.IncomeRecordInfo;
import com.zalvania.http.HttpConstant;
import com.zalvania.http.JsonRunnable;
import com.zalvania.http.ThreadPoolUtils;
import com.zalvania.seventyoreighty.R;
import com.zalvania.seventyoreighty.adapter.IncomeRecordAdapter;
import com.zalvania.view.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class IncomeRecordActivity extends BaseActivity implements MyListView.OnRefreshListener, MyListView.OnFootClickListener {
    private MyListView lv_incomeRecord;
    private IncomeRecordAdapter mIncomeRecordAdapter = null;
    private List<IncomeRecordInfo> mIncomeRecordList;
    /**
     * mPage is 1-based. mSize is the page size sent to the server and also the threshold for
     * detecting the last page.
     */
    private int mPage = 1, mSize = 10;
    boolean isEnd = false;

    @Override
    protected void initComponent() {
        setContentView(R.layout.layout_withdraw_record);
        lv_incomeRecord = (MyListView) findViewById(R.id.lv_history);
    }

    @Override
    protected void initData() {
        ((TextView) findViewById(R.id.head_title)).setText(R.string.income_record);
        mIncomeRecordList = new ArrayList<IncomeRecordInfo>();
        mIncomeRecordAdapter = new IncomeRecordAdapter(getApplicationContext(), mIncomeRecordList);
        lv_incomeRecord.setAdapter(mIncomeRecordAdapter);
        findUserIncomeLogsList();
    }

    @Override
    protected void registerListener() {
        findViewById(R.id.head_left).setOnClickListener(this);
        lv_incomeRecord.setonRefreshListener(this);
        lv_incomeRecord.setOnFootClickListener(this);
        lv_incomeRecord.setLoadByScroll(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_left:
                finishActivity();
                break;
            default:
                break;
        }
    }

    /**
     * 收入记录
     */
    private void findUserIncomeLogsList() {
        if (mUserInfo != null) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("userId", mUserInfo.userId));
            params.add(new BasicNameValuePair("loginToken", mUserInfo.uToken));
            params.add(new BasicNameValuePair("page", mPage + ""));
            params.add(new BasicNameValuePair("size", mSize + ""));
            ThreadPoolUtils.execute(new JsonRunnable(handler, HttpConstant.findUserIncomeLogsList, params, 1));
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                Info mInfo = gson.fromJson(msg.obj.toString(), Info.class);
                // Page 1 (first load or refresh) replaces the contents; later pages are appended.
                if (mPage == 1) {
                    mIncomeRecordList.clear();
                }
                mIncomeRecordList.addAll(mInfo.rows);
                mIncomeRecordAdapter.notifyDataSetChanged();
                // A short page marks the end. For example, with mSize 10 a reply of 7 rows sets
                // isEnd, while exactly 10 rows leaves more to fetch, so a final page of exactly 10
                // needs one more empty reply before the end is detected.
                if (mInfo.rows.size() < mSize) {
                    isEnd = true;
                    lv_incomeRecord.onLoadFinal();
                } else {
                    isEnd = false;
                    lv_incomeRecord.onLoadComplete();
                }
                break;
            default:
                break;
        }
        return super.handleMessage(msg);
    }

    class Info {
        List<IncomeRecordInfo> rows;
    }

    @Override
    public void onFoot() {
        // Once the end is reached no request is sent; the foot is just put back in its final
        // state.
        if (isEnd) {
            lv_incomeRecord.onLoadFinal();
        } else {
            mPage++;
            findUserIncomeLogsList();
        }
    }

    @Override
    public void onRefresh() {
        // Resetting to page 1 makes handleMessage clear the list when the reply arrives, and isEnd
        // is recomputed at that point.
        mPage = 1;
        findUserIncomeLogsList();
    }

}

/*
 * Shows the user's income ranking in a list that is filled by one request made when the screen
 * opens. initData creates the backing list and adapter, attaches them, then calls
 * findUserIncomeOrder. handleMessage parses the reply, tagged 1, into the nested Info holder and
 * copies its rows into the same list object the adapter holds. There is no paging or refresh here,
 * and each reply replaces the whole list.
 */
package com.zalvania.seventyoreighty.activity;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.zalvania.base.BaseActivity;
import com.zalvania.entity.IncomeRankingInfo;
import com.zalvania.http.HttpConstant;
import com.zalvania.http.JsonRunnable;
import com.zalvania.http.ThreadPoolUtils;
import com.zalvania.seventyoreighty.R;
import com.zalvania.seventyoreighty.adapter.RankingAdapter;
import com.zalvania.view.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class IncomeRankingActivity extends BaseActivity {
    private MyListView lv_incomeRanking;
    private RankingAdapter mRankingAdapter = null;
    private List<IncomeRankingInfo> mRankingList = null;

    @Override
    protected void initComponent() {
        // Reuses the withdraw-record layout; its lv_history list serves as the ranking list.
        setContentView(R.layout.layout_withdraw_record);
        lv_incomeRanking = (MyListView) findViewById(R.id.lv_history);
    }

    @Override
    protected void initData() {
        ((TextView) findViewById(R.id.head_title)).setText(R.string.income_ranking);
        mRankingList = new ArrayList<IncomeRankingInfo>();
        mRankingAdapter = new RankingAdapter(getApplicationContext(), mRankingList);
        lv_incomeRanking.setAdapter(mRankingAdapter);
        findUserIncomeOrder();
    }

    @Override
    protected void registerListener() {
        findViewById(R.id.head_left).setOnClickListener(this);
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
     * 收入排行
     */
    private void findUserIncomeOrder() {
        // With no logged-in user nothing is sent, and the list stays empty.
        if (mUserInfo != null) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("userId", mUserInfo.userId));
            params.add(new BasicNameValuePair("loginToken", mUserInfo.uToken));
            ThreadPoolUtils.execute(new JsonRunnable(handler, HttpConstant.findUserIncomeOrder, params, 1));
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                Info mInfo = gson.fromJson(msg.obj.toString(), Info.class);
                // The existing list is cleared and refilled rather than replaced, so the adapter
                // keeps pointing at the data it was built with.
                mRankingList.clear();
                mRankingList.addAll(mInfo.rows);
                mRankingAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
        return super.handleMessage(msg);
    }

    /**
     * Gson target matching the reply's shape; only the rows array is read.
     */
    class Info {
        List<IncomeRankingInfo> rows;
    }

}

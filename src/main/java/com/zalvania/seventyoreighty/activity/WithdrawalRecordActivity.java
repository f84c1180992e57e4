/*
 * Loads the user's withdrawal history page by page into MyListView. Pull-to-refresh resets mPage
 * to 1; reaching the footer moves to the next page unless isEnd is set. Every reply is added to
 * the one list the adapter was built with, and page 1 clears it first. A page shorter than mSize
 * marks the end of the history.
 */
package com.zalvania.seventyoreighty.activity;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.zalvania.base.BaseActivity;
import com.zalvania.entity.WithdrawRecordIndo;
import com.zalvania.http.HttpConstant;
import com.zalvania.http.JsonRunnable;
import com.zalvania.http.ThreadPoolUtils;
import com.zalvania.seventyoreighty.R;
import com.zalvania.seventyoreighty.adapter.WithdrawalRecordAdapter;
import com.zalvania.view.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 功能描述：提现记录界面
 * 
 */
public class WithdrawalRecordActivity extends BaseActivity implements
		MyListView.OnRefreshListener, MyListView.OnFootClickListener {
	private MyListView lv_withdrawalRecord;// 提现记录列表记录
	private List<WithdrawRecordIndo> mWithdrawRecordList;// 解析的提现记录列表记录信息集合
	private WithdrawalRecordAdapter mWithdrawalRecordAdapter = null;// 提现记录列表适配器
	private int mPage = 1;// 页码（默认为1）
	private int mSize = 10;// 条数（默认为10）
	boolean isEnd = false;// 是否已加载全部记录

	@Override
	protected void initComponent() {
		setContentView(R.layout.layout_withdraw_record);
		lv_withdrawalRecord = (MyListView) findViewById(R.id.lv_history);
	}

	@Override
	protected void initData() {
		// 初始化头部
		((TextView) findViewById(R.id.head_title))
				.setText(R.string.withdraw_record);

		// The adapter is given this list, so later updates change it in place and call
		// notifyDataSetChanged instead of replacing it.
		mWithdrawRecordList = new ArrayList<WithdrawRecordIndo>();
		mWithdrawalRecordAdapter = new WithdrawalRecordAdapter(
				getApplicationContext(), mWithdrawRecordList);
		lv_withdrawalRecord.setAdapter(mWithdrawalRecordAdapter);
		findUserWithdrawList();
	}

	@Override
	protected void registerListener() {
		findViewById(R.id.head_left).setOnClickListener(this);
		lv_withdrawalRecord.setonRefreshListener(this);// 下拉刷新
		lv_withdrawalRecord.setOnFootClickListener(this);// 上拉加载
		// 滚动到底部时自动加载更多
		lv_withdrawalRecord.setLoadByScroll(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left:
			// 返回
			finishActivity();
			break;
		default:
			break;
		}
	}

	/**
	 * 功能描述：用户提现记录查询
	 * 
	 * 
	 */
	private void findUserWithdrawList() {
		if (mUserInfo != null) {
			// 提交给服务器的参数
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("userId", mUserInfo.userId));
			params.add(new BasicNameValuePair("loginToken", mUserInfo.uToken));
			// Pages count from 1, and each page asks for mSize rows, 10 here.
			params.add(new BasicNameValuePair("page", mPage + ""));
			params.add(new BasicNameValuePair("size", mSize + ""));

			ThreadPoolUtils.execute(new JsonRunnable(handler,
					HttpConstant.findUserWithdrawList, params, 1));
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		Info mInfo;
		switch (msg.what) {
		case 1:// 用户提现记录查询
			mInfo = gson.fromJson(msg.obj.toString(), Info.class);
			// Page 1 means a first load or a refresh, so old rows are dropped before the new ones
			// are added.
			if (mPage == 1) {
				mWithdrawRecordList.clear();
			}
			mWithdrawRecordList.addAll(mInfo.rows);
			// 通知系统集合发生更改，刷新被观察的item
			mWithdrawalRecordAdapter.notifyDataSetChanged();
			// With mSize 10, a page of 7 rows sets isEnd and shows the final footer. A full page
			// of 10 leaves loading open, even if the next page comes back empty.
			if (mInfo.rows.size() < mSize) {
				// 没有更多数据，在脚部显示加载完毕
				isEnd = true;
				lv_withdrawalRecord.onLoadFinal();
			} else {
				isEnd = false;
				lv_withdrawalRecord.onLoadComplete();
			}
			break;
		}

		return super.handleMessage(msg);
	}

	class Info {// 解析数据对象
		List<WithdrawRecordIndo> rows;
	}

	@Override
	public void onFoot() {
		// 下拉到底脚部等待框出现,回调里面加载更多数据
		if (isEnd) {
			// 上拉加载完毕，更改按钮状态
			lv_withdrawalRecord.onLoadFinal();
		} else {
			// The page number moves forward before the request, and the reply is appended because
			// mPage is no longer 1.
			mPage++;
			findUserWithdrawList();
		}
	}

	@Override
	public void onRefresh() {
		// Starting again from page 1 lets the reply clear the list and work out isEnd afresh.
		mPage = 1;
		findUserWithdrawList();
	}
}

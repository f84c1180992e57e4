/*
 * Loads the signed-in user's unchecked income records into a MyListView, one page at a time. Each
 * request posts userId, loginToken, page and size to findUserIncomeUncheckList on the thread pool.
 * handleMessage parses the reply on what == 1, replacing the list for page 1 and appending for
 * later pages. Refresh resets mPage to 1, while a footer click or scroll-to-end moves to the next
 * page unless isEnd is set.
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
import com.zalvania.seventyoreighty.adapter.IncomeCheckingAdapter;
import com.zalvania.view.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Paged list of income still under review. Pull-to-refresh restarts at page 1, and a footer
 * click or scrolling to the end loads the next page.
 */
public class QueryRecordActivity extends BaseActivity implements MyListView.OnRefreshListener,
		MyListView.OnFootClickListener {
	
	private MyListView lv_incomeRecord = null;
	
	private List<IncomeRecordInfo> mIncomeRecordList = null;
	private IncomeCheckingAdapter mIncomeCheckingAdapter = null;
	
	/**
	 * Next page to request, counted from 1; onRefresh resets it and onFoot increments it before
	 * sending a request.
	 */
	private int mPage = 1;
	private int mSize = 10;
	/**
	 * Set when a reply held fewer than mSize rows; while it is true, onFoot only calls onLoadFinal
	 * and sends no request.
	 */
	boolean isEnd = false;
	
	@Override
	protected void initComponent() {
		setContentView(R.layout.layout_withdraw_record);
		lv_incomeRecord = (MyListView) findViewById(R.id.lv_history);
	}

	@Override
	protected void initData() {
		((TextView) findViewById(R.id.head_title)).setText(R.string.query_record);
		mIncomeRecordList = new ArrayList<IncomeRecordInfo>();
		// The adapter holds this same list instance, so handleMessage changes it in place and then
		// notifies the adapter.
		mIncomeCheckingAdapter = new IncomeCheckingAdapter(getApplicationContext(), mIncomeRecordList);
		lv_incomeRecord.setAdapter(mIncomeCheckingAdapter);
		
		findUserIncomeUncheckList();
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
		}
	}
	
	private void findUserIncomeUncheckList(){
		// Without user info nothing is sent and the list keeps its current rows.
		if(mUserInfo == null){
			return;
		}
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userId", mUserInfo.userId));
		params.add(new BasicNameValuePair("loginToken", mUserInfo.uToken));
		params.add(new BasicNameValuePair("page", ""+mPage));
		params.add(new BasicNameValuePair("size", ""+mSize));
		ThreadPoolUtils.execute(new JsonRunnable(handler, HttpConstant.findUserIncomeUncheckList, params, 1));
	}
	
	/**
	 * Gson target for the reply; only the rows array is read.
	 */
	class Info{
		List<IncomeRecordInfo> rows;
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		Info mInfo = null;
		switch (msg.what) {
		case 1:
			mInfo = gson.fromJson(msg.obj.toString(), Info.class);
			// Page 1, from the first load or a refresh, replaces the old rows instead of appending
			// to them.
			if (mPage == 1) {
				mIncomeRecordList.clear();
			}
			mIncomeRecordList.addAll(mInfo.rows);
			mIncomeCheckingAdapter.notifyDataSetChanged();

			// With mSize 10, a full reply of 10 rows calls onLoadComplete so another page can
			// follow, while 7 rows sets isEnd and calls onLoadFinal.
			if (mInfo.rows.size() < mSize) {
				isEnd = true;
				lv_incomeRecord.onLoadFinal();
			} else {
				isEnd = false;
				lv_incomeRecord.onLoadComplete();
			}
			break;

		}
		return super.handleMessage(msg);
	}
	@Override
	public void onFoot() {
		if (isEnd) {
			lv_incomeRecord.onLoadFinal();
		} else {
			mPage++;
			findUserIncomeUncheckList();
		}
	}

	@Override
	public void onRefresh() {
		mPage = 1;
		findUserIncomeUncheckList();
	}
}

/*
 * Shows a paged history list of screenshot records for the stored user, and opens
 * ScreenshotProveActivity from either of two buttons. onActivityCreated finds the views, loads the
 * user, attaches the adapter and requests page 1. findTaskAnswerList sends the request on the
 * thread pool, and the handler merges the parsed rows into mList on the main thread. The request
 * builder, the handler and the list callbacks share mPage and isEnd: a refresh resets to page 1, a
 * footer load advances one page, and a short page marks the end.
 */
package com.zalvania.seventyoreighty.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalvania.entity.ScreenshotProveInfo;
import com.zalvania.entity.UserInfo;
import com.zalvania.http.HttpConstant;
import com.zalvania.http.JsonRunnable;
import com.zalvania.http.ThreadPoolUtils;
import com.zalvania.seventyoreighty.R;
import com.zalvania.seventyoreighty.activity.ScreenshotProveActivity;
import com.zalvania.seventyoreighty.adapter.HistoryAdapter;
import com.zalvania.util.LocalSaveUtils;
import com.zalvania.view.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FragmentScreenshotOne extends Fragment implements View.OnClickListener,MyListView.OnRefreshListener,MyListView.OnFootClickListener{
	private MyListView lv_history;//历史记录
	private HistoryAdapter mHistoryAdapter = null;
	private List<ScreenshotProveInfo> mList = new ArrayList<ScreenshotProveInfo>();
	/**
	 * Page number for the next request; a value of 1 makes the handler replace the list instead of
	 * appending to it.
	 */
	private int mPage = 1;
	private int mSize = 10;
	/**
	 * Set by the handler when a page returns fewer than mSize rows; onFoot then sends no request.
	 */
	boolean isEnd = false;
	private TextView tv_headRight;
	Gson gson = null;
	UserInfo mUserInfo = null;
	
	@SuppressLint("InflateParams")
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		Log.e("TAG", "onCreateView");
		return inflater.inflate(R.layout.layout_screenshot_prove, null);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		Log.e("TAG", "onActivityCreated");
		// The order matters: initData and registerListener use the views that initComponent finds,
		// and initData sets the gson and mUserInfo that the request and handler read.
		initComponent();
		initData();
		registerListener();
		super.onActivityCreated(savedInstanceState);
	}

	// 初始化组件
	private void initComponent() {
		// The lookups go through the activity, so these ids are searched in the whole activity
		// layout, including the shared head bar.
		tv_headRight = (TextView) getActivity().findViewById(R.id.head_right);
		lv_history = (MyListView) getActivity().findViewById(R.id.lv_history);
	}

	// 初始化数据
	private void initData() {
		((TextView) getActivity().findViewById(R.id.head_title)).setText(R.string.screenshot_record);
		getActivity().findViewById(R.id.head_left)
				.setVisibility(View.GONE);
		tv_headRight.setVisibility(View.VISIBLE);
		tv_headRight.setBackgroundResource(R.drawable.bg_btn_screenshot);
		
		LocalSaveUtils local = new LocalSaveUtils(getActivity());
		gson = new Gson();
		mUserInfo = local.getUserInfo(gson);
		
		mHistoryAdapter = new HistoryAdapter(getActivity(), mList);
		lv_history.setAdapter(mHistoryAdapter);
		mPage = 1;
		findTaskAnswerList();
	}

	// 注册监听
	private void registerListener() {
		getActivity().findViewById(R.id.btn_screenshot).setOnClickListener(this);
		tv_headRight.setOnClickListener(this);
		lv_history.setonRefreshListener(this);
		lv_history.setOnFootClickListener(this);
		lv_history.setLoadByScroll(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_right:
			toScreenshotActivity();
			break;
		case R.id.btn_screenshot:
			toScreenshotActivity();
			break;
		}
	}

	private void toScreenshotActivity(){
		Intent intent = new Intent(getActivity(), ScreenshotProveActivity.class);
		startActivity(intent);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	//查询任务答案列表
	private void findTaskAnswerList(){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// mUserInfo must already be loaded by initData; page and size go out as decimal strings,
		// e.g. page "2", size "10".
		params.add(new BasicNameValuePair("userId", mUserInfo.userId));
		params.add(new BasicNameValuePair("page", mPage+""));
		params.add(new BasicNameValuePair("size", mSize+""));
        // The last argument, 1, matches the case the handler parses below.
        ThreadPoolUtils.execute(new JsonRunnable(handler, HttpConstant.findTaskAnswerList, params, 1));
	}
	
	Handler handler = new Handler(){
		@SuppressWarnings("static-access")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Info mInfo = gson.fromJson(msg.obj.toString(), Info.class);
				// A first page replaces the old rows, so a refresh does not duplicate entries;
				// later pages append.
				if(mPage == 1){
					mList.clear();
				}
				mList.addAll(mInfo.rows);
				mHistoryAdapter.notifyDataSetChanged();
				
				// A page shorter than mSize counts as the last. With size 10, a reply of 7 rows
				// sets isEnd, while exactly 10 rows leaves loading open even if the next page
				// turns out empty.
				if(mInfo.rows.size() < mSize){
					isEnd = true;
					lv_history.onLoadFinal();
				}else{
					isEnd = false;
					lv_history.onLoadComplete();
				}
				
				break;
			}
		};
	};
	
	@Override
	public void onFoot() {
		// Once the end is known, no request is sent and mPage stays unchanged.
		if(isEnd){
			lv_history.onLoadFinal();
		}else{
			mPage++;
			findTaskAnswerList();
		}
	}

	@Override
	public void onRefresh() {
		mPage = 1;
		findTaskAnswerList();
	}

	/**
	 * Gson target for the reply; only the rows array is read and all other fields are ignored.
	 */
	class Info{
		List<ScreenshotProveInfo> rows;
	}
}

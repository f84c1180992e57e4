/*
 * Lists tasks for the stored user, filtered by location values read from LocalSaveUtils, and opens
 * a tapped task in WebViewActivity. initData, called from onActivityCreated, prepares gson, local,
 * mUserInfo and the adapter. The fragment lifecycle runs onResume after that, so its page-1 reload
 * always has them ready. findTaskList posts the request to the thread pool, and the handler, on
 * the main thread, replaces or extends mTaskList and judges from the page size whether more pages
 * remain. The refresh and footer callbacks share mPage and isEnd with the handler.
 */
package com.zalvania.seventyoreighty.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalvania.entity.TaskInfo;
import com.zalvania.entity.UserInfo;
import com.zalvania.http.HttpConstant;
import com.zalvania.http.JsonRunnable;
import com.zalvania.http.ThreadPoolUtils;
import com.zalvania.seventyoreighty.R;
import com.zalvania.seventyoreighty.activity.WebViewActivity;
import com.zalvania.seventyoreighty.adapter.TaskAdapter;
import com.zalvania.util.LocalSaveUtils;
import com.zalvania.view.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FragmentTast extends Fragment implements MyListView.OnRefreshListener,MyListView.OnFootClickListener {
	private MyListView lv_task;//任务
	private TaskAdapter mTaskAdapter = null;
	private List<TaskInfo> mTaskList = new ArrayList<TaskInfo>();
	Gson gson = null;
	UserInfo mUserInfo = null;
	private int mPage = 1;
	private int mSize = 10;
	/**
	 * Set true after a short page and blocks footer loads; only a later full page, e.g. from a
	 * refresh, sets it false again.
	 */
	boolean isEnd = false;
	LocalSaveUtils local = null;

	@SuppressLint("InflateParams")
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_tast, null);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initComponent();
		initData();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resetting to page 1 makes the handler clear the list, so each return to the fragment
		// shows fresh data instead of appending to it.
		mPage = 1;
		findTaskList();
	}

	// 初始化组件
	private void initComponent() {
		lv_task = (MyListView) getActivity().findViewById(R.id.lv_task);
	}

	// 初始化数据
	@SuppressLint("SetJavaScriptEnabled")
	private void initData() {
		((TextView) getActivity().findViewById(R.id.head_title)).setText(R.string.task_hall);
		getActivity().findViewById(R.id.head_left).setVisibility(View.GONE);
		local  = new LocalSaveUtils(getActivity());
		gson = new Gson();
		mUserInfo = local.getUserInfo(gson);
		
		mTaskAdapter = new TaskAdapter(getActivity(), mTaskList);
		lv_task.setAdapter(mTaskAdapter);
		
		lv_task.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(),WebViewActivity.class);
				// Item positions are one ahead of mTaskList indexes: position 1 opens
				// mTaskList.get(0). The FROM value of 1 travels with the task id.
				intent.putExtra("ID", mTaskList.get(position-1).taskId);
				intent.putExtra("FROM", 1);
				startActivity(intent);
			}
		});
		
		lv_task.setonRefreshListener(this);
		lv_task.setOnFootClickListener(this);
		lv_task.setLoadByScroll(true);
	}

	private void findTaskList(){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("page", mPage+""));
		params.add(new BasicNameValuePair("size", mSize+""));
		// Relies on local and mUserInfo having been set by initData.
		params.add(new BasicNameValuePair("userId", mUserInfo.userId));
		params.add(new BasicNameValuePair("province", local.getStrInfo("province")));
		params.add(new BasicNameValuePair("city", local.getStrInfo("city")));
		params.add(new BasicNameValuePair("district", local.getStrInfo("district")));
		params.add(new BasicNameValuePair("lat", local.getStrInfo("lat")));
		// The value stored under the key lon is sent under the name lng.
		params.add(new BasicNameValuePair("lng", local.getStrInfo("lon")));
        // The last argument, 1, matches the case the handler parses below.
        ThreadPoolUtils.execute(new JsonRunnable(handler, HttpConstant.findTaskList, params, 1));
	}
	
	Handler handler = new Handler(){
		@SuppressWarnings("static-access")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Info mInfo = gson.fromJson(msg.obj.toString(), Info.class);
				// A first page, from onResume or a refresh, discards the old rows; later pages
				// append.
				if(mPage == 1){
					mTaskList.clear();
				}
				mTaskList.addAll(mInfo.rows);
				mTaskAdapter.notifyDataSetChanged();
				
				// With mSize 10, a 10-row page keeps footer loading on, while 9 rows or fewer end
				// it.
				if(mInfo.rows.size() < mSize){
					isEnd = true;
					lv_task.onLoadFinal();
				}else{
					isEnd = false;
					lv_task.onLoadComplete();
				}
				
				break;
			}
		};
	};
	
	/**
	 * Gson target for the reply; only rows is read.
	 */
	class Info{
		List<TaskInfo> rows;
	}

	@Override
	public void onFoot() {
		// No request once the end is known; mPage advances only when a request is sent.
		if(isEnd){
			lv_task.onLoadFinal();
		}else{
			mPage++;
			findTaskList();
		}
	}

	@Override
	public void onRefresh() {
		mPage = 1;
		findTaskList();
	}
	
	

}

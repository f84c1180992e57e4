/*
 * Renders IncomeRecordInfo entries as item_income_record rows with task name, earning, finish time
 * and examine time. A recycled row's four TextViews come from the ViewHolder in its tag, and every
 * one of them is rewritten on each getView call.
 */
package com.zalvania.seventyoreighty.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvania.entity.IncomeRecordInfo;
import com.zalvania.seventyoreighty.R;

import java.util.List;

public class IncomeRecordAdapter extends BaseAdapter {
	
	Context 						context;
	List<IncomeRecordInfo> 		mIncomeRecordList;

	public IncomeRecordAdapter(Context context, List<IncomeRecordInfo> mIncomeRecordList) {
		this.context = context;
		this.mIncomeRecordList = mIncomeRecordList;
	}

	@Override
	public int getCount() {
		return mIncomeRecordList.size();
	}

	@Override
	public Object getItem(int position) {
		return mIncomeRecordList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}



	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder = null;
		if(convertView==null){
			mViewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_income_record, null);
			mViewHolder.tv_taskName = (TextView) convertView.findViewById(R.id.tv_task_name);
			mViewHolder.tv_earning = (TextView) convertView.findViewById(R.id.tv_earning);
			mViewHolder.tv_finishTime = (TextView) convertView.findViewById(R.id.tv_finish_time);
			mViewHolder.tv_examineTime = (TextView) convertView.findViewById(R.id.tv_examine_time);
			convertView.setTag(mViewHolder);
		}else{
			// This cast holds only because every row this adapter inflates gets a ViewHolder tag
			// before it is returned. A convertView inflated elsewhere would not carry one.
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		
		mViewHolder.tv_taskName.setText(mIncomeRecordList.get(position).title);
		mViewHolder.tv_earning.setText(mIncomeRecordList.get(position).importCoin+context.getString(R.string.yuan));
		// The finish time comes from createTime and the examine time from checkTime. Both are set
		// on every call, so a recycled row never shows a previous entry's times.
		mViewHolder.tv_finishTime.setText(mIncomeRecordList.get(position).createTime);
		mViewHolder.tv_examineTime.setText(mIncomeRecordList.get(position).checkTime);
		
		return convertView;
	}
	
	class ViewHolder{
		TextView tv_taskName;
		TextView tv_earning;
		TextView tv_finishTime;
		TextView tv_examineTime;
	}

}

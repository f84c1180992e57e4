/*
 * Shows IncomeRecordInfo entries as item_income_checking rows, each holding a title, an earning
 * amount and a submit time. getView inflates a row only when the list widget passes no recycled
 * view. It caches the three TextViews in a ViewHolder tag so later calls skip findViewById.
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

public class IncomeCheckingAdapter extends BaseAdapter {
	
	Context 						context;
	List<IncomeRecordInfo> 		mIncomeRecordList;

	public IncomeCheckingAdapter(Context context, List<IncomeRecordInfo> mIncomeRecordList) {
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
		// The id is just the position, so it does not stay with an entry when the list is
		// reordered or changed.
		return position;
	}



	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder = null;
		if(convertView==null){
			mViewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_income_checking, null);
			mViewHolder.tv_taskName = (TextView) convertView.findViewById(R.id.tv_task_name);
			mViewHolder.tv_earning = (TextView) convertView.findViewById(R.id.tv_earning);
			mViewHolder.tv_submitTime = (TextView) convertView.findViewById(R.id.tv_submit_time);
			convertView.setTag(mViewHolder);
		}else{
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		
		mViewHolder.tv_taskName.setText(mIncomeRecordList.get(position).title);
		// Concatenates importCoin with the yuan string resource, so an importCoin of 5 shows as 5
		// followed directly by that resource text, with no space between.
		mViewHolder.tv_earning.setText(mIncomeRecordList.get(position).importCoin+context.getString(R.string.yuan));
		mViewHolder.tv_submitTime.setText(mIncomeRecordList.get(position).createTime);
		
		return convertView;
	}
	
	class ViewHolder{
		TextView tv_taskName;
		TextView tv_earning;
		TextView tv_submitTime;
	}

}

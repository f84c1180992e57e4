/*
 * Renders WithdrawRecordIndo entries as item_withdrawal rows showing the amount, a time, a status
 * message and an optional remark. getView reuses recycled rows through a ViewHolder tag. It then
 * sets every view on each call, choosing the time and the remark's visibility per entry.
 */
package com.zalvania.seventyoreighty.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvania.entity.WithdrawRecordIndo;
import com.zalvania.seventyoreighty.R;

import java.util.List;

public class WithdrawalRecordAdapter extends BaseAdapter {
	
	Context 						context;
	List<WithdrawRecordIndo> 		mWithdrawRecordList;

	public WithdrawalRecordAdapter(Context context, List<WithdrawRecordIndo> mWithdrawRecordList) {
		this.context = context;
		this.mWithdrawRecordList = mWithdrawRecordList;
	}

	@Override
	public int getCount() {
		return mWithdrawRecordList.size();
	}

	@Override
	public Object getItem(int position) {
		return mWithdrawRecordList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position serves as the id, so it follows the row, not the record.
		return position;
	}



	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder = null;
		if(convertView==null){
			mViewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_withdrawal, null);
			mViewHolder.tv_withdrawalSum = (TextView) convertView.findViewById(R.id.tv_withdrawal_sum);
			mViewHolder.tv_withdrawalTime = (TextView) convertView.findViewById(R.id.tv_withdrawal_time);
			mViewHolder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
			mViewHolder.tv_remark = (TextView) convertView.findViewById(R.id.tv_remark);
			// The label uses the id text_remark while the remark value uses tv_remark, so keep the
			// two ids apart when editing the layout.
			mViewHolder.tv_remarkLabel = (TextView) convertView.findViewById(R.id.text_remark);
			convertView.setTag(mViewHolder);
		}else{
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		
		// coinMoney is joined to the yuan string resource, so 100 shows as 100 followed directly
		// by that text.
		mViewHolder.tv_withdrawalSum.setText(mWithdrawRecordList.get(position).coinMoney+context.getString(R.string.yuan));
		// The time prefers checkTime and falls back to createTime only when checkTime is null. An
		// empty checkTime string still wins and shows a blank time.
		if(mWithdrawRecordList.get(position).checkTime != null){
			mViewHolder.tv_withdrawalTime.setText(mWithdrawRecordList.get(position).checkTime);
		}else{
			mViewHolder.tv_withdrawalTime.setText(mWithdrawRecordList.get(position).createTime);
		}
		
		// statusMsg is displayed as received, with no mapping from a status code here.
		mViewHolder.tv_status.setText(mWithdrawRecordList.get(position).statusMsg);
		// The remark shows only when beizhu is non-null and non-empty. Both remark views are shown
		// or hidden together, and only tv_remark gets text.
		if(mWithdrawRecordList.get(position).beizhu != null && !mWithdrawRecordList.get(position).beizhu.equals("")){
			mViewHolder.tv_remark.setVisibility(View.VISIBLE);
			mViewHolder.tv_remarkLabel.setVisibility(View.VISIBLE);
			mViewHolder.tv_remark.setText(mWithdrawRecordList.get(position).beizhu);
		}else{
			mViewHolder.tv_remark.setVisibility(View.GONE);
			mViewHolder.tv_remarkLabel.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	class ViewHolder{
		TextView tv_withdrawalSum;
		TextView tv_withdrawalTime;
		TextView tv_status;
		TextView tv_remark;
		TextView tv_remarkLabel;
	}

}

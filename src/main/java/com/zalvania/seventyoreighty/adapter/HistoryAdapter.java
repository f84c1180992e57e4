/*
 * Binds a list of ScreenshotProveInfo entries to item_history rows. getView inflates a row only
 * when no recycled view is passed, caching its three TextViews in a ViewHolder tag so reused rows
 * skip the lookups. Every call rewrites all three texts from the entry at that position, so no
 * text from a recycled row survives.
 */
package com.zalvania.seventyoreighty.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvania.entity.ScreenshotProveInfo;
import com.zalvania.seventyoreighty.R;

import java.util.List;

/**
 * Screenshot answer rows: task name, review status and submit time. Status 2 is passed, 3 is
 * refused, anything else is still waiting.
 */
public class HistoryAdapter extends BaseAdapter {

	Context context;
	/**
	 * Held as given, not copied; getCount reads its size, so it must not be null.
	 */
	List<ScreenshotProveInfo> mList;

	public HistoryAdapter(Context context, List<ScreenshotProveInfo> mList) {
		this.context = context;
		this.mList = mList;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id follows the row, not the entry.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder = null;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_history, null);
			mViewHolder.tv_taskName = (TextView) convertView.findViewById(R.id.tv_task_name);
			mViewHolder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
			mViewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		ScreenshotProveInfo info = mList.get(position);
		mViewHolder.tv_taskName.setText(info.title);
		// status is a boxed Integer, so null is checked before == unboxes it.
		if (info.status != null && info.status == 2) {
			mViewHolder.tv_status.setText(R.string.check_pass);
		} else if (info.status != null && info.status == 3) {
			mViewHolder.tv_status.setText(R.string.check_no_pass);
		} else {
			mViewHolder.tv_status.setText(R.string.wait_check);
		}
		mViewHolder.tv_time.setText(info.createTime);
		return convertView;
	}

	class ViewHolder {
		TextView tv_taskName;
		TextView tv_status;
		TextView tv_time;
	}

}

/*
 * Renders TaskInfo entries as item_task rows. Each row shows a thumbnail from smallImg, the title,
 * the intro text, an optional type label and a status badge. Show and hide choices are made on
 * each getView call, because recycled rows still carry the previous entry's visibility and
 * background.
 */
package com.zalvania.seventyoreighty.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvania.base.MyApplication;
import com.zalvania.entity.TaskInfo;
import com.zalvania.seventyoreighty.R;

import java.util.List;

public class TaskAdapter extends BaseAdapter {
	
	Context 					context;
	List<TaskInfo> 		mTaskList;

	public TaskAdapter(Context context, List<TaskInfo> mTaskList) {
		this.context = context;
		this.mTaskList = mTaskList;
	}

	@Override
	public int getCount() {
		return mTaskList.size();
	}

	@Override
	public Object getItem(int position) {
		return mTaskList.get(position);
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
			convertView = View.inflate(context, R.layout.item_task, null);
			mViewHolder.img_head = (ImageView) convertView.findViewById(R.id.img_head);
			mViewHolder.img_status = (ImageView) convertView.findViewById(R.id.img_status);
			mViewHolder.tv_taskName = (TextView) convertView.findViewById(R.id.tv_task_name);
			mViewHolder.tv_taskContent = (TextView) convertView.findViewById(R.id.tv_task_content);
			mViewHolder.tv_one = (TextView) convertView.findViewById(R.id.tv_one);
			convertView.setTag(mViewHolder);
		}else{
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// The image request goes through the static iLoader field on MyApplication, so that field
		// must be set before any row is drawn.
		MyApplication.iLoader.displayImage(mTaskList.get(position).smallImg, mViewHolder.img_head);
		mViewHolder.tv_taskName.setText(mTaskList.get(position).title);
		mViewHolder.tv_taskContent.setText(mTaskList.get(position).introduct);
		// Type 0 hides the label with GONE so it takes no space, and any other type shows typeMsg
		// in it.
		if(mTaskList.get(position).type!=0){
			mViewHolder.tv_one.setVisibility(View.VISIBLE);
			mViewHolder.tv_one.setText(mTaskList.get(position).typeMsg);
		}else{
			mViewHolder.tv_one.setVisibility(View.GONE);
		}
		
		//show task status picture
		if(mTaskList.get(position).status==0){
			// Status codes map to four badges: 0 shows none, 1 shows img_status1, 2 and 4 show
			// img_status2, 3 and 5 show img_status3, and 6 shows img_status4. Any other code
			// matches no branch, so the badge keeps whatever visibility and background the
			// recycled row had.
			mViewHolder.img_status.setVisibility(View.GONE);
		}else if(mTaskList.get(position).status==1){
			mViewHolder.img_status.setVisibility(View.VISIBLE);
			mViewHolder.img_status.setBackgroundResource(R.drawable.img_status1);
		}else if(mTaskList.get(position).status==2||mTaskList.get(position).status==4){
			mViewHolder.img_status.setVisibility(View.VISIBLE);
			mViewHolder.img_status.setBackgroundResource(R.drawable.img_status2);
		}else if(mTaskList.get(position).status==3||mTaskList.get(position).status==5){
			mViewHolder.img_status.setVisibility(View.VISIBLE);
			mViewHolder.img_status.setBackgroundResource(R.drawable.img_status3);
		}else if(mTaskList.get(position).status==6){
			mViewHolder.img_status.setVisibility(View.VISIBLE);
			mViewHolder.img_status.setBackgroundResource(R.drawable.img_status4);
		}
		
		return convertView;
	}
	
	class ViewHolder{
		ImageView img_head;
		ImageView img_status;
		TextView tv_taskName;
		TextView tv_taskContent;
		TextView tv_one;
	}

}

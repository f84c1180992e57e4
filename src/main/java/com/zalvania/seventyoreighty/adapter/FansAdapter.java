/*
 * Binds a list of FansInfo entries to item_fans rows. The list widget asks getCount for the size
 * and getView for each row. getView reuses a recycled row when it gets one, finds the avatar and
 * name views through the ViewHolder stored in the row's tag, and fills them from the entry at that
 * position.
 */
package com.zalvania.seventyoreighty.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvania.base.MyApplication;
import com.zalvania.entity.FansInfo;
import com.zalvania.seventyoreighty.R;

import java.util.List;

public class FansAdapter extends BaseAdapter {
	
	Context 				context;
	/**
	 * Held by reference, not copied, so after changing it the owner must call notifyDataSetChanged
	 * for the rows to follow.
	 */
	List<FansInfo> 		mFansList;

	public FansAdapter(Context context, List<FansInfo> mFansList) {
		this.context = context;
		this.mFansList = mFansList;
	}

	@Override
	public int getCount() {
		return mFansList.size();
	}

	@Override
	public Object getItem(int position) {
		return mFansList.get(position);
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
			convertView = View.inflate(context, R.layout.item_fans, null);
			mViewHolder.img_head = (ImageView) convertView.findViewById(R.id.img_head);
			mViewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(mViewHolder);
		}else{
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		MyApplication.iLoader.displayImage(mFansList.get(position).userLogo, mViewHolder.img_head);
		// With a count present, the name reads as nickname then count in parentheses, so nickname
		// abc with count 12 gives abc(12). With null, the nickname stands alone. Both branches set
		// the text, so a recycled row never keeps an old count.
		if(mFansList.get(position).fansCount != null){
			mViewHolder.tv_name.setText(mFansList.get(position).userNickname+"("+mFansList.get(position).fansCount+")");
		}else{
			mViewHolder.tv_name.setText(mFansList.get(position).userNickname);
		}
		
		return convertView;
	}
	
	class ViewHolder{
		ImageView img_head;
		TextView tv_name;
	}

}

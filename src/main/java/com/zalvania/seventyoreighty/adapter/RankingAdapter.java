/*
 * Renders IncomeRankingInfo entries as item_ranking rows with nickname, total earning, register
 * time and a medal picture. The medal depends only on the row position, not on any field of the
 * entry, so the list's order is the ranking. The adapter does not sort, and the caller must pass
 * entries best first for the medals to match. Rows are recycled through a ViewHolder kept in the
 * view tag.
 */
package com.zalvania.seventyoreighty.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvania.entity.IncomeRankingInfo;
import com.zalvania.seventyoreighty.R;

import java.util.List;

public class RankingAdapter extends BaseAdapter {
	
	Context 					context;
	List<IncomeRankingInfo> 	mRankingList;

	/**
	 * The context inflates rows and resolves the yuan string, and the list is kept by reference
	 * rather than copied.
	 */
	public RankingAdapter(Context context, List<IncomeRankingInfo> mRankingList) {
		this.context = context;
		this.mRankingList = mRankingList;
	}

	@Override
	public int getCount() {
		return mRankingList.size();
	}

	@Override
	public Object getItem(int position) {
		return mRankingList.get(position);
	}

	/**
	 * Position doubles as id, so ids do not stay stable across data changes.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}



	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder = null;
		if(convertView==null){
			mViewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_ranking, null);
			// The medal is set as this ImageView's background, not its image source, so any src
			// given in the layout draws on top of it.
			mViewHolder.img_rank = (ImageView) convertView.findViewById(R.id.img_ranking);
			mViewHolder.tv_nickName = (TextView) convertView.findViewById(R.id.tv_nick_name);
			mViewHolder.tv_totalEarning = (TextView) convertView.findViewById(R.id.tv_total_earning);
			mViewHolder.tv_registerTime = (TextView) convertView.findViewById(R.id.tv_register_time);
			convertView.setTag(mViewHolder);
		}else{
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		mViewHolder.tv_nickName.setText(mRankingList.get(position).userNickname);
		// userCoinTotal is joined to the yuan string resource, so a total of 30 shows as 30
		// followed directly by that text.
		mViewHolder.tv_totalEarning.setText(mRankingList.get(position).userCoinTotal+context.getString(R.string.yuan));
		mViewHolder.tv_registerTime.setText(mRankingList.get(position).createTime);
		
		//set ranking picture
		if(position==0){
			// Positions 0 to 9 map to medals one to ten as a background. Positions 10 and later
			// clear the medal that a recycled row may still show.
			mViewHolder.img_rank.setBackgroundResource(R.drawable.img_medal_one);
		}else if(position==1){
			mViewHolder.img_rank.setBackgroundResource(R.drawable.img_medal_two);
		}else if(position==2){
			mViewHolder.img_rank.setBackgroundResource(R.drawable.img_medal_thr);
		}else if(position==3){
			mViewHolder.img_rank.setBackgroundResource(R.drawable.img_medal_four);
		}else if(position==4){
			mViewHolder.img_rank.setBackgroundResource(R.drawable.img_medal_five);
		}else if(position==5){
			mViewHolder.img_rank.setBackgroundResource(R.drawable.img_medal_six);
		}else if(position==6){
			mViewHolder.img_rank.setBackgroundResource(R.drawable.img_medal_seven);
		}else if(position==7){
			mViewHolder.img_rank.setBackgroundResource(R.drawable.img_medal_eight);
		}else if(position==8){
			mViewHolder.img_rank.setBackgroundResource(R.drawable.img_medal_nine);
		}else if(position==9){
			mViewHolder.img_rank.setBackgroundResource(R.drawable.img_medal_ten);
		}else{
			mViewHolder.img_rank.setBackgroundResource(0);
		}
		return convertView;
	}
	
	class ViewHolder{
		ImageView img_rank;
		TextView tv_nickName;
		TextView tv_totalEarning;
		TextView tv_registerTime;
	}

}

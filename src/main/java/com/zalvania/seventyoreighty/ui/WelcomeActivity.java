/*
 * Runs the launch screen by wiring the inherited hooks together: initComponent binds the pager and
 * dot row, initData picks guide or delayed-jump mode, and the inner adapter and page listener run
 * the guide. In guide mode the adapter serves four prebuilt page views and the listener keeps the
 * dots in step with the selected page. The guide has two exits, tapping the last page's image or
 * dragging past the last page, and both reach toLogin, which clears the saved first-start flag.
 */
package com.zalvania.seventyoreighty.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.location.LocationClientOption;
import com.zalvania.base.BaseActivity;
import com.zalvania.seventyoreighty.R;
import com.zalvania.view.AdvViewPager;

import java.util.ArrayList;

//进入欢迎界面，先初始化定位服务，首次启动时显示引导页，否则根据是否登录延时跳转
public class WelcomeActivity extends BaseActivity {

	LinearLayout ll_add;
	
	/**
	 * The four guide page views, inflated once in initViews; the page count and the size of the
	 * dot array both come from this list.
	 */
	ArrayList<View> listAds;

	MyViewPageAdapter vpAdapter;

	private ImageView[] imageViews = null;

	private AdvViewPager mViewPager;

	boolean misScrolled = true; // viewpager是否滑动过,这里认为一开始是true

	@Override
	protected void initComponent() {
		setContentView(R.layout.layout_welcome);
		mViewPager = (AdvViewPager) findViewById(R.id.viewpager);
		ll_add = (LinearLayout) findViewById(R.id.ll_add);
	}

	@Override
	protected void initData() {
		initLocation();
		// The first-start flag is cleared only through the guide's exits, so leaving the app
		// partway through the guide shows it again on the next launch.
		if (localSaveUtils.getIsFirstStart()) {
			findViewById(R.id.img_adv).setVisibility(View.GONE);
			mViewPager.setVisibility(View.VISIBLE);
			ll_add.setVisibility(View.VISIBLE);
			initViews();
		} else {
			mViewPager.setVisibility(View.GONE);
			ll_add.setVisibility(View.GONE);
			findViewById(R.id.img_adv).setVisibility(View.VISIBLE);
			if (mUserInfo != null) {
				// Both branches wait 2000 ms before handleMessage picks the screen: what 2 opens
				// MainActivity for a known user, and what 1 opens LoginActivity.
				handler.sendEmptyMessageDelayed(2, 2000);
			} else {
				handler.sendEmptyMessageDelayed(1, 2000);
			}
		}
	}

	@Override
	protected void registerListener() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_guide:
			toLogin();
			break;

		default:
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			Intent intent = new Intent(WelcomeActivity.this,
					LoginActivity.class);
			startActivity(intent);
			finishActivity();
			break;
		case 2:
			Intent in = new Intent(WelcomeActivity.this, MainActivity.class);
			startActivity(in);
			finishActivity();
			break;
		default:
			break;
		}
		return super.handleMessage(msg);
	}

	@SuppressLint("InflateParams")
	private void initViews() {
		LayoutInflater inflater = LayoutInflater.from(this);
		listAds = new ArrayList<View>();
		listAds.add(inflater.inflate(R.layout.item_guideone, null));
		listAds.add(inflater.inflate(R.layout.item_guide_two, null));
		listAds.add(inflater.inflate(R.layout.item_guide_thr, null));
		View view = inflater.inflate(R.layout.item_guidefour, null);
		ImageView imgGuide = (ImageView) view.findViewById(R.id.img_guide);
		listAds.add(view);
		// Only the fourth page's image gets a click listener, and onClick sends it to toLogin.
		imgGuide.setOnClickListener(this);
		vpAdapter = new MyViewPageAdapter();
		mViewPager.setAdapter(vpAdapter);
		mViewPager.setCurrentItem(0);
		mViewPager.setOnPageChangeListener(new MyViewPageListener());

		// 添加图片引导点
		imageViews = new ImageView[listAds.size()];
		ll_add.removeAllViews();
		for (int i = 0; i < listAds.size(); i++) {
			ImageView imageView = new ImageView(getApplicationContext());
			// Each dot is 20×20 pixels, and the first one starts highlighted to match
			// setCurrentItem(0).
			imageView.setLayoutParams(new ViewGroup.LayoutParams(20, 20));
			imageViews[i] = imageView;
			if (i == 0) {
				imageViews[i].setBackgroundResource(R.drawable.dot_white1);
			} else {
				imageViews[i].setBackgroundResource(R.drawable.dot_white);
			}
			ll_add.addView(imageViews[i]);
		}
	}

	class MyViewPageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return listAds.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@SuppressWarnings("deprecation")
		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {

		}

		/**
		 * Pages are never removed because destroyItem is empty, so adding an already attached view
		 * again lands in the empty catch and the same view is returned. getCount equals the list
		 * size, so the modulo leaves the position unchanged, for example 3 % 4 = 3.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			try {
				((ViewPager) container).addView(
						listAds.get(position % listAds.size()), 0);

			} catch (Exception e) {
			}

			return listAds.get(position % listAds.size());

		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		@Override
		public Parcelable saveState() {
			// Returning null keeps no pager state across recreation, and restoreState ignores
			// whatever it is given.
			return null;
		}

		@Override
		public void startUpdate(View container) {

		}

		@Override
		public void finishUpdate(View container) {

		}
	}

	class MyViewPageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
			switch (state) {
			case ViewPager.SCROLL_STATE_IDLE: // viewpager什么都没有做，处于静止状态
				// In the idle state, misScrolled is false only if a drag (DRAGGING) ended without
				// an automatic settle (SETTLING). On the last page that means the user pulled past
				// the end and the page snapped back, and that gesture leaves the guide.
				if (mViewPager.getCurrentItem() == listAds.size() - 1
						&& !misScrolled) { // 是最后一个并且拖动后没有翻页
					localSaveUtils.saveIsFirstStart(false);
					toLogin();
				}
				// Reset after every idle, so a later idle that follows a settle is never mistaken
				// for a drag that snapped back.
				misScrolled = true;
				break;
			case ViewPager.SCROLL_STATE_DRAGGING:// viewPager拖动中
				misScrolled = false;
				break;
			case ViewPager.SCROLL_STATE_SETTLING: // viewPager松手后自动滑动中
				misScrolled = true;
				break;
			default:
				break;
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Every dot is repainted on each selection; selecting page 2, for example, lights only
			// the third dot.
			for (int i = 0; i < listAds.size(); i++) {
				if (i == position) {
					imageViews[position]
							.setBackgroundResource(R.drawable.dot_white1);
				} else {
					imageViews[i].setBackgroundResource(R.drawable.dot_white);
				}
			}

		}
	}

	private void toLogin() {
		// Clearing the flag here makes later launches take the delayed-jump branch of initData.
		localSaveUtils.saveIsFirstStart(false);
		Intent intent = new Intent(WelcomeActivity.this, LoginActivity.class);
		startActivity(intent);
		finishActivity();
	}

	/**
	 * Starts the application's location client with GPS on, bd09ll coordinates, address lookup and
	 * a scan span of 100000 ms.
	 */
	private void initLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setScanSpan(100000);
		option.setIsNeedAddress(true);
		myApplication.mLocClient.setLocOption(option);
		myApplication.mLocClient.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		myApplication.mLocClient.stop();
	}
}

/*
 * Main screen that hosts four tab fragments behind MyRadioButton tabs and swaps them into
 * ll_content. Each fragment is created on first selection and kept in a field, so later selections
 * reuse the same instance. On start it calls popExceptLastActivity, shows the first tab and sends
 * a login log at most once per day, tracked by a stored "DATE" string. The back key must be
 * pressed twice within two seconds to finish.
 */
package com.zalvania.seventyoreighty.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import com.zalvania.base.BaseFragmentActivity;
import com.zalvania.http.HttpConstant;
import com.zalvania.http.JsonRunnable;
import com.zalvania.http.ThreadPoolUtils;
import com.zalvania.seventyoreighty.R;
import com.zalvania.seventyoreighty.fragment.FragmentIncome;
import com.zalvania.seventyoreighty.fragment.FragmentMine;
import com.zalvania.seventyoreighty.fragment.FragmentScreenshotOne;
import com.zalvania.seventyoreighty.fragment.FragmentTast;
import com.zalvania.view.MyRadioButton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MainActivity extends BaseFragmentActivity {
	private MyRadioButton rb_tast;
	private MyRadioButton rb_screenshot;
	private MyRadioButton rb_income;
	private MyRadioButton rb_mine;

	private List<MyRadioButton> rbList;
	/**
	 * Static, so it is shared across instances; it is set by the first back press and cleared by
	 * the timer task.
	 */
	private static Boolean isQuit = false;
	Timer timer = new Timer();

	@Override
	protected void initComponent() {
		setContentView(R.layout.layout_main);
		rb_tast = (MyRadioButton) findViewById(R.id.rb_one);
		rb_screenshot = (MyRadioButton) findViewById(R.id.rb_two);
		rb_income = (MyRadioButton) findViewById(R.id.rb_thr);
		rb_mine = (MyRadioButton) findViewById(R.id.rb_four);
	}

	@Override
	protected void initData() {
		// Runs before the tabs are built; rbList must be filled before selectRadioButton iterates
		// it.
		myApplication.popExceptLastActivity();
		rbList = new ArrayList<MyRadioButton>();
		rbList.add(rb_tast);
		rbList.add(rb_screenshot);
		rbList.add(rb_income);
		rbList.add(rb_mine);
		
		selectRadioButton(rb_tast);
		// The field is always null on first creation, so the first tab is created and shown here.
		if (mFragmentTast == null) {
			mFragmentTast = new FragmentTast();
			changeFragment(mFragmentTast);
		}
		getTodayDate();
	}

	@Override
	protected void registerListener() {
		rb_tast.setOnClickListener(this);
		rb_screenshot.setOnClickListener(this);
		rb_income.setOnClickListener(this);
		rb_mine.setOnClickListener(this);
	}
	
	
	/**
	 * Cached fragments; a null field means that tab has not been opened yet.
	 */
	FragmentTast mFragmentTast = null;
	FragmentScreenshotOne mFragmentScreenshot = null;
	FragmentIncome mFragmentIncome = null;
	FragmentMine mFragmentMine = null;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rb_one:
			selectRadioButton(rb_tast);
			if (mFragmentTast == null) {
				mFragmentTast = new FragmentTast();
			} 
			changeFragment(mFragmentTast);
			break;
		case R.id.rb_two:
			selectRadioButton(rb_screenshot);
			if(mFragmentScreenshot == null){
			mFragmentScreenshot = new FragmentScreenshotOne();
			}
			changeFragment(mFragmentScreenshot);
			break;
		case R.id.rb_thr:
			selectRadioButton(rb_income);
			if(mFragmentIncome == null){
			mFragmentIncome = new FragmentIncome();
			}
			changeFragment(mFragmentIncome);
			break;
		case R.id.rb_four:
			selectRadioButton(rb_mine);
			if(mFragmentMine == null){
			mFragmentMine = new FragmentMine();
			}
			changeFragment(mFragmentMine);
			break;
		}
	}

	/**
	 * Matches by view id: the matching button is selected and every other entry in rbList is
	 * deselected.
	 */
	private void selectRadioButton(MyRadioButton rb) {
		for (int i = 0; i < rbList.size(); i++) {
			if (rbList.get(i).getId() == rb.getId()) {
				rb.setSelected(true);
			} else {
				rbList.get(i).setSelected(false);
			}
		}

	}

	private void changeFragment(Fragment fragment) {
		// Replaces whatever is in ll_content; commitAllowingStateLoss lets the switch go through
		// even after the activity state has been saved.
		getSupportFragmentManager().beginTransaction().replace(R.id.ll_content, fragment, "fragment")
				.setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commitAllowingStateLoss();
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// First press: set the flag, schedule its reset after 2000 ms and consume the key; a
			// second press before the reset finishes the activity.
			if (isQuit == false) {
				isQuit = true;
				TimerTask task = new TimerTask() {
					@Override
					public void run() {
						isQuit = false;
					}
				};
				timer.schedule(task, 2000);
				return true;
			} else {
				finishActivity();
			}
		}
		// Non-back keys, and the second back press, return false.
		return false;
	}
	
	/**
	 * 获取当天时间，插入登录日志
	 */
	private void getTodayDate() {
		// Dates are compared as yyyy-MM-dd strings, so a log is sent only when today's string
		// differs from the stored one, including on first run when nothing is stored.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		String today = sDateFormat.format(new Date());
		String lastLogDate = localSaveUtils.getStrInfo("DATE");
		if (today == null || lastLogDate == null || !today.equals(lastLogDate)) {
			insertuserLoginLogs();
			// The date is stored as soon as the request is queued, whatever its outcome.
			localSaveUtils.saveStrInfo("DATE", today);
		}
	}
	
	private void insertuserLoginLogs(){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// userInfo comes from the base class and supplies the user's id, name and account; city is
		// read from local storage.
		params.add(new BasicNameValuePair("userId", userInfo.userId));
		params.add(new BasicNameValuePair("userName", userInfo.userName));
		params.add(new BasicNameValuePair("userAccount", userInfo.userAccount));
		params.add(new BasicNameValuePair("city", localSaveUtils.getStrInfo("city")));
		ThreadPoolUtils.execute(new JsonRunnable(handler, HttpConstant.insertuserLoginLogs, params, 1));
	}
	
}

/*
 * Collects a task number, a message and up to four screenshots, then posts them as a multipart
 * request to submitTaskAnswer. Tapping an image slot records it in mClickNum and opens a popup
 * that takes or picks a photo through ChoosePhoto. onActivityResult stores the returned file and
 * bitmap in two parallel lists and shows the bitmap in a slot. A reply with what == 1 clears the
 * form and plays an animation, which also schedules what == 2 two seconds later to finish the
 * activity.
 */
package com.zalvania.seventyoreighty.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvania.base.BaseActivity;
import com.zalvania.http.HttpConstant;
import com.zalvania.http.JsonRunnable;
import com.zalvania.http.ThreadPoolUtils;
import com.zalvania.seventyoreighty.R;
import com.zalvania.util.ChoosePhoto;
import com.zalvania.view.MyPopWindow;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScreenshotProveActivity extends BaseActivity {
	
	private EditText et_msg = null;
	private EditText et_taskNum = null;
	private ImageView img_one = null;
	private ImageView img_two = null;
	private ImageView img_three = null;
	private ImageView img_four = null;
	private RelativeLayout rl_gif = null;
	private WebView wv_gif = null;		//用来显示动画效果
	
	private MyPopWindow mPop = null;
	private ChoosePhoto mChoosePhoto = null;
	private List<File> mFileList = new ArrayList<File>();
	private List<Bitmap> mBitmapList = new ArrayList<Bitmap>(); 
	
	/**
	 * Slot last tapped, counted from 1, in the range 1 to 4.
	 */
	private int mClickNum = 1;
	/**
	 * Number of filled slots; filled slots run from slot 1 up without gaps, in the same order as
	 * mFileList.
	 */
	private int mPicNum = 0;
	
	@Override
	protected void initComponent() {
		setContentView(R.layout.fragment_screenshot);
		
		et_msg = (EditText) findViewById(R.id.et_msg);
		et_taskNum = (EditText) findViewById(R.id.et_task_num);
		img_one = (ImageView) findViewById(R.id.img_one);
		img_two = (ImageView) findViewById(R.id.img_two);
		img_three = (ImageView) findViewById(R.id.img_thr);
		img_four = (ImageView) findViewById(R.id.img_four);
		rl_gif = (RelativeLayout) findViewById(R.id.rl_gif);
		wv_gif = (WebView) findViewById(R.id.wv_gif);
		
	}

	@Override
	protected void initData() {
		// Prefills the task number when the caller passed an ID extra; -1 means none was given.
		long taskId = getIntent().getLongExtra("ID", -1);
		if(taskId != -1){
			et_taskNum.setText(""+taskId);
		}
	}

	@Override
	protected void registerListener() {
		findViewById(R.id.head_left).setOnClickListener(this);
		((TextView) findViewById(R.id.head_title)).setText(R.string.screenshot_prove);
		findViewById(R.id.btn_submit).setOnClickListener(this);
		
		img_one.setOnClickListener(this);
		img_two.setOnClickListener(this);
		img_three.setOnClickListener(this);
		img_four.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_one:
			mClickNum = 1;
			showPop();
			break;
		case R.id.img_two:
			mClickNum = 2;
			showPop();
			break;
		case R.id.img_thr:
			mClickNum = 3;
			showPop();
			break;
		case R.id.img_four:
			mClickNum = 4;
			showPop();
			break;
		case R.id.btn_submit:
			submitTaskAnswer();
			break;
		case R.id.head_left:
			finishActivity();
			break;
		}
	}
	
	private void submitTaskAnswer(){
		String taskId = et_taskNum.getText().toString().trim();
		String msg = et_msg.getText().toString().trim();
		// An empty task number only shows a toast, but the message may be empty.
		if(!taskId.equals("")){
			Map<String, String> maps = new HashMap<String, String>();
			maps.put("taskId", taskId);
			maps.put("userId", mUserInfo.userId);
			maps.put("answerContent", msg);
			Map<String, File> files =new HashMap<String, File>();
			// Files are keyed uploadFile0, uploadFile1 and so on in list order, so the image in
			// slot 1 goes as uploadFile0.
			for(int i = 0;i < mFileList.size();i++){
				files.put("uploadFile" + i, mFileList.get(i));
			}
			ThreadPoolUtils.execute(new JsonRunnable(handler, HttpConstant.submitTaskAnswer, maps, files, 1));
		}else{
			showToast(getString(R.string.input_task_num));
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		
		switch (msg.what) {
		case 1:
			allDismiss();
			showToast(getString(R.string.submit_success));
			
			showGif();
			break;
		case 2:
			finishActivity();
			break;
		}
		return super.handleMessage(msg);
	}
	
	private void allDismiss(){
		et_msg.setText("");
		et_taskNum.setText("");
		img_one.setImageBitmap(null);
		img_two.setImageBitmap(null);
		img_three.setImageBitmap(null);
		img_four.setImageBitmap(null);
		
		mFileList.clear();
		// Resetting the count sends the next picked image to slot 1.
		mPicNum = 0;
	}
	
	private void showPop(){
		// The popup and ChoosePhoto are built on the first tap and reused for every later tap.
		if(mPop == null){
			mChoosePhoto = new ChoosePhoto(this, getString(R.string.app_name), mUserInfo.userId);

			mPop = new MyPopWindow(this, 1, new MyPopWindow.MyPopWindowCallback() {

				@Override
				public void dismiss() {

				}

				@Override
				public void callback(int position) {
					// Position 1 takes a photo and position 2 picks an existing one; both pass the
					// current time in milliseconds as a string.
					switch (position) {
					case 1:
						mChoosePhoto.doTakePhoto(System.currentTimeMillis()+"");
						break;
					case 2:
						mChoosePhoto.doChoosePhoto(System.currentTimeMillis()+"");
						break;
					}
				}

			});
		}
		mPop.ShowPopupWindow(findViewById(R.id.rl_parent));
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful result carrying one of ChoosePhoto's two request codes is handled
		// here; super still runs for every result.
		if (resultCode == RESULT_OK && (requestCode == ChoosePhoto.PHOTOHRAPH || requestCode == ChoosePhoto.PHOTOZOOM)) {
			HashMap<String, Object> map = mChoosePhoto.setCallback().getResult(requestCode, resultCode, data);
			if (map != null) {
				File mFile = (File) map.get("file");
				Bitmap bitmap = (Bitmap) map.get("bitmap");
				if (mFile != null) {
					if(mClickNum > mPicNum){	//超出原有图片个数
						// Tapping beyond the filled slots appends instead. With two images,
						// tapping slot 4 shows the new one in slot 3, adds it at index 2 and
						// raises mPicNum to 3.
						showBitmap(bitmap, mPicNum+1);
						mFileList.add(mFile);
						mBitmapList.add(bitmap);
						mPicNum++;
					}else{
						// Tapping a filled slot swaps its entry in place. Tapping slot 2 replaces
						// index 1 in both lists and leaves mPicNum unchanged.
						showBitmap(bitmap, mClickNum);
						// mClickNum is 1-based, the lists are 0-based
						mFileList.remove(mClickNum - 1);
						mFileList.add(mClickNum - 1, mFile);
						mBitmapList.remove(mClickNum - 1);
						mBitmapList.add(mClickNum - 1, bitmap);
					}
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void showBitmap(Bitmap bitmap, int position){
		// A null bitmap, or a position outside 1 to 4, leaves the image views unchanged.
		if(bitmap != null){
			switch (position) {
			case 1:
				img_one.setImageBitmap(bitmap);
				break;
			case 2:
				img_two.setImageBitmap(bitmap);
				break;
			case 3:
				img_three.setImageBitmap(bitmap);
				break;
			case 4:
				img_four.setImageBitmap(bitmap);
				break;
			}
		}
	}
	
	private void showGif(){
		rl_gif.setVisibility(View.VISIBLE);
		wv_gif.loadDataWithBaseURL(null, "<HTML><body bgcolor='#FFFFFF'><div align=center><IMG src='file:///android_asset/11.gif'/></div></body></html>", "text/html", "UTF-8", null);
		// The delayed what == 2 reaches handleMessage, which finishes the activity after the
		// animation has shown for 2000 ms.
		handler.sendEmptyMessageDelayed(2, 2000);
	}
}

/*
 * Shows a full-width popup at the bottom of the screen with three buttons from pop_takephoto, and
 * reports the user's choice through MyPopWindowCallback. The flag given at construction picks the
 * button labels: photo capture and local upload for 1, the R.string.man and R.string.laddy texts
 * for 2. It also picks the codes passed to callback: 1 and 2 for flag 1, and 4 and 5 for any other
 * flag. Showing the popup dims the activity window to half alpha, and every dismissal restores
 * full alpha and calls callback.dismiss().
 */
package com.zalvania.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import com.zalvania.seventyoreighty.R;

public class MyPopWindow implements OnClickListener{
	private PopupWindow popupWindow;
	Activity activity;
	LayoutParams lp;
	MyPopWindowCallback callback;
	private int flag;
	/**
	 * The popup is built at once, and flag must be stored before initPopuptWindow runs because it
	 * chooses the labels there.
	 */
	public MyPopWindow(Activity activity,int flag,MyPopWindowCallback callback)
	{
		this.activity = activity;
		this.callback = callback;
		this.flag = flag;
		initPopuptWindow();
	}
	
	protected void initPopuptWindow() {
		// 获取自定义布局文件pop_takephoto.xml的视图
		View popupWindow_view = View.inflate(activity, R.layout.pop_takephoto, null);
		// 为弹窗里的按钮设置点击监听
		popupWindow_view.findViewById(R.id.btn_takephoto).setOnClickListener(this);
		popupWindow_view.findViewById(R.id.btn_choosephoto).setOnClickListener(this);
		popupWindow_view.findViewById(R.id.btn_cancle).setOnClickListener(this);
		// Any flag other than 1 or 2 keeps the layout's own button texts, yet onClick still maps
		// its buttons to 4 and 5.
		if(flag==1) {
			((Button) popupWindow_view.findViewById(R.id.btn_takephoto)).setText(R.string.take_photo);
			((Button) popupWindow_view.findViewById(R.id.btn_choosephoto)).setText(R.string.upload_local);
			((Button) popupWindow_view.findViewById(R.id.btn_cancle)).setText(R.string.cancle);
		}
		else if(flag==2) {
			((Button) popupWindow_view.findViewById(R.id.btn_takephoto)).setText(R.string.man);
			((Button) popupWindow_view.findViewById(R.id.btn_choosephoto)).setText(R.string.laddy);
			((Button) popupWindow_view.findViewById(R.id.btn_cancle)).setText(R.string.cancle);
		}
		//设置背景半透明
		 lp = activity.getWindow().getAttributes();
		
		popupWindow = new PopupWindow(popupWindow_view);
		popupWindow.setWidth(LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);

		//触摸弹窗区域时关闭弹窗
		 popupWindow_view.setOnTouchListener(new OnTouchListener() {
			 // Only touches that reach the root view, not taken by a button, land here and close
			 // the popup. Returning false leaves the event unconsumed.
			 @Override
			 public boolean onTouch(View v, MotionEvent event) {
				 v.performClick();
				 dismissPop();
				 return false;
			 }
		 });

		 //当poppywindow消失时，设置背景不透明
		 popupWindow.setOnDismissListener(new OnDismissListener() {
			 @Override
			 public void onDismiss() {
				 // This runs on every dismissal, whether from a button, cancel or a touch on the
				 // root. It undoes the 0.5 dim set in ShowPopupWindow on the same attributes
				 // object.
				 lp.alpha = 1f;
				 activity.getWindow().setAttributes(lp);
				 callback.dismiss();
			 }
		 });
	}
	
	
    public void ShowPopupWindow(View parent){
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		// lp is the activity window's attributes object, fetched once in initPopuptWindow. It must
		// be passed back through setAttributes for the dim to take effect.
		lp.alpha = 0.5f;
		activity.getWindow().setAttributes(lp);
   }

    private void dismissPop(){
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
    }
	@Override
	public void onClick(View v) {
		// A click counts only while the popup is showing, and the popup is closed before any code
		// is sent to callback.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		else
		{
			return;
		}
		if(flag==1)
		{
			switch (v.getId()) {
			case R.id.btn_takephoto:// 拍照
				callback.callback(1);
				break;
			case R.id.btn_choosephoto:// 选择相册
				callback.callback(2);
				break;
			// Cancel sends no code, so the host learns of it only through the dismiss listener's
			// callback.dismiss().
			case R.id.btn_cancle:// 取消
				dismissPop();
				break;
			}
		}
		else
		{
			// Every flag other than 1 lands here. The first button sends 4 and the second sends 5.
			switch (v.getId()) {
			case R.id.btn_takephoto:// 男
				callback.callback(4);
				break;
			case R.id.btn_choosephoto:// 女
				callback.callback(5);
				break;
			case R.id.btn_cancle:// 取消
				dismissPop();
				break;
			}
		}
		
	}
	/**
	 * The host's receiver: callback gets the chosen code, and dismiss is called whenever the popup
	 * closes.
	 */
	public interface MyPopWindowCallback
	{
		void callback(int type);
		void dismiss();
	}
}

/*
 * A LinearLayout that pairs an icon with a text label, both configured from XML attributes when
 * the view is created. Its selected state is forwarded to both children, so their state-based
 * drawables and colours follow the container.
 */
package com.zalvania.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvania.seventyoreighty.R;

/**
 * Inflates view_radiobutton into itself and reads its attributes from R.styleable.MyRadioButton.
 */
public class MyRadioButton extends LinearLayout{
	
	private ImageView imageView;
	private TextView textView;

	/**
	 * This is the only constructor, so the view can be created only with an AttributeSet, as
	 * during XML inflation.
	 */
	public MyRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		//创建视图（从xml布局文件）
		LayoutInflater inflater =(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_radiobutton, this);
		
		//获得属性集合
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MyRadioButton);
		//解析属性设置显示效果
		init(array);
	}
	
	@SuppressLint("NewApi")
	private void init(TypedArray array) {
		imageView = (ImageView)findViewById(R.id.radio_img);
		textView = (TextView)findViewById(R.id.radio_text);
		
		//获取属性
		String text = array.getString(R.styleable.MyRadioButton_text);
		// The default is 13sp converted to pixels, so a scaledDensity of 3 gives 39 px. The value
		// is applied with COMPLEX_UNIT_PX so it is not scaled a second time.
		float textSize = array.getDimension(R.styleable.MyRadioButton_text_size,13*getResources().getDisplayMetrics().scaledDensity);
		//设置文本
		if(text != null && textView != null){
			// Text and size are set only when the text attribute is present; otherwise the label
			// keeps the layout's own values.
			textView.setText(text);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		}
		
		// The default of 25 is in raw pixels, not dp. The same value sets the image height and the
		// control's minimum height.
		int imgHeight = (int)array.getDimension(R.styleable.MyRadioButton_image_height, 25);
		// A missing src or bg falls back to 0, which is passed to the setters unchanged.
		int drawableId = array.getResourceId(R.styleable.MyRadioButton_image_src, 0);
		int imgBackground = array.getResourceId(R.styleable.MyRadioButton_image_bg, 0);
		// Alpha is an integer from 0 to 255, and the default of 255 means fully opaque.
		int imgAlpha = array.getInt(R.styleable.MyRadioButton_image_alpha, 255);
		//设置图标的背景
		if(imageView != null){
			imageView.setAlpha(imgAlpha);
			imageView.setImageResource(drawableId);
			imageView.setBackgroundResource(imgBackground);
			//设置ImageView的宽高
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, imgHeight);
			imageView.setLayoutParams(params);
		}
		setMinimumHeight(imgHeight);
		
		//回收资源
		array.recycle();
	}
	
	//文字内容变色
	public void setTextColor(int colorId){
		// colorId is a colour resource id, not a colour value, and is resolved through
		// getResources().
		textView.setTextColor(getResources().getColor(colorId));
	}
	
	@Override
	public void setSelected(boolean selected) {
		// Both children get the same state so their selectors switch along with this container.
		imageView.setSelected(selected);
		textView.setSelected(selected);
		super.setSelected(selected);
	}
}

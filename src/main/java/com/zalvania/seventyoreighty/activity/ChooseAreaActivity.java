/*
 * Shows the area-choice layout with its title and wires only the back button, which finishes the
 * screen; no other view gets a listener here.
 */
package com.zalvania.seventyoreighty.activity;

import android.view.View;
import android.widget.TextView;

import com.zalvania.base.BaseActivity;
import com.zalvania.seventyoreighty.R;

/**
 * 选择区域
 */
public class ChooseAreaActivity extends BaseActivity {

	@Override
	protected void initComponent() {
		setContentView(R.layout.layout_choose_area);
	}

	@Override
	protected void initData() {
		((TextView) findViewById(R.id.head_title)).setText(R.string.choose_area);
	}

	@Override
	protected void registerListener() {
		findViewById(R.id.head_left).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left:
			finishActivity();
			break;

		default:
			break;
		}

	}

}

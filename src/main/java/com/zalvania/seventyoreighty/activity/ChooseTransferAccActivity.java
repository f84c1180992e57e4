/*
 * Collects a payout account, either Alipay or bank card, and hands it back to the calling screen
 * as Intent extras with RESULT_OK. Tapping either row sets mFlag and swaps which form and check
 * mark are visible. OK then validates only the form that mFlag selects. The back button finishes
 * without calling setResult.
 */
package com.zalvania.seventyoreighty.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvania.base.BaseActivity;
import com.zalvania.seventyoreighty.R;
import com.zalvania.util.BaseTool;

/**
 * 选择收款账号
 */
public class ChooseTransferAccActivity extends BaseActivity {
	private EditText et_alipay, et_name, et_cardNum, et_bank, et_phoneOne, et_phoneTwo;
	private LinearLayout ll_alipay;
	private RelativeLayout rl_bankCardOne;
	/**
	 * 1 means Alipay and 2 means bank card; because it starts at 1, OK validates the Alipay form
	 * until the bank row is tapped.
	 */
	private int mFlag = 1;
	private ImageView img_one, img_two;
	
	@Override
	protected void initComponent() {
		setContentView(R.layout.layout_choose_acc);
		
		et_alipay = (EditText) findViewById(R.id.et_alipay_acc);
		et_name = (EditText) findViewById(R.id.et_name);
		et_cardNum = (EditText) findViewById(R.id.et_card_num);
		et_bank = (EditText) findViewById(R.id.et_bank);
		et_phoneOne = (EditText) findViewById(R.id.et_phone_one);
		et_phoneTwo = (EditText) findViewById(R.id.et_phone_two);
		ll_alipay = (LinearLayout) findViewById(R.id.ll_alipay);
		rl_bankCardOne = (RelativeLayout) findViewById(R.id.rl_bankcard_one);
		img_one = (ImageView) findViewById(R.id.img_one);
		img_two = (ImageView) findViewById(R.id.img_two);
	}

	@Override
	protected void initData() {
		((TextView) findViewById(R.id.head_title)).setText(R.string.choose_acc);
	}

	@Override
	protected void registerListener() {
		findViewById(R.id.btn_ok).setOnClickListener(this);
		findViewById(R.id.head_left).setOnClickListener(this);
		findViewById(R.id.rl_alipay).setOnClickListener(this);
		findViewById(R.id.rl_bankcard).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left:
			finishActivity();
			break;
		// 支付宝
		case R.id.rl_alipay:
			mFlag = 1;
			img_one.setVisibility(View.VISIBLE);
			img_two.setVisibility(View.INVISIBLE);
			ll_alipay.setVisibility(View.VISIBLE);
			rl_bankCardOne.setVisibility(View.GONE);
			break;
		// 银行卡
		case R.id.rl_bankcard:
			mFlag = 2;
			img_one.setVisibility(View.INVISIBLE);
			img_two.setVisibility(View.VISIBLE);
			ll_alipay.setVisibility(View.GONE);
			rl_bankCardOne.setVisibility(View.VISIBLE);
			break;
		// 确定
		case R.id.btn_ok:
			clickBtn();
			break;
			
		default:
			break;
		}

	}
	
	private void clickBtn() {
		Intent intent = new Intent();
		// Alipay needs only the account; the phone is optional, but a phone that is entered must
		// pass isMobileNO.
		if(mFlag == 1) {
			String alipayAcc = et_alipay.getText().toString().trim();
			String phone = et_phoneOne.getText().toString().trim();
			if(alipayAcc.equals("")) {
				showToast(getString(R.string.input_complete_info));
			} else if(!phone.equals("") & !BaseTool.isMobileNO(phone)) {
				showToast(getString(R.string.wrong_phone));
			} else {
				intent.putExtra("ACC", alipayAcc);
				// PHONE may be an empty string; ACC holds the Alipay account here and the card
				// number in the other branch, so FLAG tells the caller which one it is.
				intent.putExtra("PHONE", phone);
				intent.putExtra("FLAG", mFlag);
				setResult(RESULT_OK, intent);
				finishActivity();
			}
		} else {
			String name = et_name.getText().toString().trim();
			String cardNum = et_cardNum.getText().toString().trim();
			String bank = et_bank.getText().toString().trim();
			String phone = et_phoneTwo.getText().toString().trim();
			// Name, card number and bank are all required, each judged after trimming.
			if(name.equals("") || cardNum.equals("") || bank.equals("")) {
				showToast(getString(R.string.input_complete_info));
			} else if(!phone.equals("") & !BaseTool.isMobileNO(phone)) {
				showToast(getString(R.string.wrong_phone));
			} else {
				intent.putExtra("NAME", name);
				intent.putExtra("ACC", cardNum);
				intent.putExtra("BANK", bank);
				intent.putExtra("PHONE", phone);
				intent.putExtra("FLAG", mFlag);
				setResult(RESULT_OK, intent);
				finishActivity();
			}
		}
	}

}

/*
 * Shows the withdrawal screen. It restores the saved payout account (Alipay or bank card) from
 * local storage, asks the server for the withdrawable balance, and posts a withdrawal request
 * built from the account fields and the typed amount. The withdraw button is enabled only when
 * mHaveMoney and mHaveAcc are both true. Whichever of the balance reply (handleMessage) and the
 * account choice (onActivityResult) comes second turns it on. A newly chosen account replaces the
 * fields and is written back to local storage, so initData restores it next time.
 */
package com.zalvania.seventyoreighty.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvania.base.BaseActivity;
import com.zalvania.http.HttpConstant;
import com.zalvania.http.JsonRunnable;
import com.zalvania.http.ThreadPoolUtils;
import com.zalvania.seventyoreighty.R;
import com.zalvania.util.BaseTool;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 功能描述：提现主界面
 * 
 */
public class WithdrawCashActivity extends BaseActivity {
	private TextView tv_accName;// 账户名称
	private TextView tv_acc;// 提现账户
	private TextView tv_tips;// 提示可用余额是否足够最低提现金额，不足则显示
	private EditText et_withdrawal;// 金额输入框
	/**
	 * Its background and click listener are set only once both mHaveMoney and mHaveAcc are true.
	 * registerListener never registers it, so until then taps do nothing.
	 */
	private Button btn_withdraw;// 申请提现按钮
	private String mAcc = null;// 提现账户号
	private String mName = null;
	private String mBank = null;
	private String mPhone = null;// 提现手机号
	private String mFlag = null;// 提现方式：1：支付宝；其他：银行卡
	private boolean mHaveAcc = false;// 账户信息标记，true为有账户信息，false为无账户信息
	private boolean mHaveMoney = false;// 默认余额不足

	@Override
	protected void initComponent() {
		setContentView(R.layout.layout_withdraw_cash);
		tv_accName = (TextView) findViewById(R.id.tv_acc_name);
		tv_acc = (TextView) findViewById(R.id.tv_acc);
		tv_tips = (TextView) findViewById(R.id.tv_tips);
		et_withdrawal = (EditText) findViewById(R.id.et_withdrawal);
		btn_withdraw = (Button) findViewById(R.id.btn_withdrawal);
	}

	@Override
	protected void initData() {
		// 初始化头部
		((TextView) findViewById(R.id.head_title))
				.setText(getString(R.string.withdraw_cash));
		// 显示默认提现银行卡或支付宝
		mFlag = localSaveUtils.getStrInfo("FLAG");
		// A saved FLAG alone marks the account as present. The other keys are read without checks,
		// so some fields may still be null; submitUserWithdraw rechecks them before sending.
		if (mFlag != null) {
			if (mFlag.equals("1")) {
				mAcc = localSaveUtils.getStrInfo("ACC");
				tv_acc.setText(mAcc);
				tv_accName.setText(R.string.alipay);
			} else {
				mAcc = localSaveUtils.getStrInfo("ACC");
				mBank = localSaveUtils.getStrInfo("BANK");
				mName = localSaveUtils.getStrInfo("NAME");
				tv_acc.setText(mAcc);
				tv_accName.setText(mBank);
			}
			mPhone = localSaveUtils.getStrInfo("PHONE");
			// 账户信息标记，true为有账户信息，false为无账户信息
			mHaveAcc = true;
		} else {
			mHaveAcc = false;
		}

		// mHaveAcc is already set at this point, so the balance reply can use it to decide whether
		// to enable the button.
		findUserCurrTotalCoinMoney();

	}

	@Override
	protected void registerListener() {
		findViewById(R.id.head_left).setOnClickListener(this);
		// 选择提现银行卡或支付宝
		findViewById(R.id.rl_acc).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left:// 返回
			finishActivity();
			break;
		case R.id.rl_acc:// 选择提现银行卡或支付宝
			Intent accIntent = new Intent(getApplicationContext(),
					ChooseTransferAccActivity.class);
			// Request code 101 is the value onActivityResult matches before it accepts the chosen
			// account.
			startActivityForResult(accIntent, 101);
			break;
		// Reached only after handleMessage or onActivityResult has attached this listener to
		// btn_withdraw.
		case R.id.btn_withdrawal:// 申请提现
			submitUserWithdraw();
			break;
		default:
			break;
		}
	}

	/**
	 * 功能描述：提现余额查询
	 * 
	 * 
	 */
	private void findUserCurrTotalCoinMoney() {
		// With no logged-in user no query is sent, so mHaveMoney stays false and the button never
		// activates.
		if (mUserInfo != null) {
			// 提交给服务器的参数
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("userId", mUserInfo.userId));
			params.add(new BasicNameValuePair("loginToken", mUserInfo.uToken));

			// Tag 1 is the value handleMessage matches in case 1 for the balance reply.
			ThreadPoolUtils.execute(new JsonRunnable(handler,
					HttpConstant.findUserCurrTotalCoinMoney, params, 1));
		}
	}

	/**
	 * 功能描述：申请提现
	 * 
	 * 
	 */
	private void submitUserWithdraw() {
		// Checks run in order: account type, account details, phone, then amount. The first
		// failure shows a toast and returns without a request. Alipay needs only the account
		// number; a bank card needs the bank and holder name.
		if (mFlag == null) {// 判断是否添加银行卡或支付宝
			showToast(getString(R.string.input_transfer_acc));
			return;
		} else {
			if (mFlag.equals("1")) {
				if (mAcc == null) {
					showToast(getString(R.string.input_alipay_acc));
					return;
				}
			} else {
				if (mBank == null) {
					showToast(getString(R.string.input_bank));
					return;
				}
				if (mName == null) {
					showToast(getString(R.string.input_name));
					return;
				}
			}
		}

		if (mPhone == null) {// 判断是否输入手机号
			showToast(getString(R.string.input_contact));
			return;
		} else if (!BaseTool.isMobileNO(mPhone)) {// 判断手机号是否合法
			showToast("请添加正确的号码");
			return;
		}

		// Only emptiness is checked here; the trimmed text is sent as typed.
		String withdrawSum = et_withdrawal.getText().toString().trim();

		if (withdrawSum.equals("")) {// 判断提现金额输入框是否为空
			showToast(getString(R.string.input_transfer_sum));
			return;
		}

		// 提交给服务器的参数
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userId", mUserInfo.userId));
		params.add(new BasicNameValuePair("loginToken", mUserInfo.uToken));
		params.add(new BasicNameValuePair("type", mFlag));
		// For Alipay the username is the user's userName, or userAccount when that is null, and
		// bankName is sent empty. For a bank card the chosen holder name and bank are sent.
		if (mFlag.equals("1")) {
			if (mUserInfo.userName != null) {
				params.add(new BasicNameValuePair("username", mUserInfo.userName));
			} else {
				params.add(new BasicNameValuePair("username", mUserInfo.userAccount));
			}
			params.add(new BasicNameValuePair("withdrawNumber", mAcc));
			params.add(new BasicNameValuePair("bankName", ""));
		} else {
			params.add(new BasicNameValuePair("username", mName));
			params.add(new BasicNameValuePair("withdrawNumber", mAcc));
			params.add(new BasicNameValuePair("bankName", mBank));
		}
		params.add(new BasicNameValuePair("phone", mPhone));
		params.add(new BasicNameValuePair("money", withdrawSum));

		ThreadPoolUtils.execute(new JsonRunnable(handler,
				HttpConstant.submitUserWithdraw, params, 2));
	}

	@Override
	public boolean handleMessage(Message msg) {
		Info mInfo;
		switch (msg.what) {
		case 1:// 提现余额查询
			mInfo = gson.fromJson(msg.obj.toString(), Info.class);
			// A null rows leaves the flags and the screen unchanged.
			if (mInfo.rows != null) {
				// 判断用户可提现余额是否低于10，低于10不能提现
				if (mInfo.rows < 10) {
					mHaveMoney = false;
					tv_tips.setVisibility(View.VISIBLE);
					et_withdrawal.setText(getString(R.string.your_banance)
							+ mInfo.rows + getString(R.string.yuan));// 转账金额加默认文字
				} else {
					mHaveMoney = true;
					tv_tips.setVisibility(View.GONE);
					// Without an account the button stays inactive; onActivityResult enables it
					// once one is chosen.
					if (mHaveAcc) {// 有账户信息才能更改按钮状态
						btn_withdraw.setBackgroundResource(R.drawable.btn_login);
						btn_withdraw.setOnClickListener(this);
					}
					et_withdrawal.setHint(getString(R.string.tips_one)
							+ mInfo.rows + getString(R.string.yuan));// 设置默认文字
				}
			}
			break;
		case 2://申请提现
			// Any tag-2 message clears the amount and shows the success toast; the reply body is
			// not read.
			et_withdrawal.setText("");
			showToast(getString(R.string.submit_success));
			break;
		}
		// Every message, matched or not, still goes on to the base class handler.
		return super.handleMessage(msg);
	}

	/**
	 * 功能描述：保存账户信息
	 * 
	 * 
	 */
	private void saveAccInfo() {
		// 判断是否添加银行卡或支付宝
		if (mFlag != null) {
			// The Alipay branch saves only FLAG, ACC and PHONE, so earlier NAME and BANK values
			// stay stored. initData reads those only in its bank-card branch.
			if (mFlag.equals("1")) {// 支付宝
				localSaveUtils.saveStrInfo("FLAG", mFlag);
				localSaveUtils.saveStrInfo("ACC", mAcc);
				localSaveUtils.saveStrInfo("PHONE", mPhone);
			} else {// 银行卡
				localSaveUtils.saveStrInfo("FLAG", mFlag);
				localSaveUtils.saveStrInfo("ACC", mAcc);
				localSaveUtils.saveStrInfo("PHONE", mPhone);
				localSaveUtils.saveStrInfo("NAME", mName);
				localSaveUtils.saveStrInfo("BANK", mBank);

			}
		}
	}

	/**
	 * 选择提现账户后的回调
	 * 
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Mirrors the check in handleMessage: the button is enabled here only if the balance reply
		// has already set mHaveMoney.
		if (requestCode == 101 && resultCode == RESULT_OK) {// 界面跳转标记
			mHaveAcc = true;
			if (mHaveMoney) {
				btn_withdraw.setBackgroundResource(R.drawable.btn_login);
				btn_withdraw.setOnClickListener(this);
			}
			// FLAG arrives as an int with default 1, so a missing extra means Alipay. It is turned
			// into a string for the comparisons with "1".
			mFlag = data.getIntExtra("FLAG", 1) + "";
			mAcc = data.getStringExtra("ACC");
			mName = data.getStringExtra("NAME");
			mBank = data.getStringExtra("BANK");
			mPhone = data.getStringExtra("PHONE");

			// A missing or empty phone falls back to the login account, which must still pass
			// isMobileNO at submit time.
			if (mPhone == null || mPhone.equals("")) {
				mPhone = mUserInfo.userAccount;
			}

			if (mFlag.equals("1")) {// 支付宝
				tv_accName.setText(R.string.alipay);
				tv_acc.setText(mAcc);
			} else {// 银行卡号，显示末尾4位
				tv_accName.setText(R.string.bankcard);
				// For example, "6222020200112233" is shown as last_num plus "2233". An account of
				// 4 or fewer characters is shown whole.
				if (mAcc.length() > 4) {
					tv_acc.setText(getString(R.string.last_num)
							+ mAcc.substring(mAcc.length() - 4));
				} else {
					tv_acc.setText(getString(R.string.last_num) + mAcc);
				}
			}
			// Persisting here lets the next initData restore this choice.
			saveAccInfo();
		}
	}

	/**
	 * Gson target for the balance reply, where rows holds the withdrawable amount.
	 */
	class Info {// 解析数据对象
		Double rows;
	}

}

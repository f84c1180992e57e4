/*
 * Drives the income tab and the screens it opens against the stub server, checking amounts, ring
 * percentages, paging, ranking medals and the withdraw flow. Each test starts from a fresh server
 * and a signed-in sample account. Two tests point a static endpoint in HttpConstant at a local
 * HttpServer of their own and restore it in a finally block. Screens that return results are
 * started by hand from the recorded intent, and their results are fed back with receiveResult.
 */
package com.zalvania.seventyoreighty;

import static com.zalvania.seventyoreighty.AppTestSupport.await;
import static com.zalvania.seventyoreighty.AppTestSupport.awaitToast;
import static com.zalvania.seventyoreighty.AppTestSupport.server;
import static com.zalvania.seventyoreighty.AppTestSupport.start;
import static com.zalvania.seventyoreighty.AppTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zalvania.http.HttpConstant;
import com.zalvania.seventyoreighty.activity.ChooseTransferAccActivity;
import com.zalvania.seventyoreighty.activity.IncomeRankingActivity;
import com.zalvania.seventyoreighty.activity.IncomeRecordActivity;
import com.zalvania.seventyoreighty.activity.QueryRecordActivity;
import com.zalvania.seventyoreighty.activity.WithdrawCashActivity;
import com.zalvania.seventyoreighty.activity.WithdrawalRecordActivity;
import com.zalvania.seventyoreighty.ui.MainActivity;

import java.time.Duration;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import backend.StubServer;

/**
 * The income screens against the stub server. The sample account has 45 yuan of passed
 * rewards, 3 under review and 15 withdrawn.
 */
@RunWith(RobolectricTestRunner.class)
public class IncomeTest {

	/**
	 * The stub server lives for the whole JVM, so it is restarted before each test to drop
	 * answers, users and withdrawals added by earlier tests; only then is the sample account
	 * signed in.
	 */
	@Before
	public void signIn() {
		AppTestSupport.restartServer();
		AppTestSupport.signInSample();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * The adapter reports two more items than there are data rows, so the wait subtracts 2; the
	 * tests read the first data row at position 1.
	 */
	private static ListView awaitRows(Activity screen, int rows) {
		ListView list = (ListView) screen.findViewById(R.id.lv_history);
		await(() -> list.getAdapter().getCount() - 2 == rows);
		return list;
	}

	private static int progress(Activity screen, int id) {
		return ((ProgressBar) screen.findViewById(id)).getProgress();
	}

	/**
	 * Tapping rb_thr switches to the income tab. The wait ends once the total income text is
	 * filled, which happens only after the server's reply has been handled on the main looper.
	 */
	private static MainActivity incomeTab() {
		MainActivity main = start(MainActivity.class);
		main.findViewById(R.id.rb_thr).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		await(() -> !text(main, R.id.tv_total_income).isEmpty());
		return main;
	}

	@Test
	public void incomeOverviewShowsTheAmountsAndTheRingsSettleOnTheirShares() {
		MainActivity main = incomeTab();
		// The WebView URL carries userId=1 and the login token that signIn stored locally, so the
		// page is loaded for the signed-in account.
		assertEquals(HttpConstant.userImport + "?userId=1&loginToken=" + new com.zalvania.util.LocalSaveUtils(main).getUserInfo(new com.google.gson.Gson()).uToken,
				shadowOf((WebView) main.findViewById(R.id.webview)).getLastLoadedUrl());
		assertEquals("45.0元", text(main, R.id.tv_total_income));
		assertEquals("15.0元", text(main, R.id.tv_withdraw));
		assertEquals("3.0元", text(main, R.id.tv_examining));
		assertEquals("30.0元", text(main, R.id.tv_balance));
		assertEquals("0.0元", text(main, R.id.tv_yestoday_income));

		// After half a second the rings are still animating, and the test expects all three to
		// show the same rising value at that point.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		int rising = progress(main, R.id.pb_withdraw);
		assertTrue(rising > 0 && rising == progress(main, R.id.pb_examining) && rising == progress(main, R.id.pb_balance));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		// The settled values are the shares of the 45 total, truncated: 15/45 = 33.3 gives 33,
		// 3/45 = 6.7 gives 6, and the 30 balance (45 − 15) gives 66.7, so 66.
		assertEquals(33, progress(main, R.id.pb_withdraw));
		assertEquals(6, progress(main, R.id.pb_examining));
		assertEquals(66, progress(main, R.id.pb_balance));

		// Leaving the tab for rb_one and returning refetches the income.
		AppTestSupport.answers(1, 2); // a reward of 20 passes: the next visit shows 65 in all
		main.findViewById(R.id.rb_one).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.rb_thr).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		await(() -> text(main, R.id.tv_total_income).equals("65.0元"));
		// With 65 in all and 15 withdrawn, the balance is 50: 15/65 = 23.1 gives 23, 3/65 = 4.6
		// gives 4, and 50/65 = 76.9 gives 76.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(23, progress(main, R.id.pb_withdraw));
		assertEquals(4, progress(main, R.id.pb_examining));
		assertEquals(76, progress(main, R.id.pb_balance));

		int[] buttons = { R.id.btn_income_record, R.id.btn_withdraw_record, R.id.btn_query_record, R.id.btn_withdraw_cash, R.id.head_right };
		Class<?>[] screens = { IncomeRecordActivity.class, WithdrawalRecordActivity.class, QueryRecordActivity.class,
				WithdrawCashActivity.class, IncomeRankingActivity.class };
		// getNextStartedActivity takes the recorded intent off the queue, so each pass sees only
		// the screen its own button asked for.
		for (int i = 0; i < buttons.length; i++) {
			main.findViewById(buttons[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void aSmallShareStillShowsOnePercent() {
		// 75 passed rewards of 20 lift the total to 1545. Withdrawn 15 is 0.97% and under review 3
		// is 0.19%, which would truncate to 0, yet each ring is expected to show at least 1; the
		// balance of 1530 gives 99.
		AppTestSupport.answers(75, 2);
		MainActivity main = incomeTab();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(1, progress(main, R.id.pb_withdraw));
		assertEquals(1, progress(main, R.id.pb_examining));
		assertEquals(99, progress(main, R.id.pb_balance));
	}

	@Test
	public void aReplyWithoutTheWithdrawnAmountOrAfterTheTabIsLeftIsShownSafely() throws Exception {
		Semaphore held = new Semaphore(0);
		AtomicInteger calls = new AtomicInteger();
		// The reply has no withdrawn amount. The handler counts calls and blocks the second one on
		// the semaphore, so that reply can be held until the tab has been left.
		HttpServer partial = AppTestSupport.serve("{\"status\":\"200\",\"rows\":{\"userCoinTotal\":20.0,\"checkMoney\":5.0,\"userCoinCurr\":15.0}}", () -> {
			if (calls.incrementAndGet() == 2) {
				held.acquireUninterruptibly();
			}
		});
		// findUserIncome is a mutable static, so it is pointed at the local server here and put
		// back in finally; otherwise later tests would call a stopped server.
		String address = HttpConstant.findUserIncome;
		HttpConstant.findUserIncome = "http://127.0.0.1:" + partial.getAddress().getPort() + "/";
		try {
			MainActivity main = incomeTab();
			assertEquals("20.0元", text(main, R.id.tv_total_income));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
			// With no withdrawn amount the ring shows 0; 5/20 gives 25 and the current 15/20 gives
			// 75.
			assertEquals(0, progress(main, R.id.pb_withdraw));
			assertEquals(25, progress(main, R.id.pb_examining));
			assertEquals(75, progress(main, R.id.pb_balance));

			main.findViewById(R.id.rb_one).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			main.findViewById(R.id.rb_thr).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			// Waiting for the second call guarantees the refetch is blocked inside the handler
			// before the tab is switched away.
			await(() -> calls.get() == 2);
			main.findViewById(R.id.rb_four).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			held.release();
			Thread.sleep(500); // the held reply reaches the income tab after it has left
			shadowOf(Looper.getMainLooper()).idle();
			// The late reply must be handled without error and must not pull the selection back to
			// the income tab.
			assertTrue(main.findViewById(R.id.rb_four).isSelected());
		} finally {
			HttpConstant.findUserIncome = address;
			partial.stop(0);
		}
	}

	@Test
	public void incomeRecordPagesThePassedRewards() {
		// The 8 new passed answers plus the passed ones already in the data file make 12 rows,
		// shown as a first page of 10. Row 1 is one of the older 5-yuan rewards, not a new 20.
		AppTestSupport.answers(8, 2);
		IncomeRecordActivity record = start(IncomeRecordActivity.class);
		ListView list = awaitRows(record, 10);
		assertEquals("5.0元", text(list.getAdapter().getView(1, null, list), R.id.tv_earning));
		((View) record.findViewById(R.id.myListViewFootTv).getParent()).performClick();
		awaitRows(record, 12);
		assertEquals("已全部加载", text(record, R.id.myListViewFootTv));
	}

	@Test
	public void pendingIncomeListsAnswersUnderReview() {
		QueryRecordActivity query = start(QueryRecordActivity.class);
		ListView list = awaitRows(query, 1);
		View row = list.getAdapter().getView(1, null, list);
		// The single answer under review belongs to the fourth task in the server's list, and its
		// reward of 3 matches the 3 shown as under review.
		assertEquals(server().tasks.get(3).title, text(row, R.id.tv_task_name));
		assertEquals("3.0元", text(row, R.id.tv_earning));
	}

	@Test
	public void withdrawRecordShowsTheRemark() {
		WithdrawalRecordActivity record = start(WithdrawalRecordActivity.class);
		ListView list = awaitRows(record, 1);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("15.0元", text(row, R.id.tv_withdrawal_sum));
		assertEquals("已打款", text(row, R.id.tv_status));
		assertEquals(View.VISIBLE, row.findViewById(R.id.tv_remark).getVisibility());
		assertEquals("已转入支付宝", text(row, R.id.tv_remark));
	}

	@Test
	public void rankingPutsTheHighestFirstWithMedals() {
		// Eight extra users with ids 100 to 107 join those in the data file, giving the 11 rows
		// awaited below.
		for (long id = 100; id < 108; id++) {
			StubServer.User u = new StubServer.User();
			u.id = id;
			server().users.put(id, u);
		}
		IncomeRankingActivity ranking = start(IncomeRankingActivity.class);
		ListView list = awaitRows(ranking, 11);
		View first = list.getAdapter().getView(1, null, list);
		assertEquals("样例用户", text(first, R.id.tv_nick_name));
		assertEquals("45.0元", text(first, R.id.tv_total_earning));
		assertEquals(R.drawable.img_medal_one, shadowOf(first.findViewById(R.id.img_ranking).getBackground()).getCreatedFromResId());
		View second = list.getAdapter().getView(2, null, list);
		assertEquals(R.drawable.img_medal_two, shadowOf(second.findViewById(R.id.img_ranking).getBackground()).getCreatedFromResId());
		// Row 6's view is passed as the view to reuse, so row 11 must have its background cleared
		// rather than keep whatever row 6 set.
		View eleventh = list.getAdapter().getView(11, list.getAdapter().getView(6, null, list), list);
		assertNull("a recycled row loses its medal", eleventh.findViewById(R.id.img_ranking).getBackground());
	}

	/** Chooses an account in ChooseTransferAccActivity and hands it back to the withdraw screen. */
	private static ChooseTransferAccActivity chooseAccount(WithdrawCashActivity withdraw) {
		withdraw.findViewById(R.id.rl_acc).performClick();
		// The account screen is asked for with a result; request code 101 is what the withdraw
		// screen expects back.
		ShadowActivity.IntentForResult asked = shadowOf(withdraw).getNextStartedActivityForResult();
		assertEquals(101, asked.requestCode);
		return start(asked.intent);
	}

	private static void handBack(WithdrawCashActivity withdraw, ChooseTransferAccActivity choose) {
		// The result is handed over only after the account screen has finished itself, as the
		// framework would do when returning a result.
		assertTrue(choose.isFinishing());
		shadowOf(withdraw).receiveResult(new Intent(withdraw, ChooseTransferAccActivity.class),
				shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
	}

	@Test
	public void withdrawToAlipayIsSentAndTheAccountIsKept() {
		WithdrawCashActivity withdraw = start(WithdrawCashActivity.class);
		// Both the tips text and the amount hint must be filled, which shows the balance reply has
		// arrived before any button is pressed.
		await(() -> text(withdraw, R.id.tv_tips) != null && ((TextView) withdraw.findViewById(R.id.et_withdrawal)).getHint() != null);
		withdraw.findViewById(R.id.btn_withdrawal).performClick();
		assertNull("no account: the button does nothing", ShadowToast.getTextOfLatestToast());

		ChooseTransferAccActivity choose = chooseAccount(withdraw);
		type(choose, R.id.et_alipay_acc, "me@example.com");
		type(choose, R.id.et_phone_one, "13812345678");
		choose.findViewById(R.id.btn_ok).performClick();
		handBack(withdraw, choose);
		assertEquals("me@example.com", text(withdraw, R.id.tv_acc));

		withdraw.findViewById(R.id.btn_withdrawal).performClick();
		assertEquals(withdraw.getString(R.string.input_transfer_sum), ShadowToast.getTextOfLatestToast());
		type(withdraw, R.id.et_withdrawal, "12");
		withdraw.findViewById(R.id.btn_withdrawal).performClick();
		awaitToast(withdraw.getString(R.string.submit_success));
		// The data file already holds the earlier 15-yuan withdrawal, so a second entry proves
		// this one reached the server.
		assertEquals(2, server().withdrawals.size());

		// A fresh withdraw screen shows the Alipay account without choosing it again, so the
		// account must have been stored when the first screen received it.
		WithdrawCashActivity again = start(WithdrawCashActivity.class);
		assertEquals("me@example.com", text(again, R.id.tv_acc));
		assertEquals(again.getString(R.string.alipay), text(again, R.id.tv_acc_name));
	}

	@Test
	public void theAccountFormChecksBankCardAndPhone() {
		WithdrawCashActivity withdraw = start(WithdrawCashActivity.class);
		ChooseTransferAccActivity choose = chooseAccount(withdraw);
		type(choose, R.id.et_alipay_acc, "me@example.com");
		// A three-digit phone number is refused before anything is returned.
		type(choose, R.id.et_phone_one, "123");
		choose.findViewById(R.id.btn_ok).performClick();
		assertEquals(choose.getString(R.string.wrong_phone), ShadowToast.getTextOfLatestToast());

		// Switching to bank card reveals the card fields; a name and card number without a bank
		// are refused as incomplete.
		choose.findViewById(R.id.rl_bankcard).performClick();
		assertEquals(View.VISIBLE, choose.findViewById(R.id.rl_bankcard_one).getVisibility());
		type(choose, R.id.et_name, "张三");
		type(choose, R.id.et_card_num, "6222021234567890");
		choose.findViewById(R.id.btn_ok).performClick();
		assertEquals(choose.getString(R.string.input_complete_info), ShadowToast.getTextOfLatestToast());
		type(choose, R.id.et_bank, "工商银行");
		choose.findViewById(R.id.btn_ok).performClick();
		handBack(withdraw, choose);
		// A bank card is shown by its last four digits, here 7890 from the card number typed
		// above.
		assertEquals(withdraw.getString(R.string.last_num) + "7890", text(withdraw, R.id.tv_acc));
	}

	@Test
	public void aBalanceUnderTenKeepsTheButtonOff() {
		// The second account in the data file has a balance of 8, below the 10 the button needs.
		AppTestSupport.signIn("13800000001", AppTestSupport.SAMPLE_PASSWORD);
		WithdrawCashActivity withdraw = start(WithdrawCashActivity.class);
		await(() -> withdraw.findViewById(R.id.tv_tips).getVisibility() == View.VISIBLE);
		assertEquals(withdraw.getString(R.string.your_banance) + "8.0" + withdraw.getString(R.string.yuan), text(withdraw, R.id.et_withdrawal));
		ChooseTransferAccActivity choose = chooseAccount(withdraw);
		type(choose, R.id.et_alipay_acc, "fan@example.com");
		// No phone number is typed, yet the screen still finishes with a result, which handBack
		// checks.
		choose.findViewById(R.id.btn_ok).performClick();
		handBack(withdraw, choose);
		// Earlier toasts are cleared so the null check sees only what this tap produced.
		ShadowToast.reset();
		withdraw.findViewById(R.id.btn_withdrawal).performClick();
		assertNull(ShadowToast.getTextOfLatestToast());
		// Only the withdrawal from the data file is there, so nothing was sent.
		assertEquals(1, server().withdrawals.size());
	}
}

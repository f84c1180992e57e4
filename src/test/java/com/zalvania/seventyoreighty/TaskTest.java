/*
 * Drives the task screens against StubServer's in-memory state, signed in as the sample account
 * before each test. A test acts on a screen, then checks the screen, the intent it started, or the
 * server collections (loginLogs, tasks, answers) to see what was sent. awaitRows waits for loads
 * that finish off the main thread, and openTask waits for a detail page to settle. pick feeds a
 * picture back to the proof screen through the result the screen asked for: a camera file copied
 * to its output path, or an album URI.
 */
package com.zalvania.seventyoreighty;

import static com.zalvania.seventyoreighty.AppTestSupport.await;
import static com.zalvania.seventyoreighty.AppTestSupport.awaitToast;
import static com.zalvania.seventyoreighty.AppTestSupport.next;
import static com.zalvania.seventyoreighty.AppTestSupport.server;
import static com.zalvania.seventyoreighty.AppTestSupport.start;
import static com.zalvania.seventyoreighty.AppTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvania.http.HttpConstant;
import com.zalvania.seventyoreighty.activity.ISendTaskActivity;
import com.zalvania.seventyoreighty.activity.ScreenshotProveActivity;
import com.zalvania.seventyoreighty.activity.WebViewActivity;
import com.zalvania.seventyoreighty.fragment.FragmentIncome;
import com.zalvania.seventyoreighty.fragment.FragmentMine;
import com.zalvania.seventyoreighty.fragment.FragmentScreenshotOne;
import com.zalvania.seventyoreighty.fragment.FragmentTast;
import com.zalvania.seventyoreighty.ui.MainActivity;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The task screens against the stub server, as the sample account. */
@RunWith(RobolectricTestRunner.class)
public class TaskTest {

	@Before
	public void signIn() {
		AppTestSupport.restartServer();
		AppTestSupport.signInSample();
	}

	/**
	 * MainActivity is expected to keep its current tab's fragment under the tag "fragment".
	 */
	private static Fragment shown(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentByTag("fragment");
	}

	private static ListView awaitRows(Activity screen, int listId, int rows) {
		ListView list = (ListView) screen.findViewById(listId);
		// Two of the adapter's rows are taken as not data, so rows counts data rows only; with 10
		// tasks loaded, getCount is 12.
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() - 2 == rows);
		return list;
	}

	private static String footText(Activity screen) {
		return ((TextView) screen.findViewById(R.id.myListViewFootTv)).getText().toString();
	}

	private static WebViewActivity openTask(long taskId) {
		Intent intent = new Intent(AppTestSupport.app(), WebViewActivity.class).putExtra("ID", taskId).putExtra("FROM", 1);
		WebViewActivity detail = start(intent);
		// A loaded detail ends in one of two states: the button bar shows, or, for a task under
		// review, head_right is hidden.
		await(() -> ((View) detail.findViewById(R.id.rl_b)).getVisibility() == View.VISIBLE
				|| ((View) detail.findViewById(R.id.head_right)).getVisibility() == View.GONE);
		return detail;
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void mainTabsSwitchFragmentsLogTheDayAndBackTwiceLeaves() {
		MainActivity main = start(MainActivity.class);
		// The xhdpi qualifier gives density 2, so 12sp becomes 24 px.
		assertEquals("12sp on a screen of density 2", 24f, ((TextView) main.findViewById(R.id.rb_one).findViewById(R.id.radio_text)).getTextSize(), 0.01f);
		assertTrue(shown(main) instanceof FragmentTast);
		assertTrue(main.findViewById(R.id.rb_one).isSelected());
		// Opening the main screen should post exactly one login log.
		await(() -> server().loginLogs.size() == 1);
		int[] tabs = { R.id.rb_two, R.id.rb_thr, R.id.rb_four };
		Class<?>[] fragments = { FragmentScreenshotOne.class, FragmentIncome.class, FragmentMine.class };
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(fragments[i], shown(main).getClass());
			assertTrue(main.findViewById(tabs[i]).isSelected());
			assertFalse(main.findViewById(R.id.rb_one).isSelected());
			// The income tab fills its total only after its request answers, so the test waits for
			// it.
			if (tabs[i] == R.id.rb_thr) {
				TextView total = (TextView) main.findViewById(R.id.tv_total_income);
				await(() -> total.length() > 0);
			}
		}
		// Restarting MainActivity on the same day must not add a second log.
		main = start(MainActivity.class);
		assertEquals("one login log a day", 1, server().loginLogs.size());

		// The first back press only warns; the second finishes the activity.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}

	@Test
	public void taskHallPagesByTenEndsOnAShortPageAndRefreshStartsAgain() {
		MainActivity main = start(MainActivity.class);
		ListView list = awaitRows(main, R.id.lv_task, 10);
		assertEquals("点击加载更多", footText(main));
		((View) main.findViewById(R.id.myListViewFootTv).getParent()).performClick();
		awaitRows(main, R.id.lv_task, 12);
		assertEquals("已全部加载", footText(main));

		long t = SystemClock.uptimeMillis();
		// A drag of 590 px held for about a second, which the list is expected to take as
		// pull-to-refresh, reloading page 1 (10 rows).
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 600, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 10, 600, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1050, MotionEvent.ACTION_UP, 10, 600, 0));
		awaitRows(main, R.id.lv_task, 10);

		// The row at adapter position 3 is expected to show tv_one and the img_status3 background,
		// and its click to open task 3's detail with FROM 1.
		View row = list.getAdapter().getView(3, null, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.tv_one).getVisibility());
		assertEquals(R.drawable.img_status3, shadowOf(row.findViewById(R.id.img_status).getBackground()).getCreatedFromResId());
		list.performItemClick(row, 3, 3);
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(3L, detail.getLongExtra("ID", -1));
		assertEquals(1, detail.getIntExtra("FROM", 0));
	}

	@Test
	public void taskDetailLoadsThePageOffersForwardAndOpensTheProof() {
		WebViewActivity detail = openTask(9);
		// The page URL carries the task id and the signed-in user's id, which is 1 for the sample
		// account.
		assertEquals(HttpConstant.taskDetail + "?taskId=9&userId=1", shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl());
		Button share = (Button) detail.findViewById(R.id.btn_share);
		assertEquals(detail.getString(R.string.forward), share.getText().toString());
		share.performClick();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_sahre).getVisibility());
		// head_right opens the proof screen for the same task id.
		detail.findViewById(R.id.head_right).performClick();
		Intent proof = shadowOf(detail).getNextStartedActivity();
		assertEquals(ScreenshotProveActivity.class.getName(), proof.getComponent().getClassName());
		assertEquals(9L, proof.getLongExtra("ID", -1));
	}

	@Test
	public void theDetailButtonFollowsTypeAndStatus() {
		// Task 7 is expected to have no answer yet, so its button reads to_finish_task; a click
		// loads the task's own taskUrl, found at index 6 because tasks are held in id order.
		WebViewActivity open = openTask(7);
		Button finish = (Button) open.findViewById(R.id.btn_share);
		assertEquals(open.getString(R.string.to_finish_task), finish.getText().toString());
		finish.performClick();
		assertEquals(server().tasks.get(6).taskUrl, shadowOf((WebView) open.findViewById(R.id.webview)).getLastLoadedUrl());

		// Task 4 is expected to be under review for the sample account, which hides both the
		// button bar and head_right.
		WebViewActivity underReview = openTask(4);
		assertEquals(View.GONE, underReview.findViewById(R.id.rl_b).getVisibility());
		assertEquals(View.GONE, underReview.findViewById(R.id.head_right).getVisibility());
	}

	@Test
	public void sharePanelRunsThroughTheStandIns() {
		WebViewActivity detail = openTask(9);
		detail.findViewById(R.id.btn_share).performClick();
		// The four sharing icons only have to click without failing; the weibo icon is checked by
		// its toast.
		for (int id : new int[] { R.id.img_friends_circle, R.id.img_friends_weixin, R.id.img_friends_qq, R.id.img_qq_zone }) {
			detail.findViewById(id).performClick();
		}
		detail.findViewById(R.id.img_weibo).performClick();
		assertEquals("请安装新浪微博", ShadowToast.getTextOfLatestToast());
	}

	/** The phone's media store, which files a camera's output file under a URI of its own. */
	public static class MediaStoreStandIn extends AppTestSupport.ProviderStandIn {
		/**
		 * Whatever method is asked, arg is read as a file path and returned under EXTRA_STREAM as
		 * a file: URI. The proof test registers this provider under MediaStore.AUTHORITY.
		 */
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}
	}

	/**
	 * Taps a slot, chooses camera or album in the popup and hands the picture back. The camera
	 * writes its output file and answers with cameraAnswer.
	 */
	private static void pick(ScreenshotProveActivity proof, int slot, boolean camera, Intent cameraAnswer, File picture) throws Exception {
		// The tap opens a popup, and tapInPopup chooses either the camera or the album button.
		proof.findViewById(slot).performClick();
		AppTestSupport.tapInPopup(camera ? R.id.btn_takephoto : R.id.btn_choosephoto);
		// Takes the intent the screen started for a result, so it can be answered with that same
		// intent.
		Intent asked = shadowOf(proof).getNextStartedActivityForResult().intent;
		Intent answer = cameraAnswer;
		if (camera) {
			Uri output = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			// The camera path copies the picture to the EXTRA_OUTPUT file and answers with
			// cameraAnswer, which may be null. The album path answers with the picture's file URI
			// as data.
			java.nio.file.Files.copy(picture.toPath(), new File(output.getPath()).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		} else {
			answer = new Intent().setData(Uri.fromFile(picture));
		}
		shadowOf(proof).receiveResult(asked, Activity.RESULT_OK, answer);
	}

	@Test
	public void screenshotProofSendsEveryPictureThenClosesAfterTheGif() throws Exception {
		// The camera path is expected to need mounted external storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
		ScreenshotProveActivity proof = start(new Intent(AppTestSupport.app(), ScreenshotProveActivity.class).putExtra("ID", 7L));
		// The ID extra is expected to fill in the task number field.
		assertEquals("7", ((TextView) proof.findViewById(R.id.et_task_num)).getText().toString());
		pick(proof, R.id.img_one, true, null, AppTestSupport.picture("one.jpg", Color.RED));
		// Tapping the empty img_four still fills img_two, the first free slot after img_one.
		pick(proof, R.id.img_four, false, null, AppTestSupport.picture("two.jpg", Color.BLUE));
		assertNotNull(((ImageView) proof.findViewById(R.id.img_two)).getDrawable());
		assertNull("a new picture takes the next free slot", ((ImageView) proof.findViewById(R.id.img_four)).getDrawable());
		Object first = ((BitmapDrawable) ((ImageView) proof.findViewById(R.id.img_one)).getDrawable()).getBitmap();
		// Tapping the filled img_one replaces its bitmap, so the earlier bitmap is compared by
		// identity.
		pick(proof, R.id.img_one, true, new Intent(), AppTestSupport.picture("three.jpg", Color.GREEN));
		assertFalse("a tapped filled slot is replaced",
				first == ((BitmapDrawable) ((ImageView) proof.findViewById(R.id.img_one)).getDrawable()).getBitmap());
		type(proof, R.id.et_msg, "已完成");

		int before = server().answers.size();
		proof.findViewById(R.id.btn_submit).performClick();
		awaitToast(proof.getString(R.string.submit_success));
		assertEquals(before + 1, server().answers.size());
		// Two slots are filled, since the replacement took a slot that was already filled, so the
		// answer carries 2 files.
		assertEquals(2, server().answers.get(before).files.size());
		assertEquals(View.VISIBLE, proof.findViewById(R.id.rl_gif).getVisibility());
		assertFalse(proof.isFinishing());
		// After the success toast the gif shows, and the screen is expected to finish within 2000
		// ms of idle time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertTrue(proof.isFinishing());
	}

	@Test
	public void screenshotProofNeedsATaskNumber() {
		// Started without an ID, so the task number is empty; submit should only toast
		// input_task_num and send nothing.
		ScreenshotProveActivity proof = start(ScreenshotProveActivity.class);
		int before = server().answers.size();
		proof.findViewById(R.id.btn_submit).performClick();
		assertEquals(proof.getString(R.string.input_task_num), ShadowToast.getTextOfLatestToast());
		assertEquals(before, server().answers.size());
	}

	@Test
	public void screenshotRecordListsAnswersNewestFirstWithTheirStatus() {
		MainActivity main = start(MainActivity.class);
		main.findViewById(R.id.rb_two).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The sample account is expected to have 6 answers, listed newest first.
		ListView list = awaitRows(main, R.id.lv_history, 6);
		String[] expected = { "wait_check", "check_pass", "check_no_pass" };
		// Rows 3, 1 and 4 should show the statuses under review, passed and failed, looked up by
		// resource name.
		int[] rows = { 3, 1, 4 };
		for (int i = 0; i < rows.length; i++) {
			View row = list.getAdapter().getView(rows[i], null, list);
			int id = main.getResources().getIdentifier(expected[i], "string", main.getPackageName());
			assertEquals(main.getString(id), ((TextView) row.findViewById(R.id.tv_status)).getText().toString());
		}
		assertEquals("已全部加载", footText(main));
		main.findViewById(R.id.btn_screenshot).performClick();
		assertEquals(ScreenshotProveActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// From here the test expects 11 answers. The tab loads 10, the footer loads the 11th, and
		// leaving and returning to the tab starts again from page 1.
		AppTestSupport.answers(5, 1);
		main.findViewById(R.id.rb_one).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.rb_two).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		awaitRows(main, R.id.lv_history, 10);
		((View) main.findViewById(R.id.myListViewFootTv).getParent()).performClick();
		awaitRows(main, R.id.lv_history, 11);
		main.findViewById(R.id.rb_one).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.rb_two).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		awaitRows(main, R.id.lv_history, 10); // the tab loads the record again from page 1
	}

	@Test
	public void sendATaskOpensItsPageFromMine() {
		MainActivity main = start(MainActivity.class);
		main.findViewById(R.id.rb_four).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Mine's send-task entry opens ISendTaskActivity, whose web view should load
		// HttpConstant.taskSend.
		main.findViewById(R.id.ll_send_task).performClick();
		ISendTaskActivity send = next(main);
		assertEquals(HttpConstant.taskSend, shadowOf((WebView) send.findViewById(R.id.webview)).getLastLoadedUrl());
	}
}

/*
 * Drives real screens to check what every server call depends on. A wrong password should show the
 * server's refusal as a toast. Feedback should not be sent while MyApplication.netWorkFlag is
 * false, and should time out against an address that never answers. CrashHandler should write a
 * report and then hand the throwable on. The static state these tests change (the flag,
 * HttpConstant.addFeedBack, the default handler) is restored in finally, because later tests share
 * it.
 */
package com.zalvania.seventyoreighty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;

import com.zalvania.base.CrashHandler;
import com.zalvania.base.MyApplication;
import com.zalvania.http.HttpConstant;
import com.zalvania.seventyoreighty.activity.FeedBackActivity;
import com.zalvania.seventyoreighty.ui.LoginActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What every request rests on, through the app's own screens. */
@RunWith(RobolectricTestRunner.class)
public class PlumbingTest {

	@Before
	public void freshServer() {
		AppTestSupport.restartServer();
	}


	@Test
	public void aRefusedCallShowsTheServersMessage() {
		Activity login = AppTestSupport.start(LoginActivity.class);
		AppTestSupport.type(login, R.id.et_acc, AppTestSupport.SAMPLE_PHONE);
		// StubServer's loginApp gives the same refusal, status 400 with this msg, for a wrong
		// password and for an unknown account.
		AppTestSupport.type(login, R.id.et_pwd, "wrong");
		login.findViewById(R.id.btn_login).performClick();
		AppTestSupport.awaitToast("账号或密码错误");
	}

	@Test
	public void withoutNetworkNothingIsSentAndAnUnreachableServerTimesOut() {
		AppTestSupport.signInSample();
		Activity feedback = AppTestSupport.start(FeedBackActivity.class);
		AppTestSupport.type(feedback, R.id.et_content, "意见");
		// Counted first, so the later check proves the click added nothing, not just that the list
		// is empty.
		int sent = AppTestSupport.server().feedback.size();
		MyApplication.netWorkFlag = false;
		try {
			feedback.findViewById(R.id.btn_submit).performClick();
			AppTestSupport.awaitToast(feedback.getString(R.string.no_internet));
		} finally {
			MyApplication.netWorkFlag = true;
		}
		assertEquals(sent, AppTestSupport.server().feedback.size());

		String address = HttpConstant.addFeedBack;
		// A loopback address the test expects no answer from, so the call ends in the
		// network_timeout toast.
		HttpConstant.addFeedBack = "http://127.0.0.1:9/taskInterface/user/addFeedBack.htm";
		try {
			feedback.findViewById(R.id.btn_submit).performClick();
			AppTestSupport.awaitToast(feedback.getString(R.string.network_timeout));
		} finally {
			HttpConstant.addFeedBack = address;
		}
	}

	@Test
	public void aCrashIsWrittenUnderTheFolderThenHandedOn() throws Exception {
		Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
		final Throwable[] handedOn = new Throwable[1];
		// The test expects CrashHandler, set up after this, to pass the throwable on to this
		// recorder.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn[0] = e);
		try {
			CrashHandler.getInstance().init(AppTestSupport.app(), "crashtest");
			RuntimeException boom = new RuntimeException("boom");
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), boom);
			assertSame(boom, handedOn[0]);
			File[] reports = new File(Environment.getExternalStorageDirectory(), "crashtest/crash").listFiles();
			// Exactly one report is expected; if the folder is missing, listFiles gives null and
			// the test fails here.
			assertEquals(1, reports.length);
			assertTrue(new String(Files.readAllBytes(reports[0].toPath()), "UTF-8").contains("boom"));
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(original);
		}
	}
}

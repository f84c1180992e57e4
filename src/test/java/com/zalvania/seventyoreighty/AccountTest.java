/*
 * Drives the account screens under Robolectric and checks the results in the stub server's state,
 * the saved UserInfo and the latest toast. AppTestSupport starts activities, types into fields and
 * polls with await while background requests finish, and freshServer restarts its server before
 * each test. Tests read verification codes from server().codes, which fills when a code is
 * requested for a number, instead of receiving them by SMS.
 */
package com.zalvania.seventyoreighty;

import static com.zalvania.seventyoreighty.AppTestSupport.await;
import static com.zalvania.seventyoreighty.AppTestSupport.awaitToast;
import static com.zalvania.seventyoreighty.AppTestSupport.launch;
import static com.zalvania.seventyoreighty.AppTestSupport.next;
import static com.zalvania.seventyoreighty.AppTestSupport.server;
import static com.zalvania.seventyoreighty.AppTestSupport.signIn;
import static com.zalvania.seventyoreighty.AppTestSupport.start;
import static com.zalvania.seventyoreighty.AppTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;

import com.google.gson.Gson;
import com.zalvania.entity.UserInfo;
import com.zalvania.http.HttpConstant;
import com.zalvania.http.HttpRequest;
import com.zalvania.seventyoreighty.activity.AboutUsActivity;
import com.zalvania.seventyoreighty.activity.FeedBackActivity;
import com.zalvania.seventyoreighty.activity.NewCourseActivity;
import com.zalvania.seventyoreighty.activity.ServiceActivity;
import com.zalvania.seventyoreighty.activity.SettingActivity;
import com.zalvania.seventyoreighty.ui.ForgetPwdActivity;
import com.zalvania.seventyoreighty.ui.LoginActivity;
import com.zalvania.seventyoreighty.ui.MainActivity;
import com.zalvania.seventyoreighty.ui.RegisterActivity;
import com.zalvania.seventyoreighty.wxapi.WXEntryActivity;
import com.zalvania.util.LocalSaveUtils;
import com.zalvania.util.MD5Util;

import java.util.Arrays;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The account screens against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@Before
	public void freshServer() {
		AppTestSupport.restartServer();
	}


	/**
	 * Reads back the user the app saved; several tests use a null result to show that a failed or
	 * refused attempt stored nothing.
	 */
	private static UserInfo stored() {
		return new LocalSaveUtils(AppTestSupport.app()).getUserInfo(new Gson());
	}

	/**
	 * Polls until the activity has started another, then checks its class; getNextStartedActivity
	 * also takes it off the queue, so the next call sees a later start.
	 */
	private static void awaitNext(Activity from, Class<?> expected) {
		await(() -> shadowOf(from).peekNextStartedActivity() != null);
		assertEquals(expected.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void logInFromTheLauncherStoresTheUserAndOpensMain() {
		Activity welcome = launch();
		((android.support.v4.view.ViewPager) welcome.findViewById(R.id.viewpager)).setCurrentItem(3);
		// The pager is moved to item 3 first, where tapping img_guide opens the login screen that
		// next returns.
		welcome.findViewById(R.id.img_guide).performClick();
		Activity login = next(welcome);
		type(login, R.id.et_acc, AppTestSupport.SAMPLE_PHONE);
		type(login, R.id.et_pwd, AppTestSupport.SAMPLE_PASSWORD);
		login.findViewById(R.id.btn_login).performClick();
		// Login runs in the background, so the test waits for MainActivity before reading the
		// saved account.
		awaitNext(login, MainActivity.class);
		assertEquals(AppTestSupport.SAMPLE_PHONE, stored().userAccount);
	}

	@Test
	public void logInNeedsAccountAndPassword() {
		Activity login = start(LoginActivity.class);
		// With both fields empty the account prompt wins; the password prompt appears only once an
		// account is typed.
		login.findViewById(R.id.btn_login).performClick();
		assertEquals(login.getString(R.string.input_phone_num), ShadowToast.getTextOfLatestToast());
		type(login, R.id.et_acc, AppTestSupport.SAMPLE_PHONE);
		login.findViewById(R.id.btn_login).performClick();
		assertEquals(login.getString(R.string.input_login_pwd), ShadowToast.getTextOfLatestToast());
		// Nothing is saved when missing fields stop the login.
		assertNull(stored());
	}

	@Test
	public void registerWithACodeAndAnInvitationOpensMain() {
		RegisterActivity register = start(RegisterActivity.class);
		register.findViewById(R.id.btn_agreement).performClick();
		// The agreement button starts ServiceActivity at once, so its intent is read without
		// waiting.
		assertEquals(ServiceActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
		type(register, R.id.et_acc, "13911112222");
		register.findViewById(R.id.btn_code).performClick();
		// Waits for the countdown label on the code button, then types the code the server
		// recorded for this number.
		await(() -> ((Button) register.findViewById(R.id.btn_code)).getText().toString().endsWith("秒"));
		type(register, R.id.et_code, server().codes.get("13911112222"));
		type(register, R.id.et_pwd, "secret");
		type(register, R.id.et_invite_code, "100001");
		((CheckBox) register.findViewById(R.id.cb_agreement)).setChecked(true);
		register.findViewById(R.id.btn_next).performClick();
		awaitNext(register, MainActivity.class);
		assertEquals("13911112222", stored().userAccount);
	}

	@Test
	public void registerChecksPhoneAgreementAndCode() throws Exception {
		RegisterActivity register = start(RegisterActivity.class);
		// A five-digit number fails the phone check on both the code and next buttons.
		type(register, R.id.et_acc, "12345");
		register.findViewById(R.id.btn_code).performClick();
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		register.findViewById(R.id.btn_next).performClick();
		assertEquals(register.getString(R.string.tips_eleven), ShadowToast.getTextOfLatestToast());
		type(register, R.id.et_acc, "13933334444");
		register.findViewById(R.id.btn_code).performClick();
		// Waits for both the server to record a code and the countdown to begin before typing a
		// wrong one.
		await(() -> server().codes.containsKey("13933334444"));
		await(() -> ((Button) register.findViewById(R.id.btn_code)).getText().toString().endsWith("秒"));
		type(register, R.id.et_code, "not-the-code");
		type(register, R.id.et_pwd, "secret");
		((CheckBox) register.findViewById(R.id.cb_agreement)).setChecked(true);
		register.findViewById(R.id.btn_next).performClick();
		// The wrong code is only known after the server answers, so this toast is awaited rather
		// than read at once.
		awaitToast(register.getString(R.string.wrong_code));
		assertNull(stored());
		// Asks for a code for a third number straight through HttpRequest and compares the raw
		// reply with the code the server recorded.
		String answer = HttpRequest.doPost(HttpConstant.obtainVerificationCode, Arrays.asList(new BasicNameValuePair("phone", "13955556666"),
				new BasicNameValuePair("type", "1")));
		assertFalse("the code goes by SMS, not back to the app", answer.contains(server().codes.get("13955556666")));
	}

	@Test
	public void forgottenPasswordIsResetWithTheCodeAndLogsIn() {
		// Started with extra FROM set to 1; this route types an account and ends in MainActivity,
		// whereas the settings route below types none and finishes.
		ForgetPwdActivity forget = start(new Intent(AppTestSupport.app(), ForgetPwdActivity.class).putExtra("FROM", 1));
		type(forget, R.id.et_acc, "13800000002");
		forget.findViewById(R.id.btn_code).performClick();
		await(() -> ((Button) forget.findViewById(R.id.btn_code)).getText().toString().endsWith("秒"));
		type(forget, R.id.et_code, server().codes.get("13800000002"));
		type(forget, R.id.et_pwd, "newpass");
		forget.findViewById(R.id.btn_next).performClick();
		awaitNext(forget, MainActivity.class);
		assertEquals("13800000002", stored().userAccount);
	}

	@Test
	public void changePasswordFromSettings() throws Exception {
		// signIn saves a user first, so the change screen needs no account; a password with no
		// code is refused before any code is asked for.
		signIn("13800000001", AppTestSupport.SAMPLE_PASSWORD);
		SettingActivity settings = start(SettingActivity.class);
		settings.findViewById(R.id.tv_change_pwd).performClick();
		ForgetPwdActivity change = next(settings);
		type(change, R.id.et_pwd, "changed");
		change.findViewById(R.id.btn_next).performClick();
		assertEquals(change.getString(R.string.wrong_code), ShadowToast.getTextOfLatestToast());
		change.findViewById(R.id.btn_code).performClick();
		await(() -> ((Button) change.findViewById(R.id.btn_code)).getText().toString().endsWith("秒"));
		type(change, R.id.et_code, server().codes.get("13800000001"));
		change.findViewById(R.id.btn_next).performClick();
		awaitToast(change.getString(R.string.update_success));
		assertTrue(change.isFinishing());
		// Logs in directly with the MD5 of the new password and expects status 200 in the reply.
		String answer = HttpRequest.doPost(HttpConstant.login, Arrays.asList(new BasicNameValuePair("account", "13800000001"),
				new BasicNameValuePair("password", MD5Util.digest("changed"))));
		assertTrue(answer, answer.contains("\"status\":\"200\""));
	}

	@Test
	public void thirdPartyLoginRunsThroughTheStandInsAndWeChatsEntryLogsIn() {
		Activity login = start(LoginActivity.class);
		// Without WeChat or Weibo installed the buttons only toast; the QQ tap is made but nothing
		// is asserted about it.
		login.findViewById(R.id.ibtn_weixin).performClick();
		assertEquals("未安装微信，请自行下载", ShadowToast.getTextOfLatestToast());
		login.findViewById(R.id.ibtn_qq).performClick();
		login.findViewById(R.id.ibtn_weibo).performClick();
		assertEquals("Auth exception : Weibo is not installed", ShadowToast.getTextOfLatestToast());
		assertNull(stored());

		// Calls WXEntryActivity.login directly with an open id, nickname and avatar address,
		// following the WeChat path past authorization.
		WXEntryActivity entry = start(new Intent(AppTestSupport.app(), WXEntryActivity.class));
		entry.login("wx-open-id", "微信用户", "http://127.0.0.1/head.png");
		awaitNext(entry, MainActivity.class);
		assertEquals("微信用户", stored().userNickname);
	}

	@Test
	public void settingsCallAboutCourseAndExit() {
		AppTestSupport.signInSample();
		SettingActivity settings = start(SettingActivity.class);
		settings.findViewById(R.id.tv_service).performClick();
		// The service entry places a call intent to a fixed number rather than opening a screen.
		Intent call = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:400-0000000", call.getDataString());

		settings.findViewById(R.id.tv_about_us).performClick();
		AboutUsActivity about = next(settings);
		// The WebView shadow records the last loaded URL, showing each screen got the page address
		// its class sets.
		assertEquals(HttpConstant.aboutUs, shadowOf((android.webkit.WebView) about.findViewById(R.id.webview)).getLastLoadedUrl());
		settings.findViewById(R.id.tv_new_course).performClick();
		NewCourseActivity course = next(settings);
		assertEquals(HttpConstant.help, shadowOf((android.webkit.WebView) course.findViewById(R.id.webview)).getLastLoadedUrl());

		// Exit reaches the screens opened from settings too, not only settings itself.
		settings.findViewById(R.id.tv_exit).performClick();
		assertTrue(settings.isFinishing() && about.isFinishing() && course.isFinishing());
		assertNull(stored());
	}

	@Test
	public void feedbackIsSentAndClosesButEmptyTextIsRefused() {
		AppTestSupport.signInSample();
		FeedBackActivity feedback = start(FeedBackActivity.class);
		// The first submit is empty; the second waits for the success toast because sending
		// happens in the background.
		feedback.findViewById(R.id.btn_submit).performClick();
		assertEquals(feedback.getString(R.string.input_suggestion), ShadowToast.getTextOfLatestToast());
		assertFalse(feedback.isFinishing());
		type(feedback, R.id.et_content, "希望多一些任务");
		feedback.findViewById(R.id.btn_submit).performClick();
		awaitToast(feedback.getString(R.string.tips_nine));
		assertTrue(feedback.isFinishing());
		// The server keeps feedback as a list of field maps; the newest entry is checked.
		assertEquals("希望多一些任务", server().feedback.get(server().feedback.size() - 1).get("feedbackContent"));
	}
}

/*
 * Exercises the mine tab and the screens it opens as the signed-in sample account: personal info
 * editing with sex and avatar, the area picker, the fans list and the invite screen. Each test
 * restarts the stub server and signs in first. One test swaps a static HttpConstant endpoint for a
 * local HttpServer and restores it in finally. A contacts provider registered under the contacts
 * authority lets the invite screen read a picked contact's number.
 */
package com.zalvania.seventyoreighty;

import static com.zalvania.seventyoreighty.AppTestSupport.await;
import static com.zalvania.seventyoreighty.AppTestSupport.awaitToast;
import static com.zalvania.seventyoreighty.AppTestSupport.next;
import static com.zalvania.seventyoreighty.AppTestSupport.server;
import static com.zalvania.seventyoreighty.AppTestSupport.start;
import static com.zalvania.seventyoreighty.AppTestSupport.tapInPopup;
import static com.zalvania.seventyoreighty.AppTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;
import com.zalvania.entity.UserInfo;
import com.zalvania.http.HttpConstant;
import com.zalvania.seventyoreighty.activity.AddFansActivity;
import com.zalvania.seventyoreighty.activity.ChooseAreaActivity;
import com.zalvania.seventyoreighty.activity.MyFansActivity;
import com.zalvania.seventyoreighty.activity.PersonalInfoActivity;
import com.zalvania.seventyoreighty.activity.SettingActivity;
import com.zalvania.seventyoreighty.activity.WithdrawCashActivity;
import com.zalvania.seventyoreighty.ui.MainActivity;
import com.zalvania.util.LocalSaveUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The mine tab, personal info, fans and inviting, as the sample account. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

	@Before
	public void signIn() {
		AppTestSupport.restartServer();
		AppTestSupport.signInSample();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * Reads the user info that the app keeps locally, which the save in personal info is expected
	 * to update.
	 */
	private static UserInfo stored() {
		return new LocalSaveUtils(AppTestSupport.app()).getUserInfo(new Gson());
	}

	@Test
	public void mineShowsTheUserAndOpensEachRow() {
		MainActivity main = start(MainActivity.class);
		main.findViewById(R.id.rb_four).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("样例用户", text(main, R.id.tv_name));
		assertEquals("100001", text(main, R.id.tv_acc));
		ViewGroup page = (ViewGroup) main.findViewById(R.id.rl_top).getParent();
		// Index 0 is skipped; every later child of the head row's parent must carry a click
		// listener.
		for (int i = 1; i < page.getChildCount(); i++) {
			assertTrue("every row below the head opens something", page.getChildAt(i).hasOnClickListeners());
		}
		int[] rows = { R.id.rl_top, R.id.img_head, R.id.ll_withdraw, R.id.ll_my_fans, R.id.ll_share_friend, R.id.ll_setting };
		Class<?>[] screens = { PersonalInfoActivity.class, PersonalInfoActivity.class, WithdrawCashActivity.class,
				MyFansActivity.class, AddFansActivity.class, SettingActivity.class };
		for (int i = 0; i < rows.length; i++) {
			main.findViewById(rows[i]).performClick();
			Intent intent = shadowOf(main).getNextStartedActivity();
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			// The invite screen is told by a FROM extra of 1 that it was opened from this tab.
			if (rows[i] == R.id.ll_share_friend) {
				assertEquals(1, intent.getIntExtra("FROM", -1));
			}
		}
	}

	@Test
	public void personalInfoEditsSexAndAvatarThenSavesAndCloses() throws Exception {
		// External storage is reported as mounted before the screen starts, so any check of its
		// state sees it available when a picture is chosen.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		PersonalInfoActivity info = start(PersonalInfoActivity.class);
		assertEquals(info.getString(R.string.man), text(info, R.id.tv_sex));
		assertFalse(info.findViewById(R.id.et_nick_name).isEnabled());
		// Outside edit mode the sex row must not open its popup.
		info.findViewById(R.id.tv_sex).performClick();
		assertEquals("view mode: no popup", null, shadowOf(AppTestSupport.app()).getLatestPopupWindow());

		info.findViewById(R.id.head_right).performClick();
		assertEquals(info.getString(R.string.save), text(info, R.id.head_right));
		assertTrue(info.findViewById(R.id.et_nick_name).isEnabled());
		info.findViewById(R.id.tv_sex).performClick();
		// The sex popup reuses the btn_choosephoto id for its second option, which is expected to
		// set the text to laddy and is stored later as 2.
		tapInPopup(R.id.btn_choosephoto);
		assertEquals(info.getString(R.string.laddy), text(info, R.id.tv_sex));
		type(info, R.id.et_nick_name, "新昵称");

		info.findViewById(R.id.img_head).performClick();
		tapInPopup(R.id.btn_choosephoto);
		// The album result carries a file Uri of a 40 by 40 magenta JPEG made in the cache
		// directory.
		Intent album = shadowOf(info).getNextStartedActivityForResult().intent;
		shadowOf(info).receiveResult(album, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(AppTestSupport.picture("head.jpg", Color.MAGENTA))));
		info.findViewById(R.id.head_right).performClick();
		await(info::isFinishing);
		assertEquals("新昵称", stored().userNickname);
		assertEquals(Integer.valueOf(2), stored().userSex);
		// The stored logo must begin with the server's files/ path, derived from the aboutUs URL
		// by swapping its last two segments, and the server must hold exactly one upload.
		assertTrue(stored().userLogo, stored().userLogo.startsWith(HttpConstant.aboutUs.replace("phone/aboutUs.jsp", "files/")));
		assertEquals(1, server().logos.size());
	}

	@Test
	public void theAreaOpensChooseArea() {
		PersonalInfoActivity info = start(PersonalInfoActivity.class);
		info.findViewById(R.id.tv_area).performClick();
		// next starts the screen the tap asked for, so the area screen is built from the same
		// intent.
		ChooseAreaActivity area = next(info);
		assertEquals(area.getString(R.string.choose_area), text(area, R.id.head_title));
	}

	@Test
	public void myFansListsTheInvitedWithBothCounts() {
		MyFansActivity fans = start(MyFansActivity.class);
		ListView list = (ListView) fans.findViewById(R.id.lv_history);
		// Three adapter items are one fan row plus the two extra items, so the single fan is at
		// position 1.
		await(() -> list.getAdapter().getCount() == 3);
		assertEquals("样例粉丝(1)", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_name)).getText().toString());
		assertEquals("1", text(fans, R.id.tv_fans_one));
		assertEquals("1", text(fans, R.id.tv_fans_two));
		fans.findViewById(R.id.head_right).performClick();
		assertEquals(AddFansActivity.class.getName(), shadowOf(fans).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aMissingFansCountShowsZero() throws Exception {
		// The reply gives only the first-level count, so the second-level count must fall back to
		// 0.
		HttpServer partial = AppTestSupport.serve("{\"status\":\"200\",\"rows\":[],\"other\":{\"fansCountFirst\":4}}", () -> {
		});
		String address = HttpConstant.findUserFansList;
		HttpConstant.findUserFansList = "http://127.0.0.1:" + partial.getAddress().getPort() + "/";
		try {
			MyFansActivity fans = start(MyFansActivity.class);
			await(() -> text(fans, R.id.tv_fans_one).equals("4"));
			assertEquals("0", text(fans, R.id.tv_fans_two));
		} finally {
			HttpConstant.findUserFansList = address;
			partial.stop(0);
		}
	}

	/** The phone's contacts app: one contact, id 7, with one number. */
	public static class ContactsStandIn extends AppTestSupport.ProviderStandIn {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// A phone lookup returns the number only when the first selection argument is contact
			// id 7, and an empty cursor otherwise.
			if (uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString())) {
				MatrixCursor phones = new MatrixCursor(new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER });
				if ("7".equals(args[0])) {
					phones.addRow(new Object[] { "13987654321" });
				}
				return phones;
			}
			// Any other query answers with one contact whose id is the last segment of the Uri.
			MatrixCursor contact = new MatrixCursor(new String[] { ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME });
			contact.addRow(new Object[] { uri.getLastPathSegment(), "李四" });
			return contact;
		}
	}

	@Test
	public void addFansPicksAContactInvitesAndSharesTheCode() {
		// Registering under ContactsContract.AUTHORITY routes the screen's contact queries to
		// ContactsStandIn.
		Robolectric.setupContentProvider(ContactsStandIn.class, ContactsContract.AUTHORITY);
		AddFansActivity add = start(AddFansActivity.class);
		// The share text is prefilled with the sample account's number, 100001.
		assertEquals(add.getString(R.string.tips_five) + "100001", text(add, R.id.et_tips));
		add.findViewById(R.id.btn_contact).performClick();
		Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(add).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
		assertEquals("13987654321", text(add, R.id.et_phone));

		add.findViewById(R.id.btn_invite).performClick();
		awaitToast(add.getString(R.string.msg_send));
		// After a successful invite the phone field is cleared and the server records the number.
		assertEquals("", text(add, R.id.et_phone));
		assertEquals("13987654321", server().invitations.get(0).get("phone"));

		add.findViewById(R.id.btn_weibo).performClick();
		// The weibo button is expected to answer with this fixed toast text.
		assertEquals("请安装新浪微博", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void addFansRefusesABadPhoneAndAnEmptyShareText() {
		AddFansActivity add = start(AddFansActivity.class);
		type(add, R.id.et_phone, "1234");
		add.findViewById(R.id.btn_invite).performClick();
		assertEquals(add.getString(R.string.input_right_phone), ShadowToast.getTextOfLatestToast());
		// A share text of only a space counts as empty.
		type(add, R.id.et_tips, " ");
		add.findViewById(R.id.btn_friends_circle).performClick();
		assertEquals(add.getString(R.string.share_cannot_null), ShadowToast.getTextOfLatestToast());
		// Neither refusal may send anything to the server.
		assertTrue(server().invitations.isEmpty());
	}
}

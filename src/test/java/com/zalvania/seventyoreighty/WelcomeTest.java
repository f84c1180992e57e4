/*
 * Launches the app's launcher screen and checks both branches. On a first start it shows a
 * four-page guide with dot indicators; a click on the last page opens login, finishes the screen
 * and clears the first-start flag. On later starts it shows a splash image, then after about 2 s
 * opens the main screen if user info is saved, and login otherwise. A GPS fix set beforehand
 * should end up saved as "lat".
 */
package com.zalvania.seventyoreighty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.zalvania.seventyoreighty.ui.LoginActivity;
import com.zalvania.seventyoreighty.ui.MainActivity;
import com.zalvania.util.LocalSaveUtils;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The launcher's guide on a first start, the splash on later ones. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

	@Test
	public void firstStartShowsFourGuidePagesAndTheLastOneOpensLogin() {
		Location gps = new Location(LocationManager.GPS_PROVIDER);
		gps.setLatitude(39.9);
		gps.setLongitude(116.4);
		// The location client is expected to read this last known GPS fix when the screen starts.
		shadowOf((LocationManager) AppTestSupport.app().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, gps);
		Activity welcome = AppTestSupport.launch();
		assertEquals("the location client started", "39.9", new LocalSaveUtils(welcome).getStrInfo("lat"));
		ViewPager pager = (ViewPager) welcome.findViewById(R.id.viewpager);
		LinearLayout dots = (LinearLayout) welcome.findViewById(R.id.ll_add);
		assertEquals(View.VISIBLE, pager.getVisibility());
		assertEquals(View.GONE, welcome.findViewById(R.id.img_adv).getVisibility());
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals(4, dots.getChildCount());

		pager.setCurrentItem(3);
		// The dot of the current page uses dot_white1, and the other dots use dot_white.
		assertEquals(R.drawable.dot_white1, shadowOf(dots.getChildAt(3).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.dot_white, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
		welcome.findViewById(R.id.img_guide).performClick();

		assertEquals(LoginActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
		assertTrue(welcome.isFinishing());
		assertFalse(new LocalSaveUtils(welcome).getIsFirstStart());
	}

	@Test
	public void laterStartWaitsTwoSecondsThenOpensMainWithAUserAndLoginWithout() {
		LocalSaveUtils local = new LocalSaveUtils(AppTestSupport.app());
		// Clearing the first-start flag selects the splash branch; with no user saved, it should
		// lead to login.
		local.saveIsFirstStart(false);
		assertEquals(LoginActivity.class.getName(), afterSplash());

		// Saved user info with userId and uToken should turn the same splash into the main screen.
		local.saveUserInfo("{\"userId\":\"1\",\"uToken\":\"t\"}");
		assertEquals(MainActivity.class.getName(), afterSplash());
	}

	private String afterSplash() {
		Activity welcome = AppTestSupport.launch();
		assertEquals(View.VISIBLE, welcome.findViewById(R.id.img_adv).getVisibility());
		assertEquals(View.GONE, welcome.findViewById(R.id.viewpager).getVisibility());
		// 1900 ms with nothing started and then 2100 ms with an activity started brackets the 2 s
		// delay.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertNull(shadowOf(welcome).peekNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		Intent next = shadowOf(welcome).getNextStartedActivity();
		assertTrue(welcome.isFinishing());
		return next.getComponent().getClassName();
	}
}

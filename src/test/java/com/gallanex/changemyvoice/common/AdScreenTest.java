/*
 * Robolectric tests of the exit ad screen. The screen opens full screen with no title, lists the
 * loaded grid ads and opens their store links, and shows nothing when offline. No closes it alone,
 * Yes closes it together with the splash, and a second Back inside two seconds exits.
 */
package com.gallanex.changemyvoice.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Window;
import android.view.WindowManager;

import com.gallanex.changemyvoice.R;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AdScreenTest extends AppTestBase {

	private static AdScreen open() {
		return Robolectric.buildActivity(AdScreen.class).setup().get();
	}

	@Test
	public void exitScreenShowsLoadedAdsOnlyOnline() throws Exception {
		// The splash is launched and its load awaited first, so the catalogue has been fetched
		// when the exit screen is built.
		launchSplash();
		AdScreen screen = open();
		assertTrue(screen.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		assertTrue((screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertEquals(Arrays.asList("Alpha", "Beta"), cardNames(screen));
		grid(screen).getChildAt(0).performClick();
		assertEquals(STORE + "com.example.alpha&hl=en", nextUrl(screen));

		goOffline();
		// A fresh exit screen built while offline has no cards.
		assertEquals(0, grid(open()).getChildCount());
	}

	@Test
	public void yesClosesSplashAndExitScreenNoOnlyExitScreen() throws Exception {
		Splashscreen splash = launchSplash();
		AdScreen screen = open();
		screen.findViewById(R.id.no).performClick();
		assertTrue(screen.isFinishing());
		assertFalse(splash.isFinishing());

		screen = open();
		screen.findViewById(R.id.yes).performClick();
		// Idling lets posted main-thread work run before both finishing flags are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(screen.isFinishing());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void secondBackWithinTwoSecondsExits() throws Exception {
		Splashscreen splash = launchSplash();
		AdScreen screen = open();
		screen.onBackPressed();
		assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());

		// 2001 ms passes the two-second window, so the next Back counts as a first press again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2001));
		screen.onBackPressed();
		assertFalse(screen.isFinishing());

		screen.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(screen.isFinishing());
		assertTrue(splash.isFinishing());
	}
}

/*
 * Robolectric tests of the splash screen against the local server. They cover launch side effects,
 * how catalogue entries are filtered, ordered and shown, and failed loads. They also cover the
 * start, Go Pro, grid and banner links, and Back, which opens the exit screen when online and an
 * exit dialog when offline. Each test uses launchSplash, so the background load and its UI update
 * have run before the assertions.
 */
package com.gallanex.changemyvoice.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.TextView;

import com.gallanex.changemyvoice.MainActivity;
import com.gallanex.changemyvoice.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class SplashscreenTest extends AppTestBase {

	@Test
	public void startShowsLayoutStoresScreenSizeAndLoadsOnlyOnline() throws Exception {
		// A notification posted before launch must be gone afterwards, as the size check below
		// requires.
		NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
		notifications.notify(1, new Notification());
		// Zeroing the width first makes the equality below prove that the launch writes it.
		AppSettings.screenWidth = 0;
		Splashscreen splash = launchSplash();
		assertNotNull(splash.findViewById(R.id.lineartopAd));
		assertEquals(splash.getResources().getDisplayMetrics().widthPixels, AppSettings.screenWidth);
		assertEquals(splash.getResources().getDisplayMetrics().heightPixels, AppSettings.screenHeight);
		assertEquals(0, shadowOf(notifications).size());
		// Exactly one catalogue fetch is expected, recorded as a bare path with no query string.
		assertEquals(1, Collections.frequency(server.requests, "/videoplayerads/get_all_products.php"));

		goOffline();
		launchSplash();
		// Offline, the second launch makes no request, so the count stays at 1.
		assertEquals(1, Collections.frequency(server.requests, "/videoplayerads/get_all_products.php"));
	}

	@Test
	public void catalogueFillsGridAndBannerInUidOrder() throws Exception {
		// Penguin is installed, and the test expects its ad (uid 1) and the entry for the app's
		// own package (uid 2) to stay out of the grid and banner.
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.example.penguin";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
		server.catalogue = catalogue(ad(9, "Beta", 1), ad(5, "Gamma", 2), ad(3, "Alpha", 1), ad(1, "Penguin", 1),
				"{\"uid\":\"2\",\"name\":\"own.png\",\"url\":\"" + STORE + "com.gallanex.changemyvoice\",\"appname\":\"Own\",\"icontype\":\"1\"}");
		Splashscreen splash = launchSplash();

		// Only icontype 1 ads reach the grid, ordered by uid: Alpha (3) then Beta (9); Gamma, with
		// icontype 2, is the single entry in sortedAds.
		assertEquals(Arrays.asList("Alpha", "Beta"), cardNames(splash));
		assertEquals(1, Splashscreen.sortedAds.size());
		assertEquals("Gamma", Splashscreen.sortedAds.get(0).get("appname"));
		View banner = splash.findViewById(R.id.lineartopAd);
		assertEquals(View.VISIBLE, banner.getVisibility());
		// The banner shows Alpha, the lowest uid left after filtering.
		assertEquals("Alpha", ((TextView) splash.findViewById(R.id.topadname)).getText().toString());
		assertNotNull(splash.findViewById(R.id.topadsinstall).getAnimation());
		// Icons load in the background, so this polls up to 100 times at 50 ms, about 5 seconds,
		// for the beta.png request.
		for (int i = 0; i < 100 && !server.requests.contains("/videoplayerads/image/beta.png"); i++) {
			Thread.sleep(50);
		}
		assertTrue(server.requests.containsAll(Arrays.asList("/videoplayerads/image/alpha.png", "/videoplayerads/image/beta.png")));

		grid(splash).getChildAt(1).performClick();
		assertEquals(STORE + "com.example.beta&hl=en", nextUrl(splash));
		banner.performClick();
		assertEquals(STORE + "com.example.alpha&hl=en", nextUrl(splash));

		// A second launch with the lists already filled still leaves two entries in each list, not
		// four, so reloading does not append duplicates.
		assertEquals(Arrays.asList("Alpha", "Beta"), cardNames(launchSplash()));
		for (List<String> list : Arrays.asList(Splashscreen.appNames, Splashscreen.imageNames, Splashscreen.appUrls)) {
			assertEquals(2, list.size());
		}
	}

	@Test
	public void failedLoadLeavesNoAds() throws Exception {
		// A success of 0 and a body JsonParser cannot parse both leave the grid and url list empty
		// and keep the splash open.
		for (String body : new String[] { "{\"success\":0}", "not json" }) {
			server.catalogue = body;
			Splashscreen splash = launchSplash();
			assertEquals(0, grid(splash).getChildCount());
			assertTrue(Splashscreen.appUrls.isEmpty());
			assertFalse(splash.isFinishing());
		}
	}

	@Test
	public void startButtonOpensMainActivity() throws Exception {
		Splashscreen splash = launchSplash();
		splash.findViewById(R.id.button).performClick();
		Intent intent = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		// Building MainActivity with the started intent shows that the intent can start it.
		assertNotNull(Robolectric.buildActivity(MainActivity.class, intent).setup().get());
	}

	@Test
	public void goProOpensProStorePage() throws Exception {
		Splashscreen splash = launchSplash();
		ArrayList<View> goPro = new ArrayList<View>();
		// The Go Pro control is found by its visible text.
		splash.getWindow().getDecorView().findViewsWithText(goPro, "Go Pro", View.FIND_VIEWS_WITH_TEXT);
		goPro.get(0).performClick();
		assertEquals("market://details?id=com.example.musiceditor.mp3editorpro.songcutterpro", nextUrl(splash));
	}

	@Test
	public void backOnlineOpensExitScreen() throws Exception {
		Splashscreen splash = launchSplash();
		splash.onBackPressed();
		assertEquals(AdScreen.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		// Online, Back opens the exit screen and leaves the splash running.
		assertFalse(splash.isFinishing());
	}

	@Test
	public void backOfflineAsksToExit() throws Exception {
		goOffline();
		Splashscreen splash = launchSplash();
		splash.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Exit...", shadowOf(dialog).getTitle().toString());
		click(dialog, AlertDialog.BUTTON_NEGATIVE);
		assertFalse(dialog.isShowing());
		assertFalse(splash.isFinishing());

		splash.onBackPressed();
		click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEUTRAL);
		// The neutral Rate Us button first tries a market link.
		assertEquals("market://details?id=com.gallanex.changemyvoice", nextUrl(splash));

		// Where nothing views market links, Rate Us falls back to the https store page.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		ShadowPackageManager packages = shadowOf(splash.getPackageManager());
		ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.View");
		packages.addActivityIfNotPresent(browser);
		IntentFilter https = new IntentFilter(Intent.ACTION_VIEW);
		https.addCategory(Intent.CATEGORY_DEFAULT);
		https.addDataScheme("https");
		// The browser resolves only https VIEW intents with the default category, so it catches
		// the fallback but not the market link.
		packages.addIntentFilterForActivity(browser, https);
		splash.onBackPressed();
		click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEUTRAL);
		assertEquals(STORE + "com.gallanex.changemyvoice", nextUrl(splash));

		splash.onBackPressed();
		click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertTrue(splash.isFinishing());
		// The positive button finishes the splash and kills the app's own process.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	/**
	 * Dialog button handlers post their work to the main looper, so idling runs that work before
	 * the caller asserts.
	 */
	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}

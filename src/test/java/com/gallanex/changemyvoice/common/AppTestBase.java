/*
 * Shared setup for the Robolectric tests. Before each test it empties the splash screen's static
 * ad lists, starts a local ProductsServer with a two-ad catalogue and repoints the splash URLs at
 * it, then stops the server afterwards. Static helpers build catalogue JSON, wait for the
 * background load, cut the network, and read back grid cards and started intents.
 */
package com.gallanex.changemyvoice.common;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.gallanex.changemyvoice.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import productsserver.ProductsServer;

// Points the app at the products stand-in on 127.0.0.1, with the static ads of a fresh process.
public abstract class AppTestBase {
	static final String STORE = "https://play.google.com/store/apps/details?id=";
	ProductsServer server;

	@Before
	public void startServer() throws Exception {
		Splashscreen.gridAds.clear();
		Splashscreen.sortedAds.clear();
		Splashscreen.appNames.clear();
		Splashscreen.imageNames.clear();
		Splashscreen.appUrls.clear();
		// Beta (uid 9) is served before Alpha (uid 3), so tests that expect Alpha first show the
		// ads being ordered by uid, not by reply order.
		server = new ProductsServer(catalogue(ad(9, "Beta", 1), ad(3, "Alpha", 1)), new File("stubs/server/sample/image"));
		Splashscreen.productsUrl = server.url("get_all_products.php");
		Splashscreen.imageBaseUrl = server.url("image/");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Builds one product with every field as a JSON string; ad(3, "Alpha", 1) gives name alpha.png
	 * and a url ending id=com.example.alpha&hl=en.
	 */
	static String ad(int uid, String app, int icontype) {
		return "{\"uid\":\"" + uid + "\",\"name\":\"" + app.toLowerCase() + ".png\",\"url\":\"" + STORE + "com.example."
				+ app.toLowerCase() + "&hl=en\",\"appname\":\"" + app + "\",\"icontype\":\"" + icontype + "\"}";
	}

	static String catalogue(String... ads) {
		return "{\"success\":1,\"products\":[" + String.join(",", ads) + "]}";
	}

	// Starts the splash and waits until its catalogue load has run and shown its result.
	static Splashscreen launchSplash() throws InterruptedException {
		Splashscreen splash = Robolectric.buildActivity(Splashscreen.class).setup().get();
		awaitLoad();
		return splash;
	}

	/**
	 * The serial executor runs tasks one at a time in order, so this latch opens only after every
	 * task queued before it has finished; idling the main looper then delivers results posted back
	 * to the UI thread.
	 */
	static void awaitLoad() throws InterruptedException {
		CountDownLatch loaded = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(loaded::countDown);
		assertTrue(loaded.await(10, TimeUnit.SECONDS));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Robolectric's connectivity shadow then reports no active network.
	 */
	static void goOffline() {
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
				.setActiveNetworkInfo(null);
	}

	static RecyclerView grid(Activity activity) {
		return activity.findViewById(R.id.recyler_grid_ads);
	}

	static List<String> cardNames(Activity activity) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < grid(activity).getChildCount(); i++) {
			TextView name = grid(activity).getChildAt(i).findViewById(R.id.appname_gridview_ads);
			names.add(name.getText().toString());
		}
		return names;
	}

	static String nextUrl(Activity activity) {
		// Takes the next recorded started intent off the queue and returns its data URI.
		return shadowOf(activity).getNextStartedActivity().getDataString();
	}
}

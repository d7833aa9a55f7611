/*
 * Runs the app for inspection rather than checking it. It serves the sample catalogue file,
 * resolves which activity the manifest marks as launcher, starts it and waits for the ad load. It
 * then prints the banner name and grid cards.
 */
package com.gallanex.changemyvoice.common;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.TextView;

import com.gallanex.changemyvoice.R;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import productsserver.ProductsServer;

// Starts the app as its host does, against the products stand-in serving the sample catalogue in
// stubs/server/sample, and prints what the launcher screen shows. Run: mvn -q test -Dtest=LaunchApp
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

	@Test
	public void launch() throws Exception {
		// The paths are relative to the working directory, so the run must start from the project
		// root.
		ProductsServer server = new ProductsServer(new String(Files.readAllBytes(Paths.get("stubs/server/sample/get_all_products.json")), "UTF-8"),
				new File("stubs/server/sample/image"));
		Splashscreen.productsUrl = server.url("get_all_products.php");
		Splashscreen.imageBaseUrl = server.url("image/");
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Resolving MAIN/LAUNCHER through the package manager, instead of naming a class, makes
		// the output follow whatever the manifest declares.
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
		Activity screen = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main)
				.setup().get();
		AppTestBase.awaitLoad();
		System.out.println("Screen: " + launcher.activityInfo.name);
		System.out.println("Top banner: " + ((TextView) screen.findViewById(R.id.topadname)).getText());
		System.out.println("Grid cards: " + AppTestBase.cardNames(screen));
		server.stop();
	}
}

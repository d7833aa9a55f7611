/*
 * Checks JsonParser against the local server. A GET with one parameter reaches the server with
 * that parameter URL-encoded. A non-JSON body and a stopped server both give an empty object and a
 * log line.
 */
package com.gallanex.changemyvoice.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonParserTest extends AppTestBase {

	@Test
	public void getSendsParamsAsQueryAndParsesBody() {
		server.catalogue = "{\"success\":1,\"products\":[]}";
		NameValuePair param = new BasicNameValuePair("q", "a b");
		assertEquals(1, new JsonParser().request(Splashscreen.productsUrl, "GET", Arrays.asList(param)).optInt("success"));
		// The space in "a b" arrives encoded as '+'.
		assertEquals(Arrays.asList("/videoplayerads/get_all_products.php?q=a+b"), server.requests);
	}

	@Test
	public void failureIsLoggedAndGivesEmptyObject() {
		PrintStream out = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		// Standard output is swapped for a buffer so the log line can be inspected, and it is
		// restored in finally even if an assertion fails.
		System.setOut(new PrintStream(log, true));
		try {
			server.catalogue = "not json";
			assertEquals(0, new JsonParser().request(Splashscreen.productsUrl, "GET", Arrays.asList()).length());
			server.stop();
			assertEquals(0, new JsonParser().request(Splashscreen.productsUrl, "GET", Arrays.asList()).length());
		} finally {
			System.setOut(out);
		}
		assertTrue(log.toString().startsWith(">>>_JsonParser"));
	}
}

/*
 * Performs one HTTP exchange per call and turns the reply body into a JSONObject. The parameters
 * are URL-encoded into one query string, which goes on the URL or is written as a form body. The
 * whole response is read into memory before parsing.
 */
package com.gallanex.changemyvoice.common;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {

	// Sends params as the query of a GET or the form body of a POST and parses the reply as JSON;
	// any failure gives an empty object.
	public JSONObject request(String url, String method, List<NameValuePair> params) {
		try {
			StringBuilder query = new StringBuilder();
			for (NameValuePair param : params) {
				// Puts '&' only between pairs, so q="a b" and n="1" give q=a+b&n=1.
				if (query.length() > 0) {
					query.append('&');
				}
				query.append(URLEncoder.encode(param.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(param.getValue(), "UTF-8"));
			}
			// Only the exact string POST writes a body; any other method, lowercase post included,
			// carries the query on the URL.
			boolean post = method.equals("POST");
			if (!post && query.length() > 0) {
				url += "?" + query;
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod(method);
			if (post) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = connection.getOutputStream();
				out.write(query.toString().getBytes("UTF-8"));
				out.close();
			}
			// An HTTP error status makes getInputStream throw IOException, which lands in the
			// empty-object branch.
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				body.write(buffer, 0, n);
			}
			in.close();
			return new JSONObject(body.toString("UTF-8"));
		} catch (IOException | JSONException e) {
			DebugLog.log("JsonParser " + url + ": " + e);
			return new JSONObject();
		}
	}
}

// Stands in for the Baidu account sign-in SDK (OAuth): signs a Baidu user name and password in at the given server
// (the stand-in CloudServer, POST /oauth/2.0/token) and returns the access token; it signs in nobody else.
package com.baidu.api;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class Baidu {

	/** @return the access token, or null when the server refuses the user name and password */
	public static String signIn(String server, String userName, String password) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(server + "/oauth/2.0/token").openConnection();
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = conn.getOutputStream();
		out.write(("grant_type=password&username=" + URLEncoder.encode(userName, "UTF-8") + "&password="
				+ URLEncoder.encode(password, "UTF-8")).getBytes("UTF-8"));
		out.close();
		if (conn.getResponseCode() != 200) {
			return null;
		}
		InputStream in = conn.getInputStream();
		try {
			JsonObject o = new JsonParser().parse(new InputStreamReader(in, "UTF-8")).getAsJsonObject();
			return o.get("access_token").getAsString();
		} finally {
			in.close();
		}
	}
}

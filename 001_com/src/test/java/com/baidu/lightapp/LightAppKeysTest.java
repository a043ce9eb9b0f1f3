/*
 * Checks the app-token and secret-key lookups against a local cloud server that each test starts
 * fresh, seeded with a host and a plugin key pair. The synchronous managers are tested for the
 * server's issued token, caching per scope list, a wrong secret and a host-key lookup of a
 * plugin's secret. The background generators report to a listener that fills the shared results
 * list, which the test polls before asserting.
 */
package com.baidu.lightapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.baidu.lightapp.AppTokenManager.AppTokenGenerator;
import com.baidu.lightapp.AppTokenManager.AppTokenManager;
import com.baidu.lightapp.SecretKeyManager.SecretKeyGenerator;
import com.baidu.lightapp.SecretKeyManager.SecretKeyManager;
import com.fenvavel.Start;
import com.fenvavel.stub.server.CloudServer;
import com.fenvavel.ui.activity.AppTestSupport;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class LightAppKeysTest {
	private CloudServer server;
	/**
	 * A copy-on-write list, because the generator listeners may add to it off the test thread
	 * while waitFor reads it; JUnit builds a new test object per test, so each test starts with it
	 * empty.
	 */
	private final List<String> results = new CopyOnWriteArrayList<String>();

	@Before
	public void setUp() throws Exception {
		server = Start.serve();
		// The host pair's api key is later what asks for the plugin's secret, so both pairs must
		// be registered before any lookup.
		server.add("baidu_app", "apps", "api_key", "host-ak", "secret_key", "host-sk");
		server.add("baidu_app", "apps", "api_key", "plugin-ak", "secret_key", "plugin-sk");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void tokenIsTheServersAndCachedUntilTheScopeChanges() {
		AppTokenManager tokens = AppTokenManager.newInstance(RuntimeEnvironment.getApplication());
		List<String> scopes = Arrays.asList("basic", "netdisk");
		String token = tokens.getTokenByApiKey("host-ak", "host-sk", scopes);
		// The server's app_token records for host-ak; the first is the one the first call
		// received.
		List<JsonObject> issued = server.list("app_token", "host-ak");
		assertEquals(issued.get(0).get("access_token").getAsString(), token);
		// The scope list goes to the server joined by single spaces, in the given order.
		assertEquals("basic netdisk", issued.get(0).get("scope").getAsString());
		// The same key and scope list gives the same token.
		assertEquals(token, tokens.getTokenByApiKey("host-ak", "host-sk", scopes));
		assertNotEquals(token, tokens.getTokenByApiKey("host-ak", "host-sk", Arrays.asList("basic")));
		// Two records in all: one for the first scope list, none for the repeated call and one for
		// the narrower list, so only a scope change reaches the server.
		assertEquals(2, issued.size());
	}

	@Test
	public void wrongSecretGetsNoToken() {
		// A refused secret yields null from the manager rather than an exception.
		assertNull(AppTokenManager.newInstance(RuntimeEnvironment.getApplication())
				.getTokenByApiKey("plugin-ak", "bad", Arrays.asList("basic")));
	}

	@Test
	public void secretKeyOfAPluginIsAskedForByTheHostKey() {
		SecretKeyManager keys = SecretKeyManager.newInstance(RuntimeEnvironment.getApplication());
		// The host key must be set before a lookup, since the server is asked by the host key for
		// the plugin's secret.
		keys.setHostApiKey("host-ak");
		assertEquals("plugin-sk", keys.getSecretKeyByApiKey("plugin-ak"));
		assertNull(keys.getSecretKeyByApiKey("unknown-ak"));
	}

	@Test
	public void tokenAskedInTheBackgroundReachesTheListener() throws Exception {
		new AppTokenGenerator(RuntimeEnvironment.getApplication()).getLightAppToken("host-ak", "host-sk",
				Arrays.asList("basic"), new AppTokenGenerator.LightAppTokenListener() {
					public void onSuccess(String accessToken) {
						results.add(accessToken);
					}

					public void onFailure(int errorCode, String errorMessage) {
						results.add("failure " + errorCode);
					}
				});
		// A failure also adds an entry ("failure " plus the code), so the wait ends either way and
		// the assertion below shows the code.
		AppTestSupport.waitFor(() -> !results.isEmpty());
		assertEquals(server.list("app_token", "host-ak").get(0).get("access_token").getAsString(), results.get(0));
	}

	@Test
	public void secretKeyAskedInTheBackgroundReachesTheListener() throws Exception {
		new SecretKeyGenerator(RuntimeEnvironment.getApplication()).getLightAppSK("host-ak", "plugin-ak",
				new SecretKeyGenerator.LightAppSKListener() {
					public void onSuccess(String secretKey) {
						results.add(secretKey);
					}

					public void onFailure(int errorCode, String message) {
						results.add("failure " + errorCode);
					}
				});
		AppTestSupport.waitFor(() -> !results.isEmpty());
		assertEquals("plugin-sk", results.get(0));
	}
}

package com.cms.iermu;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenvavel.Start;
import com.fenvavel.stub.server.CloudServer;

import org.robolectric.RuntimeEnvironment;

/** The stand-in cloud with one user and the old screens pointed at it. */
class OldGenTestServer {
	CloudServer server;
	CloudServer.Account user;
	String token;

	OldGenTestServer() throws Exception {
		server = Start.serve();
		user = server.addAccount("1001", "13800000000", "secret", "alice");
		token = server.login(user);
	}

	/** Saves the token as a login does. */
	void loggedIn() {
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("SharedPrefs", Context.MODE_PRIVATE);
		Settings settings = Settings.createFromSharedPreferences(prefs);
		settings.setAccessToken(token);
		settings.saveToSharedPreferences(prefs);
	}

	void stop() {
		server.stop();
	}
}

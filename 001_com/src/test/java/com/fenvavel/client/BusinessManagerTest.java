/*
 * Drives the app's mobile login against a stub cloud server and checks what reaches the auth
 * listener. Each test starts a fresh server with one account and registers a listener that queues
 * every Business it is given. tearDown removes that listener again so the shared strategy does not
 * keep it past the test. next() runs the main looper while polling that queue, because the
 * callback only arrives once main-thread tasks are run.
 */
package com.fenvavel.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fenvavel.client.listener.OnAccountAuthListener;
import com.fenvavel.client.model.Business;
import com.fenvavel.client.model.Seccode;
import com.fenvavel.stub.server.CloudServer;
import com.fenvavel.ui.activity.AppTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The account strategy runs the login on the background executor; the impl calls the server and
 * answers through the registered OnAccountAuthListener.
 */
@RunWith(RobolectricTestRunner.class)
public class BusinessManagerTest {

	private CloudServer server;
	/**
	 * Filled from the listener callback; a blocking queue lets next() wait with a timeout instead
	 * of spinning on a field.
	 */
	private final BlockingQueue<Business> results = new LinkedBlockingQueue<Business>();
	private final OnAccountAuthListener listener = new OnAccountAuthListener() {
		@Override
		public void onLoginSuccess(Business business) {
			results.add(business);
		}

		@Override
		public void onSeccodeInit(Business business, Seccode code) {
		}
	};

	@Before
	public void setUp() throws Exception {
		server = AppTestSupport.serve();
		server.addAccount("u1", "13800000001", "secret1", "tom");
		// Registered on the strategy instance held by BusinessManager, which is why tearDown must
		// unregister this same listener object.
		BusinessManager.getAccountAuthStrategy().registerListener(OnAccountAuthListener.class, listener);
	}

	@After
	public void tearDown() {
		BusinessManager.getAccountAuthStrategy().unRegisterListener(OnAccountAuthListener.class, listener);
		server.stop();
	}

	/** Listeners are called on the main thread, so the main looper runs while waiting. */
	private Business next() throws InterruptedException {
		Business business = null;
		// At most 500 rounds of a 20 ms poll, about ten seconds. On timeout it returns null, and
		// the caller's first assertion then fails with a NullPointerException.
		for (int i = 0; i < 500 && business == null; i++) {
			// Runs queued main-thread tasks before polling, so a delivered callback has a chance
			// to add to the queue.
			shadowOf(Looper.getMainLooper()).idle();
			business = results.poll(20, TimeUnit.MILLISECONDS);
		}
		return business;
	}

	@Test
	public void mobileLoginSignsInAndReachesTheListener() throws Exception {
		AccountAuthBus auth = BusinessManager.getAccountAuthStrategy();
		auth.mobileLogin("13800000001", "secret1", "", null);
		Business business = next();
		// On failure the assertion message shows the Business's string form.
		assertTrue(String.valueOf(business), business.isSuccess());
		assertTrue(auth.isLogin());
		assertEquals("u1", auth.getUid());
	}

	@Test
	public void wrongPasswordGivesTheServerCode() throws Exception {
		BusinessManager.getAccountAuthStrategy().mobileLogin("13800000001", "wrong", "", null);
		Business business = next();
		assertFalse(business.isSuccess());
		// The code must be the one the stub server sends for a bad password.
		assertEquals(40121, business.getErrorCode());
	}
}

/*
 * Checks the UE statistics built from rows stored through StatisticsInfoManager. It reads both the
 * JSON that StatisticProcessor generates for an app and the uploads the server keeps under
 * "frontia_stat". setUp resets both singletons, turns sending off, and stores one app with one
 * toolbar action, one crash and one basic action. tearDown clears the behaviour tables. The upload
 * tests either turn sending back on or use the no-check send, then poll until the app row count
 * drops to zero.
 */
package com.baidu.frontia.base.stat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.fenvavel.Start;
import com.fenvavel.stub.server.CloudServer;
import com.google.gson.JsonObject;

import org.json.JSONObject;

import java.lang.reflect.Field;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StatisticsInfoManagerTest {
	private CloudServer server;
	private Context context;

	@Before
	public void setUp() throws Exception {
		server = Start.serve();
		context = RuntimeEnvironment.getApplication();
		// the singletons keep the first context they get; each test has a new application
		for (Class<?> c : new Class<?>[] { StatisticsInfoManager.class, StatisticProcessor.class }) {
			// The static field is found by the name "instance", so renaming it in either class
			// breaks this setup.
			Field f = c.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		}
		// Sending is turned off before the inserts, so the rows stay in the database for the tests
		// to read.
		StatisticSettings.setStatisticSendDisabled(context, true);
		AppInfo app = new AppInfo();
		app.setAppid("app1");
		app.setAppName("Cam");
		app.setLightapp(1);
		StatisticsInfoManager stats = StatisticsInfoManager.instance(context);
		stats.insertAppInfo(app);
		// The times 1000, 2000, 3000 and the response time 3500 are the values the first test
		// reads back.
		stats.insertToolbarAction("app1", 1000L, LightEnum.ActionType.OPEN);
		stats.insertCrashInfo("app1", 2000L, LightEnum.ActionType.OPEN, "wifi", "boom");
		stats.insertBasicAction("app1", 3000L, 3500L, 1, "req", "res", "login");
	}

	@After
	public void tearDown() {
		DBManager.clearBehaviorInfo(context);
		server.stop();
	}

	@Test
	public void actionsComeBackFromTheDatabaseAsUeJson() throws Exception {
		JSONObject ue = StatisticProcessor.getInstance(context).generateUEStatistics(DBManager.getAppInfo(context).get(0));
		assertEquals("Cam", ue.getString("app_name"));
		assertEquals(1000L, ue.getJSONArray("toolbar_action").getJSONObject(0).getLong("timestamp"));
		assertEquals("boom", ue.getJSONArray("crash_info").getJSONObject(0).getString("error_msg"));
		JSONObject basic = ue.getJSONArray("basic_action").getJSONObject(0);
		assertEquals("res", basic.getString("response_param"));
		assertEquals(3500L, basic.getLong("restimestamp"));
	}

	/** Times in milliseconds, as the app records them, go up whole, and a slave app's time and duration each in its own field. */
	@Test
	public void subscribeAndSlaveActionsKeepTheirTimes() throws Exception {
		StatisticsInfoManager stats = StatisticsInfoManager.instance(context);
		// Values near 1.7e12 do not fit in an int, so reading them back exactly as longs shows
		// they were stored whole.
		stats.insertSubscribeAction("app1", "Cam", "icon", 1700000000123L, LightEnum.ActionType.OPEN);
		stats.insertSlaveAction("app1", "Cam", "icon", 1700000000456L, 30L, LightEnum.ActionType.OPEN);
		JSONObject ue = StatisticProcessor.getInstance(context).generateUEStatistics(DBManager.getAppInfo(context).get(0));
		assertEquals(1700000000123L, ue.getJSONArray("subscribe_action").getJSONObject(0).getLong("timestamp"));
		JSONObject slave = ue.getJSONArray("slave_app_action").getJSONObject(0);
		assertEquals(1700000000456L, slave.getLong("timestamp"));
		assertEquals(30L, slave.getLong("app_duration"));
	}

	/**
	 * Two inserts' sends (each insert's triggerSend) queue up before the first answer comes: the actions stored go up
	 * once, the toolbar action and the crash record once each.
	 */
	@Test
	public void queuedSendsUploadTheStoredActionsOnce() throws Exception {
		// Sending is on again for two calls in a row. The loop waits until two uploads are listed
		// and no app rows remain, or about five seconds. Summed over all uploads, the counts must
		// then be one toolbar action and one crash.
		StatisticSettings.setStatisticSendDisabled(context, false);
		StatisticsInfoManager.instance(context).sendStatisticData();
		StatisticsInfoManager.instance(context).sendStatisticData();
		java.util.List<JsonObject> got = server.list("frontia_stat", "app1");
		for (int i = 0; i < 500 && (got.size() < 2 || DBManager.getLightAppInfoCounts(context) > 0); i++) {
			Thread.sleep(10);
		}
		int toolbar = 0, crash = 0;
		for (JsonObject ue : got) {
			// An upload that lacks a key adds zero for it.
			toolbar += ue.has("toolbar_action") ? ue.getAsJsonArray("toolbar_action").size() : 0;
			crash += ue.has("crash_info") ? ue.getAsJsonArray("crash_info").size() : 0;
		}
		assertEquals(1, toolbar);
		assertEquals(1, crash);
		assertEquals(0, DBManager.getLightAppInfoCounts(context));
	}

	@Test
	public void sendUploadsTheRowsAndTakesTheServersInterval() throws Exception {
		// The timeout starts at 5 so the second loop can see the server's value replace it; 86400
		// is expected afterwards.
		StatisticSettings.setStatisticTimeout(context, 5);
		// setUp left sending disabled, so this test expects the no-check send to upload anyway.
		StatisticsInfoManager.instance(context).sendStatisticDataNoCheck();
		for (int i = 0; i < 500 && DBManager.getLightAppInfoCounts(context) > 0; i++) {
			Thread.sleep(10);
		}
		// The second wait lasts up to about one second, until the stored interval is no longer 5.
		for (int i = 0; i < 100 && StatisticSettings.getStatisticTimeout(context) == 5; i++) {
			Thread.sleep(10);
		}
		JsonObject ue = server.list("frontia_stat", "app1").get(0);
		assertEquals(1, ue.getAsJsonArray("crash_info").size());
		assertEquals(0, DBManager.getLightAppInfoCounts(context));
		assertEquals(86400, StatisticSettings.getStatisticTimeout(context));
		assertTrue(StatisticSettings.getLastSendStatisticTime(context) > 0);
	}
}

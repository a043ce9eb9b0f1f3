/*
 * Checks the app's Retrofit-based API calls and its local DAO wrappers. The HTTP server is a JDK
 * HttpServer on a loopback port. setUp starts the server, points ApiRoute at it and runs
 * ApiEngine.init, so each API call in a test reaches this handler. The handler records the method,
 * URI, body and user-agent into request and answers with the status and reply fields. Each test
 * sets those fields before its call. The wrapper tests send no HTTP; they check the DAO's
 * ordering, its per-user and per-camera keys and the cached settings.
 */
package com.fenvavel.apiservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.fenvavel.apiservice.service.UserCenterService;
import com.fenvavel.client.business.api.CamDeviceApi;
import com.fenvavel.client.business.api.MimeCamApi;
import com.fenvavel.client.business.api.response.AlarmSpaceResponse;
import com.fenvavel.client.business.api.response.Response;
import com.fenvavel.client.business.dao.AccountWrapper;
import com.fenvavel.client.business.dao.AlarmDataWrapper;
import com.fenvavel.client.business.dao.CamConfigWrapper;
import com.fenvavel.client.model.Account;
import com.fenvavel.client.model.AlarmData;
import com.fenvavel.client.model.CamAlarm;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;

import retrofit.RestAdapter;

/**
 * A plain Application, so the app's own start (ApiEngine.init in the background) does not race the
 * test's init.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApiEngineTest {

	/**
	 * These fields are shared with the handler thread: it reads status and reply and writes
	 * request. A test therefore sets the first two before calling and reads request after the call
	 * returns.
	 */
	private HttpServer server;
	private String request;
	private int status = 200;
	private String reply = "{}";

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system choose a free port, and a backlog of 0 means the system default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			// Reads the whole body so that form-encoded POST fields appear in request. A GET body
			// is empty, which leaves two spaces between the URI and the user-agent.
			for (int b; (b = in.read()) >= 0; ) body.write(b);
			request = exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body
					+ " " + exchange.getRequestHeaders().getFirst("user-agent");
			byte[] out = reply.getBytes("UTF-8");
			// The content length is the byte count of the UTF-8 reply, not its character count.
			exchange.sendResponseHeaders(status, out.length);
			exchange.getResponseBody().write(out);
			exchange.close();
		});
		server.start();
		// This is set before ApiEngine.init, in the same order Start.serve uses.
		ApiRoute.setFenvavelHost("127.0.0.1:" + server.getAddress().getPort(), true);
		ApiEngine.init(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	@Test
	public void injectedServiceCallsTheConfiguredHost() {
		// With used equal to total (100 of 100), the response is expected to report the space as
		// full.
		reply = "{\"total\":100,\"used\":100}";
		AlarmSpaceResponse response = CamDeviceApi.getAlarmSpace("dev1", "tok");
		assertTrue(response.isSuccess());
		assertTrue(response.isSpaceFull());
		assertTrue(request, request.startsWith("GET /v2/pcs/device?method=alarmspace&deviceid=dev1&access_token=tok "));
		// The user-agent comes last in the recorded line; the check needs only its fenvavelV2/
		// prefix after a space.
		assertTrue(request, request.contains(" fenvavelV2/"));
	}

	@Test
	public void errorBodyGivesServerCode() {
		status = 400;
		// With a 400 status and an error body, the test expects the error code to be taken from
		// error_code in the body, not from the HTTP status.
		reply = "{\"error_code\":31353,\"error_msg\":\"no such category\"}";
		Response response = MimeCamApi.apiDelCategory("tok", 5);
		assertFalse(response.isSuccess());
		assertEquals(31353, response.getErrorCode());
		// POST parameters travel in the body, so the URI is the bare path and the form fields
		// follow it.
		assertTrue(request, request.startsWith("POST /v2/pcs/device method=dropcategory&access_token=tok&cid=5 "));
	}

	@Test
	public void photoClipCallGetsTheFileFromTheConfiguredHost() {
		reply = "{\"size\":5}";
		// A separate RestAdapter on ApiRoute.IP with ApiEngine's StringConverter, so the reply
		// body comes back as a plain string.
		UserCenterService service = new RestAdapter.Builder().setEndpoint(ApiRoute.IP)
				.setConverter(new ApiEngine.StringConverter()).build().create(UserCenterService.class);
		assertEquals("{\"size\":5}", service.getPhotoClip("meta", "/clips/a.mp4", "tok"));
		// The path argument is URL-encoded, so each '/' is sent as %2F.
		assertTrue(request, request.startsWith("GET /rest/2.0/pcs/file?method=meta&path=%2Fclips%2Fa.mp4&access_token=tok "));
	}

	@Test
	public void alarmDataDeleteKeepsOtherTimes() {
		// Two alarms for c1 and one for c2, all under the same user. The latest for c1 is 2000
		// until that time is deleted, then 1000 is latest. c2 keeps 3000, so the delete is scoped
		// to user and camera.
		AlarmDataWrapper.insertOrReplace("u1", "c1", alarm(1000));
		AlarmDataWrapper.insertOrReplace("u1", "c1", alarm(2000));
		AlarmDataWrapper.insertOrReplace("u1", "c2", alarm(3000));
		assertEquals(2000, AlarmDataWrapper.getLastedData("u1", "c1").getAlarmTime());
		AlarmDataWrapper.delete("u1", "c1", Arrays.asList(2000L));
		assertEquals(1000, AlarmDataWrapper.getLastedData("u1", "c1").getAlarmTime());
		assertEquals(3000, AlarmDataWrapper.getLastedData("u1", "c2").getAlarmTime());
	}

	@Test
	public void signedInAccountIsTheLastInserted() {
		// a is inserted, then b. queryAccount returns the last one inserted, b, and falls back to
		// a once b is deleted. The cam count written for a is read back by its uid.
		AccountWrapper.insertOrReplace(account("a"));
		AccountWrapper.insertOrReplace(account("b"));
		AccountWrapper.updateMineCamCount("a", 3);
		assertEquals("b", AccountWrapper.queryAccount().getUid());
		assertEquals(3, AccountWrapper.getAccountByUid("a").getMineCamCount());
		AccountWrapper.deleteAccount("b");
		assertEquals("a", AccountWrapper.queryAccount().getUid());
	}

	@Test
	public void alarmPushFollowsTheCachedSetting() {
		// With nothing cached, alarm push reads as open. After an alarm with notice false and an
		// empty settings JSON are written, it reads as closed, and the device id maps back to its
		// user.
		assertTrue(CamConfigWrapper.isOpenAlarmPush("u1", "c1"));
		CamAlarm alarm = new CamAlarm();
		alarm.setNotice(false);
		CamConfigWrapper.writeAlarm("u1", "c1", alarm);
		CamConfigWrapper.updateCamSettingInfor("u1", "c1", "{}");
		assertFalse(CamConfigWrapper.isOpenAlarmPush("u1", "c1"));
		assertEquals("u1", CamConfigWrapper.queryUidByDeviceId("c1"));
	}

	/**
	 * An alarm with default values and only its time set, which is the field the delete test keys
	 * on.
	 */
	private static AlarmData alarm(long time) {
		AlarmData data = AlarmData.newBuilder().build();
		data.setAlarmTime(time);
		return data;
	}

	private static Account account(String uid) {
		Account.Builder builder = Account.newBuilder();
		builder.setUid(uid);
		return builder.build();
	}
}

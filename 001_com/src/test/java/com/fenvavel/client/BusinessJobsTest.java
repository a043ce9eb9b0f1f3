/*
 * Exercises each business strategy from BusinessManager against the local CloudServer started by
 * AppTestSupport.serve. Each test reads the answers a strategy delivers to its registered
 * listeners. setUp adds two accounts and a camera owned by the first account, then logs the first
 * account in; tests that need the second account switch to it partway through. listen registers a
 * proxy listener whose calls land in a queue, and next or business takes the following call while
 * idling the main looper. Every registration queues its own removal, which tearDown runs before
 * logging out and stopping the server, so listeners and account caches do not carry into the next
 * test.
 */
package com.fenvavel.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fenvavel.client.listener.On433ListListener;
import com.fenvavel.client.listener.OnAddPresetListener;
import com.fenvavel.client.listener.OnAlarmDataListChangeListener;
import com.fenvavel.client.listener.OnCamShareChangedListener;
import com.fenvavel.client.listener.OnCancleShareListener;
import com.fenvavel.client.listener.OnCategoryCamListListener;
import com.fenvavel.client.listener.OnDeleteFaceListener;
import com.fenvavel.client.listener.OnDropGrantUserListener;
import com.fenvavel.client.listener.OnEdit433NameListener;
import com.fenvavel.client.listener.OnFacePageListListener;
import com.fenvavel.client.listener.OnGetCamListByCategoryListener;
import com.fenvavel.client.listener.OnGetCamVolumeListener;
import com.fenvavel.client.listener.OnGetGrantCodeListener;
import com.fenvavel.client.listener.OnGetGrantInfoListener;
import com.fenvavel.client.listener.OnGetListAlbumListener;
import com.fenvavel.client.listener.OnGrantUserListener;
import com.fenvavel.client.listener.OnListPresetListener;
import com.fenvavel.client.listener.OnPubListCategoryListener;
import com.fenvavel.client.listener.OnRecordChangedListener;
import com.fenvavel.client.listener.OnSetCamVolumeListener;
import com.fenvavel.client.listener.OnStoreSuccessListener;
import com.fenvavel.client.listener.OnSystemDataListener;
import com.fenvavel.client.listener.OnSystemNoticeListener;
import com.fenvavel.client.listener.OnUpdateCamNameListener;
import com.fenvavel.client.listener.onGrantShareListener;
import com.fenvavel.client.model.Business;
import com.fenvavel.client.model.CamLive;
import com.fenvavel.client.model.Sensor;
import com.fenvavel.client.model.Volume;
import com.fenvavel.client.model.constant.AifaceType;
import com.fenvavel.stub.server.CloudServer;
import com.fenvavel.ui.activity.AppTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Each business job as the screens call it: BusinessManager's strategy, the Retrofit stack, the stand-in server, and the
 * answer on the registered listener. Grouped by business.
 */
@RunWith(RobolectricTestRunner.class)
public class BusinessJobsTest {

	private CloudServer server;
	private CloudServer.Account ann, bob;
	private CloudServer.Camera hall;
	/**
	 * Removal actions for every listener registered through listen; tearDown runs them.
	 */
	private final List<Runnable> unregister = new ArrayList<Runnable>();

	@Before
	public void setUp() throws Exception {
		server = AppTestSupport.serve();
		ann = server.addAccount("jobs1", "13900000001", "secret1", "ann");
		bob = server.addAccount("jobs2", "13900000002", "secret2", "bob");
		hall = server.addCamera("jobs1", "jobcam1", "Hall");
		// The first account is signed in for every test unless a test logs in another account.
		login(ann);
	}

	@After
	public void tearDown() throws Exception {
		for (Runnable r : unregister) {
			r.run();
		}
		AppTestSupport.logout(); // as the app leaves an account: its businesses' caches (a notice of jobs1) go with it
		server.stop();
	}

	/** Logs in, then gives the token event (published on its own threads) time to reach every business. */
	private static void login(final CloudServer.Account account) throws Exception {
		BusinessManager.getAccountAuthStrategy().mobileLogin(account.info.get("mobile").getAsString(), account.password, "", null);
		// Waits until the strategy's token equals the token the server issued for this account.
		// The null check keeps the comparison from failing before the server has issued a token.
		waitFor(() -> account.token != null && account.token.equals(BusinessManager.getAccountAuthStrategy().getAccessToken()));
		// A fixed pause covers the token event's delivery, for which there is no condition to
		// poll.
		Thread.sleep(300);
	}

	private static void waitFor(Callable<Boolean> condition) throws Exception {
		// Re-checks every 20 ms for up to 10 seconds and idles the main looper before each check,
		// so callbacks posted to it can run. On time-out it throws an AssertionError instead of
		// returning.
		for (long end = System.currentTimeMillis() + 10000; !condition.call(); Thread.sleep(20)) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Registers a listener of that type on the business; the arguments of each call it gets arrive in the queue. */
	private <T> BlockingQueue<Object[]> listen(final EventBus bus, final Class<T> type) {
		final BlockingQueue<Object[]> calls = new LinkedBlockingQueue<Object[]>();
		// A dynamic proxy implements any single listener interface, so no class is needed per
		// listener type.
		final T listener = type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, m, args) -> {
			// Object methods are answered here so the bus can store, compare and hash the
			// listener: equals is identity, hashCode is always 0, and any other Object method,
			// such as toString, returns the interface name.
			if (m.getDeclaringClass() == Object.class) {
				return m.getName().equals("equals") ? proxy == args[0] : m.getName().equals("hashCode") ? 0 : type.getName();
			}
			// A callback without arguments is queued as an empty array, because the queue rejects
			// null.
			calls.add(args == null ? new Object[0] : args);
			return null;
		}));
		bus.registerListener(type, listener);
		unregister.add(() -> bus.unRegisterListener(type, listener));
		return calls;
	}

	private static Object[] next(BlockingQueue<Object[]> calls) throws Exception {
		// Waits up to 10 seconds, idling the main looper and then polling the queue for 20 ms each
		// round, so answers posted to the main thread get delivered. If nothing arrives it throws
		// an AssertionError.
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
			shadowOf(Looper.getMainLooper()).idle();
			Object[] call = calls.poll(20, TimeUnit.MILLISECONDS);
			if (call != null) return call;
		}
		throw new AssertionError("no answer");
	}

	private static Business business(BlockingQueue<Object[]> calls) throws Exception {
		// Takes the first argument of the next callback as the Business result; this is only for
		// listeners whose first parameter is that result.
		return (Business) next(calls)[0];
	}

	// ------------------------------------------------------------------ my cameras

	@Test
	public void myCameraListHoldsOwnAndGrantedCameras() throws Exception {
		// A camera owned by the second account grants access to the first account, so the first
		// account's list holds one own and one granted camera.
		server.addCamera("jobs2", "jobcam2", "Shop").grants.add("jobs1");
		final CamBusObserver cams = BusinessManager.getMineCamStrategy();
		BlockingQueue<Object[]> lists = listen(cams, OnGetCamListByCategoryListener.class);
		cams.syncNewCamList();
		assertTrue(business(lists).isSuccess());
		// Descriptions are read only after every camera's live data has loaded, which can happen
		// after the listener has already answered.
		waitFor(cams::isLoadedAllCamLive);
		assertEquals("Hall", cams.getCamDescription("jobcam1"));
		assertEquals("Shop", cams.getCamDescription("jobcam2"));
	}

	@Test
	public void categoryListHoldsOnlyItsOwnCameras() throws Exception {
		server.addCamera("jobs1", "jobcam2", "Yard");
		// Category 1 holds jobcam2 and category 12 holds jobcam1. Since 12 begins with 1, getting
		// only jobcam2 for category 1 shows that category ids are compared whole.
		server.add("category", "jobs1", "cid", "1", "category", "Front", "deviceid", "jobcam2");
		server.add("category", "jobs1", "cid", "12", "category", "Back", "deviceid", "jobcam1");
		final CamBusObserver cams = BusinessManager.getMineCamStrategy();
		BlockingQueue<Object[]> lists = listen(cams, OnGetCamListByCategoryListener.class);
		cams.syncNewCamList();
		assertTrue(business(lists).isSuccess());
		waitFor(cams::isLoadedAllCamLive);
		List<CamLive> front = cams.getCategoryList(1);
		assertEquals(1, front.size());
		assertEquals("jobcam2", front.get(0).getDeviceId());
	}

	// ------------------------------------------------------------------ camera settings

	@Test
	public void renameReachesTheServer() throws Exception {
		CamDeviceApi2 settings = BusinessManager.getCamSettingStrategy();
		BlockingQueue<Object[]> renamed = listen(settings, OnUpdateCamNameListener.class);
		settings.updateCamName("jobcam1", "Porch");
		assertTrue(business(renamed).isSuccess());
		// The rename is checked in the server's camera meta, not only through the success answer.
		assertEquals("Porch", hall.meta.get("description").getAsString());
	}

	@Test
	public void renamingAnUnknownCameraGivesTheServerCode() throws Exception {
		CamDeviceApi2 settings = BusinessManager.getCamSettingStrategy();
		BlockingQueue<Object[]> renamed = listen(settings, OnUpdateCamNameListener.class);
		settings.updateCamName("nosuchcam", "Porch");
		// The failed rename's code reaches the listener as the server sent it.
		assertEquals(31353, business(renamed).getCode());
	}

	@Test
	public void volumeWrittenIsReadBack() throws Exception {
		CamDeviceApi2 settings = BusinessManager.getCamSettingStrategy();
		BlockingQueue<Object[]> set = listen(settings, OnSetCamVolumeListener.class);
		BlockingQueue<Object[]> got = listen(settings, OnGetCamVolumeListener.class);
		settings.setVolumeMedia("jobcam1", 60);
		assertTrue(business(set).isSuccess());
		settings.getVolume("jobcam1");
		// The volume is the second argument of the get-volume callback.
		assertEquals(60, ((Volume) next(got)[1]).getVolumeMedia());
	}

	// ------------------------------------------------------------------ alarms

	@Test
	public void alarmListHoldsTheDaysAlarms() throws Exception {
		// Three alarms around a base time in seconds: one and two minutes after it, and one minute
		// before it. The sync is given that base in milliseconds (day * 1000), and only the two
		// alarms at or after the base are listed.
		long day = 1700000000L;
		server.add("alarm", "jobcam1", "time", day + 60, "type", 1, "size", 1000);
		server.add("alarm", "jobcam1", "time", day + 120, "type", 2, "size", 1000);
		server.add("alarm", "jobcam1", "time", day - 60, "type", 1, "size", 1000);
		AlarmDataApi alarms = BusinessManager.getCamAlarmStrategy();
		BlockingQueue<Object[]> changed = listen(alarms, OnAlarmDataListChangeListener.class);
		alarms.syncNewAlarmData("jobcam1", day * 1000, -1, -1);
		assertTrue(business(changed).isSuccess());
		assertEquals(2, alarms.getAlarmDatas("jobcam1", day * 1000).size());
	}

	/** 21 AI cameras: the alarm and the face notices' first page holds 20 of them, the next page the last one. */
	@Test
	public void noticesNextPageAddsTheRest() throws Exception {
		// Marks each camera as AI in its settings; with the camera from setUp, that makes 21.
		hall.settings.addProperty("ai", "1");
		for (int i = 2; i <= 21; i++) {
			server.addCamera("jobs1", "jobcam" + i, "Cam " + i).settings.addProperty("ai", "1");
		}
		final AlarmDataApi alarms = BusinessManager.getCamAlarmStrategy();
		alarms.syncNewAlarmNotice();
		alarms.syncAiFaceNotice();
		// Each first page holds 20 notices; the next-page calls must append the 21st rather than
		// replace the list.
		waitFor(() -> alarms.getAlarmNoticeList().size() == 20 && alarms.getAiFaceNoticeList().size() == 20);
		alarms.syncNextAlarmNotice();
		alarms.syncNextAiFaceNotice();
		waitFor(() -> alarms.getAlarmNoticeList().size() == 21 && alarms.getAiFaceNoticeList().size() == 21);
	}

	// ------------------------------------------------------------------ sharing and grants

	@Test
	public void publicShareIsListedUntilCancelled() throws Exception {
		BusinessService share = BusinessManager.getCamShareStrategy();
		BlockingQueue<Object[]> created = listen(share, OnCamShareChangedListener.class);
		BlockingQueue<Object[]> cancelled = listen(share, OnCancleShareListener.class);
		share.createShare("jobcam1", "hello", 1, "", 0, "", 0);
		// The share change's result is the second argument of its callback.
		assertTrue(((Business) next(created)[1]).isSuccess());
		// The shared camera is found by searching public devices for its description, and is gone
		// from the same search once cancelled.
		assertEquals("Hall", BusinessManager.getPubCamStrategy().searchPublicDevices("Hall", 1, 10).getList().get(0).getDescription());
		share.cancleShare("jobcam1");
		assertTrue(business(cancelled).isSuccess());
		assertTrue(BusinessManager.getPubCamStrategy().searchPublicDevices("Hall", 1, 10).getList().isEmpty());
	}

	@Test
	public void grantCodeShowsItsCameraThenGrantsIt() throws Exception {
		BusinessService share = BusinessManager.getCamShareStrategy();
		BlockingQueue<Object[]> codes = listen(share, OnGetGrantCodeListener.class);
		BlockingQueue<Object[]> infos = listen(share, OnGetGrantInfoListener.class);
		BlockingQueue<Object[]> grants = listen(share, onGrantShareListener.class);
		share.getGrantCode("jobcam1", 1);
		// The grant code is the third argument of its callback.
		String code = (String) next(codes)[2];
		// Switches to the second account before reading the code's info and granting, as the
		// receiving user would.
		login(bob);
		share.getGrantInfo(code);
		Object[] info = next(infos);
		assertEquals("ann", info[1]);
		assertEquals("Hall ", info[2]); // GrantInfoResponse ends each description with a space
		share.grantShare(code);
		assertEquals("jobcam1", next(grants)[1]);
		// Granting adds the second account's uid to the camera's grants on the server.
		assertTrue(hall.grants.contains("jobs2"));
	}

	@Test
	public void grantedUserIsListedAndDropped() throws Exception {
		hall.grants.add("jobs2");
		// The server holds both the grant and a grant-user record for it; dropping must clear the
		// grants and the business's cached list.
		server.add("grantuser", "jobcam1", "uk", "jobs2", "remarkname", "", "viewnum", 0, "lastview", 0);
		BusinessService share = BusinessManager.getCamShareStrategy();
		BlockingQueue<Object[]> users = listen(share, OnGrantUserListener.class);
		BlockingQueue<Object[]> dropped = listen(share, OnDropGrantUserListener.class);
		share.syncGrantUsers("jobcam1");
		assertTrue(business(users).isSuccess());
		assertEquals("jobs2", share.getGrantUser("jobcam1").get(0).getUk());
		share.dropGrantUser("jobcam1", "jobs2");
		assertTrue(business(dropped).isSuccess());
		assertTrue(hall.grants.isEmpty());
		assertTrue(share.getGrantUser("jobcam1").isEmpty());
	}

	// ------------------------------------------------------------------ public cameras and comments

	private CloudServer.Camera publicCamera() {
		// A camera of the second account marked as shared, with share id sq1 and public category
		// 7. The category is used for listing and the share id for storing.
		CloudServer.Camera square = server.addCamera("jobs2", "pubcam1", "Square");
		square.meta.addProperty("share", 1);
		square.meta.addProperty("shareid", "sq1");
		square.meta.addProperty("category", "7");
		return square;
	}

	@Test
	public void publicCategoryListsItsCameras() throws Exception {
		publicCamera();
		// Public category 7 with its name, added under an empty key.
		server.add("sharecategory", "", "cid", 7, "category", "Streets");
		PubCamBus pub = BusinessManager.getPubCamStrategy();
		BlockingQueue<Object[]> categories = listen(pub, OnPubListCategoryListener.class);
		BlockingQueue<Object[]> cams = listen(pub, OnCategoryCamListListener.class);
		pub.getPubListCategory();
		assertTrue(business(categories).isSuccess());
		assertEquals("Streets", pub.getPubCategory().get(0).getCategoryName());
		pub.getCategoryCamList(7);
		assertTrue(business(cams).isSuccess());
		assertEquals("pubcam1", pub.getCategoryIdCamList(7).get(0).getDeviceId());
	}

	@Test
	public void commentsAreReadAndTheCameraStored() throws Exception {
		publicCamera();
		server.add("comment", "pubcam1", "cid", "c1", "uid", "jobs1", "username", "ann", "comment", "nice view", "time", "1700000000");
		CamCommentBus comments = BusinessManager.getCamCommentStrategy();
		// getCommentList returns its comments directly instead of answering through a listener.
		assertEquals("nice view", comments.getCommentList("pubcam1").get(0).getCamComment().getContent());
		BlockingQueue<Object[]> stored = listen(comments, OnStoreSuccessListener.class);
		comments.store("sq1", "jobs2", "pubcam1");
		assertTrue(business(stored).isSuccess());
		// Storing runs as the signed-in first account, so the subscribe record is listed under
		// that account's key.
		assertEquals("pubcam1", server.list("subscribe", "jobs1").get(0).get("deviceid").getAsString());
		assertEquals("Square", comments.getCacheCamLive("pubcam1").getDescription());
	}

	// ------------------------------------------------------------------ cloud records

	@Test
	public void lyyCloudRecordsKeepTheirEvents() throws Exception {
		hall.meta.addProperty("connect_type", 2);
		// Two records two hours back: a ten-minute one without an event type, and a one-minute one
		// with event_type 1 starting at t0 + 900. Only the second counts as an event record.
		long t0 = System.currentTimeMillis() / 1000 - 7200;
		server.add("record", "jobcam1", "begin", t0, "end", t0 + 600);
		server.add("record", "jobcam1", "begin", t0 + 900, "end", t0 + 960, "event_type", 1);
		final CamBusObserver cams = BusinessManager.getMineCamStrategy();
		cams.syncNewCamList();
		// The camera list is synced and awaited first, so the camera is cached before its records
		// are requested.
		waitFor(() -> cams.getCamLive("jobcam1") != null);
		RecordBusiness records = BusinessManager.getMineRecordStrategy();
		BlockingQueue<Object[]> changed = listen(records, OnRecordChangedListener.class);
		records.findRecordList("jobcam1");
		assertTrue(business(changed).isSuccess());
		assertEquals(1, records.getEventRecordList("jobcam1").size());
		assertEquals(t0 + 900, records.getEventRecordList("jobcam1").get(0).getStartTime());
	}

	// ------------------------------------------------------------------ 433 sensors

	@Test
	public void sensorListedAndRenamed() throws Exception {
		server.add("sensor", "jobcam1", "deviceid", "jobcam1", "sensorid", "S7", "name", "door", "type", 1, "status", 1);
		Device433Api sensors = BusinessManager.getCam433Strategy();
		BlockingQueue<Object[]> listed = listen(sensors, On433ListListener.class);
		BlockingQueue<Object[]> renamed = listen(sensors, OnEdit433NameListener.class);
		sensors.get433alarmList("jobcam1");
		// The list answer is awaited only so the sensor is cached before it is renamed.
		next(listed);
		sensors.update433DevName("jobcam1", "S7", "back door");
		assertTrue(business(renamed).isSuccess());
		assertEquals("back door", server.list("sensor", "jobcam1").get(0).get("name").getAsString());
		// The new name shows both on the server and in the business's cached sensor list.
		assertEquals("back door", ((Sensor) sensors.getSensorListByDeviceId("jobcam1").get(0)).getName());
	}

	// ------------------------------------------------------------------ AI faces

	@Test
	public void facesListedAndOneDeleted() throws Exception {
		server.add("face", "jobs1", "face_id", "f1", "name", "tom", "time", 1700000000);
		server.add("face", "jobs1", "face_id", "f2", "name", "kim", "time", 1700000100);
		AiFaceBus faces = BusinessManager.getAiFaceStrategy();
		BlockingQueue<Object[]> pages = listen(faces, OnFacePageListListener.class);
		BlockingQueue<Object[]> deleted = listen(faces, OnDeleteFaceListener.class);
		faces.getFaceList(AifaceType.COMPARISON);
		// The page of faces is the second argument of the page callback.
		assertEquals(2, ((List<?>) next(pages)[1]).size());
		faces.deleteFaceInfo("f1");
		// A delete answers with an int as its second argument: 1 after f1 is removed, and the
		// server's code when f1 is deleted again.
		assertEquals(1, next(deleted)[1]);
		assertEquals("f2", server.list("face", "jobs1").get(0).get("face_id").getAsString());
		faces.deleteFaceInfo("f1");
		assertEquals(401416, next(deleted)[1]);
	}

	// ------------------------------------------------------------------ pan-tilt presets

	@Test
	public void presetAddedIsListed() throws Exception {
		CloudBusiness ptz = BusinessManager.getCloudPlatformStrategy();
		BlockingQueue<Object[]> added = listen(ptz, OnAddPresetListener.class);
		BlockingQueue<Object[]> listed = listen(ptz, OnListPresetListener.class);
		// Adds preset 2 named gate; the list call that follows fills the cache that getCamPreset
		// reads.
		ptz.addPreset("jobcam1", 2, "gate");
		assertTrue(business(added).isSuccess());
		ptz.getListPreset("jobcam1", 2);
		assertTrue(business(listed).isSuccess());
		assertEquals("gate", ptz.getCamPreset("jobcam1").get(0).getTitle());
	}

	// ------------------------------------------------------------------ system messages

	@Test
	public void systemNoticeAndItsHistoryAreSynced() throws Exception {
		server.add("notice", "jobs1", "id", "n1", "name", "Service", "type", 1);
		// System data is keyed by the user's uid and the notice id, joined by a colon.
		server.add("sysdata", "jobs1:n1", "msgid", "m1", "title", "Welcome", "time", 1700000000);
		SystemNoticeApi notices = BusinessManager.getCamSystemNoticeStrategy();
		BlockingQueue<Object[]> synced = listen(notices, OnSystemNoticeListener.class);
		BlockingQueue<Object[]> history = listen(notices, OnSystemDataListener.class);
		notices.syncNewSystemNotice();
		assertTrue(business(synced).isSuccess());
		assertEquals("Service", notices.getSystemNotices().get(0).getName());
		notices.syncNewSystemData("n1", 1);
		assertTrue(business(history).isSuccess());
		assertEquals("Welcome", notices.getSystemDaras("n1").get(0).getTitle());
	}

	@Test
	public void systemHistoryKeepsItsFirstPageWhenTheNextIsRead() throws Exception {
		// 31 messages for one notice: the first sync gives a page of 30, and the next-page sync
		// adds the last message while keeping the first page.
		for (int i = 0; i < 31; i++) {
			server.add("sysdata", "jobs1:n1", "msgid", "m" + i, "title", "News " + i, "time", 1700000000 + i);
		}
		SystemNoticeApi notices = BusinessManager.getCamSystemNoticeStrategy();
		BlockingQueue<Object[]> history = listen(notices, OnSystemDataListener.class);
		notices.syncNewSystemData("n1", 1);
		assertTrue(business(history).isSuccess());
		assertEquals(30, notices.getSystemDaras("n1").size());
		notices.syncNextSystemData("n1", 1);
		assertTrue(business(history).isSuccess());
		assertEquals(31, notices.getSystemDaras("n1").size());
	}

	// ------------------------------------------------------------------ audio albums

	@Test
	public void audioAlbumsAreListed() throws Exception {
		// Albums are stored under an empty key rather than per camera, although the sync takes a
		// camera id.
		server.add("album", "", "albumid", "a1", "title", "Lullabies");
		MediaPlayerApi media = BusinessManager.getCamMediaStrategy();
		BlockingQueue<Object[]> listed = listen(media, OnGetListAlbumListener.class);
		media.syncNewListAlbum("jobcam1");
		assertTrue(business(listed).isSuccess());
		assertEquals("Lullabies", media.getMediaListAlbum().get(0).getTitle());
	}
}

package com.fenvavel.ui.fragment.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.cms.fenvavel.ssdp.SsdpSocket;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.util.TimeFormatter;
import com.fenvavel.stub.device.CamDevice;
import com.fenvavel.stub.server.CloudServer;
import com.fenvavel.ui.activity.AppTestSupport;
import com.fenvavel.ui.activity.ScreenCheck;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import com.fenvavel.bean.EventMessageOuterClass.EventMessage.EventType;
import com.fenvavel.bean.FenvavelMessageOuterClass.FenvavelMessage;
import com.fenvavel.mqtt.MqttManager;

import org.eclipse.paho.client.mqttv3.IMqttMessageListener;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.time.Duration;

/** My camera's live, opened from the main screen's camera list, against the stand-in server and player; drawn as the start command draws it, tapped by finger. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewMineLiveFragmentTest {

	private CloudServer server;
	private CloudServer.Camera camera;
	private NewMineLiveFragment screen;

	@Before
	public void setUp() throws Exception {
		server = LiveTestSupport.startSignedIn("me", "13800000004");
		camera = server.addCamera("me", "hall1", "Hall");
		camera.meta.addProperty("stream_id", "hall");
	}

	@After
	public void tearDown() {
		LiveTestSupport.closeMain();
		server.stop();
	}

	private void openPlaying() throws Exception {
		screen = LiveTestSupport.openFromMain("Hall");
		LiveTestSupport.waitFor(() -> screen.videoView.isPlaying());
	}

	/** Reads the server's state as its handlers do: one at a time. */
	private void waitForServer(final Callable<Boolean> condition) throws Exception {
		LiveTestSupport.waitFor(() -> {
			synchronized (server) {
				return condition.call();
			}
		});
	}

	private void tap(int id) throws Exception {
		ScreenCheck.tap(screen.getView().findViewById(id));
	}

	/** A finger on the view through its window (the view on top there takes it), this share of its width across, half its height down. */
	private void touch(View v, int action, float across) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		AppTestSupport.touch(v.getRootView(), action, at[0] + v.getWidth() * across, at[1] + v.getHeight() / 2f);
	}

	/** A camera that turns (as NewMineLiveScreenTest's Yard): its live playing, its pan-tilt panel opened by a finger, the first time's guide tapped away a step at a time. */
	private void openPanTilt() throws Exception {
		camera = server.addCamera("me", "porch1", "Porch"); // not hall1, which the app knows as a camera that doesn't turn
		camera.meta.addProperty("stream_id", "porch");
		camera.settings("plat").addProperty("plat_type", 1);
		screen = LiveTestSupport.openFromMain("Porch");
		LiveTestSupport.waitFor(() -> screen.videoView.isPlaying() && screen.getView().findViewById(R.id.view_cloud).isShown());
		tap(R.id.view_cloud);
		Dialog guide = ShadowDialog.getLatestDialog();
		for (int id : new int[] { R.id.guid_double_click_view, R.id.guid_on_long_press, R.id.guid_cloud_auto }) {
			ScreenCheck.tap(((ViewGroup) guide.findViewById(id)).getChildAt(0));
		}
		assertFalse(guide.isShowing());
	}

	@Test
	public void myCameraPlaysTheServersLiveUrlAndIsCounted() throws Exception {
		openPlaying();
		assertEquals("rtmp://127.0.0.1/live/hall", ReflectionHelpers.getField(screen.videoView, "mUri"));
		LiveTestSupport.waitFor(() -> camera.meta.has("viewnum")); // counted as watched
	}

	/** At home with the internet down: the cloud can't be reached, the camera on the LAN streams to the phone. */
	@Test
	public void lanCameraPlaysTheStreamItStartsOnTheLan() throws Exception {
		String id = "lan" + System.nanoTime(); // the app keeps each camera's stream and LAN address for the whole process
		server.addCamera("me", id, "Den");
		CamDevice device = new CamDevice("127.0.0.2", id, BusinessManager.getAccountAuthStrategy().getBaiduUid()).start();
		SsdpSocket.setSearchHost(device.host); // the LAN search reaches the stand-in camera
		try {
			View picture = LiveTestSupport.pictureOnMain(R.id.main_tab_cams, "Den");
			server.stop();
			screen = LiveTestSupport.tap(picture, NewMineLiveFragment.class);
			LiveTestSupport.waitFor(() -> screen.videoView.isPlaying());
			assertTrue(device.streaming);
			assertEquals("rtmp://127.0.0.2/live/" + id + "?deviceid=" + id, ReflectionHelpers.getField(screen.videoView, "mUri"));
		} finally {
			SsdpSocket.setSearchHost(null);
			device.stop();
		}
	}

	@Test
	public void poweredOffCameraIsPoweredOnFromTheLiveScreen() throws Exception {
		camera.settings.addProperty("power", "0");
		screen = LiveTestSupport.openFromMain("Hall");
		final TextView button = (TextView) screen.getView().findViewById(R.id.status_button);
		LiveTestSupport.waitFor(() -> button.isShown() && button.getText().toString().equals(screen.getString(R.string.power_on_live)));
		ScreenCheck.tap(button);
		waitForServer(() -> "1".equals(camera.get("power")));
		LiveTestSupport.waitFor(() -> screen.videoView.isPlaying());
	}

	@Test
	public void definitionChoiceReachesTheCamera() throws Exception {
		openPlaying();
		tap(R.id.buttonLevel);
		ScreenCheck.tap(((ViewGroup) screen.getView().findViewById(R.id.live_level_rg)).getChildAt(2));
		waitForServer(() -> "2".equals(camera.get("bitlevel")));
	}

	@Test
	public void snapshotIsSavedToTheAlbum() throws Exception {
		openPlaying();
		tap(R.id.imageButtonPrintScreen);
		File[] photos = new File(Environment.getExternalStorageDirectory(), "fenvavel/photo/hall1").listFiles();
		assertEquals(1, photos.length);
		assertTrue(photos[0].length() > 0);
	}

	/** The snapshot's tip, tapped with no drag after, opens the snapshot: its bar shows the camera's name and, under it, the snapshot's time. */
	@Test
	public void snapshotTipOpensTheSnapshotWithItsTime() throws Exception {
		openPlaying();
		tap(R.id.imageButtonPrintScreen);
		File photo = new File(Environment.getExternalStorageDirectory(), "fenvavel/photo/hall1").listFiles()[0];
		final View tip = screen.getView().findViewById(R.id.screen_cut_layout);
		LiveTestSupport.waitFor(() -> tip.isShown() && tip.getScaleX() == 1f); // once it has bounced in
		tap(R.id.screen_cut_layout);
		View bar = ((AppCompatActivity) screen.getActivity()).getSupportActionBar().getCustomView();
		TextView time = (TextView) bar.findViewById(R.id.actionbar_subtitle);
		ScreenCheck.shown("snapshot-detail", bar.getRootView(), bar.findViewById(R.id.actionbar_title), time);
		assertEquals("Hall", ((TextView) bar.findViewById(R.id.actionbar_title)).getText().toString());
		assertEquals(TimeFormatter.format(photo.lastModified(), "yyyy-MM-dd HH:mm:ss"), time.getText().toString());
	}

	@Test
	public void recordingWhileWatchingIsSavedToTheAlbum() throws Exception {
		openPlaying();
		tap(R.id.screen_cap_btn);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		tap(R.id.screen_cap_btn);
		File[] clips = new File(Environment.getExternalStorageDirectory(), "fenvavel/video/hall1").listFiles();
		assertEquals(1, clips.length);
		assertTrue(clips[0].length() > 0);
	}

	@Test
	public void doubleTapInThePanTiltPanelTurnsTheCamera() throws Exception {
		openPanTilt();
		for (int i = 0; i < 2; i++) {
			touch(screen.videoView, MotionEvent.ACTION_DOWN, 0.25f);
			touch(screen.videoView, MotionEvent.ACTION_UP, 0.25f);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		// the tap left of the picture's centre turns the camera left (the up/down move, which may come first, leaves x at 0)
		waitForServer(() -> camera.settings("plat").has("ptz_x") && camera.settings("plat").get("ptz_x").getAsInt() != 0);
		assertTrue(camera.settings("plat").get("ptz_x").getAsInt() < 0);
	}

	@Test
	public void presetIsAddedListedAndDropped() throws Exception {
		openPanTilt();
		// a long press on the picture offers to keep this position
		touch(screen.videoView, MotionEvent.ACTION_DOWN, 0.5f);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		touch(screen.videoView, MotionEvent.ACTION_UP, 0.5f);
		((EditText) screen.getView().findViewById(R.id.pre_position_edit)).setText("Door");
		tap(R.id.pre_position_submit);
		waitForServer(() -> server.list("preset", "porch1").size() == 1);
		assertEquals("Door", server.list("preset", "porch1").get(0).get("title").getAsString());
		assertEquals(1, server.list("preset", "porch1").get(0).get("preset").getAsInt());
		final View panel = screen.getView().findViewById(R.id.cloudControllerView);
		LiveTestSupport.waitFor(() -> panel.findViewById(R.id.imageButtonPositionEdit) != null); // listed in the panel
		ScreenCheck.tap(panel.findViewById(R.id.imageButtonPositionEdit));
		final View delete = screen.getView().findViewById(R.id.buttonPopDelete);
		final android.graphics.Rect seen = new android.graphics.Rect();
		LiveTestSupport.waitFor(() -> delete.getGlobalVisibleRect(seen) && seen.height() == delete.getHeight()); // once its menu has slid in
		ScreenCheck.tap(delete);
		waitForServer(() -> server.list("preset", "porch1").isEmpty());
	}

	/** The talk button pressed and released three times, each time heard whole, and no thread throws. */
	@Test
	public void talkIsPublishedToTheCameraThroughTheRelayBroker() throws Exception {
		ShadowChoreographer.setPaused(false); // the held talk button is seen only with frames running (AppTestSupport.start pauses them)
		int port;
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		File conf = File.createTempFile("mosquitto", ".conf");
		Files.write(conf.toPath(), ("listener " + port + " 127.0.0.1\nallow_anonymous true\n").getBytes());
		Process broker = new ProcessBuilder("/usr/sbin/mosquitto", "-c", conf.getPath()).start();
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
				try {
					Thread.sleep(20); // a microphone gives its samples in real time
				} catch (InterruptedException e) {
					return 0;
				}
				return size;
			}
		});
		MqttClient cam = new MqttClient("tcp://127.0.0.1:" + port, "cam-hall1", new MemoryPersistence());
		final List<Throwable> thrown = new CopyOnWriteArrayList<Throwable>();
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		try {
			LiveTestSupport.waitFor(() -> {
				try (Socket probe = new Socket("127.0.0.1", port)) {
					return true;
				} catch (Exception e) {
					return false;
				}
			});
			server.add("relay", "", "host", "127.0.0.1:" + port);
			camera.meta.addProperty("connect_type", 1);
			final BlockingQueue<EventType> heard = new LinkedBlockingQueue<EventType>();
			cam.connect();
			cam.subscribe("hall1", 0, (IMqttMessageListener) (topic, m) -> heard.add(FenvavelMessage.parseFrom(m.getPayload()).getEventMessage().getEvent()));
			openPlaying();
			View speak = screen.getView().findViewById(R.id.imageButtonSpeak);
			ScreenCheck.shown("live-talk", screen.getActivity().getWindow().getDecorView(), speak);
			Thread.setDefaultUncaughtExceptionHandler((thread, e) -> thrown.add(e)); // a phone ends the app on these
			for (int i = 0; i < 3; i++) {
				// held for more than half a second: the microphone opens; released: it closes
				touch(speak, MotionEvent.ACTION_DOWN, 0.5f);
				// the press opens the relay connection; it comes up in real time while the button is held
				for (long end = System.currentTimeMillis() + 10000; !MqttManager.isConnected() && System.currentTimeMillis() < end; ) {
					Thread.sleep(20);
				}
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
				assertEquals(EventType.EVENT_TALK_START, heard.poll(10, TimeUnit.SECONDS));
				assertEquals(EventType.EVENT_TALK_DATA, heard.poll(10, TimeUnit.SECONDS));
				touch(speak, MotionEvent.ACTION_UP, 0.5f);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
				EventType last;
				for (long end = System.currentTimeMillis() + 10000; (last = heard.poll(10, TimeUnit.SECONDS)) == EventType.EVENT_TALK_DATA
						&& System.currentTimeMillis() < end; ) {
				}
				assertEquals(EventType.EVENT_TALK_END, last);
			}
			Thread.sleep(200);
			assertEquals("[]", thrown.toString());
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
			MqttManager.release();
			cam.disconnectForcibly(0, 1000);
			cam.close();
			broker.destroy();
		}
	}
}

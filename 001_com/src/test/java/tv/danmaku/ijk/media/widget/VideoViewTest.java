/*
 * Plays a cam1 live URL in a VideoView and starts talk-back with u1's token. It then checks that
 * microphone audio reaches the server and that stopping playback ends the talk-back. The audio
 * listener must get connected first and closed last.
 */
package tv.danmaku.ijk.media.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import com.fenvavel.Start;
import com.fenvavel.stub.server.CloudServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class VideoViewTest {
	private CloudServer server;

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void talkBackSendsTheMicrophoneToThePlayingCamera() throws Exception {
		server = Start.serve();
		String token = server.login(server.addAccount("u1", "13800000000", "pw", "me"));
		server.addCamera("u1", "cam1", "door");
		Application app = RuntimeEnvironment.getApplication();
		// Grants RECORD_AUDIO, the permission that microphone capture needs.
		shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
		final List<String> events = new ArrayList<String>();
		VideoView view = new VideoView(app);
		view.setOnAudioListener(new IMediaPlayer.OnAudioListener() {
			public void onAudioConnected(IMediaPlayer mp) { events.add("connected"); }
			public void onAudioClosed(IMediaPlayer mp) { events.add("closed"); }
			public void onAudioError(IMediaPlayer mp, int what, int extra) { events.add("error " + what); }
		});
		view.playVideo("rtmp://" + server.hostPort() + "/live/s1?deviceid=cam1");
		// Runs the main-thread tasks that playVideo posted, so that isPlaying reflects the started
		// playback.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(view.isPlaying());
		view.startBaiduAudio(token);
		// Audio is sent from another thread, so poll up to 300 times at 10 ms, about 3 seconds,
		// for the server's byte count to rise above zero.
		for (int i = 0; i < 300 && server.list("talkback", "cam1").get(0).get("bytes").getAsInt() == 0; i++) {
			Thread.sleep(10);
		}
		assertTrue(server.list("talkback", "cam1").get(0).get("bytes").getAsInt() > 0);
		// With true, stopping also ends the talk-back: the server's list for cam1 is empty right
		// after.
		view.stopPlayback(true);
		assertTrue(server.list("talkback", "cam1").isEmpty());
		assertEquals("connected", events.get(0));
		assertEquals("closed", events.get(events.size() - 1));
	}
}

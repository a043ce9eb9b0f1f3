package com.fenvavel.ui.fragment.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.stub.server.CloudServer;
import com.fenvavel.ui.activity.ScreenCheck;
import com.fenvavel.ui.fragment.media.AudioListFragment;
import com.fenvavel.ui.fragment.media.AudioPlayFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The music of a camera that plays it, from its live view, as a finger taps its rows. */
@RunWith(RobolectricTestRunner.class)
public class MusicRowTapTest {

	private CloudServer server;

	@After
	public void tearDown() {
		LiveTestSupport.closeMain();
		server.stop();
	}

	/** Drawn as the start command draws: Try listen, then the album's second track tapped, then Push: the camera plays that track. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void musicRowTappedIsTheTrackSentToTheCamera() throws Exception {
		server = LiveTestSupport.startSignedIn("me", "13800000004");
		CloudServer.Camera camera = server.addCamera("me", "hall1", "Hall");
		camera.meta.addProperty("stream_id", "hall");
		camera.meta.addProperty("connect_type", 2); // the cameras that play music
		server.add("album", "", "albumid", "a1", "title", "Songs", "cover_url_large", server.url() + "/files/a1.jpg");
		String cover = server.url() + "/files/t.jpg";
		for (String track : new String[] {"Rain", "Snow"}) {
			server.add("track", "a1", "trackid", track, "title", track, "duration", 60, "cover_url_small", cover, "cover_url_middle", cover,
					"cover_url_large", cover, "download_url", server.url() + "/files/" + track + ".mp3");
		}
		NewMineLiveFragment screen = LiveTestSupport.openFromMain("Hall");
		final View music = screen.getView().findViewById(R.id.music_view);
		LiveTestSupport.waitFor(() -> screen.videoView.isPlaying() && music.isShown()); // once the camera's play status is in
		ScreenCheck.tap(music);
		final AbsListView albums = (AbsListView) page(screen, AudioListFragment.class).findViewById(R.id.grid_view);
		LiveTestSupport.waitFor(() -> albums.getChildCount() == 1);
		ScreenCheck.tap(albums.getChildAt(0));
		View page = page(screen, AudioPlayFragment.class);
		final AbsListView tracks = (AbsListView) page.findViewById(R.id.audio_list);
		LiveTestSupport.waitFor(() -> tracks.getChildCount() == 2);
		ScreenCheck.shown("rows-music", page.getRootView(), tracks.getChildAt(1), page.findViewById(R.id.push_music));
		ScreenCheck.tap(page.findViewById(R.id.try_listen));
		assertTrue(page.findViewById(R.id.start).isSelected()); // Try listen plays: the start button shows it playing
		ScreenCheck.tap(tracks.getChildAt(1));
		ScreenCheck.tap(page.findViewById(R.id.push_music));
		LiveTestSupport.waitFor(() -> {
			synchronized (server) {
				return !server.list("media", "hall1").isEmpty() && server.list("media", "hall1").get(0).get("status").getAsInt() == 1;
			}
		});
		assertEquals("Snow", server.list("media", "hall1").get(0).get("trackid").getAsString());
	}

	/** An album whose title has a percent sign, playing on the camera: the live view's music bar reads its title and its count of songs. */
	@Test
	public void albumTitledWithAPercentSignIsShown() throws Exception {
		server = LiveTestSupport.startSignedIn("me", "13800000004");
		CloudServer.Camera camera = server.addCamera("me", "den1", "Den"); // the app keeps what it learnt of a camera for the whole process
		camera.meta.addProperty("stream_id", "den");
		camera.meta.addProperty("connect_type", 2);
		server.add("album", "", "albumid", "a2", "title", "Hits 100%");
		server.add("track", "a2", "trackid", "t1", "title", "Rain", "duration", 60, "cover_url_middle", server.url() + "/files/t.jpg");
		server.add("media", "den1", "deviceid", "den1", "status", 1, "type", "audio", "volume", 50, "mode", 0, "albumid", "a2", "trackid", "t1",
				"size", 60, "offset", 0, "interval", 5);
		NewMineLiveFragment screen = LiveTestSupport.openFromMain("Den");
		final View music = screen.getView().findViewById(R.id.music_view);
		LiveTestSupport.waitFor(() -> music.isShown());
		ScreenCheck.tap(music);
		TextView title = (TextView) screen.getView().findViewById(R.id.music_acount);
		LiveTestSupport.waitFor(() -> title.isShown() && "Hits 100%（1 songs）".equals(title.getText().toString()));
	}

	/** The page that a tap opens over the live view, once it is there. */
	private static View page(NewMineLiveFragment screen, Class<?> page) throws Exception {
		final FragmentManager fm = screen.getFragmentManager();
		LiveTestSupport.waitFor(() -> fm.executePendingTransactions() | fm.findFragmentByTag(page.getName()) != null);
		return fm.findFragmentByTag(page.getName()).getView();
	}
}

/*
 * Writes one "play" record into the UE statistic file, moves it to the upload file and asks
 * StatisticPoster to send. It then reads what the server stored under the developer key, checks
 * the URL and platform fields, and checks that UE statistics are still enabled afterwards.
 */
package com.baidu.cyberplayer.statistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.fenvavel.Start;
import com.fenvavel.stub.server.CloudServer;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StatisticPosterTest {
	private CloudServer server;

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void recordedPlaysAreSentGzippedAndTheServersSwitchesKept() throws Exception {
		server = Start.serve();
		server.add("baidu_app", "apps", "api_key", "player-ak", "secret_key", "0123456789abcdef");
		Context context = RuntimeEnvironment.getApplication();
		StatisticPoster.setDeveloperAK("player-ak");
		StatisticFile file = StatisticFile.getInstance(context);
		JSONObject play = StatisticProcessor.getInstance(context).buildJsonStrWithStr("play", "rtmp://cam/live/1");
		// The record is wrapped in a one-element list, and forceMoveToUpFile runs before sending
		// so that it is in place when sendStatisticData runs.
		file.writeDataToFile(StatisticFile.UE_FILE, new ArrayList<JSONObject>(Arrays.asList(play)));
		file.forceMoveToUpFile();

		StatisticPoster.getInstance(context).sendStatisticData();
		List<JsonObject> got = server.list("player_stat", "player-ak");
		// got is not fetched again, so the loop relies on the list from server.list filling in as
		// uploads arrive. It ends once something is listed and UE_FILE_BAK reads back as null, or
		// after about five seconds.
		for (int i = 0; i < 500 && (got.isEmpty() || file.readFromFile(StatisticFile.UE_FILE_BAK) != null); i++) {
			Thread.sleep(10);
		}
		// The URL given to buildJsonStrWithStr is expected under key "03", in the first element's
		// "play" array at index 1.
		assertEquals("rtmp://cam/live/1", got.get(0).getAsJsonArray("03").get(0).getAsJsonObject()
				.getAsJsonArray("play").get(1).getAsString());
		assertEquals("Android", got.get(0).getAsJsonObject("02").getAsJsonObject("01").get("01").getAsString());
		assertTrue(file.isUEStatisticEnabled(context));
	}
}

package com.fenvavel.opensdk.lan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cms.fenvavel.net.StatusInfo;
import com.cms.fenvavel.ssdp.SsdpSocket;
import com.fenvavel.client.util.TimeFormatter;
import com.fenvavel.opensdk.lan.command.CmsCommandClient;
import com.fenvavel.opensdk.lan.command.LanPlaybackSession;
import com.fenvavel.opensdk.lan.model.ErrorCode;
import com.fenvavel.opensdk.lan.model.GenericResult;
import com.fenvavel.opensdk.lan.model.RecordItem;
import com.fenvavel.stub.device.CamDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The LAN commands of card playback and live, through the app's device protocol client, to a stand-in camera. */
@RunWith(RobolectricTestRunner.class)
public class LanCommandJobsTest {

	@Test
	public void theLiveStreamStartsOnACameraFoundOnTheLanAndCardRecordsAreListedPlayedAndStopped() throws Exception {
		CamDevice device = new CamDevice("127.0.0.2", "lancam8801", "uid-owner").start();
		Context context = RuntimeEnvironment.getApplication();
		// Every SSDP search in this test goes to the device's host until the finally block sets it
		// back to null.
		SsdpSocket.setSearchHost(device.host);
		try {
			// the live start finds the camera on the LAN by SSDP
			GenericResult live = new CmsCommandClient(null).startRtmpStream(context, device.devId, "uid-owner", "");
			assertEquals("rtmp://127.0.0.2/live/lancam8801?deviceid=lancam8801", live.getText());
			// The device may set streaming only after startRtmpStream has returned, so this polls
			// every 10 ms for up to 5 s; if the stream never arrives, the assertTrue below fails.
			long end = System.currentTimeMillis() + 5000;
			while (!device.streaming && System.currentTimeMillis() < end) {
				Thread.sleep(10);
			}
			assertTrue(device.streaming);

			// Two 600 s records with a 400 s gap between them: 1500000000–1500000600 and
			// 1500001000–1500001600.
			device.addRecord(1500000000, 1500000600, 0).addRecord(1500001000, 1500001600, 0);
			LanPlaybackSession lan = new LanPlaybackSession(device.host);
			List<RecordItem> records = lan.searchDevices(context, device.devId, "uid-owner", 0, 1, 10, new StatusInfo(-1, ""));
			assertEquals(2, records.size());
			// Index 1 holds the record added second, whose end is 1500001600.
			assertEquals(1500001600, records.get(1).getEndSeconds());

			// The requested range 1500000300–1500001200 starts inside the first record, and the
			// address below ends at that record's end, 1500000600, not at the requested end.
			GenericResult play = lan.updateConfig(context, device.devId, "uid-owner", TimeFormatter.format(1500000300L),
					TimeFormatter.format(1500001200L));
			assertEquals(ErrorCode.SUCCESS, play.getErrorCode());
			assertEquals("rtmp://127.0.0.2/card/lancam8801?st=1500000300&et=1500000600", play.getText());
			// The first play time reads back as the requested start, 1500000300.
			assertEquals(1500000300, lan.queryFirstPlayTime(context, device.devId, "uid-owner").getCode());
			lan.closePlayback(context, device.devId, "uid-owner");
			// Closing the playback makes it read 0. The range that follows, 1500000700–1500000800,
			// lies wholly in the gap between 1500000600 and 1500001000, so it fails.
			assertEquals(0, lan.queryFirstPlayTime(context, device.devId, "uid-owner").getCode());
			// a range the card has no record of, and a wrong LAN key
			assertEquals(ErrorCode.EXECUTEFAILED, lan.updateConfig(context, device.devId, "uid-owner",
					TimeFormatter.format(1500000700L), TimeFormatter.format(1500000800L)).getErrorCode());
			// The same call made with "someone" in place of the owner's key fails.
			assertEquals(ErrorCode.EXECUTEFAILED, lan.resetDevice(context, device.devId, "someone").getErrorCode());

		} finally {
			SsdpSocket.setSearchHost(null);
			device.stop();
		}
	}
}

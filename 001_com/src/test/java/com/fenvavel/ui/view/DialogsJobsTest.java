/*
 * Drives three camera dialogs against cam1, which SettingsTestSupport.startWithCamera puts on a
 * CloudServer. A test first edits cam1's record on the server and asks a BusinessManager strategy
 * to fetch it. It then polls until the app's cached copy carries the edit, so the dialog is built
 * from the new data and not from an earlier fetch. The dialogs run on a Host activity built in
 * setUp, and the tests read their TextViews or click rows. tearDown restores the default locale
 * that some tests change.
 */
package com.fenvavel.ui.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.apiservice.ApiRoute;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.model.CamLive;
import com.fenvavel.opensdk.lan.model.CardInforResult;
import com.fenvavel.stub.server.CloudServer;
import com.fenvavel.ui.fragment.camseting.SettingsTestSupport;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;
import java.util.concurrent.Callable;

/** Camera info, contact call and SD-card info dialogs, on cam1 of the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class DialogsJobsTest {
	private CloudServer server;
	private SettingsTestSupport.Host host;
	private Locale locale;

	@Before
	public void setUp() throws Exception {
		locale = Locale.getDefault();
		server = SettingsTestSupport.startWithCamera();
		host = Robolectric.buildActivity(SettingsTestSupport.Host.class).setup().get();
	}

	@After
	public void tearDown() {
		Locale.setDefault(locale);
		server.stop();
	}

	/**
	 * Sets cam1's timezone on the server, resyncs the camera list and returns the refreshed
	 * CamLive. The sync returns before the data arrives, so waitFor polls until the cached entry
	 * reports the new timezone; a check for a non-null entry alone could pass on a copy from an
	 * earlier sync.
	 */
	private CamLive syncedCamera(final String timezone) throws Exception {
		JsonObject meta = server.cameras.get("cam1").meta;
		meta.addProperty("timezone", timezone);
		meta.addProperty("connect_type", 2);
		BusinessManager.getMineCamStrategy().syncNewCamList();
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				CamLive live = BusinessManager.getMineCamStrategy().getCamLive("cam1");
				return live != null && timezone.equals(live.getTimezone());
			}
		});
		return BusinessManager.getMineCamStrategy().getCamLive("cam1");
	}

	/**
	 * Writes the given pairs into cam1's card settings, then fetches the card and NAS info and
	 * waits for it. keys must alternate a String name and a Number value; an odd count or a wrong
	 * type throws.
	 */
	private CardInforResult reportedCard(Object... keys) throws Exception {
		JsonObject card = server.cameras.get("cam1").settings("card");
		for (int i = 0; i < keys.length; i += 2) {
			card.addProperty((String) keys[i], (Number) keys[i + 1]);
		}
		card.addProperty("timezone", "Asia/Shanghai");
		// The wait compares getiTotalNum with the total size divided by 10,000,000: for
		// 16,000,000,000 it waits for 1600.
		final int units = (int) (card.get("storage_total_size").getAsLong() / 10000000L);
		BusinessManager.getMineRecordStrategy().findCardAndNasInfo("cam1");
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				CardInforResult info = BusinessManager.getMineRecordStrategy().getCardInfo("cam1");
				return info != null && info.getiTotalNum() == units;
			}
		});
		return BusinessManager.getMineRecordStrategy().getCardInfo("cam1");
	}

	@Test
	public void camInfoShowsTheCameraAndReportsItsZone() throws Exception {
		Locale.setDefault(Locale.CHINA);
		ApiRoute.setFenvavelHost(server.hostPort(), false);
		// A one-element array lets the anonymous listener hand back the zone it receives.
		final String[] picked = new String[1];
		CamInfoEditDialog dialog = new CamInfoEditDialog(host, syncedCamera("Asia/Tokyo"));
		dialog.setActionListener(new CamInfoEditDialog.CamInfoActionListener() {
			public void doCheck(String deviceId) {
			}

			public void actionCamName() {
			}

			public void actionCamLocation(String camName) {
			}

			public void actionTimezone(String timeZone) {
				picked[0] = timeZone;
			}
		});
		dialog.show();
		assertEquals("Front door", ((TextView) dialog.findViewById(R.id.dev_name)).getText().toString());
		// The row shows only the city part of the Asia/Tokyo id, while a click on the zone row
		// passes the full id to actionTimezone.
		assertEquals("Tokyo", ((TextView) dialog.findViewById(R.id.time_zone)).getText().toString());
		assertEquals("Please select", ((TextView) dialog.findViewById(R.id.cam_location)).getText().toString());
		dialog.findViewById(R.id.view_timezone).performClick();
		assertEquals("Asia/Tokyo", picked[0]);
	}

	@Test
	public void lanModeHidesZoneAndLocation() throws Exception {
		Locale.setDefault(Locale.CHINA);
		// The flag is true here and false in the test above; with it true, the dialog hides both
		// the timezone row and the location row.
		ApiRoute.setFenvavelHost(server.hostPort(), true);
		CamInfoEditDialog dialog = new CamInfoEditDialog(host, syncedCamera("Asia/Tokyo"));
		dialog.show();
		assertEquals(View.GONE, dialog.findViewById(R.id.view_timezone).getVisibility());
		assertEquals(View.GONE, dialog.findViewById(R.id.view_location).getVisibility());
	}

	@Test
	public void contactsOfTheCameraAreOfferedAndDialled() throws Exception {
		server.add("contact", "cam1", "id", "c0", "name", "Mum", "phone", "13900000001");
		server.add("contact", "cam1", "id", "c1", "name", "Dad", "phone", "13900000002");
		final ContactCallDialog dialog = new ContactCallDialog(host, "cam1");
		dialog.show();
		// Contacts load after show, so wait until the second row holds Dad; after that, a visible
		// first row and a hidden third show one row per contact.
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "Dad".equals(((TextView) dialog.findViewById(R.id.contact1)).getText().toString());
			}
		});
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.contact0).getVisibility());
		assertEquals(View.GONE, dialog.findViewById(R.id.contact2).getVisibility());
		dialog.findViewById(R.id.contact1).performClick();
		// Robolectric records the started intent instead of launching it; the click dials the
		// clicked row's number with ACTION_CALL.
		Intent call = shadowOf(host).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13900000002", call.getDataString());
	}

	@Test
	public void cardInfoShowsTheCardTheDeviceReports() throws Exception {
		// 16 GB card: 1600 units / 102 = 15, shown as the 16G card size
		CardInforResult card = reportedCard("sdcard", 1, "sdcard_status", 1, "storage_total_size", 16000000000L,
				"storage_start_time", 1700000000, "storage_end_time", 1700086400);
		CardInfoDialog dialog = new CardInfoDialog(host);
		dialog.bindCardInfo(card);
		dialog.show();
		assertEquals("16G", ((TextView) dialog.findViewById(R.id.textViewCardSize)).getText().toString());
		// The expected text is the start second 1700000000 formatted at UTC+8, the offset of the
		// Asia/Shanghai zone written into the card settings.
		assertEquals("2023-11-15 06:13:20", ((TextView) dialog.findViewById(R.id.textViewFistTime)).getText().toString());
		assertEquals("Card size", ((TextView) dialog.findViewById(R.id.card_size_title_tv)).getText().toString());
	}

	@Test
	public void nasSpaceIsShownInWholeGigabytes() throws Exception {
		CardInforResult nas = reportedCard("nas", 1, "nas_status", 1, "storage_total_size", 64900000000L,
				"storage_start_time", 1700000000, "storage_end_time", 1700086400);
		CardInfoDialog dialog = new CardInfoDialog(host);
		dialog.bindCardInfo(nas);
		// 64,900,000,000 gives 6490 units; the text keeps whole gigabytes, and with the nas keys
		// reported instead of sdcard the title reads NAS space.
		assertEquals("64G", ((TextView) dialog.findViewById(R.id.textViewCardSize)).getText().toString());
		assertEquals("NAS space", ((TextView) dialog.findViewById(R.id.card_size_title_tv)).getText().toString());
	}
}

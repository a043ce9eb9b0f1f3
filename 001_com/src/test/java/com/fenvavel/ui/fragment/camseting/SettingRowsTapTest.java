package com.fenvavel.ui.fragment.camseting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.business.api.response.SensorListResponse;
import com.fenvavel.client.listener.On433ListListener;
import com.fenvavel.client.listener.OnCamSettingListener;
import com.fenvavel.client.model.Business;
import com.fenvavel.client.model.Sensor;
import com.fenvavel.client.model.constant.CamSettingType;
import com.fenvavel.stub.server.CloudServer;
import com.fenvavel.ui.activity.AppTestSupport;
import com.fenvavel.ui.activity.MainActivity;
import com.fenvavel.ui.activity.ScreenCheck;
import com.fenvavel.ui.fragment.camseting.local.LocalRecordSetting;
import com.fenvavel.ui.fragment.dev433.Dev433SettingFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The camera settings' list rows as a finger taps them, drawn as the start command draws them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingRowsTapTest {
	private CloudServer server;
	private MainActivity main;

	@After
	public void tearDown() {
		SettingsTestSupport.stop(server);
	}

	private Fragment top() {
		return SettingsTestSupport.top(main);
	}

	/**
	 * The bar's Save is disabled until a zone is tapped (a tap on it asks nothing); the zone below the camera's marked
	 * one, tapped: Save can send it, and it is the one marked; Save asks whether to restart the camera, dark on light.
	 */
	@Test
	public void timeZoneRowTappedIsChosen() throws Exception {
		server = SettingsTestSupport.startWithCamera();
		main = SettingsTestSupport.openRow(R.id.setting_timezone);
		assertFalse(SettingsTestSupport.barFinish(main).isEnabled());
		ScreenCheck.tap(SettingsTestSupport.barFinish(main));
		assertNull(SettingsTestSupport.dialogView(R.id.buttonRight));
		final ListView list = (ListView) top().getView().findViewById(R.id.timezone_listview);
		ScreenCheck.shown("rows-timezone", main.getWindow().getDecorView(), list.getChildAt(0));
		String camerasZone = markedZone(list);
		int at = 0;
		while (!((TextView) list.getChildAt(at).findViewById(R.id.time_chinese_name)).getText().toString().equals(camerasZone)) {
			at++;
		}
		View row = list.getChildAt(at + 1);
		final String zone = ((TextView) row.findViewById(R.id.time_chinese_name)).getText().toString();
		ScreenCheck.tap(row);
		AppTestSupport.waitFor(() -> SettingsTestSupport.barFinish(main).isEnabled() && zone.equals(markedZone(list)));
		ScreenCheck.tap(SettingsTestSupport.barFinish(main));
		View question = SettingsTestSupport.waitForDialogView(R.id.textViewCommonContent);
		assertEquals("Changing the time zone restarts the camera.", ((TextView) question).getText().toString());
		View dialog = question.getRootView();
		ScreenCheck.readsOnItsCard("rows-timezone-restart", dialog.findViewById(R.id.textViewCommonTitle), question,
				dialog.findViewById(R.id.buttonLeft), dialog.findViewById(R.id.buttonRight));
	}

	/**
	 * A camera with a card (that needs formatting) and a NAS: its records' tip opens the storage page on its card tab;
	 * Format the card, tapped: the dialog asks and reads dark on light on a card at the screen's foot, as high as its
	 * words (the page shows above it); Format now, tapped, formats the card.
	 */
	@Test
	public void cardFormatDialogAsksAndFormats() throws Exception {
		server = SettingsTestSupport.startWithCamera();
		final CloudServer.Camera cam = server.cameras.get("cam1");
		cam.settings("card").addProperty("sdcard", 1);
		cam.settings("card").addProperty("nas", 1);
		cam.settings("card").addProperty("sdcard_status", -1);
		View rec = SettingsTestSupport.cameraView("Front door", R.id.item_minecommon_rec);
		main = SettingsTestSupport.mainScreen();
		SettingsTestSupport.click(main, rec);
		SettingsTestSupport.click(main, main.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_gright));
		SettingsTestSupport.click(main, SettingsTestSupport.waitForDialogView(R.id.dialog_commitprogress_sure_br));
		assertTrue(top() instanceof LocalRecordSetting);
		final View row = top().getView().findViewById(R.id.sd_card_format);
		AppTestSupport.waitFor(() -> row.isShown());
		ScreenCheck.tap(row);
		View format = SettingsTestSupport.waitForDialogView(R.id.card_format);
		View window = format.getRootView();
		View question = AppTestSupport.find(window, main.getString(R.string.sdcard_need_format_tip));
		assertTrue(question != null);
		View card = ScreenCheck.readsOnItsCard("rows-card-format", question, window.findViewById(R.id.card_cancel), format);
		assertTrue(card.getHeight() < window.getHeight() / 2 && card.getBottom() == ((View) card.getParent()).getHeight());
		Bitmap drawn = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(drawn));
		assertEquals(0, Color.alpha(drawn.getPixel(window.getWidth() / 2, window.getHeight() / 4))); // the page shows above the card
		ScreenCheck.tap(format);
		AppTestSupport.waitFor(() -> "1".equals(cam.get("format")));
	}

	/** The name on the one row that shows the mark. */
	private static String markedZone(ListView list) {
		String marked = null;
		for (int i = 0; i < list.getChildCount(); i++) {
			if (list.getChildAt(i).findViewById(R.id.option_time).isShown()) {
				assertEquals(null, marked);
				marked = ((TextView) list.getChildAt(i).findViewById(R.id.time_chinese_name)).getText().toString();
			}
		}
		return marked;
	}

	/** The list gives each sensor 71 dp: the row shows its name within it, and a tap opens the sensor's page, titled by its kind. */
	@Test
	public void sensorRowTappedOpensItsPage() throws Exception {
		server = SettingsTestSupport.startWithCamera(2);
		server.add("sensor", "cam1", "deviceid", "cam1", "sensorid", "S2", "name", "Window", "type", 1, "status", 1);
		// the page's two answers each bind the list's rows anew (its adapter inflates a new row): the alarm settings' sync
		// (the sensors cached, maybe by an earlier test) and the sensor list; a row fetched before the last is gone at the tap
		final boolean[] answered = {false, false};
		OnCamSettingListener synced = new OnCamSettingListener() {
			public void onCamSetting(CamSettingType type, String deviceId, Business business) {
				answered[0] |= type == CamSettingType.ALARM && "cam1".equals(deviceId);
			}
		};
		On433ListListener listed = new On433ListListener() {
			public void on433List(SensorListResponse response) {
				answered[1] = true;
			}
		};
		main = SettingsTestSupport.openSettings("Front door");
		BusinessManager.getCamSettingStrategy().registerListener(OnCamSettingListener.class, synced);
		BusinessManager.getCam433Strategy().registerListener(On433ListListener.class, listed);
		SettingsTestSupport.click(main, main.findViewById(R.id.setting_alarm));
		final ListView list = (ListView) top().getView().findViewById(R.id.listView);
		AppTestSupport.waitFor(() -> answered[0] && answered[1] && list.getChildCount() == 1
				&& "S2".equals(((Sensor) list.getItemAtPosition(0)).getSensorId()));
		BusinessManager.getCamSettingStrategy().unRegisterListener(OnCamSettingListener.class, synced);
		BusinessManager.getCam433Strategy().unRegisterListener(On433ListListener.class, listed);
		AppTestSupport.idle(); // laid out with the last answer's row
		View row = list.getChildAt(0);
		ScreenCheck.shown("rows-433-sensor", main.getWindow().getDecorView(), row.findViewById(R.id.sensor_name),
				row.findViewById(R.id.sensor_btn));
		assertTrue(row.getBottom() <= list.getHeight());
		ScreenCheck.tap(row);
		AppTestSupport.waitFor(() -> top() instanceof Dev433SettingFragment);
		assertEquals("S2", ((Sensor) top().getArguments().getSerializable("sensor")).getSensorId());
		TextView title = (TextView) main.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_title);
		ScreenCheck.shown("settings-433-sensor-title", main.getWindow().getDecorView(), title);
		assertEquals("Door/window sensor settings", title.getText().toString()); // the page's kind, set in its view code
	}
}

/*
 * Checks that EapilRenderView registers itself as a rotation-sensor listener in VR mode and
 * unregisters in ball mode, and that initRenders can run again, both before and after destoryView.
 */
package tv.danmaku.ijk.media.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;

/** Runs with the native fisheye library stood in by Robolectric's instrumentation (loadLibrary and natives are no-ops). */
@RunWith(RobolectricTestRunner.class)
public class EapilRenderViewTest {
	@Test
	public void vrModeFollowsTheRotationSensorAndBallModeStops() {
		Context context = RuntimeEnvironment.getApplication();
		SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		// Adds a rotation-vector sensor to the shadow SensorManager, the sensor that renderVR is
		// then expected to listen to.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR));
		EapilRenderView view = new EapilRenderView(context);
		view.initRenders(null);
		view.setVideoTemplate("app-key");
		view.renderVR();
		assertTrue(shadowOf(sensors).hasListener(view));
		view.renderBall();
		assertFalse(shadowOf(sensors).hasListener(view));
		view.destoryView();
	}

	@Test
	public void initRendersASecondTimeBuildsTheRendererAgain() {
		Context context = RuntimeEnvironment.getApplication();
		EapilRenderView view = new EapilRenderView(context);
		view.initRenders(null);
		// A second initRenders without destoryView still leaves getEapilRenderView at 1, the same
		// as after one call.
		view.initRenders(null);
		assertEquals(1, view.getEapilRenderView());
		view.destoryView();
		view.initRenders(null);
		assertEquals(1, view.getEapilRenderView());
		view.destoryView();
	}
}

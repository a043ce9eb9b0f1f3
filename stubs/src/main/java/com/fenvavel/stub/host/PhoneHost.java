// Stands in for what a phone gives the app as its host, set up by Robolectric for every run (the start command and the tests
// alike; registered in META-INF/services): external storage mounted and with room, and media with a length, so that the app's
// sounds (the shutter sound of snapshots, records and live) and players can be created. Robolectric's own host has neither.
package com.fenvavel.stub.host;

import android.os.Environment;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;

public class PhoneHost implements TestEnvironmentLifecyclePlugin {
	@Override
	public void onSetupApplicationState() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats("/", 1 << 20, 1 << 19, 1 << 19); // 4 GB of 4 KB blocks, half free
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
	}
}

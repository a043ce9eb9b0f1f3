// Stands in for what a phone gives the app as its host, set up by Robolectric for every run (the start command and the tests
// alike; registered in META-INF/services): external storage mounted and with room, and media with a length, so that the app's
// sounds (the shutter sound of snapshots, records and live) and players can be created. Robolectric's own host has neither.
// Installing the app (PhoneHost.Installer, named in robolectric.properties) grants the normal permissions that its manifest
// asks for, as a phone does; the dangerous ones (camera, location, microphone, storage, phone) wait for the user's yes.
package com.fenvavel.stub.host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Application;
import android.app.Instrumentation;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class PhoneHost implements TestEnvironmentLifecyclePlugin {
	@Override
	public void onSetupApplicationState() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats("/", 1 << 20, 1 << 19, 1 << 19); // 4 GB of 4 KB blocks, half free
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
	}

	/** The platform's permissions of protection level "normal", which installing grants. */
	static final Set<String> NORMAL = new HashSet<String>(Arrays.asList("INTERNET", "ACCESS_NETWORK_STATE", "CHANGE_NETWORK_STATE",
			"ACCESS_WIFI_STATE", "CHANGE_WIFI_STATE", "CHANGE_WIFI_MULTICAST_STATE", "BLUETOOTH", "BLUETOOTH_ADMIN", "NFC",
			"WAKE_LOCK", "VIBRATE", "RECEIVE_BOOT_COMPLETED", "FOREGROUND_SERVICE", "MODIFY_AUDIO_SETTINGS",
			"ACCESS_LOCATION_EXTRA_COMMANDS", "ACCESS_NOTIFICATION_POLICY", "BROADCAST_STICKY", "DISABLE_KEYGUARD",
			"EXPAND_STATUS_BAR", "GET_PACKAGE_SIZE", "GET_TASKS", "KILL_BACKGROUND_PROCESSES", "REORDER_TASKS",
			"REQUEST_DELETE_PACKAGES", "REQUEST_IGNORE_BATTERY_OPTIMIZATIONS", "SET_ALARM", "SET_WALLPAPER",
			"SET_WALLPAPER_HINTS", "TRANSMIT_IR", "USE_FINGERPRINT", "USE_BIOMETRIC", "READ_SYNC_SETTINGS",
			"WRITE_SYNC_SETTINGS", "READ_SYNC_STATS"));

	/** The app's installing: before its Application starts, the manifest's normal permissions are granted. */
	@Implements(value = Instrumentation.class, isInAndroidSdk = false)
	public static class Installer extends ShadowInstrumentation {
		@Implementation
		protected void callApplicationOnCreate(Application app) {
			try {
				PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
				for (String permission : info.requestedPermissions == null ? new String[0] : info.requestedPermissions) {
					if (permission.startsWith("android.permission.") && NORMAL.contains(permission.substring(19))) {
						Shadows.shadowOf(app).grantPermissions(permission);
					}
				}
			} catch (PackageManager.NameNotFoundException e) {
				throw new IllegalStateException(e);
			}
			reflector(CallsOnCreate.class, realObject).callApplicationOnCreate(app);
		}
	}

	@ForType(Instrumentation.class)
	interface CallsOnCreate {
		@Direct
		void callApplicationOnCreate(Application app);
	}
}

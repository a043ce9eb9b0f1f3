/*
 * Base for action-bar screens that host the BaseFragment stack. onCreate styles the status bar,
 * initialises the image loader and builds the fragment stack from onInitFragmentStack; back-stack
 * changes and key presses are then forwarded to BaseFragment. onStop records whether the app went
 * to the background, and onStart uses that to send the user through SplashActivity when a gesture
 * password is set and enabled. Runtime permissions run through EasyPermissions and the settings
 * dialog, with the outcome stored via ErmuApplication.setPermissionsGranted.
 */
package com.fenvavel.ui.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.ui.fragment.BaseFragment;
import com.fenvavel.ui.util.ApkDownloadTask;
import com.fenvavel.ui.util.ImageLoader2;
import com.fenvavel.ui.util.StatEvents;
import com.fenvavel.ui.util.StatusBarUtils;
import com.fenvavel.ui.util.easypermissions.AfterPermissionGranted;
import com.fenvavel.ui.util.easypermissions.AppSettingsDialog;
import com.fenvavel.ui.util.easypermissions.EasyPermissions;

import java.util.List;

public abstract class BaseActionBarActivity extends ActionBarActivity
		implements FragmentManager.OnBackStackChangedListener, EasyPermissions.PermissionCallbacks,
		BaseFragment.StackHost {
	/**
	 * One request code ties together the ActivityCompat request, the EasyPermissions requests, the
	 * AfterPermissionGranted annotation and the checks in the grant and deny callbacks.
	 */
	private static final int REQUEST_PERMISSION = 1000;
	/**
	 * A result code from the settings screen that makes onActivityResult end the app.
	 */
	private static final int DIALOG_CANCLED = 2000;

	/**
	 * Set in onStop and consumed in onStart.
	 */
	private boolean isRunInBackground;
	/**
	 * While true, onStop leaves isRunInBackground unchanged. It is set through isInBackStack.
	 */
	private boolean isBackStackTop;
	/**
	 * All four permissions must be granted for the granted flag to be set; checkGetuiPermission
	 * asks for only the first three.
	 */
	private String[] needPermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.CALL_PHONE};

	/**
	 * Called once during onCreate, after super.onCreate, to pick the activity the fragment stack
	 * is built on.
	 */
	public abstract Activity onInitFragmentStack();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarUtils.setLightStatusBar(this);
		ImageLoader2.init(this);
		BaseFragment.instantiateStack(onInitFragmentStack());
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayShowTitleEnabled(false);
		}
		// Added here and removed in onDestroy.
		getSupportFragmentManager().addOnBackStackChangedListener(this);
	}

	/**
	 * Both overrides skip super and leave the bundle untouched, so nothing is saved into it here.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	public void onSaveInstanceState(@NonNull Bundle state, @NonNull PersistableBundle status) {
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		getSupportFragmentManager().removeOnBackStackChangedListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatEvents.recordPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatEvents.recordResume(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The flag is cleared only when the lock applies. Otherwise it stays true until the next
		// onStop computes it again.
		if (isRunInBackground) {
			String uid = BusinessManager.getAccountAuthStrategy().getUid();
			String gesturePwd = BusinessManager.getPreferenceBusiness().getGesturePwd(uid);
			boolean pwdOpen = BusinessManager.getPreferenceBusiness().isHaveGesturePwdOpen(uid);
			if (!TextUtils.isEmpty(gesturePwd) && pwdOpen) {
				isRunInBackground = false;
				startActivity(new Intent(this, SplashActivity.class));
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (!isBackStackTop) {
			isRunInBackground = ErmuApplication.isRunningInBackground(getApplication());
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 调用fragment 公共Action
		boolean isConsumed = BaseFragment.onKeyDown(this, keyCode, event);
		// BaseFragment handles the key first, and the activity's default handling runs only if no
		// fragment consumed it.
		if (!isConsumed) {
			return super.onKeyDown(keyCode, event);
		}
		return isConsumed;
	}

	@Override
	public void onBackStackChanged() {
		BaseFragment.onBackStackChanged(this);
	}

	public void startExternalActivity(Intent intent) {
		startActivity(intent);
	}

	public void startExternalForResult(Intent intent, int requestCode) {
		startActivityForResult(intent, requestCode);
	}

	public void isInBackStack(boolean isBackStackTop) {
		this.isBackStackTop = isBackStackTop;
	}

	protected void checkGetuiPermission() {
		PackageManager pm = getPackageManager();
		String packageName = getPackageName();
		boolean permissionWriteExternalStorage =
				PackageManager.PERMISSION_GRANTED == pm.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				                                                        packageName);
		boolean permissionReadPhoneState =
				PackageManager.PERMISSION_GRANTED == pm.checkPermission(Manifest.permission.READ_PHONE_STATE,
				                                                        packageName);
		boolean permissionReadExternalStorage =
				PackageManager.PERMISSION_GRANTED == pm.checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE,
				                                                        packageName);
		// Because && binds tighter than ||, the SDK check applies only to the write-storage test;
		// a missing phone-state or read-storage grant triggers the request on any API level.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !permissionWriteExternalStorage ||!(
				permissionReadPhoneState) || !(permissionReadExternalStorage)) {
			ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE,
					Manifest.permission.READ_EXTERNAL_STORAGE,
					Manifest.permission.READ_PHONE_STATE}, REQUEST_PERMISSION);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// EasyPermissions dispatches the result to onPermissionsGranted or onPermissionsDenied,
		// and to methods annotated with this request code.
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// On return from the settings screen all four permissions are checked again. If they are
		// still missing and the dialog was cancelled, any APK download in progress is deleted, its
		// notification is marked failed and the process exits. Otherwise the settings dialog is
		// shown again, so this loops until the permissions are granted or the dialog is cancelled.
		if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
			if (EasyPermissions.hasPermissions(this, needPermissions)) {
				ErmuApplication.setPermissionsGranted(true);
			}else {
				ErmuApplication.setPermissionsGranted(false);
				if (resultCode == DIALOG_CANCLED) {
					if(ApkDownloadTask.isDownloading()) {
						ApkDownloadTask.deleteApk();
						ApkDownloadTask.updateNotificationResult(ApkDownloadTask.NOTIFICATION_ID, false);
					}
					finish();
					System.exit(0);
				} else {
					new AppSettingsDialog.Builder(this)
							.setThemeResId(R.style.permission_dialog)
							.build().show();
				}
			}

		}
	}

	/**
	 * Runs when called directly, and EasyPermissions calls it again after a grant for
	 * REQUEST_PERMISSION.
	 */
	@AfterPermissionGranted(REQUEST_PERMISSION)
	public void requestPermissionTask() {
		if (EasyPermissions.hasPermissions(this, needPermissions)) {
			// Already have permission
			ErmuApplication.setPermissionsGranted(true);
		} else {
			// Do not have permissions, request them now
			ErmuApplication.setPermissionsGranted(false);
			EasyPermissions.requestPermissions(this, getString(R.string.permission_instruction),
							  REQUEST_PERMISSION, needPermissions);
		}
	}

	@Override
	public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
		if (requestCode == REQUEST_PERMISSION) {
			ErmuApplication.setPermissionsGranted(true);
		}
	}

	@Override
	public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
		if (requestCode == REQUEST_PERMISSION) {
			ErmuApplication.setPermissionsGranted(false);
		}

		// A permanently denied permission can only be granted in system settings, and that result
		// comes back through onActivityResult. Any other denial asks again, so a denial keeps
		// prompting.
		if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
			new AppSettingsDialog.Builder(this)
					.setThemeResId(R.style.permission_dialog)
					.build().show();
		} else {
			EasyPermissions.requestPermissions(this, getString(R.string.permission_instruction),
							  REQUEST_PERMISSION, needPermissions);
		}
	}
}

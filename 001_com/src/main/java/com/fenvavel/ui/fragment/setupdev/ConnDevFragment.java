/*
 * Runs the last connect step of camera setup and shows its progress. onCreateView registers a
 * SetupCallback with the setup strategy and then starts one of three connect calls, chosen by the
 * camera's type. After that, the screen reacts only through that callback. Progress updates drive
 * the bar and its percent text. A success status ends the setup and pops every fragment, while the
 * listed failure statuses push an error screen and raise the stored failed-add count. The listener
 * is added in onCreateView and removed in onDestroyView, so each view keeps the pair balanced.
 */
package com.fenvavel.ui.fragment.setupdev;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.CamSetupApi;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.opensdk.setup.SetupCallback;
import com.fenvavel.opensdk.setup.conn.SetupStatus;
import com.fenvavel.opensdk.setup.model.CamDev;
import com.fenvavel.ui.fragment.BaseFragment;
import com.fenvavel.ui.util.ScreenHelper;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;

/**
 * Connects a found camera to the account and shows the progress. Success ends the setup and
 * leaves the flow; a failure replaces this screen with the reason and counts one more failed add.
 */
public class ConnDevFragment extends BaseFragment {

	/**
	 * Bundle key under which actionInstance stores the CamDev and onCreateView reads it back; both
	 * sides must use this same key.
	 */
	private static final String KEY_CamDev = "camDev";

	@ViewInject(R.id.conn_progress)
	ProgressBar mProgress;
	@ViewInject(R.id.conn_progress_txt)
	TextView mProgressTxt;

	private CamDev camDev;

	/**
	 * The camera travels in the fragment arguments as a Serializable, so the fragment can be
	 * rebuilt from them alone.
	 */
	public static Fragment actionInstance(CamDev camDev) {
		ConnDevFragment fragment = new ConnDevFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable(KEY_CamDev, camDev);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	protected void onCreateActionBar(BaseFragment fragment) {
		setCommonActionBar(R.string.setup_conn_title);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_conn_dev, container, false);
		ViewHelper.inject(this, view);
		ScreenHelper.keepScreenOn(getActivity());
		camDev = (CamDev) getArguments().getSerializable(KEY_CamDev);
		// Called directly before any connect call, so the bar and text start at 0; it passes
		// through the same detached-fragment guard as later updates.
		mSetupDevListener.onUpdateProgress(0);

		CamSetupApi setupApi = BusinessManager.getSetupDevStrategy();
		// Added before the connect call starts, so statuses reported by that call reach this
		// screen.
		setupApi.addSetupDevListener(mSetupDevListener);
		// 7: on the cable, only registered; 5: authorized through the QR code; else configured.
		if (camDev.getDevType() == 7) {
			setupApi.registerCamStep(camDev);
		} else if (camDev.isAuthDevType()) {
			setupApi.connectQRCam(camDev);
		} else {
			setupApi.connectCam(camDev);
		}
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		BusinessManager.getSetupDevStrategy().removeSetupDevListener(mSetupDevListener);
	}

	/**
	 * Used by three parts of this screen: the initial reset in onCreateView, the setup strategy
	 * and onDestroyView. Each callback returns early once the fragment has no activity, because
	 * getString, the views and the fragment transactions need one.
	 */
	SetupCallback mSetupDevListener = new SetupCallback() {
		@Override
		public void onUpdateProgress(int progress) {
			if (getActivity() == null) {
				return;
			}
			mProgress.setProgress(progress);
			mProgressTxt.setText(getString(R.string.setup_conn_progress, progress));
		}

		@Override
		public void onSetupStatus(SetupStatus status) {
			if (getActivity() == null) {
				return;
			}
			switch (status) {
			case SETUP_SUCCESS:
				ErmuApplication.showToast(R.string.setup_dev_added);
				// The setup session in the strategy is ended before leaving; then every fragment
				// on the back stack is popped.
				BusinessManager.getSetupDevStrategy().quitSetupDev();
				popBackAllStack();
				break;
			case REGISTED:
				// For this status the owner's user name is read from the status and formatted into
				// the tip.
				failed(ConnDevErrFragment.actionInstance(String.format(getString(R.string.registed_device_tip), status.getUserName())));
				break;
			case CONNECT_DEV_FAIL:
			case CONF_CONNECTDEV_FAIL:
			case SETUP_ENV_SMART_TIMEOUT:
			case SETUP_ENV_HIWIFI_CONNEVCT_TIMEOUT:
				// These connection failures and timeouts lead to the no-device screen, given an
				// empty text and the camera's connect type.
				failed(FindNoDevFragment.actionInstance("", camDev.getDevConnectType()));
				break;
			case AUTH_DEV_FAIL:
			case AUTH_DEV_EXPIRED:
			case REGISTER_NOTPERMISSION:
			case REGISTER_FAIL:
			case REGISTER_CONNECT_FAIL:
			case REGISTER_PERMISSION_DENIED:
			case CONF_DEV_FAIL:
			case CONF_PERMISSION_DENIED:
			case CONNECT_WIFI_FAIL:
			case SETUP_FAIL:
				failed(ConnDevErrFragment.actionInstance(getActivity(), R.string.setup_failed_reason));
				break;
			// Any other status leaves this screen unchanged.
			default:
				break;
			}
		}
	};

	/**
	 * Reads the counter and writes it back one higher, so a stored 2 becomes 3; only then is the
	 * error screen pushed onto the back stack.
	 */
	private void failed(Fragment reason) {
		int times = BusinessManager.getPreferenceBusiness().getDevAddErrorTimes();
		BusinessManager.getPreferenceBusiness().setDevAddErrorTimes(times + 1);
		addJumpToBackStack(reason);
	}
}

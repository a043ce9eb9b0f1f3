/*
 * Reuses the connect-error screen through its withText helper, filling it with the
 * unsupported-firmware string read from the given context.
 */
package com.fenvavel.ui.fragment.setupdev;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.cms.fenvavel.R;

/**
 * 扫出的二维码对应的固件不支持
 */
public class NoSupportFirmwareFragment extends ConnDevErrFragment {

	public static Fragment actionInstance(Context context) {
		return withText(new NoSupportFirmwareFragment(), context.getString(R.string.setup_no_support_firmware));
	}
}

// Stand-in for the Frontia SDK core: no account signs in through Frontia here, and there are no plugins to update.
package com.baidu.frontia.base.impl;

import android.util.Log;

public class FrontiaImpl {
	private static final FrontiaImpl sInstance = new FrontiaImpl();

	public static FrontiaImpl get() {
		return sInstance;
	}

	public IFrontiaAccountImpl getCurrentAccount() {
		return null;
	}

	public void startPluginUpdateCheck(int mode) {
		Log.d("FrontiaImpl", "plugin update check, mode " + mode + ": no plugins installed");
	}
}

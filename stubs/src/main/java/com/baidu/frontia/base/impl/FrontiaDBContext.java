// Stand-in for the Frontia SDK's database context: keeps its databases on external storage.
package com.baidu.frontia.base.impl;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Environment;

import java.io.File;

public class FrontiaDBContext extends ContextWrapper {
	public FrontiaDBContext(Context base) {
		super(base);
	}

	public static boolean hasSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	@Override
	public File getDatabasePath(String name) {
		File dir = new File(Environment.getExternalStorageDirectory(), "baidu/frontia/" + getPackageName());
		dir.mkdirs();
		return new File(dir, name);
	}
}

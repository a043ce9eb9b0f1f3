/*
 * Loads the system build.prop file into a Properties table and answers key lookups from it, with a
 * caller-given default for absent keys. Each getInstance call reads the file again.
 */
package com.fenvavel.ui.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 系统 build.prop 属性
 */
public class BuildProperties {

	private final Properties properties = new Properties();

	private BuildProperties() throws IOException {
		InputStream in = new FileInputStream(new File("/system/build.prop"));
		try {
			// The stream is closed in finally, so it is released even when load throws. The
			// IOException still reaches the caller.
			properties.load(in);
		} finally {
			in.close();
		}
	}

	public static BuildProperties getInstance() throws IOException {
		return new BuildProperties();
	}

	public String getProperty(String name, String defaultValue) {
		return properties.getProperty(name, defaultValue);
	}
}

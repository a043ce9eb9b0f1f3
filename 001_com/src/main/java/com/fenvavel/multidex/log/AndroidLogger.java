/*
 * Writes messages to the Android log under a fixed tag, given directly or taken from a class's
 * simple name. Each message is dropped unless LogConfig enables logging and the message level
 * reaches the configured minimum.
 */
package com.fenvavel.multidex.log;

import android.util.Log;

public class AndroidLogger implements Logger {

	private final String tag;

	/**
	 * 生成日志
	 * 
	 * @param tag
	 */
	public AndroidLogger(final String tag) {
		this.tag = tag;
	}

	/**
	 * 生成日志
	 * 
	 * @param clazz
	 */
	public AndroidLogger(final Class<?> clazz) {
		this(clazz.getSimpleName());
	}

	/**
	 * Logger
	 * 
	 * @param text
	 * @param level
	 */
	@Override
	public void log(final String text, final LogLevel level) {
		// Compares numeric ranks: with the minimum at WARN (3), DBUG (1) and INFO (2) are dropped
		// while WARN and ERROR pass.
		if (LogConfig.enabled
				&& level.getLevel() >= LogConfig.level.getLevel()) {
			switch (level) {
			case DBUG:
				Log.d(tag, text);
				break;
			case INFO:
				Log.i(tag, text);
				break;
			case WARN:
				Log.w(tag, text);
				break;
			case ERROR:
				Log.e(tag, text);
				break;
			}
		}

	}

	/**
	 * Logger
	 * 
	 * @param text
	 * @param level
	 * @param e
	 */
	@Override
	public void log(final String text, final LogLevel level, final Throwable e) {
		// Uses the same filter and level mapping as the two-argument form, and also passes the
		// throwable to the Android log call.
		if (LogConfig.enabled
				&& level.getLevel() >= LogConfig.level.getLevel()) {
			switch (level) {
			case DBUG:
				Log.d(tag, text, e);
				break;
			case INFO:
				Log.i(tag, text, e);
				break;
			case WARN:
				Log.w(tag, text, e);
				break;
			case ERROR:
				Log.e(tag, text, e);
				break;
			}
		}
	}

}

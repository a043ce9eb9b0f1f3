package com.fenvavel.multidex.log;

/**
 * Contract for level-filtered logging, with and without an attached throwable.
 */
public interface Logger {
	/**
	 * 日志级别分为:调试见过，信息,警告,错误
	 * 
	 *
	 */
	public enum LogLevel {
		/**
		 * 调试见过
		 */
		DBUG(1),

		/**
		 * 信息
		 */
		INFO(2),

		/**
		 * 警告
		 */
		WARN(3),

		/**
		 * 错误
		 */
		ERROR(4);

		private int _level;

		private LogLevel(int level) {
			_level = level;
		}

		/**
		 * get log level value
		 * 
		 * @return
		 */
		public int getLevel() {
			return _level;
		}

		/**
		 * 根据整数值得到日志级别
		 * 
		 * @param value
		 * @return
		 */
		public static LogLevel getValue(int value) {
			for (LogLevel level : values()) {
				if (level.getLevel() == value)
					return level;
			}

			// Any value that matches no level, such as 0 or 5, falls back to DBUG rather than
			// failing.
			return DBUG;
		}
	}

	/**
	 * Logger
	 * 
	 * @param text
	 * @param level
	 */
	public void log(final String text, final LogLevel level);

	/**
	 * Logger
	 * 
	 * @param text
	 * @param level
	 * @param e
	 */
	public void log(final String text, final LogLevel level, final Throwable e);
}

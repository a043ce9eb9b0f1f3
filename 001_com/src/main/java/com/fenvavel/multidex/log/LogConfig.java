/*
 * Holds global logging switches that AndroidLogger reads on every call, and hands out loggers.
 * Logging starts disabled with the minimum level at DBUG, so nothing is written until enabled is
 * set.
 */
package com.fenvavel.multidex.log;

/**
 * 日志配置的类
 */
public class LogConfig {
    /**
     * 日志是否启用
     */
    public static boolean enabled = false;
    /**
     * 日志记录级别
     */
    public static Logger.LogLevel level = Logger.LogLevel.DBUG;

    /**
     * 得到日志(getLogger)
     *
     * @param tag
     * @return
     */
    public static Logger getLogger(final String tag) {
        // Passes no class, so the tag string is used as given.
        return createLogger(tag, null);
    }

    /**
     * 生成日志(createLogger)
     *
     * @param tag
     * @param clazz
     * @return
     */
    private static Logger createLogger(final String tag, final Class<?> clazz) {
        if (clazz != null)
            return new AndroidLogger(clazz);

        return new AndroidLogger(tag);
    }
}

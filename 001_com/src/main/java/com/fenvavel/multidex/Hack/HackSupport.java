package com.fenvavel.multidex.Hack;

import java.lang.reflect.Method;

/**
 * Reflection access to the process's android.app.ActivityThread, for MainThreadHack. support is
 * also the monitor that MainThreadHack waits on; provider reads the current ActivityThread.
 */
public class HackSupport {

    public interface Provider {
        Object get() throws Exception;
    }

    public static class Support {
        /** The given thread object, or the current one when it is null. */
        public Object resolve(Object thread) throws Exception {
            return thread != null ? thread : provider.get();
        }
    }

    public static Support support;
    public static Provider provider;

    public static synchronized void init() throws Exception {
        if (support != null) {
            return;
        }
        final Method current = Class.forName("android.app.ActivityThread")
                .getDeclaredMethod("currentActivityThread");
        current.setAccessible(true);
        provider = new Provider() {
            @Override
            public Object get() throws Exception {
                return current.invoke(null);
            }
        };
        support = new Support();
    }
}

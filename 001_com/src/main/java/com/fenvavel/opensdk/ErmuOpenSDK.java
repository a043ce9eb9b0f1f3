/*
 * Process-wide SDK entry point: a lazily created singleton keeps the application, app id, client
 * credentials, tokens and an integer log level, all set through chained setters after init.
 * getSetupApi wraps one SetupApiImpl in a dynamic SetupManager proxy, whose handler runs most void
 * calls on a fresh background pool and other calls on the caller's thread. init must run before
 * getSetupApi and isNetworkConnected, because it sets the proxy factory and the application they
 * use. The class also builds a user-agent string and hands out loggers.
 */
package com.fenvavel.opensdk;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import com.fenvavel.opensdk.setup.SetupApiImpl;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class ErmuOpenSDK {
    /**
     * Static, so getApplication and isNetworkConnected see the value from the latest init.
     */
    @SuppressLint("StaticFieldLeak")
    private static Application application;
    @SuppressLint("StaticFieldLeak")
    private static ErmuOpenSDK instance;
    private String accessToken;
    private String appId;
    private String clientKey;
    private String clientSecret;
    private int logLevel;
    private SdkLogger logger;
    private ProxyFactory proxyFactory;
    private String refreshToken;

    // Void methods, but for saveConfig and the listener calls, run on a background thread; all
    // others are invoked directly.
    private class AsyncInvocationHandler implements InvocationHandler {
        /**
         * The SetupApiImpl that every proxy call is forwarded to; all proxies from one
         * ProxyFactory share it.
         */
        private Object target;

        AsyncInvocationHandler(SetupApiImpl setupApiImpl) {
            this.target = setupApiImpl;
        }

        public Object invoke(Object proxy, final Method method, final Object[] args) throws Throwable {
            // Methods declared on Object and any method with a return value run synchronously on
            // the caller's thread, so their result can be returned; saveConfig and the listener calls
            // too, so the config and the listeners are in place before a later call (startSetup on
            // its own pool) reads them.
            if (method.getDeclaringClass() == Object.class || method.getGenericReturnType() != Void.TYPE || method.getName().equals("saveConfig")
                    || method.getName().equals("addListener") || method.getName().equals("removeListener")) {
                return method.invoke(this.target, args);
            }
            // Each other void call builds a new cached pool, so pools are never shared between calls.
            ErmuOpenSDK.this.createWorkerExecutor().execute(new Runnable() {
                public void run() {
                    try {
                        method.invoke(AsyncInvocationHandler.this.target, args);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e2) {
                        e2.printStackTrace();
                    }
                }
            });
            // Background calls return null to the caller at once, which fits a void result; their
            // failures are only printed from the worker thread.
            return null;
        }
    }

    /**
     * Sends messages to the logger field when it is set, and otherwise to the top-level
     * com.fenvavel.opensdk.SdkLogger. This inner class shadows that class by name, so it must be
     * written in full.
     */
    public class SdkLogger {
        public final void log(String message) {
            if (ErmuOpenSDK.this.logger != null) {
                ErmuOpenSDK.this.logger.log(message);
            } else {
                com.fenvavel.opensdk.SdkLogger.log(message);
            }
        }
    }

    public enum LogLevel {
        NONE,
        INFO,
        ERROR,
        FULL,
        LogLevel;
        /**
         * Any level but NONE logs; FULL turns on both info and error, while INFO and ERROR turn on
         * only their own kind.
         */
        public boolean log() {
            return this != NONE;
        }

        public boolean logError() {
            return this == ERROR || this == FULL;
        }

        public boolean logInfo() {
            return this == INFO || this == FULL;
        }
    }

    private class ProxyFactory {
        /**
         * Created once per factory, so all proxies from one init share it; a later init replaces
         * it with a new instance.
         */
        SetupApiImpl service = new SetupApiImpl();

        ProxyFactory() {
        }

        com.fenvavel.opensdk.setup.SetupManager createProxy() {
            // The proxy implements only SetupManager and is loaded through that interface's class
            // loader.
            return (com.fenvavel.opensdk.setup.SetupManager) Proxy.newProxyInstance(com.fenvavel.opensdk.setup.SetupManager.class.getClassLoader(), new Class[]{com.fenvavel.opensdk.setup.SetupManager.class}, new AsyncInvocationHandler(this.service));
        }
    }

    /**
     * Double-checked locking on the class object, so concurrent first calls build a single
     * instance.
     */
    public static ErmuOpenSDK getInstance() {
        if (instance == null) {
            synchronized (ErmuOpenSDK.class) {
                if (instance == null) {
                    instance = new ErmuOpenSDK();
                }
            }
        }
        return instance;
    }

    public ErmuOpenSDK init(Application application) {
        ErmuOpenSDK.application = application;
        // Each init makes a new factory, and with it a new SetupApiImpl; proxies obtained earlier
        // keep the old implementation.
        proxyFactory = new ProxyFactory();
        return this;
    }

    public ErmuOpenSDK setLogLevel(int logLevel) {
        this.logLevel = logLevel;
        return this;
    }

    public ErmuOpenSDK setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public ErmuOpenSDK setClientCredentials(String clientKey, String clientSecret) {
        this.clientKey = clientKey;
        this.clientSecret = clientSecret;
        return this;
    }

    public ErmuOpenSDK setTokens(String accessToken, String refreshToken) {
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
        return this;
    }

    public com.fenvavel.opensdk.setup.SetupManager getSetupApi() {
        // Each call returns a new proxy object, but all of them forward to the current factory's
        // SetupApiImpl.
        return proxyFactory.createProxy();
    }

    public Application getApplication() {
        return application;
    }

    public String getAppId() {
        return appId;
    }

    public String getClientKey() {
        return clientKey;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public int getLogLevel() {
        return logLevel;
    }

    private Executor createWorkerExecutor() {
        // A cached pool creates threads on demand and reuses idle ones. Each thread is named
        // "AndroidSDK-Idle" and sets its own priority to 10 on Android's scale, where larger
        // values mean lower priority, before running the task.
        return Executors.newCachedThreadPool(new ThreadFactory() {
            public Thread newThread(final Runnable runnable) {
                return new Thread(new Runnable() {
                    public void run() {
                        android.os.Process.setThreadPriority(10);
                        runnable.run();
                    }
                }, "AndroidSDK-Idle");
            }
        });
    }

    public SdkLogger createLogger() {
        return new SdkLogger();
    }

    public boolean isNetworkConnected() {
        // Reads the active network through the application set by init; when there is no active
        // network the result is false rather than an exception.
        NetworkInfo networkInfo = ((ConnectivityManager) getApplication().getSystemService("connectivity")).getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public String getUserAgent() {
        StringBuilder sBuilder = new StringBuilder();
        // Form: "fenvavelV2/<versionName> (<MODEL>; <SDK> <RELEASE>; Android APP)". With no version
        // name this becomes "fenvavelV2/ (...)".
        sBuilder.append("fenvavelV2").append("/").append(getAppVersionName(application)).append(" ").append("(").append(Build.MODEL).append("; ").append(Build.VERSION.SDK).append(" ").append(Build.VERSION.RELEASE).append("; ").append("Android APP").append(")");
        return sBuilder.toString();
    }

    private String getAppVersionName(Context context) {
        // Returns an empty string for a null context, a missing or empty version name, or any
        // exception from the package lookup, so getUserAgent always gets a non-null value.
        String versionName = "";
        if (context == null) {
            return versionName;
        }
        try {
            String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            if (TextUtils.isEmpty(version)) {
                version = "";
            }
            return version;
        } catch (Exception e) {
            e.printStackTrace();
            return versionName;
        }
    }
}

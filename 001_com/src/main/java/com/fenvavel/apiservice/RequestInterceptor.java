/*
 * Adds stored cookies and a user-agent header to each outgoing Retrofit request. The constructor
 * makes this object's cookie store the JVM-wide default cookie handler, so cookies handled through
 * that default gather in it. intercept then sends each stored cookie as its own Cookie header.
 */
package com.fenvavel.apiservice;

import android.annotation.SuppressLint;
import android.content.Context;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpCookie;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

import javax.inject.Inject;

import retrofit.RequestInterceptor.RequestFacade;

public class RequestInterceptor implements retrofit.RequestInterceptor {
    private final CookieManager cookieManager = new CookieManager();
    private final String userAgent;

    @Inject
    public RequestInterceptor(Context appContext) {
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
        // The setting is process-wide, so creating a later instance replaces this one as the
        // default.
        CookieHandler.setDefault(cookieManager);

        userAgent = ApiRoute.getUserAgent(appContext);
    }

    @Override
    @SuppressLint("SimpleDateFormat")
    public void intercept(RequestFacade requestFacade) {
        HttpCookie httpCookie;
        for (Iterator iterator = this.cookieManager.getCookieStore().getCookies().iterator(); iterator
                .hasNext(); ) {
            httpCookie = (HttpCookie) iterator.next();
            // Each cookie is sent with an expiry one hour from now
            Date expiryDate = new Date(System.currentTimeMillis() + 3600000L);
            // With no Locale given, the date uses the device's default locale and time zone.
            String expires = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz")
                    .format(expiryDate);
            // Produces one header per cookie, e.g. a=1;path=/;domain=host;expires=...; a null path
            // or domain is written as the text null.
            requestFacade.addHeader("Cookie",
                    httpCookie.getName() + "=" + httpCookie.getValue() + ";"
                            + "path=" + httpCookie.getPath() + ";"
                            + "domain=" + httpCookie.getDomain() + ";"
                            + "expires=" + expires);

        }
        requestFacade.addHeader("user-agent", this.userAgent);
    }
}

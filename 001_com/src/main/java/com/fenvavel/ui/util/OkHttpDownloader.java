/*
 * A Picasso Downloader that performs each request with a given OkHttpClient and adds one fixed
 * header set through setHeader. It maps Picasso's network-policy flags onto an OkHttp
 * CacheControl, turns status codes of 300 and above into a ResponseException, and returns the body
 * stream with its length and whether it came from cache.
 */
package com.fenvavel.ui.util;

import android.net.Uri;

import com.squareup.picasso.Downloader;
import com.squareup.picasso.NetworkPolicy;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

/**
 * @Description 基于OkHttp的Picasso下载器，每个请求附带一个请求头
 */

public class OkHttpDownloader implements Downloader {

    private final OkHttpClient client;
    private String headerName;
    private String headerValue;

    public OkHttpDownloader(OkHttpClient client) {
        this.client = client;
    }

    /**
     * Must be called before any load, because the stored name and value are passed to addHeader
     * unconditionally; returns this for chaining.
     */
    public OkHttpDownloader setHeader(String name, String value) {
        this.headerName = name;
        this.headerValue = value;
        return this;
    }

    @Override
    public Downloader.Response load(Uri uri, int networkPolicy) throws IOException {
        CacheControl cacheControl = null;
        // A policy of 0 sets no CacheControl, leaving caching to OkHttp's defaults.
        if (networkPolicy != 0) {
            if (NetworkPolicy.isOfflineOnly(networkPolicy)) {
                // Offline-only requests are served from the cache alone.
                cacheControl = CacheControl.FORCE_CACHE;
            } else {
                CacheControl.Builder builder = new CacheControl.Builder();
                // noCache skips reading a cached response, noStore stops the response from being
                // written; each is set only when its Picasso flag forbids that step.
                if (!NetworkPolicy.shouldReadFromDiskCache(networkPolicy)) {
                    builder.noCache();
                }
                if (!NetworkPolicy.shouldWriteToDiskCache(networkPolicy)) {
                    builder.noStore();
                }
                cacheControl = builder.build();
            }
        }

        Request.Builder builder = new Request.Builder()
                .addHeader(headerName, headerValue)
                .url(uri.toString());
        if (cacheControl != null) {
            builder.cacheControl(cacheControl);
        }

        okhttp3.Response response = client.newCall(builder.build()).execute();
        int responseCode = response.code();
        // The body is closed before throwing so the connection is released; the exception carries
        // the policy and the status code.
        if (responseCode >= 300) {
            response.body().close();
            throw new ResponseException(responseCode + " " + response.message(), networkPolicy, responseCode);
        }

        // A non-null cache response means the cache supplied at least part of the result.
        boolean fromCache = response.cacheResponse() != null;
        ResponseBody responseBody = response.body();

        return new Downloader.Response(responseBody.byteStream(), fromCache, responseBody.contentLength());
    }

    @Override
    public void shutdown() {
        // Closes the client's cache if it has one; an IOException on close is ignored.
        if (client.cache() != null) {
            try {
                client.cache().close();
            } catch (IOException ignored) {
            }
        }
    }

}

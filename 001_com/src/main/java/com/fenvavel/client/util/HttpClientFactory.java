package com.fenvavel.client.util;

import android.content.Context;

import java.io.File;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

/**
 * The HTTP client the image loader downloads with, caching in the app's cache folder.
 */
public class HttpClientFactory {

    public static OkHttpClient createClient(Context context) {
        return new OkHttpClient.Builder()
                .cache(new Cache(new File(context.getCacheDir(), "picasso-cache"), 50L * 1024 * 1024))
                .build();
    }
}

/*
 * Posts collected statistics to a URL on its own thread and lets a subclass act on the server's
 * reply. run builds a UTF-8 form body with the fields stats, pbVer and os=android. It sends the
 * body through HttpRequest.executeHttpRequest and passes the response to handleDataResponse.
 */
package com.baidu.frontia.base.stat;

import android.content.Context;

import com.baidu.frontia.base.httpclient.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

public abstract class UpdaterWorker extends Thread {
    private Context context;
    private final CharSequence url;
    private String statsData = null;
    private String pbVersion = null;

    public UpdaterWorker(Context context, CharSequence url, String stats, String pbVer) {
        super("Push_UpdateWorker");
        this.context = context;
        this.url = url;
        this.statsData = stats;
        this.pbVersion = pbVer;
    }

    @Override
    public void run() {
        // url is converted when the thread runs, so a mutable CharSequence is read at that moment,
        // not at construction.
        String url = this.url.toString();
        HttpResponse response = null;
        HttpPost httpRequest = new HttpPost(url);
        try {
            httpRequest.addHeader("Content-Type", "application/x-www-form-urlencoded");
            UrlEncodedFormEntity entity = buildFormEntity();
            httpRequest.setEntity(entity);
            response = HttpRequest.executeHttpRequest(httpRequest);
            // Any exception from building, sending or handling ends run quietly;
            // handleDataResponse is called only after a request returns.
            handleDataResponse(response);

        } catch (Exception ex) {
        }
    }

    public abstract void handleDataResponse(HttpResponse res);

    private UrlEncodedFormEntity buildFormEntity() {
        List<NameValuePair> paras = new ArrayList<NameValuePair>();
        paras.add(new BasicNameValuePair("stats", statsData));
        paras.add(new BasicNameValuePair("pbVer", pbVersion));
        paras.add(new BasicNameValuePair("os", "android"));
        UrlEncodedFormEntity entity = null;
        try {
            entity = new UrlEncodedFormEntity(paras, "utf-8");
            entity.setContentType("application/json");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // null if the encoding is reported as unsupported, and setEntity then receives null.
        return entity;
    }
}

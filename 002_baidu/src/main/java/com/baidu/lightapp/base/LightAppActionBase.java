/*
 * Base for HTTP actions. It holds shared request keys and endpoint URLs, and runs a prepared
 * request through the library's HttpRequest helper. It also turns parameters either into a
 * URL-encoded string or into a single form pair that carries a JSON list of file paths. Its three
 * protected helpers are independent of each other: one sends a request and two shape parameters.
 */
package com.baidu.lightapp.base;

import com.baidu.frontia.base.httpclient.DomainManager;
import com.baidu.frontia.base.httpclient.HttpRequest;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class LightAppActionBase {

    public static final String Key_Method = "method";
    public static final String Key_AccessToken = "access_token";
    public static final String Key_ErrorCode = "error_code";
    public static final String Key_ErrorMessage = "error_msg";

    public static final String Key_Files_List = "list";
    private static final String Key_Path = "path"; // 文件路径

    /**
     * Read once when the class is initialised, so a later change in what DomainManager returns is
     * not seen by these fields.
     */
    static final String pcsUrl = DomainManager.get().getPCSUrl();
    static final String pcsUploadUrl = DomainManager.get().getPCSUploadUrl();
    static final String pcsDownloadUrl = DomainManager.get().getPCSDownloadUrl();
    private String cachedValue = null;

    public static class FrontiaNetworkStatus {
        public int errorCode;
        public String message;

        public FrontiaNetworkStatus() {
            // Starts at -1 with no message until a caller fills in the outcome.
            errorCode = -1;
            message = null;
        }
    }

    public static class PCSRawHTTPResponse {
        public HttpResponse response;
        public String message;

        protected PCSRawHTTPResponse() {
            response = null;
            message = null;
        }
    }

    // 发送HTTP请求
    protected PCSRawHTTPResponse sendHttpRequest(HttpRequestBase httpRequest) {
        PCSRawHTTPResponse pcsRawReponse = new PCSRawHTTPResponse();
        // A null request yields a wrapper whose response stays null rather than a null wrapper;
        // message is never set here.
        if (httpRequest != null) {
            pcsRawReponse.response = HttpRequest.executeHttpRequest(httpRequest);
        }
        return pcsRawReponse;
    }

    // 创建参数
    protected String buildParams(List<NameValuePair> nvps) {
        String params = null;
        // Returns null for a null or empty list, and also when encoding fails, since each
        // exception is only printed.
        if (nvps != null && nvps.size() > 0) {
            try {
                HttpEntity entity = new UrlEncodedFormEntity(nvps, "utf8");
                // For example, the pairs (a,1) and (b,x y) become a=1&b=x+y, encoded as UTF-8.
                params = EntityUtils.toString(entity);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (ParseException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return params;
    }

    protected List<NameValuePair> buildBodyParamsWithList(List<String> fileList, String key) {
        List<NameValuePair> listParams = new ArrayList<NameValuePair>();

        JSONArray json = new JSONArray();
        JSONObject fileone;
        // For fileList [/a, /b] and key param, the result is one pair
        // param={"list":[{"path":"/a"},{"path":"/b"}]}; an empty list gives {"list":[]}.
        for (int i = 0; i < fileList.size(); i++) {
            Map<String, String> map = new HashMap<String, String>();
            map.put(Key_Path, fileList.get(i));
            fileone = new JSONObject(map);
            json.put(fileone);
        }

        Map<String, JSONArray> listMap = new HashMap<String, JSONArray>();
        listMap.put(Key_Files_List, json);

        JSONObject params = new JSONObject(listMap);

        listParams.add(new BasicNameValuePair(key, params.toString()));

        return listParams;
    }
}

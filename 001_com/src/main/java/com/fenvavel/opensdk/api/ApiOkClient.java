/*
 * Sends HTTP requests over OkHttp to paths under a per-instance base URL and returns the response
 * body as text. request() builds the call (URL with a query for GET, a form body otherwise, plus
 * cookie and user-agent headers), logs it, runs it synchronously, then reads and logs the response
 * with its elapsed time. The cookie manager and logger are static, so all instances share them.
 * Each constructor installs that cookie manager as the process-wide default CookieHandler and
 * swaps in a new logger.
 */
package com.fenvavel.opensdk.api;

import android.text.TextUtils;

import com.fenvavel.opensdk.ErmuOpenSDK;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpCookie;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSink;

/**open sdk other api request
 * **/

public class ApiOkClient {

    /**
     * Built per instance by the public constructor, and its timeouts bound every call made through
     * request().
     */
    private final OkHttpClient client;
    /**
     * Each instance builds its URLs from its own baseUrl. The logger is static and replaced by
     * every constructor.
     */
    private String baseUrl;
    private static ErmuOpenSDK.SdkLogger logger ;

    /**
     * Connecting may take up to 15 s and each read may wait up to 20 s; retryOnConnectionFailure
     * lets OkHttp retry certain connection failures by itself.
     */
    private static OkHttpClient buildClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(15000, TimeUnit.MILLISECONDS)
                .readTimeout(20000, TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(true);

        return builder.build();
    }

    /**
     * One cookie store shared by every instance, so cookies held here go into the Cookie headers
     * of later requests from any ApiOkClient.
     */
    private static final CookieManager cookieManager = new CookieManager();

    /** Type of request to make. */
    public enum Method {
        /**
         * Each index matches the constant's position, GET 0 to DELETE 3, and getName() returns the
         * verb handed to OkHttp.
         */
        GET("GET",0),
        POST("POST",1),
        PUT("PUT",2),
        DELETE("DELETE",3);

        private String name;
        private int index;

        Method(String name, int index){
            this.name = name;
            this.index = index;
        }

        /**
         * Linear search by index: getName(1) gives "POST", and any number outside 0 to 3 gives
         * null.
         */
        public static String getName(int i){
            for (Method c : Method.values()){
                if(c.getIndex() == i){
                    return c.name;
                }
            }
            return null;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }
    }

    /**
     * Every instance gets a fresh OkHttpClient from buildClient().
     */
    public ApiOkClient(String baseUrl){
            this(baseUrl, buildClient());
    }

    /** Create client which uses the specified OkHttp client for HTTP operations. */
    private ApiOkClient(String baseUrl, OkHttpClient client ) {
        // The null check runs first, so a missing client fails before the static logger or the
        // default cookie handler is touched.
        if (client == null) throw new NullPointerException("client == null");
        // Needs the SDK singleton to be ready. The static log methods below use whichever logger
        // was created last.
        logger = ErmuOpenSDK.getInstance().createLogger();
        this.baseUrl = baseUrl;
        this.client = client;
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
        CookieHandler.setDefault(cookieManager);

    }


    public String request(Method method,String path, Map<String, Object> parameter) throws IOException {
        String responseBody ;
        // Timing starts before the request is built and stops when execute() returns, which OkHttp
        // does once the response headers arrive, so reading the body is not counted.
        long start = System.nanoTime();
        Request request = buildRequest(method, path, parameter);
        // Synchronous. Network failures and timeouts reach the caller as IOException, while a 4xx
        // or 5xx status does not throw and its body is returned like any other.
        Response response = client.newCall(request).execute();
        long elapsedTime = System.nanoTime() - start;
        responseBody = readResponse( response,TimeUnit.NANOSECONDS.toMillis(elapsedTime));
        return responseBody;
    }

    private Request buildRequest( Method method, String path, Map<String, Object> parameters) throws IOException {

        String url = buildUrl(method,path,parameters);
        Request.Builder builder = new Request.Builder()
                .url(url);

        // GET carries its parameters in the URL (buildUrl); POST, PUT and DELETE carry them as a
        // form body, an empty one when there are none.
        if(method != Method.GET) {
            RequestBody requestBody = new FormRequestBody(parameters != null ? parameters : Collections.<String, Object>emptyMap());
            builder.method(method.getName(), requestBody);
        }

        // Each stored cookie becomes its own Cookie header, with path, domain and an expiry one
        // hour ahead (60*60*1000 ms) appended. An empty store sends no Cookie header.
        List<HttpCookie> cookies = cookieManager.getCookieStore().getCookies();
        for (HttpCookie httpCookie:cookies){
            Date expire = new Date(System.currentTimeMillis() + 60 * 60 * 1000);
            // SimpleDateFormat uses the device's default locale and time zone for day names, month
            // names and the zone.
            String sExpire = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz").format(expire);
            String cookieHeader = httpCookie.getName()
                    + "=" + httpCookie.getValue() + ";path="
                    + httpCookie.getPath() + ";domain="
                    + httpCookie.getDomain() + ";expires="
                    + sExpire;

            // OkHttp rejects header values outside printable ASCII, so such characters are sent in
            // backslash-u form.
            cookieHeader = escapeUnicode(cookieHeader);
            builder.addHeader("Cookie",cookieHeader);
        }

        String userAgent = ErmuOpenSDK.getInstance().getUserAgent();
        builder.addHeader("user-agent",userAgent);

        Request request = builder.build();
        // Runs after build(), so the logged headers are the ones set on this request; headers
        // OkHttp adds itself later are not shown.
        logRequest(request, parameters);
        return request;
    }

    /** 把cookie中的非ASCII字符(如中文)转成Unicode转义序列 **/
    private static String escapeUnicode(String input) {
        StringBuilder b = new StringBuilder();
        int len = input.length();
        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);
            if (c > 0x1f && c < 0x7f) { // printable ASCII
                b.append(c);
            } else {
                String strHex = String.format("\\u%04x", (int) c);
                b.append(strHex);
            }
        }
        return b.toString();
    }

    private static String readResponse(Response response,long elapsedTime) throws IOException {
        String body = readBody(response.body());
        // readBody returns null for a declared zero length, and isEmpty turns that or "" into an
        // empty array. getBytes() uses the platform charset, which is UTF-8 on Android.
        byte[] bodyBytes = TextUtils.isEmpty(body)?new byte[0]:body.getBytes();
        String url = response.request().url().toString();
        logResponseDetails(url,response,bodyBytes,elapsedTime);
        return body;
    }

    private static  void logRequest( Request request,  Map<String, Object> parameters) throws IOException {
        logger.log(String.format("---> %s %s %s", "HTTP", request.method(),request.url()));
        Headers headers = request.headers();
        for (int i = 0, count = headers.size(); i < count; i++) {
            String name = headers.name(i);
            String value = headers.value(i);
            logger.log(name + ": " + value);
        }

        String bodySize = "no";
        RequestBody body = request.body();
        if(body != null){
            MediaType mediaType = body.contentType();
            String contentType = mediaType!=null?mediaType.toString():null;
            if(contentType!=null)
                logger.log("Content-Type: "+contentType);
            // An unknown length is -1, so no Content-Length line is logged and the END line reads
            // "-1-byte". A form body for {a=1} reports 3.
            long contentLength = body.contentLength();
            bodySize = contentLength+"-byte";
            if(contentLength != -1){
                logger.log("Content-Length: "+contentLength);
            }

        }
        // Parameters are logged raw, not URL-encoded, in map order. For GET they therefore show up
        // both encoded in the URL line and raw here.
        if(parameters != null) {
            StringBuilder sbParams = new StringBuilder();
            for (String key : parameters.keySet()) {
                Object value = parameters.get(key);
                sbParams.append(sbParams.length() > 0 ? '&' : "").append(key).append('=').append(String.valueOf(value));
            }
            logger.log(sbParams.toString());
        }

        logger.log(String.format("---> END %s (%s body)","HTTP",bodySize));
    }

    private static void logResponseDetails(String url,Response response, byte[] bytes,long totalTime) throws IOException {

        // totalTime is the header wait measured in request(), already in milliseconds.
        logger.log(String.format("<--- HTTP %s %s (%sms)",response.code(),url,totalTime));

        Headers headers = response.headers();
        for (int i = 0, count = headers.size(); i < count; i++) {
            String name = headers.name(i);
            String value = headers.value(i);
            logger.log((name != null ? name : "")+": "+(value != null ? value : ""));
        }
        ResponseBody body = response.body();
        MediaType mediaType = body != null?body.contentType():null;
        String contentType = mediaType==null?null:mediaType.toString();
        // The charset name comes from the response Content-Type through CharsetUtil, with "UTF-8"
        // passed as the fallback argument.
        String charset = CharsetUtil.parseCharset(contentType,"UTF-8");

        logger.log(new String(bytes,charset));
        // Counts the bytes of the re-read text, which can differ from the bytes received, since
        // readBody rewrites line endings.
        logger.log(String.format("<--- END HTTP (%s-byte body)",bytes.length));
    }


    private String buildUrl(ApiOkClient.Method method,String path, Map<String, Object> parameters) throws IOException {
        // Only one trailing slash of baseUrl is dropped and the path is appended as given: base
        // "x/" with path "/v2/device" gives "x/v2/device", and a path without a leading slash is
        // joined directly.
        StringBuilder urlBuilder = new StringBuilder(baseUrl);
        if(baseUrl.endsWith("/")){
            urlBuilder.deleteCharAt(urlBuilder.length()-1);
        }

        urlBuilder.append(path);

        StringBuilder sbParams = new StringBuilder();
        if(method == Method.GET) {
            if(parameters != null) {
                for (String key : parameters.keySet()) {
                    // GET values go through String.valueOf and are URL-encoded as UTF-8. They are
                    // appended in map iteration order, so {a=1, b=2} can give ?a=1&b=2.
                    String value = URLEncoder.encode(String.valueOf(parameters.get(key)), "UTF-8");
                    sbParams.append(sbParams.length() > 0 ? '&' : '?');
                    // Only values are encoded, so keys must already be URL-safe.
                    sbParams.append(key).append('=').append(value);
                }
            }
        }
        return  urlBuilder.append(sbParams).toString();
    }

    /**
     * Reads the whole body as UTF-8 text line by line. Every line, the last included, gets a
     * trailing "\n", so "a\r\nb" comes back as "a\nb\n".
     */
    private static String readBody(ResponseBody responseBody)throws IOException {
        // A declared length of 0 gives null, while an unknown length (-1) is still read to the
        // end.
        if (responseBody.contentLength()==0) return null;
        InputStream is = null;
        Reader reader = null;
        StringBuilder data = new StringBuilder();
        try {
            is = responseBody.byteStream();
            reader = new BufferedReader(new InputStreamReader(is,"UTF-8"));

            String inputLine ;
            while ((inputLine = ((BufferedReader)reader).readLine()) != null) {
                data.append(inputLine).append("\n");
            }

        } catch (IOException e) {
            // A read error reaches the caller, so a cut-off body is never taken as whole.
            throw e;
        }finally {
            // Closing the byte stream releases the response. A failure while closing is only
            // printed, not thrown.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // An empty stream with an unknown length gives "".
        return data.toString();
    }

    /**
     * Built once from the parameters as key=value pairs joined by '&'. Values go through
     * String.valueOf, so null becomes "null", and are URL-encoded as UTF-8.
     */
    private static class FormRequestBody extends RequestBody{

        /**
         * Filled only in the constructor, so every call to writeTo sends the same bytes.
         */
        private StringBuilder content = new StringBuilder();

        FormRequestBody(Map<String, Object> parameters) throws IOException {
            for (String key : parameters.keySet()) {
                Object value = parameters.get(key);
                // Example: {a=1, b=x y} gives a=1&b=x+y, because URLEncoder turns a space into
                // '+'.
                content.append(content.length() > 0 ? '&' : "");
                content.append(key).append('=').append(URLEncoder.encode(String.valueOf(value), "UTF-8"));
            }
        }

        @Override
        public MediaType contentType() {
            // Declares UTF-8, the same encoding URLEncoder and writeTo use.
            return MediaType.parse("application/x-www-form-urlencoded; charset=UTF-8");
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            sink.outputStream().write(content.toString().getBytes("UTF-8"));
        }

        @Override
        public long contentLength() throws IOException {
            return content.toString().getBytes().length;
        }
    }

}

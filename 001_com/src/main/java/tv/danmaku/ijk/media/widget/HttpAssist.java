/*
 * Uploads a log file to a server endpoint as a single-part multipart/form-data POST and reports
 * the outcome as a string. uploadFile builds the part header by hand, streams the file after it,
 * writes the closing boundary and reads the status code. It returns SUCCESS only for HTTP 200; a
 * null file, another status or any exception gives FAILURE.
 */
package tv.danmaku.ijk.media.widget;

import com.fenvavel.apiservice.ApiRoute;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.UUID;

public class HttpAssist {
    //请求成功返回
    public static final String SUCCESS = "1";
    //请求失败返回
    public static final String FAILURE = "0";

    /*
     * 超时时间
     */
    private static final int TIME_OUT = 3000;
    /**
     * 编码格式
     */
    private static final String CHARSET = "utf-8";

    private static final String TAG = "uploadFile";

    /**
     * Prefixes the uploaded file name when set; if null the name is only the current millis plus
     * .log.
     */
    public static String strDevID;


    public static String uploadFile(File file) {
        // A random UUID boundary is unlikely to occur inside the file bytes.
        String BOUNDARY = UUID.randomUUID().toString();
        String urlStr = ApiRoute.IP + "/rest/2.0/log/client?method=upload&access_token=ACCESS_TOKEN_PLACEHOLDER";

        HttpURLConnection conn = null;
        DataOutputStream dos = null;

        int res = 0;
        try {
            URL url = new URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();
            // 3000 ms limit for both connecting and reading the response.
            conn.setReadTimeout(TIME_OUT);
            conn.setConnectTimeout(TIME_OUT);
            conn.setDoInput(true); // 允許輸入流
            conn.setDoOutput(true); // 允許輸出流
            conn.setUseCaches(false); // 不允許使用緩存
            conn.setRequestMethod("POST"); // 請求方式
            conn.setRequestProperty("Charset", CHARSET); // 设置编码
            conn.setRequestProperty("connection", "keep-alive");
            conn.setRequestProperty("Content-Type", "multipart/form-data;"
                    + "boundary=" + BOUNDARY);
            // With a null file nothing is sent and FAILURE is returned.
            if (file != null) {
                /** * 当文件不为空，把文件包装并且上传 */
                dos = new DataOutputStream(conn.getOutputStream());
                StringBuffer sb = new StringBuffer();
                // Part header: dash-dash boundary, CRLF, disposition and type lines, then a blank
                // line before the data.
                sb.append("--");
                sb.append(BOUNDARY);
                sb.append("\r\n");
                sb.append("Content-Disposition: form-data; name=\"file\"; filename=\""
                        + (strDevID == null ? (System.currentTimeMillis() + ".log") : strDevID + "_" + System.currentTimeMillis() + ".log") + "\"" + "\r\n");
                sb.append("Content-Type: application/octet-stream; charset="
                        + CHARSET + "\r\n");
                sb.append("\r\n");
                // getBytes uses the platform default charset for the header text.
                dos.write(sb.toString().getBytes());
                InputStream in = new FileInputStream(file);
                byte[] buffer = new byte[1024];
                int len = 0;
                try {
                    // Copies in 1 KB chunks; the finally closes the file even if a write fails.
                    while ((len = in.read(buffer)) != -1) {
                        dos.write(buffer, 0, len);
                    }
                } finally {
                    in.close();
                }
                // CRLF ends the part, and the boundary with trailing dashes ends the body.
                dos.write("\r\n".getBytes());
                dos.write(("--" + BOUNDARY + "--\r\n").getBytes());
                dos.flush();
                // Reading the code sends the request; only 200 counts, so other 2xx codes give
                // FAILURE.
                res = conn.getResponseCode();
                DebugLog.dfmt(TAG, "res=%d",res);
                if (res == 200) {
                    return SUCCESS;
                }
            }
        } catch (MalformedURLException e) {
            // Errors are printed and fall through to FAILURE.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on the SUCCESS return too, closing the stream and disconnecting.
            if (dos != null) {
                try {
                    dos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return FAILURE;
    }
}

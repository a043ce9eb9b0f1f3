/*
 * Keeps cached feature switches in SharedPreferences that decide which player functions are
 * enabled, and refreshes them from a signed network query. setBAEKey sets the static key pair, and
 * getInstance builds the single instance. checkAuthSign starts a background check of the stored
 * AK, update time, timeout and settings sign against the current keys, and it launches a query
 * when any of them is missing, stale or mismatched. The query runs on its own thread, guarded by a
 * busy flag, and setSettings writes the verified response back to preferences. isIndexEnabled
 * reads a switch from preferences; a switch with no stored value reads as enabled and also starts
 * a refresh.
 */
package com.baidu.cyberplayer.internal.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.cyberplayer.common.net.ProxyHttpClient;
import com.baidu.cyberplayer.common.security.Permission;
import com.baidu.cyberplayer.common.util.DeviceId;
import com.fenvavel.apiservice.ApiRoute;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONException;
import org.json.JSONObject;

public class CyberPlayerAuth {
    /**
     * Switch codes. Each is read from the response under AUTH_RESPONSE_SUB_PREFF plus the code and
     * stored under AUTH_SETTINGS_SUB_PREFF plus the code.
     */
    public static final String FUNCTION_BASE = "01";
    public static final String FUNCTION_M3U8 = "02";
    public static final String FUNCTION_RMVB = "03";
    public static final String FUNCTION_SNIFFER = "04";
    public static final String FUNCTION_DLNA = "05";
    public static final String FUNCTION_P2P = "06";
    public static final String FUNCTION_RESERVED_1 = "07";
    public static final String FUNCTION_RESERVED_2 = "08";
    private final static boolean DEBUG = false;
    private final static String PLATFORM = "Android";
    /**
     * The preference file name is the MD5 of a fixed string, so every AK reads and writes the same
     * store.
     */
    private static final String SETTINGS_PREFERENCE = CyberPlayerCommonUtils.toMd5("cyberplayer_auth");
    private static final String AUTH_RESOPONSE_PARA = "res_videoauth";
    private static final String AUTH_QUERY_PARA = "req_videoauth";
    private static final String AUTHSERVER = "http://auth.example";
    private static final String AUTH_AK = "access";
    private static final String AUTH_TIME = "time";
    private static final String AUTH_SIGN = "sign";
    private static final String AUTH_TIMEOUT = "timeout";
    private static final String AUTH_RESPONSE_MASTER = "01";
    private static final String AUTH_RESPONSE_SUB = "02";
    private static final String AUTH_RESPONSE_SUB_PREFF = "au_";
    private static final String AUTH_SETTINGS_SUB_PREFF = "au_sub_";
    private static final String AUTH_RESPONSE_ERROR = "errno";
    /**
     * Timeouts are in days, and ONEDAY (86,400,000 ms) converts them: the 7.0 default becomes
     * 604,800,000 ms.
     */
    private static final double AUTH_DEFAULT_TIMEOUT = 7.0;
    private static final double AUTH_MAX_TIMEOUT = 10.0;
    private static final double AUTH_MIN_TIMEOUT = 3.0;
    private static final String AUTH_SETTINGS_NAME = "cyberplayer_auth";
    private static final long ONEDAY = 1000 * 60 * 60 * 24;
    private volatile static CyberPlayerAuth instance = null;
    private static final String TAG = CyberPlayerAuth.class.getSimpleName();
    /**
     * isIndexEnabled accepts only these codes, and every loop that writes or checks switches goes
     * over exactly this list.
     */
    private static final List<String> SUB_SWITCHS = Collections.unmodifiableList(Arrays
            .asList(new String[] {
                    FUNCTION_BASE, FUNCTION_M3U8, FUNCTION_RMVB, FUNCTION_SNIFFER, FUNCTION_DLNA,
                    FUNCTION_P2P, FUNCTION_RESERVED_1, FUNCTION_RESERVED_2
            }));

    /**
     * These static keys are shared across instances. While either key is empty, no query starts
     * and every switch reads as off.
     */
    private static String msAK = "";
    private static String msSK = "";
    private static String uuid = "";
    private Context mContext;
    /**
     * Set before a query thread starts and cleared when it ends, so triggers that arrive during a
     * running query return early.
     */
    private boolean isUdateWorking;

    private CyberPlayerAuth(Context context) {
        isUdateWorking = false;
        Permission.checkPermission(context, "android.permission.WRITE_SETTINGS");
        mContext = context.getApplicationContext();
        uuid = DeviceId.getDeviceID(mContext);
    }

    /**
     * setBAEKey
     * 
     * @param ak
     *            User's AK
     * @param sk
     *            User's secret key
     */
    public static void setBAEKey(String ak, String sk) {
        // An sk shorter than 16 characters clears both keys. Otherwise the AK is kept, and sk is
        // kept whole only when the AK has exactly 16 characters. Example: a 20-character AK with a
        // 32-character sk keeps only the first 16 characters of sk.
        if (sk.length() < 16) {
            // 如果密钥长度小于key的正常长度，则使用空AK，SK，不进行认证校验
            msAK = "";
            msSK = "";
        } else {
            msAK = ak;
            if (16 == msAK.length()) {
                msSK = sk;
            } else {
                msSK = sk.substring(0, 16);
            }
        }
    }

    public static CyberPlayerAuth getInstance(Context context) {
        if (context == null) {
            Log.e(TAG, "Error occurs with mContext");
            return null;
        } else if (instance == null) {
            instance = new CyberPlayerAuth(context);
        }
        return instance;
    }

    /**
     * checkAuthSign 检查认证开关
     */
    public void checkAuthSign() {
        // Each call starts a new thread, because the check reads preferences and may start a query
        // thread of its own.
        Runnable r = new Runnable() {
            @Override
            public void run() {
                authSignCheckInBackground();
            }
        };
        new Thread(r, "CyberplayerAuCheck").start();
    }

    /*
     * authSignCheckInBackground
     *
     * 逻辑:
     *
     * 当查询时间超过设置时限后启动网络认证查询， 认证查询未返回情况下第二次调用仍然使用未过期的认证结果
     *
     * 当本地查询时间配置文件未被更改的情况，认证有效期正常， 返回本地认证配置
     *
     * 当本地查询时间配置文件被持久性更改的情况，发起网络认证
     *
     * 全部AK使用相同的配置文件和认证方式，相当于公共AK
     */
    private void authSignCheckInBackground() {
        // getAuthTimeout stores the 7-day default when none is saved. getLastUpdateTime starts a
        // query itself when no time is saved and returns 0, which sends control to the final else.
        // That second authWorker call returns at once because the busy flag is already set.
        long timeout = getAuthTimeout();
        long lasttimeUpdate = getLastUpdateTime();
        long currentTime = System.currentTimeMillis();
        // Forces a query when the stored AK differs from the current one, or when none is stored
        // (null never equals msAK).
        if (!msAK.equals(getDeveloperAK())) {
            authWorker();
        } else if (timeout > 0 && lasttimeUpdate > 0) {
            // Example: with a timeout of 604,800,000 ms and a last update 8 days ago, the
            // difference exceeds the timeout and a query runs.
            if (currentTime - lasttimeUpdate > timeout) {
                authWorker();
            } else {
                String sign = getSettingsSign();
                // The stored sign must equal the MD5 of time plus timeout plus msSK. Editing the
                // time or timeout in preferences without the key breaks the match and forces a
                // query.
                if (!checkSettingsSign(lasttimeUpdate, timeout, sign)) {
                    authWorker();
                }
                else{
                    // The return values are ignored; the loop only makes a query start for any
                    // switch that has no stored value.
                    for (String subSwitch : SUB_SWITCHS) {
                        isIndexEnabled(subSwitch);
                    }
                }
            }
        } else {
            authWorker();
        }
    }

    private boolean isWorkBusy() {
        return isUdateWorking;
    }

    private void setWorkBusy(boolean isWorking) {
        isUdateWorking = isWorking;
    }

    /**
     * 认证开关是否打开
     *
     * @param index
     *            待查询的开关位
     * @return 开关是否打开
     */
    public boolean isIndexEnabled(String index) {
        // A missing context reads as enabled, while empty keys read as disabled.
        if (mContext == null) {
            Log.e(TAG, "Error occurs with mContext");
            return true;
        } else if (msAK.equals("") || msSK.equals("")) {
            return false;
        }

        if (!SUB_SWITCHS.contains(index)) {
            // 三方库使用无效位时，返回不启用
            return false;
        }

        SharedPreferences prefs = mContext.getSharedPreferences(SETTINGS_PREFERENCE,
                Context.MODE_PRIVATE);
        // -1 means no stored value. In that case a query starts and the switch reads as enabled
        // until a response is stored; a stored 0 is off and any other int is on.
        int value = prefs.getInt(AUTH_SETTINGS_SUB_PREFF + index, -1);

        if (-1 == value) {
            authWorker();
            return true;
        } else {
            return (value == 0) ? false : true;
        }
    }

    private String getDeveloperAK() {
        SharedPreferences prefs = mContext.getSharedPreferences(SETTINGS_PREFERENCE,
                Context.MODE_PRIVATE);
        String developerAK = prefs.getString(AUTH_AK, null);
        return developerAK;

    }

    private long getLastUpdateTime() {
        long updateTime = -1;
        SharedPreferences prefs = mContext.getSharedPreferences(SETTINGS_PREFERENCE,
                Context.MODE_PRIVATE);
        updateTime = prefs.getLong(AUTH_TIME, -1);
        if (-1 == updateTime) {
            authWorker();
            updateTime = 0;
        }
        return updateTime;
    }

    private long getAuthTimeout() {
        long timeout = -1;
        SharedPreferences prefs = mContext.getSharedPreferences(SETTINGS_PREFERENCE,
                Context.MODE_PRIVATE);
        timeout = prefs.getLong(AUTH_TIMEOUT, -1L);
        if (-1 == timeout) {
            timeout = (long) (AUTH_DEFAULT_TIMEOUT * ONEDAY);
            setAuthTimeout(timeout);
        }
        return timeout;
    }

    private String getSettingsSign() {
        SharedPreferences prefs = mContext.getSharedPreferences(SETTINGS_PREFERENCE,
                Context.MODE_PRIVATE);
        String sign = prefs.getString(AUTH_SIGN, null);
        // A missing sign starts a query. The caller's checkSettingsSign then fails on null and
        // calls authWorker again, which returns early while the first query is busy.
        if (sign == null) {
            authWorker();
        }
        return sign;
    }

    private void authWorker() {
        // Returns without starting a thread if a query is already running or if the AK, SK or
        // device id is empty.
        if (!isWorkBusy()) {
            if (msAK.equals("") || msSK.equals("") || uuid.equals("")) {
                return;
            }
        } else {
            return;
        }
        // The flag is set on the calling thread before the new thread starts, so calls made right
        // after this see it as busy.
        setWorkBusy(true);
        Runnable r = new Runnable() {
            @Override
            public void run() {
                if (Net.isNetworkConnected(mContext)) {
                    getAuthDataInBackground();
                }
                // Cleared whether or not the network was connected, so a later trigger can query
                // again.
                setWorkBusy(false);
            }
        };
        new Thread(r, "CyberplayerAuQuery").start();
    }

    private String parseData(InputStream in) {
        String returnConnection = CyberPlayerCommonUtils.convertStreamToString(in);
        return returnConnection;
    }

    /**
     * The request sign is the MD5 of the URL-encoded time plus AUTH_QUERY_PARA plus the secret
     * key.
     */
    private String getQuerySign(String data, String key) {
        return generateSign(data, AUTH_QUERY_PARA, key);
    }

    /**
     * The response sign is rebuilt from the response time, AUTH_RESOPONSE_PARA and the device id,
     * which the caller passes as the key.
     */
    private boolean checkResponseSign(String data, String key, String result) {
        String sign = generateSign(data, AUTH_RESOPONSE_PARA, key);
        return result.equals(sign);
    }

    private boolean checkSettingsSign(long time, long timeout, String result) {
        if (result == null) {
            return false;
        }
        String sign = generateSign(time, timeout, msSK);

        return result.equals(sign);
    }

    /**
     * If UTF-8 encoding throws, the method returns an empty sign.
     */
    private String generateSign(String first, String second, String key) {
        String sign = "";
        try {
            sign = CyberPlayerCommonUtils.toMd5(URLEncoder.encode(first + second + key, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return sign;
    }

    /**
     * Example: a time of 1000, a timeout of 604800000 and key K encode the string 1000604800000K
     * before hashing.
     */
    private String generateSign(long time, long timeout, String key) {
        String sign = "";
        try {
            sign = CyberPlayerCommonUtils.toMd5(URLEncoder.encode(
                    String.valueOf(time) + String.valueOf(timeout) + key, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return sign;
    }

    /**
     * commit writes before it returns; its success result is ignored.
     */
    private void setSwitchValue(String sub, int value) {
        SharedPreferences preference = mContext.getSharedPreferences(
                SETTINGS_PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preference.edit();
        edit.putInt(sub, value);
        edit.commit();
    }

    private void setDeveloperAK(String ak) {
        SharedPreferences preference = mContext.getSharedPreferences(
                SETTINGS_PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preference.edit();
        edit.putString(AUTH_AK, ak);
        edit.commit();
    }

    private void setAuthTimeout(long timeout) {
        SharedPreferences preference = mContext.getSharedPreferences(
                SETTINGS_PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preference.edit();
        edit.putLong(AUTH_TIMEOUT, timeout);
        edit.commit();
    }

    private void setLastUpdateTime(long updateTime) {
        SharedPreferences preference = mContext.getSharedPreferences(
                SETTINGS_PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preference.edit();
        edit.putLong(AUTH_TIME, updateTime);
        edit.commit();
    }

    private void setAuthSign(String authSign) {
        SharedPreferences preference = mContext.getSharedPreferences(
                SETTINGS_PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preference.edit();
        edit.putString(AUTH_SIGN, authSign);
        edit.commit();
    }

    /**
     * Writes 0 for every code, so isIndexEnabled then reports every switch off without starting a
     * query.
     */
    private void disableAllSubSwitch() {
        for (String subSwitch : SUB_SWITCHS) {
            setSwitchValue(AUTH_SETTINGS_SUB_PREFF + subSwitch, 0);
        }
    }

    private void setSettings(String authConfig) {
        try {
            // A missing time or sign key throws a JSONException. It is caught below, and no
            // setting changes.
            JSONObject authSwitch = new JSONObject(authConfig);
            long timeSwith = authSwitch.getLong(AUTH_TIME);
            String signSwith = authSwitch.getString(AUTH_SIGN);
            boolean ret = checkResponseSign(String.valueOf(timeSwith), uuid, signSwith);

            if (ret) {
                // A response with no errno field, or with errno 200, is accepted.
                if (!authSwitch.has(AUTH_RESPONSE_ERROR)
                        || authSwitch.getInt(AUTH_RESPONSE_ERROR) == 200) {
                    // The AK is stored before the master switch is read. If the master key is
                    // missing, getString throws and the rest is skipped, but the AK stays stored.
                    setDeveloperAK(msAK);
                    String masterSwitch = authSwitch.getString(AUTH_RESPONSE_MASTER);
                    if (!TextUtils.isEmpty(masterSwitch)) {
                        // A master value of "0" turns every switch off. Otherwise, codes missing
                        // from the sub object keep their previous values, and values that fail to
                        // parse are skipped.
                        if (masterSwitch.equals("0")) {
                            disableAllSubSwitch();
                        } else {
                            JSONObject subSwitchs = authSwitch
                                    .getJSONObject(AUTH_RESPONSE_SUB);
                            for (String subSwitch : SUB_SWITCHS) {
                                if (subSwitchs.has(AUTH_RESPONSE_SUB_PREFF + subSwitch)) {
                                    int set_value = 0;
                                    try {
                                        set_value = Integer.parseInt(subSwitchs
                                                .getString(AUTH_RESPONSE_SUB_PREFF + subSwitch));
                                    } catch (Exception e) {
                                        continue;
                                    }
                                    setSwitchValue(AUTH_SETTINGS_SUB_PREFF + subSwitch, set_value);
                                }
                            }
                        }
                        // The timeout, update time and sign are written only when the master value
                        // is non-empty.
                        long timeout;
                        if (authSwitch.has(AUTH_TIMEOUT)) {
                            double tmp = authSwitch.getDouble(AUTH_TIMEOUT);
                            // Values outside 3 to 10 days become 7. The cast to long happens
                            // before the multiply, so 7.9 gives 7 × 86,400,000 = 604,800,000 ms.
                            if (tmp < AUTH_MIN_TIMEOUT || tmp > AUTH_MAX_TIMEOUT) {
                                tmp = AUTH_DEFAULT_TIMEOUT;
                            }
                            timeout = (long) tmp * ONEDAY;
                            setAuthTimeout(timeout);
                        } else {
                            timeout = getAuthTimeout();
                        }

                        long timeUpdate = System.currentTimeMillis();
                        setLastUpdateTime(timeUpdate);
                        // A sign over the saved time and timeout lets authSignCheckInBackground
                        // detect later edits to either value.
                        String signSettings = generateSign(timeUpdate, timeout, msSK);
                        setAuthSign(signSettings);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends a GET to the ApiRoute.IP base with the AK, the current time, the request sign, the
     * device id and the platform, and parses the body only when the status is 200.
     */
    private void getAuthDataInBackground() {
        String result;
        if (Net.isNetworkConnected(mContext)) {
            String currentTime = String.valueOf(System.currentTimeMillis());
            String sign = getQuerySign(currentTime, msSK);
            Uri url = Uri.parse(ApiRoute.IP)
                    .buildUpon()
                    .path("/mediasdk/video")
                    .appendQueryParameter("method", "sdkauth")
                    .appendQueryParameter("ak", msAK)
                    .appendQueryParameter(AUTH_TIME, currentTime)
                    .appendQueryParameter(AUTH_SIGN, sign)
                    .appendQueryParameter("uuid", uuid)
                    .appendQueryParameter("platform", PLATFORM).build();

            ProxyHttpClient httpclient = new ProxyHttpClient(mContext);
            HttpGet httpget = new HttpGet(url.toString());
            HttpResponse response;
            try {
                response = httpclient.execute(httpget);
                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    HttpEntity httpEntity = response.getEntity();
                    // Falls back to the raw entity content when the gzip helper returns null.
                    InputStream inputStream = Gzip.getGzipInputStream(httpEntity);
                    if (inputStream == null) {
                        inputStream = httpEntity.getContent();
                    }
                    result = parseData(inputStream);
                    setSettings(result);
                }
            } catch (ClientProtocolException e) {
                return;
            } catch (IOException e) {
                return;
            } catch (Exception e) {
                return;
            } finally {
                httpclient.close();
            }
        }
    }
}

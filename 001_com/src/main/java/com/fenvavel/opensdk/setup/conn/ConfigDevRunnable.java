/*
 * A one-shot thread whose builder-style setters fill its fields before start. run opens one
 * session to the camera's IP with its password and the uuid, sends the packets in order and closes
 * the session. Each later packet is sent only if the step before it succeeded. The outcome is
 * reported once through the callback, on this thread.
 */
package com.fenvavel.opensdk.setup.conn;

import android.content.Context;
import android.text.TextUtils;

import com.cms.fenvavel.net.CmsSession;
import com.cms.fenvavel.net.Packet;
import com.cms.fenvavel.net.StatusInfo;
import com.cms.fenvavel.net.WifiSecurityType;
import com.fenvavel.opensdk.SdkLogger;
import com.fenvavel.opensdk.lan.request.CmsRequestFactory;
import com.fenvavel.opensdk.setup.model.CamDev;
import com.fenvavel.opensdk.setup.model.CamDevConf;

import java.io.IOException;
import java.nio.charset.Charset;

/**
 * 配置设备: writes the cloud access to the camera over its device protocol, then the router's
 * Wi-Fi when there is a conf. Packets as the older setup laid them out: token 0x4b/0x27 (192
 * bytes: register key at 0, flag byte + cloud host at 80, register token at 160), owner uid
 * 0x4b/0x3b (20 bytes, only once the account is bound) and Wi-Fi 72/0x08 (97 bytes). The camera
 * answers the token packet with its bind result; an empty answer means it refused the auth key.
 */
class ConfigDevRunnable extends Thread {

    /**
     * SUCCESS when every packet sent got a non-empty reply, PERMISSION_DENIED for an empty token
     * reply, CONNECT_TIMEOUT for any IOException, FAIL otherwise.
     */
    enum ConfigStatus {
        SUCCESS, CONNECT_TIMEOUT, PERMISSION_DENIED, FAIL
    }

    interface ConfigCallback {
        void onConfigResult(ConfigStatus status, String result);
    }

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final Context context;
    private final String uuid;
    private CamDev camDev;
    private CamDevConf devConf;
    private String secret;
    private int connectType;
    private String cloudHost;
    private String registerKey;
    private String regToken;
    private boolean accountBound;
    private ConfigCallback callback;

    ConfigDevRunnable(Context context, String uuid) {
        this.context = context;
        this.uuid = uuid;
    }

    ConfigDevRunnable setCamDev(CamDev camDev) {
        this.camDev = camDev;
        return this;
    }

    ConfigDevRunnable setSecret(String secret) {
        this.secret = secret;
        return this;
    }

    ConfigDevRunnable setConnectType(int connectType, String cloudHost) {
        this.connectType = connectType;
        this.cloudHost = cloudHost;
        return this;
    }

    ConfigDevRunnable setRegisterKeys(String registerKey, String regToken) {
        this.registerKey = registerKey;
        this.regToken = regToken;
        return this;
    }

    ConfigDevRunnable setDevConf(CamDevConf devConf) {
        this.devConf = devConf;
        return this;
    }

    ConfigDevRunnable setAccountBound(boolean accountBound) {
        this.accountBound = accountBound;
        return this;
    }

    ConfigDevRunnable setCallback(ConfigCallback callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public void interrupt() {
        // Cleared before the interrupt, so a run that already finished its requests sees null and
        // drops the result.
        callback = null;
        super.interrupt();
    }

    @Override
    public void run() {
        ConfigStatus status = ConfigStatus.FAIL;
        String result = "";
        CmsSession session = new CmsSession();
        session.configure(false, CmsRequestFactory.createParams(camDev.getDevIP(), camDev.getDevPwd(), uuid));
        try {
            byte[] token = new byte[192];
            // put cuts each value to its field size and leaves the rest zero; the register key
            // fills up to 80 bytes from offset 0.
            put(token, 0, 80, registerKey);
            // 云端地址: 0xCC https, 0xEE http, then the host without the scheme
            String host = cloudHost == null ? "" : cloudHost;
            // A host starting with "https" gets 0xCC, and anything else gets 0xEE. The text after
            // "://", or the whole host when there is none, goes at 81, up to 79 bytes. A null host
            // writes 0xEE and nothing more.
            token[80] = host.startsWith("https") ? (byte) 0xCC : (byte) 0xEE;
            put(token, 81, 79, host.substring(host.indexOf("://") < 0 ? 0 : host.indexOf("://") + 3));
            put(token, 160, 32, regToken);
            Packet reply = session.request(context, CmsRequestFactory.build(0x4b, (byte) 0x27, token),
                    new StatusInfo(-1, ""));
            if (reply.body.length == 0) {
                status = ConfigStatus.PERMISSION_DENIED;
            } else {
                // The trimmed token reply is what the callback gets as result, even if a later
                // step fails.
                result = new String(reply.body, UTF8).trim();
                boolean ok = true;
                // The owner uid is sent only when the account is bound, connectType is not 1 and
                // the secret is non-empty. The secret is cut to 19 bytes, so the 20-byte block
                // ends in a zero.
                if (accountBound && connectType != 1 && !TextUtils.isEmpty(secret)) {
                    byte[] uid = new byte[20];
                    put(uid, 0, 19, secret);
                    ok = session.request(context, CmsRequestFactory.build(0x4b, (byte) 0x3b, uid),
                            new StatusInfo(-1, "")).body.length > 0;
                }
                // Without a conf the Wi-Fi step is skipped, and success rests on the earlier
                // replies.
                if (ok && devConf != null) {
                    ok = session.request(context, CmsRequestFactory.build(72, (byte) 0x08, wifiBlock()),
                            new StatusInfo(-1, "")).body.length > 0;
                }
                status = ok ? ConfigStatus.SUCCESS : ConfigStatus.FAIL;
            }
        } catch (IOException e) {
            SdkLogger.log("ConfigDev " + uuid + " " + e);
            status = ConfigStatus.CONNECT_TIMEOUT;
        } finally {
            // Closed on every path, before the callback runs.
            session.close();
        }
        // Read once into a local, so the null check and the call use the same value even if
        // interrupt clears the field in between.
        ConfigCallback cb = callback;
        if (cb != null) {
            cb.onConfigResult(status, result);
        }
    }

    /**
     * [0] security flags (0x80 WEP, 2 802.1x), [1..32] SSID, [33..64] 802.1x user, [65..96] password.
     */
    private byte[] wifiBlock() {
        byte[] block = new byte[97];
        int type = devConf.getWiFiType();
        // WEP sets the top bit and EAP sets bit 1; other types leave byte 0 zero.
        if (type == WifiSecurityType.WEP) {
            block[0] |= 0x80;
        } else if (type == WifiSecurityType.EAP) {
            block[0] |= 2;
        }
        put(block, 1, 32, devConf.getWiFiSSID());
        put(block, 33, 32, devConf.getWiFiAccount());
        put(block, 65, 32, devConf.getWiFiPwd());
        return block;
    }

    private static void put(byte[] block, int offset, int max, String value) {
        // A null value writes nothing, so that area stays zero.
        if (value != null) {
            byte[] b = value.getBytes(UTF8);
            System.arraycopy(b, 0, block, offset, Math.min(max, b.length));
        }
    }
}

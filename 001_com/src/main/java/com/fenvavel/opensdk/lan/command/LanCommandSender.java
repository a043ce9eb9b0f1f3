/*
 * Sends a command packet, built from an action string, to a device on the local network. It
 * reports only whether a non-empty reply came back. The device address is resolved with the key
 * given to the constructor; a session is configured, used for one request and closed in finally.
 * The reply body is not returned.
 */
package com.fenvavel.opensdk.lan.command;

import android.content.Context;

import com.cms.fenvavel.net.CmsSession;
import com.cms.fenvavel.net.Packet;
import com.cms.fenvavel.net.CmsParams;
import com.cms.fenvavel.net.StatusInfo;
import com.cms.fenvavel.ssdp.CmsHostResolver;
import com.fenvavel.opensdk.lan.request.CmsRequestFactory;
import com.fenvavel.opensdk.lan.model.ErrorCode;
import com.fenvavel.opensdk.lan.model.GenericResult;

import java.io.IOException;

/**
 * 执行指定命令
 */
public class LanCommandSender {


    /**
     * Left empty by the no-argument constructor and passed to resolveHost exactly as it is.
     */
    private String key = "";

     public LanCommandSender() {

    }

    public LanCommandSender(String deviceKey) {

        this.key = deviceKey;
    }

    public GenericResult sendRequest(Context context, String action, String uid, String password) {

        CmsRequestFactory cmsRequestFactory = new CmsRequestFactory();
        GenericResult rst = new GenericResult(ErrorCode.SUCCESS);

        Packet sendPkt = cmsRequestFactory.buildCommandPacket(action);

        String mCmsIp = CmsHostResolver.resolveHost(context, uid, key, password);
        if (mCmsIp == null) {

            rst.setErrorCode(ErrorCode.NETEXCEPT);
            // 扫描不到设备
            return rst;
        }

        CmsParams mParams = CmsRequestFactory.createParams(mCmsIp, password, uid);

        CmsSession cmsSession = new CmsSession();
        cmsSession.configure(true, mParams);
        Packet packet;
        try {
            packet = cmsSession.request(context, sendPkt, new StatusInfo(-1, ""));
        } catch (IOException e1) {
            e1.printStackTrace();
            // 网络异常
            rst.setErrorCode(ErrorCode.NETEXCEPT);
            return rst;
        } finally {
            cmsSession.close();
        }
        // Only the presence of a reply body matters. A null or empty reply gives EXECUTEFAILED,
        // while an IOException was already reported above as NETEXCEPT.
        if (null == packet || packet.body.length == 0) {

            rst.setErrorCode(ErrorCode.EXECUTEFAILED);
            return rst;
        }

        return rst;
    }
}

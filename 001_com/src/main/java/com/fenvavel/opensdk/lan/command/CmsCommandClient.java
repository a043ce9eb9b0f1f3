/*
 * Sends commands to a device on the local network and turns each outcome into a GenericResult.
 * Every public method follows one path: build a Packet with CmsRequestFactory, find the device
 * address, make CmsParams from that address, the LAN auth code and the device ID, then configure a
 * new CmsSession. It then sends the packet or requests a reply, closes the session in a finally
 * block, and maps the outcome to an ErrorCode. An address that cannot be found and an IOException
 * both give NETEXCEPT. A failed send or a missing reply gives EXECUTEFAILED or NETEXCEPT,
 * depending on the method.
 */
package com.fenvavel.opensdk.lan.command;

import android.content.Context;
import android.util.Log;

import com.cms.fenvavel.net.CmsSession;
import com.cms.fenvavel.net.Packet;
import com.cms.fenvavel.net.CmsParams;
import com.cms.fenvavel.net.StatusInfo;
import com.cms.fenvavel.ssdp.CmsHostResolver;
import com.fenvavel.opensdk.lan.request.CmsRequestFactory;
import com.fenvavel.opensdk.lan.model.ErrorCode;
import com.fenvavel.opensdk.lan.model.GenericResult;

import java.io.IOException;

import org.json.JSONObject;

/**
 * 执行指定命令
 */
public class CmsCommandClient {


    /**
     * Stays empty unless the constructor sets it. It is passed as the third argument of each
     * CmsHostResolver.resolveHost call; startRtmpStream and queryDevInfo do not use it.
     */
    private String key = "";

    public CmsCommandClient(String deviceKey) {

        this.key = deviceKey;
    }

    /**
     * 发送无返回的数据请求
     *
     * @param context         上下文
     * @param mDevice         设备ID
     * @param mCmsAuthKey     局域网认证码
     * @return GenericResult
     */
    public GenericResult sendActionCommand(Context context, String mDevice,
                                           String mCmsAuthKey) {

        CmsRequestFactory cmsRequestFactory = new CmsRequestFactory();
        // The result starts as SUCCESS, so only the failure branches need to overwrite the error
        // code.
        GenericResult rst = new GenericResult(ErrorCode.SUCCESS);

        Packet sendPkt = cmsRequestFactory.buildActionPacket();

        // Returns null when the device cannot be found; the method then stops before any session
        // is opened.
        String mCmsIp = CmsHostResolver.resolveHost(context, mDevice, key, mCmsAuthKey);
        if (mCmsIp == null) {

            rst.setErrorCode(ErrorCode.NETEXCEPT);
            // 扫描不到设备
            return rst;
        }

        CmsParams mParams = CmsRequestFactory.createParams(mCmsIp, mCmsAuthKey, mDevice);

        CmsSession cmsSession = new CmsSession();
        // Each call gets its own session, configured with the address just resolved, so no
        // connection state is shared between calls.
        cmsSession.configure(true, mParams);
        boolean packet;
        try {
            // 发送action命令
            packet = cmsSession.send(context, sendPkt);
        } catch (IOException e1) {
            e1.printStackTrace();
            // 网络异常
            rst.setErrorCode(ErrorCode.NETEXCEPT);
            return rst;
        } finally {
            // Runs both after a normal send and after the IOException branch has chosen its
            // return, so the session is closed on every path that opened it.
            cmsSession.close();
        }

        // Here send has returned normally, so a false return means the device did not carry out
        // the command, not a network error.
        rst.setErrorCode(packet ? ErrorCode.SUCCESS : ErrorCode.EXECUTEFAILED);
        return rst;
    }


    /**
     * 发送无返回的数据请求
     *
     * @param context     上下文
     * @param mDevice     设备ID
     * @param mCmsAuthKey 局域网认证码
     * @return GenericResult
     */
    public GenericResult sendStatusCommand(Context context, String mDevice,
                                           String mCmsAuthKey) {

        CmsRequestFactory cmsRequestFactory = new CmsRequestFactory();
        GenericResult rst = new GenericResult(ErrorCode.SUCCESS);

        Packet sendPkt = cmsRequestFactory.buildStatusPacket();
        String mCmsIp = CmsHostResolver.resolveHost(context, mDevice, key, mCmsAuthKey);
        if (mCmsIp == null) {

            rst.setErrorCode(ErrorCode.NETEXCEPT);
            // 扫描不到设备
            return rst;
        }

        CmsParams mParams = CmsRequestFactory.createParams(mCmsIp, mCmsAuthKey, mDevice);

        CmsSession cmsSession = new CmsSession();
        cmsSession.configure(true, mParams);
        boolean packet;
        try {
            // 发送status状态命令
            packet = cmsSession.send(context, sendPkt);

        } catch (IOException e1) {
            e1.printStackTrace();
            // 网络异常
            rst.setErrorCode(ErrorCode.NETEXCEPT);
            return rst;
        } finally {
            cmsSession.close();
        }

        rst.setErrorCode(packet ? ErrorCode.SUCCESS: ErrorCode.EXECUTEFAILED);
        return rst;
    }

    /**
     * Follows the same path as sendActionCommand; only the packet differs, because it is built
     * from the given command number.
     */
    public GenericResult sendIndexedCommand(Context context, String mDevice,
                                            String mCmsAuthKey, int cmd) {

        CmsRequestFactory cmsRequestFactory = new CmsRequestFactory();
        GenericResult rst = new GenericResult(ErrorCode.SUCCESS);

        Packet sendPkt = cmsRequestFactory.buildIndexedPacket(cmd);
        String mCmsIp = CmsHostResolver.resolveHost(context, mDevice, key, mCmsAuthKey);
        if (mCmsIp == null) {

            rst.setErrorCode(ErrorCode.NETEXCEPT);
            // 扫描不到设备
            return rst;
        }

        CmsParams mParams = CmsRequestFactory.createParams(mCmsIp, mCmsAuthKey, mDevice);

        CmsSession cmsSession = new CmsSession();
        cmsSession.configure(true, mParams);
        boolean packet;
        try {
            // 发送indexed命令
            packet = cmsSession.send(context, sendPkt);
        } catch (IOException e1) {
            e1.printStackTrace();
            // 网络异常
            rst.setErrorCode(ErrorCode.NETEXCEPT);
            return rst;
        } finally {
            cmsSession.close();
        }

        rst.setErrorCode(packet ? ErrorCode.SUCCESS
                : ErrorCode.EXECUTEFAILED);
        return rst;
    }

    /**
     * 查询Flag支持的种类(共四种), 返回低四位中第一个置位的序号(1-4), 无则为0
     *
     * @param context     上下文
     * @param mDevice     设备ID
     * @param mCmsAuthKey 局域网认证码
     * @param cmd         命令号
     * @return GenericResult
     */
    public GenericResult queryFlagIndex(Context context, String mDevice,
                                        String mCmsAuthKey, int cmd, int f0, int f1,
                                        int f2) {

        int rstCode = 0;
        CmsRequestFactory cmsRequestFactory = new CmsRequestFactory();
        GenericResult rst = new GenericResult(ErrorCode.SUCCESS);

        // The three flag values go only into the request packet; the reply is read through its
        // offset, not through these arguments.
        Packet sendPkt = cmsRequestFactory.buildFlagQueryPacket(cmd, f0, f1, f2);

        String mCmsIp = CmsHostResolver.resolveHost(context, mDevice, key, mCmsAuthKey);
        if (mCmsIp == null) {

            rst.setErrorCode(ErrorCode.NETEXCEPT);
            // 扫描不到设备
            return rst;
        }

        CmsParams mParams = CmsRequestFactory.createParams(mCmsIp, mCmsAuthKey, mDevice);

        CmsSession cmsSession = new CmsSession();
        cmsSession.configure(true, mParams);
        Packet packet;
        try {
            // 发送flag命令
            packet = cmsSession.request(context, sendPkt, new StatusInfo(-1, ""));
        } catch (IOException e1) {
            e1.printStackTrace();
            // 网络异常
            rst.setErrorCode(ErrorCode.NETEXCEPT);
            return rst;
        } finally {
            cmsSession.close();
        }

        if (packet != null) {
            // The answer is carried in the reply's offset. When that is 0, the body length is used
            // in its place.
            int rspOffset = packet.offset;
            if (rspOffset == 0) {
                rspOffset = packet.body.length;
            }

            // Finds the lowest set bit among bits 0 to 3. For example, offset 0 with a 6-byte body
            // gives 0110 binary, so bit 1 matches and the code is 2; an offset of 8 gives 4; an
            // offset of 16 has none of these bits set and leaves 0.
            for (int i = 0; i < 4; i++) {
                if (((rspOffset >> i) & 0X01) == 1) {
                    rstCode = i + 1;
                    break;
                }
            }
            // The error code stays SUCCESS here, so a code of 0 means a valid reply with no flag
            // bit set, not a failure.
            rst.setCode(rstCode);
        } else {

            rst.setErrorCode(ErrorCode.EXECUTEFAILED);
        }
        return rst;
    }

    /**
     * 查询开关状态
     *
     * @param context     上下文
     * @param mDevice     设备ID
     * @param mCmsAuthKey 局域网认证码
     * @return GenericResult
     */
    public GenericResult queryBooleanFlag(Context context, String mDevice,
                                          String mCmsAuthKey) {

        CmsRequestFactory cmsRequestFactory = new CmsRequestFactory();
        GenericResult rst = new GenericResult(ErrorCode.SUCCESS);

        Packet sendPkt = cmsRequestFactory.buildSwitchQueryPacket();
        String mCmsIp = CmsHostResolver.resolveHost(context, mDevice, key, mCmsAuthKey);
        if (mCmsIp == null) {

            rst.setErrorCode(ErrorCode.NETEXCEPT);
            // 扫描不到设备
            return rst;
        }

        CmsParams mParams = CmsRequestFactory.createParams(mCmsIp, mCmsAuthKey, mDevice);

        CmsSession cmsSession = new CmsSession();
        cmsSession.configure(true, mParams);
        Packet packet;
        try {
            // 发送flag命令
            packet = cmsSession
                    .request(context, sendPkt, new StatusInfo(1, ""));
        } catch (IOException e1) {
            e1.printStackTrace();
            // 网络异常
            rst.setErrorCode(ErrorCode.NETEXCEPT);
            return rst;
        } finally {
            cmsSession.close();
        }

        // The body must be longer than 4 bytes so that index 4 exists. Only the value 1 counts as
        // on, and any other byte reads as off. A null or short reply is reported as NETEXCEPT, not
        // EXECUTEFAILED.
        if (packet != null && packet.body.length > 4) {

            byte status = packet.body[4];
            rst.setSuccess(packet.body[4] == 1 ? true : false);
        } else {
            rst.setErrorCode(ErrorCode.NETEXCEPT);
        }

        return rst;
    }

    public GenericResult startRtmpStream(Context context, String mDevice, String mCmsAuthKey, String hostBuild) {

        GenericResult rst = new GenericResult(ErrorCode.SUCCESS);

        // The session is created before the try so the finally block can close it even when it was
        // never configured.
        CmsSession cmsSession = new CmsSession();
        try {

            CmsRequestFactory cmsRequestFactory = new CmsRequestFactory();
            // The address is found with lookupHost, which does not take the device key.
            String mCmsIp = CmsHostResolver.lookupHost(context, mDevice, mCmsAuthKey);
            if (mCmsIp == null) {
                rst.setErrorCode(ErrorCode.NETEXCEPT);
                // 扫描不到设备
                return rst;
            }

            int build = 0;
            // An empty build string leaves build at 0, so the open-stream packet is sent. A null
            // string throws in split, which the catch below turns into NETEXCEPT.
            if (!"".equals(hostBuild)) {

                // Joins the first underscore-separated field, with its dots removed, to the third
                // field. For example, "6.1_x_2320" gives "61" + "2320" = 612320, which still takes
                // the branch below. Fewer than three fields, or non-digits, throw and end as
                // NETEXCEPT.
                String version = hostBuild.split("_")[0].replace(".", "") + hostBuild.split("_")[2];
                build = Integer.parseInt(version);
            }
            // 旧版本固件需先发送开启推流命令
            if (build <= 612320) {
                CmsParams mParams = CmsRequestFactory.createParams(mCmsIp, mCmsAuthKey, mDevice);
                cmsSession.configure(true, mParams);
                Packet sendPkt = new Packet();
                sendPkt.cmd = 0x4b;
                sendPkt.flag = 0x36;
                byte[] mCidBytes = mDevice.getBytes();
                byte[] indexedBytes = CmsRequestFactory.intToBytes(5);
                // Fixed 36-byte body: the bytes of the int 5 from offset 0 and the device ID bytes
                // from offset 4. An ID longer than 32 bytes makes arraycopy throw, which is
                // reported as NETEXCEPT.
                byte[] mParamsBytes = new byte[36];
                System.arraycopy(indexedBytes, 0, mParamsBytes, 0, indexedBytes.length);
                System.arraycopy(mCidBytes, 0, mParamsBytes, 4, mCidBytes.length);
                sendPkt.body = mParamsBytes;

                if (!cmsSession.send(context, sendPkt)) {

                    rst.setErrorCode(ErrorCode.EXECUTEFAILED);
                    return rst;
                }
            }
            // The URL is set only when the open-stream step was skipped or its send succeeded; it
            // is built from the address found above and the device ID.
            rst.setText("rtmp://" + mCmsIp + "/live/" + mDevice + "?deviceid=" + mDevice);
        } catch (Exception e1) {
            e1.printStackTrace();
            rst.setErrorCode(ErrorCode.NETEXCEPT);
            // 网络异常
        } finally {
            if(cmsSession != null)
                cmsSession.close();
        }
        return rst;
    }

    /**
     * Writes two uppercase hex digits per byte. Negative bytes are first moved into 0 to 255, and
     * values below 16 get a leading zero. For example, byte -1 becomes 255 and gives "FF", and
     * byte 10 gives "0A".
     */
    private String bytesToHex(byte[] bytes) {
        StringBuffer md5str = new StringBuffer();
        int digital;

        for (int i = 0; i < bytes.length; i++) {
            digital = bytes[i];

            if (digital < 0) {
                digital += 256;
            }
            if (digital < 16) {
                md5str.append("0");
            }
            md5str.append(Integer.toHexString(digital).toUpperCase());
        }
        return md5str.toString();
    }


    public GenericResult queryDevInfo(Context context, String mDevice, String mCmsAuthKey, String mCmsIp) {

        CmsRequestFactory cmsRequestFactory = new CmsRequestFactory();
        GenericResult rst = new GenericResult(ErrorCode.SUCCESS);

        Packet sendPkt = cmsRequestFactory.buildDevInfoPacket();
        // Unlike the other methods, the address is supplied by the caller and is not resolved
        // here, so the device key plays no part.
        if (mCmsIp == null) {

            rst.setErrorCode(ErrorCode.NETEXCEPT);
            // 扫描不到设备
            return rst;
        }

        // This outer try also catches failures from building the params and from JSONObject.put,
        // and reports them as NETEXCEPT.
        try {
            CmsParams mParams = CmsRequestFactory.createParams(mCmsIp, mCmsAuthKey, mDevice);

            CmsSession cmsSession = new CmsSession();
            cmsSession.configure(true, mParams);
            Packet packet;
            try {
                // 发送设备信息查询命令
                packet = cmsSession
                        .request(context, sendPkt, new StatusInfo(1, ""));
            } catch (IOException e1) {
                e1.printStackTrace();
                // 网络异常
                rst.setErrorCode(ErrorCode.NETEXCEPT);
                return rst;
            } finally {
                cmsSession.close();
            }

            // The whole reply body is hex-encoded and wrapped as {"init": "<hex>"} in the result
            // text. An empty or missing reply is reported as NETEXCEPT.
            if (packet != null && packet.body.length != 0) {

                String bParams = bytesToHex(packet.body);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("init", bParams);
                Log.i("uploadDevInfo", "cmsGet.bParams" + jsonObject.toString());
                rst.setText(jsonObject.toString());
            } else {
                rst.setErrorCode(ErrorCode.NETEXCEPT);
            }
        } catch (Exception e) {
            e.printStackTrace();
            rst.setErrorCode(ErrorCode.NETEXCEPT);
        }
        return rst;


    }
}

/*
 * Runs one SmartConfig provisioning session: it polls the server until it gets a non-empty auth
 * code, binds a local TCP server socket, then broadcasts the WiFi credentials, local IP, bound
 * port and auth code about every 200 ms. Two helper threads run beside the send loop. One accepts
 * device connections and turns each reply of 32 or more bytes into a CamDev for the listener. The
 * other polls the server for the auth status. All three loops check shouldContinue, so they end
 * together on interrupt, after 100 s from lastScanTime, or once authorized is set with a non-empty
 * auth code.
 */
package com.fenvavel.opensdk.setup.scan;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.cms.fenvavel.net.DevIdCodec;
import com.fenvavel.opensdk.ErmuOpenSDK;
import com.fenvavel.opensdk.SdkLogger;
import com.fenvavel.opensdk.api.model.DeviceList;
import com.fenvavel.opensdk.api.response.AuthCodeResponse;
import com.fenvavel.opensdk.api.response.DeviceListResponse;
import com.fenvavel.opensdk.setup.ScanCallback;
import com.fenvavel.opensdk.setup.SetupHelper;
import com.fenvavel.opensdk.setup.model.CamDev;
import com.fenvavel.opensdk.setup.model.CamDevConf;
import com.fenvavel.opensdk.setup.model.ScanDevMode;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import tv.danmaku.ijk.media.widget.TopvdnApi;

/**
 * @说明 发送SmartConfig WiFi配置，监听端口接收设备回传的IP、MAC和密码，依靠MAC计算出设备ID
 */

public class SmartScanThread extends Thread {
    /**
     * Start of the current 100 s scan window; shouldContinue reads it on all three threads, and
     * renew moves it forward.
     */
    private long lastScanTime;
    private ServerSocket serverSocket;

    private ScanCallback listener;

    private Context context;
    private CamDevConf conf;
    /**
     * Set by interrupt and read by every loop on every thread, so one call stops the sender, the
     * accept thread and the polling thread.
     */
    private volatile boolean stopped = false;
    /**
     * Written by the auth-polling thread; once true with a non-empty auth code, shouldContinue
     * turns false everywhere.
     */
    private volatile boolean authorized = false;

    /**
     * Devices found so far, at most one entry per device ID; the listener receives this same list
     * object, not a copy.
     */
    private List<CamDev> devices = new ArrayList<>();


    /**
     * 构造函数
     *
     * @param context
     * @param conf
     */
    public SmartScanThread(Context context, CamDevConf conf) {
        this.context = context;
        applyConf(conf);
    }

    /**
     * 绑定新的SmartConf
     *
     * @param conf
     */
    public SmartScanThread setConf(CamDevConf conf) {
        return applyConf(conf);
    }

    /**
     * Returns this so setConf can be chained.
     */
    private SmartScanThread applyConf(CamDevConf conf) {
        this.conf = conf;
        return this;
    }


    /**
     * 更新扫描事件, 100s失效
     *
     * @return
     */
    public SmartScanThread renew() {
        if (!stopped) {
            long curTime = System.currentTimeMillis();
            // Example: a scan that started at t=0 and is renewed at t=50000 only moves the window,
            // so it now runs to t=150000. Renewed at t=120000, the old loops have already exited,
            // so a fresh session is started.
            if (curTime - lastScanTime >= 100000L) {
                try {
                    if (serverSocket != null) {
                        // Closing the old socket releases its port so the restarted run can bind
                        // from 3357 again.
                        serverSocket.close();
                    }
                    serverSocket = null;
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                // 重新扫描
                lastScanTime = System.currentTimeMillis();
                // A Thread object cannot be started twice, so run is executed on a new wrapper
                // thread instead of calling start on this one.
                new Thread(this).start();
            } else {
                lastScanTime = System.currentTimeMillis();
            }
        }
        return this;
    }

    /**
     * Closing the server socket makes a blocked accept throw, so the accept thread wakes up and
     * sees shouldContinue is false.
     */
    public void interrupt() {

        super.interrupt();

        stopped = true;
        try {
            if (serverSocket != null) {
                serverSocket.close();
            }
            serverSocket = null;
        } catch (IOException e1) {
        }
    }

    public void run() {
        // Poll interval in ms for the auth-status thread, taken from the auth-code response.
        int polling = 0;
        String authCode = "";
        while (!stopped) {
            // 从服务器获取authCode
            if (!TextUtils.isEmpty(authCode)) {
                break;
            }

            if (ErmuOpenSDK.getInstance().isNetworkConnected()) {
                AuthCodeResponse authCodeRes = SetupHelper
                        .getAuthCode();
                authCode = authCodeRes.getAuthCode();
                // The server interval is in seconds: 3 becomes 3000 ms. Zero or a negative value
                // falls back to 5000 ms.
                polling = (authCodeRes.getInterval() > 0 ? authCodeRes
                        .getInterval() * 1000 : 5000);
                if (!authCodeRes.isGeneralError()) {
                    SdkLogger.info("SmartNewScanRunnable start smart new connecton getauthcode fail!");
                }
            }
            // The loop sleeps 1 s between attempts, including while the network is down; it leaves
            // only with a non-empty code or on stop.
            SystemClock.sleep(1000);
        }

        // 绑定socket端口
        short port = 3357;
        // If stopped, the loop ends without binding and serverSocket may stay null; the later
        // loops then exit at once through shouldContinue.
        while (!stopped && !bindPort(port)) {
            SystemClock.sleep(100);
            port++;
            SdkLogger.info("SmartNewScanRunnable start smart new connecton fail!");
        }

        // Local IP as an int, sent in each broadcast so devices know where to connect back.
        int serviceIP = CamDevConf.getLoaclIp(context);
        String strSSID = conf.getWiFiSSID();
        String strPwd = conf.getWiFiPwd();
        String strUserID = conf.getWiFiAccount();
        String strKey = conf.getVoiceId();
        byte channel = (byte) conf.getDevWiFiMode();

        Long lastSendTime = System.currentTimeMillis();

        // The 100 s window is reset here, after the auth-code and bind waits, so neither wait uses
        // up scan time.
        lastScanTime = System.currentTimeMillis();

        SdkLogger.info("SmartNewScanRunnable start smart new connecton success!");

        startAuthPolling(authCode, polling);

        startAcceptLoop(authCode);

        while (shouldContinue(authCode)) {
            Long curTime = System.currentTimeMillis();
            if (curTime - lastSendTime > 200) {
                // 发送WiFi配置 间隔200ms
                TopvdnApi.send_smartconfig_wifi(strSSID, strPwd, channel,
                        strUserID, serviceIP, port, authCode, strKey);

                // The WiFi password is masked in the log.
                SdkLogger.info("SmartNewScanRunnable socket send!" + strSSID + "-" + "***" + "-" + strUserID + "-" + serviceIP + "-" + port + "-" + authCode);

                lastSendTime = System.currentTimeMillis();
            }
            SystemClock.sleep(200);
        }

        // 结束探测: 关闭端口, 接收线程随之退出
        try {
            // Closing the socket here also ends the accept thread if it is blocked in accept.
            if (serverSocket != null) {
                serverSocket.close();
            }
        } catch (IOException e1) {
        }

        SdkLogger.info("SmartNewScanRunnable SmartNew scan exit!");
    }

    /**
     * 继续扫描设备? 直到停止、超时或已授权
     *
     * @param authCode
     * @return
     */
    private boolean shouldContinue(String authCode) {
        // Example: with auth code "abc" and authorized true this returns false. With an empty auth
        // code the authorized flag is ignored, and only stop or the 100 s limit ends the loops.
        return !stopped && System.currentTimeMillis() - lastScanTime < 100000L
                && (TextUtils.isEmpty(authCode) || !authorized);
    }

    /**
     * 启动设备探测, 与发送同时结束
     *
     * @param authCode
     */
    private void startAcceptLoop(final String authCode) {
        new Thread(new Runnable() {
            public void run() {
                while (shouldContinue(authCode)) {
                    try {
                        if (serverSocket != null && !serverSocket.isClosed()) {
                            SdkLogger.info("SmartScanRunnable socket accept start!");
                            // Blocks until a device connects or the socket is closed. The
                            // exception from closing is swallowed, and the loop checks
                            // shouldContinue again.
                            Socket socket = serverSocket.accept();
                            SdkLogger.info("SmartScanRunnable socket accept end!");
                            handleSocket(socket);
                        } else {
                            SystemClock.sleep(40);
                        }
                    } catch (Exception e) {
                    }
                }

                // The accept loop ended by timeout or authorization rather than stop, so the
                // listener gets a final call with a new empty list, not with devices.
                if (!stopped) {
                    if (listener != null) {
                        List<CamDev> devList = new ArrayList<>();
                        listener.onDevListFound(ScanDevMode.SMART,
                                devList);
                    }
                }

                try {
                    if (serverSocket != null) {
                        serverSocket.close();
                    }
                    serverSocket = null;
                } catch (IOException e1) {
                }
            }
        }).start();
    }

    /**
     * 处理设备探测Socket返回结果
     *
     * @param socket
     */
    @SuppressWarnings("resource")
    private void handleSocket(Socket socket) {
        // Waits up to 5 s for at least 32 bytes, reads everything available, replies with one zero
        // byte, then parses. The socket is shut down and closed whatever the outcome.
        DataInputStream dis = null;
        DataOutputStream outstr = null;
        Long waitTimeStart;

        try {
            dis = new DataInputStream(socket.getInputStream());
            outstr = new DataOutputStream(socket.getOutputStream());
            boolean isWaitTimeOut = true;

            // 循环接收网络数据 长度大于等于32个字节
            waitTimeStart = System.currentTimeMillis();
            while (true) {
                int PACK_LEN = 32;
                // Checks available() every 20 ms instead of blocking in read, so the loop can give
                // up after the timeout or on stop.
                if (dis.available() >= PACK_LEN) {
                    isWaitTimeOut = false;
                    break;
                }

                // 超过5s没有收到数据，退出
                if (System.currentTimeMillis() - waitTimeStart > 5000L) {
                    break;
                }
                // 线程被中断之后，退出
                if (stopped) {
                    break;
                }
                SystemClock.sleep(20);
            }
            if (!isWaitTimeOut) {
                // Reads all available bytes, which may be more than 32; parseDevicePacket uses
                // only the first 23.
                int length = dis.available();
                byte[] array = new byte[length];
                dis.read(array);
                byte[] ret = new byte[1];
                outstr.write(ret);
                outstr.flush();
                parseDevicePacket(array);
            }
            dis.close();
            outstr.close();
        } catch (IOException e) {
        }

        try {
            socket.shutdownInput();
            socket.shutdownOutput();
        } catch (IOException e) {
        }
        try {
            socket.close();
        } catch (IOException e) {
        }
        SdkLogger.logWithTag("SmartScanRunnable","socket close!");
    }

    /**
     * 解析设备探测返回的数据包
     *
     * @param array
     */
    private void parseDevicePacket(byte[] array) {
        // Packet layout: bytes 0-3 are the IPv4 address, 4-9 the MAC, 14-21 an 8-byte password,
        // and 22 the connect type. Shorter input or a stopped scan is ignored.
        if (array == null || array.length < 32) {
            return;
        }
        if (stopped) {
            return;
        }

        // The & 0xFF makes each byte unsigned: the signed byte -64 (0xC0) becomes 192, so the
        // address reads 192.x.x.x.
        int[] ip = new int[]{array[0] & 0xFF, array[1] & 0xFF,
                array[2] & 0xFF, array[3] & 0xFF};
        int[] mac = new int[6];
        String strMAC = "";
        for (int i = 4; i < 10; i++) {
            mac[i - 4] = array[i] & 0xFF;
            String strMACPart = Integer.toHexString(array[i] & 0xFF);
            // Pads single hex digits, so 0x0A becomes "0a" and every MAC part is two characters.
            if (strMACPart.length() == 1) {
                strMACPart = "0" + strMACPart;
            }

            strMAC += strMACPart + ":";
        }

        SdkLogger.info("SmartScanRunnable strMAC" + strMAC);
        // Drops the trailing colon: "aa:bb:cc:dd:ee:ff:" becomes "aa:bb:cc:dd:ee:ff".
        strMAC = strMAC.substring(0, strMAC.lastIndexOf(":"));
        String strDevIP = ip[0] + "." + ip[1] + "." + ip[2] + "." + ip[3];
        String strDevID = DevIdCodec.macToDevId(strMAC, false);

        // Decodes bytes 14-21 with the platform default charset.
        String strPwd = new String(array, 14, 8);

        long scantime = new Date().getTime();
        CamDev dev = new CamDev();
        dev.setDevType(3);
        dev.setDevPwd(strPwd);
        dev.setDevIP(strDevIP);
        dev.setDevID(strDevID);
        dev.setScanTime(scantime);

        SdkLogger.info("SmartScanRunnable strDevID:" + strDevID
                + " strDevIP:" + strDevIP + " strPwd:" + "***" + " scantime:"
                + scantime);

        // Casting the signed byte sign-extends, so values above 127 become negative ints.
        dev.setDevConnectType((int) array[22]);
        // A known device ID is updated in place: type, IP, password and scan time change, but the
        // connect type stays as first stored.
        int indexof = indexOfDevice(dev.getDevID());
        if (indexof < 0) {
            devices.add(dev);
            SdkLogger.info("SmartScanRunnable ip=" + strDevIP + ", devid="
                    + strDevID + ", pwd=" + "***" + ", platform="
                    + array[22]);
        } else {
            devices.get(indexof).setDevType(3);
            devices.get(indexof).setDevIP(strDevIP);
            devices.get(indexof).setDevPwd(strPwd);
            devices.get(indexof).setScanTime(scantime);
        }
        if (listener != null) {
            SdkLogger.info("Smart模式: 返回扫描结果("
                    + (devices != null ? devices.size() : 0) + ")");
            if (listener != null) {
                // Every valid packet triggers a callback with the whole accumulated list, not just
                // the new device.
                listener.onDevListFound(ScanDevMode.SMART, devices);
            }
        }
    }

    /**
     * 查找DevId对应设备
     *
     * @param devId 设备ID
     * @return Int  设备在列表中的下标
     */
    private int indexOfDevice(String devId) {
        // Linear scan by device ID; returns -1 when the list is empty or has no match.
        if (devices == null || devices.size() == 0) {
            return -1;
        }
        int size = devices.size();
        for (int i = 0; i < size; i++) {
            if (devId.equals(devices.get(i).getDevID())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 轮询服务器验证
     *
     * @param authCode
     * @param interval
     */
    private void startAuthPolling(final String authCode, final int interval) {
        new Thread(new Runnable() {
            public void run() {
                DeviceList deviceList = null;
                while (shouldContinue(authCode)) {
                    // With no network, the server is not called; the thread waits one interval and
                    // checks again.
                    if (!ErmuOpenSDK.getInstance().isNetworkConnected()) {
                        SystemClock.sleep(interval);
                        continue;
                    }

                    DeviceListResponse response = SetupHelper
                            .getAuthStatus(authCode);
                    // The response's isError result is stored in authorized, which ends all loops
                    // through shouldContinue.
                    authorized = response.isError();
                    int errorCode = response.getErrorCode();
                    deviceList = response.getDeviceList();

                    // Leaves before reporting, so the final polled status is not passed to
                    // onDevModeError.
                    if (stopped || authorized) {
                        break;
                    }

                    // Each poll that does not end the loop is reported with the server's error
                    // code and device list.
                    if (listener != null) {
                        listener.onDevModeError(ScanDevMode.SMART_AUTH,
                                errorCode, deviceList);
                    }
                    SystemClock.sleep(interval);
                }

                // Fires with -1000 whenever the loop ends without stop, whether it ended by
                // timeout or by authorized.
                if (!stopped) {
                    if (listener != null) {
                        // 超时
                        listener.onDevModeError(ScanDevMode.SMART_AUTH,
                                -1000, deviceList);
                    }
                }
            }
        }).start();
    }

    /**
     * 绑定接收端口
     *
     * @param port
     * @return
     */
    private boolean bindPort(int port) {
        // On failure the constructor throws before assignment, so serverSocket keeps its earlier
        // value.
        boolean bind = true;
        try {
            serverSocket = new ServerSocket(port);
        } catch (IOException e) {
            bind = false;
            e.printStackTrace();
        }
        return bind;
    }

    public void setListener(ScanCallback listener) {
        this.listener = listener;
    }
}

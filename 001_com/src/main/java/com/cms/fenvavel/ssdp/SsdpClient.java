/*
 * Finds CMS devices on the local network by repeated SSDP searches and reports each one that
 * answers a CMS request. One instance, created by the first getInstance call, starts a looper
 * thread. startScan and stopScan post messages to that thread, so scanLoop, verifyDevice and every
 * listener callback run there. Each pass sends a search, waits for one reply and takes an address
 * and an ID from its LOCATION line. It then asks the listener for a credential and verifies the
 * device. The loop runs until stopScan or the timeout, then calls onScanFinished.
 */
package com.cms.fenvavel.ssdp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.cms.fenvavel.net.CmsParams;
import com.cms.fenvavel.net.CmsSession;
import com.cms.fenvavel.net.NetUtils;
import com.cms.fenvavel.net.Packet;
import com.cms.fenvavel.net.StatusInfo;
import com.fenvavel.opensdk.lan.request.CmsRequestFactory;

import java.io.IOException;
import java.net.DatagramPacket;

/**
 * 全局搜索局域网中的Cms设备
 *
 */
public class SsdpClient {
    private Context context;
    private ScanThread scanThread;
    public interface Listener {
        void onDeviceFound(String url);
        void onScanFinished();
        String getCredential(String url);
    }

    private static SsdpClient instance;

    private Listener listener;
    private SsdpClient(Context mContext) {
        context = mContext;
        scanThread = new ScanThread("SSDPSocket_LooperThread");
        scanThread.start();
    }

    /**
     * Double-checked creation under the class lock; the Context from the first call is kept and
     * later ones are ignored.
     */
    public static SsdpClient getInstance(Context mContext) {
        if (instance == null) {
            synchronized (SsdpClient.class) {
                if (instance == null) {
                    instance = new SsdpClient(mContext);
                }
            }
        }
        return instance;
    }

    /**
     * Returns this so it can be chained with startScan. A null listener turns every callback into
     * a no-op, and fetchCredential then returns "".
     */
    public SsdpClient setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public void startScan(long timeout) {
        scanThread.startScan(timeout);
    }

    public void stopScan() {
        scanThread.stopScan();
    }

    private String fetchCredential(String url) {
        return listener != null ? listener.getCredential(url) : "";
    }

    private void notifyDeviceFound(String url) {
        if (listener != null) {
            listener.onDeviceFound(url);
        }
    }

    private void notifyScanFinished() {
        if (listener != null) {
            listener.onScanFinished();
        }
    }

    /**
     * Sends command 0x4a with flag 3 through a new CmsSession built from the device address,
     * credential and ID, and closes the session in finally. An IOException leaves reqPkt null, so
     * a device counts as verified only when a reply with a non-empty body came back.
     */
    private boolean verifyDevice(String credential, String url, String id) {
        Packet pkt = new Packet();
        pkt.cmd = 0x4a;
        pkt.flag = 0x3;
        CmsParams p = CmsRequestFactory.createParams(url,credential,id);
        CmsSession cmsSession = new CmsSession();
        cmsSession.configure(true, p);
        Packet reqPkt = null;
        try {
            reqPkt = cmsSession.request(context, pkt, new StatusInfo(1, ""));
        } catch (IOException e) {
        }finally {
            cmsSession.close();
        }
        return !(reqPkt == null || reqPkt.body.length == 0);
    }

    @SuppressLint("HandlerLeak")
    private class ScanThread extends Thread {
        /**
         * Socket of the current pass; each pass closes the previous one, and message 1 closes the
         * last one.
         */
        private SsdpSocket socket;

        private long timeoutMs;
        private long startTime;
        private boolean stopped;
        /**
         * Assigned by run on the scan thread and polled by startScan and stopScan on the callers'
         * threads, hence volatile.
         */
        private volatile Handler handler;

        ScanThread(String name) {
            super(name);
        }

        @Override
        public void run() {
            Looper.prepare();
            // The no-argument Handler binds to this thread's looper, so it must be built after
            // Looper.prepare. Message 0 runs a whole scan, and message 1 is handled only after
            // that scan returns, since both share this thread.
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.what == 0) {
                        scanLoop();
                    } else if (msg.what == 1) {
                        if (socket != null) {
                            socket.close();
                        }
                    }
                }
            };
            Looper.loop();
        }

        /**
         * Spins until run has created the handler, then sets the timeout and clears the stop flag
         * before queuing the scan.
         */
        void startScan(long timeoutMs) {
            while (handler == null) {
            }
            this.timeoutMs = timeoutMs;
            this.stopped = false;
            handler.sendEmptyMessage(0);
        }

        void stopScan() {
            while (handler == null) {
            }
            this.stopped = true;
            // Drops any queued scan request, so a pending message 0 cannot start a new scan after
            // this stop.
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessage(1);
        }

        @Override
        public boolean isInterrupted() {
            // Treats "interrupted" as stop requested or time used up, and a timeout of zero or
            // less never expires; e.g. with a timeout of 5000 the loop ends at the first check
            // made 5000 ms or more after startTime.
            return (stopped || (timeoutMs > 0 && (System.currentTimeMillis() - startTime) >= timeoutMs));
        }

        private void scanLoop() {
            startTime = System.currentTimeMillis();
            while (!isInterrupted()) {
                try {
                    // Every pass closes the last pass's socket, opens a new one and sends a new
                    // search. A receive timeout throws IOException, and the loop tries again.
                    if (socket != null) {
                        socket.close();
                    }
                    socket = new SsdpSocket();
                    SearchRequest searchRequest = new SearchRequest("ST:urn:schemas-upnp-org:device:MediaServer:");
                    socket.multicast(searchRequest.toString());
                    // Wait up to one second for a response
                    DatagramPacket packet = socket.receive(1000);
                    // getData returns the whole 1024-byte buffer, and trim drops the zero bytes
                    // that follow a shorter reply.
                    String p = new String(packet.getData()).trim();
                    if (!p.contains("cmsFenvavel")) {
                        continue;
                    }
                    int locationIndex = p.indexOf("LOCATION");
                    if (locationIndex < 0) {
                        continue;
                    }
                    p = p.substring(locationIndex);
                    int httpIndex = p.indexOf("http");
                    int lineEnd = p.indexOf("\r\n");
                    if (httpIndex < 0 || lineEnd < httpIndex + 7) {
                        continue;
                    }
                    p = p.substring(httpIndex + 7, lineEnd);
                    Log.i("com/fenvavel/opensdk", "UpnpScan " + p);
                    String[] sp = NetUtils.split(p, "/");
                    if (sp == null || sp.length < 3) {
                        // Returns from scanLoop instead of continuing, so this case ends the scan
                        // without calling onScanFinished.
                        return;
                    }
                    // Uses the sender's IP rather than the LOCATION host, dropping the slash that
                    // InetAddress.toString puts before the address.
                    String url = packet.getAddress().toString().trim().substring(1);
                    if (verifyDevice(fetchCredential(p), url, sp[1]) && socket != null) {
                        notifyDeviceFound(p);
                    }
                } catch (IOException e) {
                }
            }
            notifyScanFinished();
        }
    }
}

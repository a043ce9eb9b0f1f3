package com.cms.fenvavel.ssdp;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;

public class SsdpSocket {
    MulticastSocket socket;

    /**
     * Where searches go instead of the LAN (broadcast and the SSDP group), e.g. a device stand-in
     * on a loopback address; null for the LAN.
     */
    private static String searchHost;

    /**
     * Takes effect on the next multicast call of any instance; null restores the broadcast and
     * group targets.
     */
    public static void setSearchHost(String host) {
        searchHost = host;
    }

    public SsdpSocket() throws IOException {
        // Bind to any available port for multicast
        socket = new MulticastSocket();
    }

    public void multicast(String datagramPayload) throws IOException {
        if (searchHost != null) {
            socket.send(new DatagramPacket(datagramPayload.getBytes(), datagramPayload.length(),
                    InetAddress.getByName(searchHost), 1900));
            return;
        }
        InetAddress all = InetAddress.getByName("255.255.255.255");
        DatagramPacket dp = new DatagramPacket(datagramPayload.getBytes(), datagramPayload.length(), all, 1900);

        InetAddress multicast = InetAddress.getByName("239.255.255.250");
        // Joining the group lets this socket also receive datagrams sent to the group address.
        socket.joinGroup(multicast);
        DatagramPacket dp2 = new DatagramPacket(datagramPayload.getBytes(), datagramPayload.length(), multicast, 1900);

        socket.send(dp);
        socket.send(dp2);
    }

    public DatagramPacket receive(int timeoutMillis) throws IOException {
        // A reply longer than 1024 bytes is cut to the buffer size.
        byte[] responseData = new byte[1024];
        DatagramPacket responsePacket = new DatagramPacket(responseData, responseData.length);

        // If no datagram arrives within the timeout, receive throws SocketTimeoutException, which
        // is an IOException.
        socket.setSoTimeout(timeoutMillis);
        socket.receive(responsePacket);

        return responsePacket;
    }

    public void close() {
        if (socket != null) {
            socket.close();
        }
    }
}

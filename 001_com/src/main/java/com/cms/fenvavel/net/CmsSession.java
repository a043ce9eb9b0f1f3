package com.cms.fenvavel.net;

import android.content.Context;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * One TCP connection to a camera's device protocol (CmsParams.PORT). A packet goes out as
 * cmd (int), flag (byte), body length (int) and body; a request reads one packet back in the
 * same form. The first packet of a connection is preceded by the device id and the auth key,
 * each as a length-prefixed UTF-8 string.
 */
public class CmsSession {

	private static final int TIMEOUT = 5000;

	private CmsParams params;
	private Socket socket;

	public void configure(boolean nat, CmsParams params) {
		this.params = params;
	}

	public Packet request(Context context, Packet packet, StatusInfo status) throws IOException {
		write(packet);
		DataInputStream in = new DataInputStream(socket.getInputStream());
		Packet reply = new Packet();
		reply.cmd = in.readInt();
		reply.flag = in.readByte();
		reply.body = new byte[in.readInt()];
		in.readFully(reply.body);
		status.set(reply.cmd, "");
		return reply;
	}

	/** A command: waits for the camera's answer; true when the camera took it (answered with the same flag). */
	public boolean send(Context context, Packet packet) throws IOException {
		return request(context, packet, new StatusInfo(-1, "")).flag == packet.flag;
	}

	private void write(Packet packet) throws IOException {
		if (socket == null) {
			socket = new Socket();
			socket.connect(new InetSocketAddress(params.getIp(), CmsParams.PORT), TIMEOUT);
			socket.setSoTimeout(TIMEOUT);
			DataOutputStream out = new DataOutputStream(socket.getOutputStream());
			out.writeUTF(params.getDevId() == null ? "" : params.getDevId());
			out.writeUTF(params.getAuthKey() == null ? "" : params.getAuthKey());
		}
		DataOutputStream out = new DataOutputStream(socket.getOutputStream());
		byte[] body = packet.body == null ? new byte[0] : packet.body;
		out.writeInt(packet.cmd);
		out.writeByte(packet.flag);
		out.writeInt(body.length);
		out.write(body);
		out.flush();
	}

	public void close() {
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			socket = null;
		}
	}
}
